package obvatia.util;

import java.util.Calendar;

/**
 * The calendar of the client: the current date and time in the default time zone and locale.
 */
public class ABSCalendar {

	private ABSCalendar() {
	}

	/**
	 * @return the calendar of now; it counts the weeks as ISO 8601 does (as ABSDateUtils): from Monday, the
	 *         first week of a year has 4 of its days
	 */
	public static Calendar getInstance() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setMinimalDaysInFirstWeek(4);
		return cal;
	}
}
