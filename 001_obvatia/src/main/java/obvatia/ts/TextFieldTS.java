package obvatia.ts;

import javax.swing.JTextField;

/**
 * A text field of the (first) touch-screen programs, in their large font.
 */
public class TextFieldTS extends JTextField {

	private static final long serialVersionUID = 1L;

	public TextFieldTS() {
		setFont(TSSettings.TEXT_FIELD_FONT);
	}
}
