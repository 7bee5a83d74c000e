package obvatia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers of the ABS client.
 */
public class ABSNumberUtils {

	/**
	 * @return the value rounded half up to the number of decimals
	 */
	public static double round(double value, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * @return the whole number the text holds, the default when it holds none
	 */
	public static int toInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NullPointerException | NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Compares two numbers, null before any other.
	 */
	public static int compareIntegers(Integer i1, Integer i2) {
		if (i1 == null || i2 == null) {
			return i1 == i2 ? 0 : (i1 == null ? -1 : 1);
		}
		return i1.compareTo(i2);
	}
}
