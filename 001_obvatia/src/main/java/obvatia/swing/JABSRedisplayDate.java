package obvatia.swing;

import java.text.DateFormat;
import java.util.Date;

/**
 * A field that shows a date to the user, who cannot change it.
 */
public class JABSRedisplayDate extends JABSRedisplayField {

	private static final long serialVersionUID = 1L;

	private final int dateStyle;

	/**
	 * @param dateStyle the style the dates are written in (DateFormat.FULL to DateFormat.SHORT; a higher
	 *            number writes them short)
	 */
	public JABSRedisplayDate(int dateStyle) {
		super();
		this.dateStyle = dateStyle;
	}

	/**
	 * Shows the date, nothing for null.
	 */
	public void setDate(Date date) {
		setText(date == null ? "" : DateFormat.getDateInstance(Math.min(dateStyle, DateFormat.SHORT)).format(date));
	}
}
