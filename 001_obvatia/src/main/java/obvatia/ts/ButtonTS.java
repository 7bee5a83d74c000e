package obvatia.ts;

import javax.swing.JButton;

/**
 * A button of the (first) touch-screen programs: large text, never focused.
 */
public class ButtonTS extends JButton {

	private static final long serialVersionUID = 1L;

	public ButtonTS() {
		setFont(TSSettings.SWING_FONT);
		setFocusable(false);
	}
}
