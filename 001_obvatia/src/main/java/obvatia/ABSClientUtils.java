package obvatia;

import java.awt.Color;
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

	/**
	 * @return black or white, whichever reads best on the background
	 */
	public static Color getForegroundColorBasedOnLuma(Color background) {
		return getForegroundColorBasedOnLuma(background, Color.WHITE, Color.BLACK);
	}

	/**
	 * @return the colour for a dark background or the one for a light background, by the background's luma
	 */
	public static Color getForegroundColorBasedOnLuma(Color background, Color onDark, Color onLight) {
		double luma = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();
		return luma < 128 ? onDark : onLight;
	}
}
