package obvatia.swing;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A field of a decimal number, shown with its number of decimals.
 */
public class JABSRealTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private final NumberFormat format = NumberFormat.getInstance();

	public JABSRealTextField(int columns, int decimals) {
		super(columns);
		format.setGroupingUsed(false);
		setFractionDigits(decimals);
		setHorizontalAlignment(RIGHT);
	}

	public void setFractionDigits(int decimals) {
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
	}

	public void setValue(double value) {
		setText(format.format(value));
	}

	/**
	 * @return the number shown, 0 when the field shows none
	 */
	public double getValue() {
		try {
			return format.parse(getText().trim()).doubleValue();
		} catch (ParseException e) {
			return 0.0;
		}
	}

	public void clearField() {
		setText("");
	}
}
