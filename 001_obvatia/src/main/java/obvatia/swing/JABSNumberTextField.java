package obvatia.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field for a whole number of at most a number of digits, kept between a minimum and a maximum.
 */
public class JABSNumberTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private long minValue = Long.MIN_VALUE;
	private long maxValue = Long.MAX_VALUE;

	/**
	 * @param value the number shown first
	 * @param maxDigits the most digits the field takes
	 */
	public JABSNumberTextField(long value, int maxDigits) {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String after = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength())).replace(offset, offset + length,
						text == null ? "" : text).toString();
				if (after.length() <= maxDigits && after.chars().allMatch(Character::isDigit)) {
					super.replace(fb, offset, length, text, attrs);
				}
			}
		});
		setValue(value);
	}

	/**
	 * @return the number typed, kept between the minimum and the maximum (the minimum when empty)
	 */
	public long getValue() {
		long value = getText().isEmpty() ? minValue : Long.parseLong(getText());
		return Math.min(maxValue, Math.max(minValue, value));
	}

	public void setValue(long value) {
		setText(String.valueOf(value));
	}

	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}
}
