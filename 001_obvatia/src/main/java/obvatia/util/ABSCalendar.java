package obvatia.util;

import java.util.Calendar;

/**
 * The calendar of the client: the current date and time in the default time zone and locale.
 */
public class ABSCalendar {

	private ABSCalendar() {
	}

	public static Calendar getInstance() {
		return Calendar.getInstance();
	}
}
