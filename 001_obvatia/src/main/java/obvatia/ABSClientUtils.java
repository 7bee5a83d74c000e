package obvatia;

import java.text.SimpleDateFormat;
import java.time.temporal.WeekFields;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers of the ABS client's screens.
 */
public class ABSClientUtils {

	private ABSClientUtils() {
	}

	/**
	 * Where the user's country numbers the weeks as ISO 8601 does (weeks from Monday, week 1 holds
	 * the first Thursday), makes the format number them so, whatever the locale data of the Java
	 * runtime says.
	 */
	public static void correctCLDRFirstDayOfWeekFormatterIfISO(SimpleDateFormat format) {
		if (WeekFields.of(Locale.getDefault()).equals(WeekFields.ISO)) {
			Calendar calendar = format.getCalendar();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setMinimalDaysInFirstWeek(4);
		}
	}
}
