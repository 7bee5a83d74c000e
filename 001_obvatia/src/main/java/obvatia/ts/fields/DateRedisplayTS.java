package obvatia.ts.fields;

import java.sql.Date;
import java.text.DateFormat;

import javax.swing.JTextField;

/**
 * A field that shows a date to the user, who cannot change it.
 */
public class DateRedisplayTS extends JTextField {

	private static final long serialVersionUID = 1L;

	public DateRedisplayTS() {
		setEditable(false);
	}

	/**
	 * @param date the date shown, null for none
	 */
	public void setDate(Date date) {
		setText(date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date));
	}
}
