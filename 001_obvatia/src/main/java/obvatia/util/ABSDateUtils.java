package obvatia.util;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.IsoFields;

/**
 * Date helpers of the ABS client.
 */
public class ABSDateUtils {

	/**
	 * Compares the days of two dates (the time of day left out), null before any date.
	 * @return 0 when both are the same day (or both null), -1 when d1 comes first, else 1
	 */
	public static int compareSQLDates(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
		}
		LocalDate day1 = d1.toLocalDate();
		return Integer.signum(day1.compareTo(d2.toLocalDate()));
	}

	/**
	 * @return the date as the milliseconds since 1970-01-01 00:00 GMT, as the server takes it
	 */
	public static long fromDateToLong(Date date) {
		return date.getTime();
	}

	/**
	 * @param millis a date as the server gives it (milliseconds since 1970-01-01 00:00 GMT), 0 or less for none
	 * @return the date, null for none
	 */
	public static Date fromLongToDate(long millis) {
		return millis <= 0 ? null : new Date(millis);
	}

	/**
	 * @return the short date format of the user's language
	 */
	public static DateFormat getDefaultDateFormat() {
		return DateFormat.getDateInstance(DateFormat.SHORT);
	}

	/**
	 * @return the day that many days after the date (before it for a negative number)
	 */
	public static Date getDatePlusDays(Date date, int days) {
		return Date.valueOf(date.toLocalDate().plusDays(days));
	}

	public static int getYearNumber(Date date) {
		return date.toLocalDate().getYear();
	}

	/**
	 * @return the week of the year the date lies in (ISO 8601: weeks begin on Monday)
	 */
	public static int getWeekNumber(Date date) {
		return date.toLocalDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	/**
	 * @return the year the week of the date belongs to (ISO 8601: at new year it can be the year before or after)
	 */
	public static int getYearNumberOfWeek(Date date) {
		return date.toLocalDate().get(IsoFields.WEEK_BASED_YEAR);
	}

	/**
	 * @return the day of the week of the date, 1 = Monday to 7 = Sunday
	 */
	public static int getABSDayOfWeek(Date date) {
		return date.toLocalDate().getDayOfWeek().getValue();
	}

	/**
	 * @return the date at the time of day it is now
	 */
	public static Timestamp getTimestampForDateWithSystemTime(Date date) {
		return Timestamp.valueOf(LocalDateTime.of(date.toLocalDate(), LocalTime.now()));
	}

	/**
	 * @param integerDigits the most digits before the decimal point
	 * @return the value with the decimals, as the user's locale writes numbers
	 */
	public static String formatDoubleValue(double value, int integerDigits, int decimals) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumIntegerDigits(integerDigits);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		format.setGroupingUsed(false);
		return format.format(value);
	}
}
