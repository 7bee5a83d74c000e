package obvatia.swing;

import javax.swing.JTextField;

import obvatia.util.ABSStringUtils;

/**
 * A field that shows a value to the user, who cannot change it.
 */
public class JABSRedisplayField extends JTextField {

	private static final long serialVersionUID = 1L;

	public JABSRedisplayField() {
		setEditable(false);
	}

	/**
	 * Shows the code and its description.
	 */
	public void setText(String code, String description) {
		setText((code == null ? "" : code) + " " + (description == null ? "" : description));
	}

	/**
	 * @param hexaColor the colour as a hexadecimal RGB value, null for the field's own
	 */
	public void setBackground(String hexaColor) {
		setBackground(hexaColor == null ? null : ABSStringUtils.getColorFromHexaValue(hexaColor));
	}

	/**
	 * Sets the background, also while the field is disabled.
	 */
	public void setBackgroundNoRestrictions(java.awt.Color color) {
		setBackground(color);
	}

	public void clearField() {
		setText("");
	}
}
