package obvatia.ts.UI;

import javax.swing.JPasswordField;

/**
 * A password field with the rounded border of {@link JABSRoundTextField}.
 */
public class JABSRoundPasswordField extends JPasswordField {

	private static final long serialVersionUID = 1L;

	private final JABSRoundTextField.RoundBorder border = new JABSRoundTextField.RoundBorder();

	public JABSRoundPasswordField() {
		setBorder(border);
	}

	/**
	 * @param focused true when the keypad types in the field
	 */
	public void setFocused(boolean focused) {
		border.focused = focused;
		repaint();
	}
}
