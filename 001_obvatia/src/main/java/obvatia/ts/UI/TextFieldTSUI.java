package obvatia.ts.UI;

import javax.swing.JTextField;

/**
 * A text field of the touch screens that shows a text of two parts (a code and its description) split by
 * a bar.
 */
public class TextFieldTSUI extends JTextField {

	private static final long serialVersionUID = 1L;

	private String separator = " | ";

	/**
	 * @param width the characters of the separator: the bar in the middle, spaces around it
	 */
	public void setSplitSeparatorWidth(int width) {
		String space = " ".repeat(Math.max(width - 1, 0) / 2);
		separator = space + "|" + space;
	}

	/**
	 * Shows the two parts split by the separator.
	 */
	public void setText(String first, String second) {
		setText(first + separator + second);
	}

	/**
	 * Empties the field.
	 */
	public void clearField() {
		setText("");
	}
}
