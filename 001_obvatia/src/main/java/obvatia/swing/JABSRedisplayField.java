package obvatia.swing;

import javax.swing.JTextField;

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
}
