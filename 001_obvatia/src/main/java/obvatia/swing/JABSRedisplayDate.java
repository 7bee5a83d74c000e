package obvatia.swing;

/**
 * A field that shows a date to the user, who cannot change it.
 */
public class JABSRedisplayDate extends JABSRedisplayField {

	private static final long serialVersionUID = 1L;

	/**
	 * @param dateStyle the style the dates are written in (java.text.DateFormat.SHORT, ...)
	 */
	public JABSRedisplayDate(int dateStyle) {
		super();
	}
}
