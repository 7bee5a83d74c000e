package obvatia.swing.button;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button of the ABS client.
 */
public class JABSButton extends JButton {

	private static final long serialVersionUID = 1L;

	public JABSButton() {
	}

	/**
	 * @param iconOnly true for a button that shows only its icon, without margins
	 */
	public JABSButton(boolean iconOnly) {
		if (iconOnly) {
			setMargin(new Insets(0, 0, 0, 0));
			setFocusPainted(false);
		}
	}
}
