package obvatia.ts.UI;

/**
 * A rounded field of the touch screens that holds a whole number.
 */
public class JABSRoundNumberField extends JABSRoundTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * @param maxDigits the most digits the field takes
	 */
	public JABSRoundNumberField(int maxDigits) {
		super(maxDigits);
	}

	/**
	 * @return the number in the field, 0 when it holds none
	 */
	public long getValue() {
		try {
			return Long.parseLong(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setValue(long value) {
		setText(String.valueOf(value));
	}
}
