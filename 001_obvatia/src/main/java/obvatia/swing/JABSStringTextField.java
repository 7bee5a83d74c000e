package obvatia.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field the user types a text of at most a number of characters in.
 */
public class JABSStringTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private int noOfChars = Integer.MAX_VALUE;

	public JABSStringTextField() {
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
				if (text != null && getLength() + text.length() <= noOfChars) {
					super.insertString(offset, text, a);
				}
			}
		});
	}

	/**
	 * @param noOfChars the most characters the text may have
	 */
	public void setNoOfChars(int noOfChars) {
		this.noOfChars = noOfChars;
	}
}
