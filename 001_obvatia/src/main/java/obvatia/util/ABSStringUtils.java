package obvatia.util;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * String helpers of the ABS client.
 */
public class ABSStringUtils {

	/**
	 * Pads the string on the left with the fill character up to the given length.
	 * A longer string is returned as it is.
	 */
	public static String LeftPad(String s, int length, char fill) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < length; i++) {
			sb.append(fill);
		}
		return sb.append(s).toString();
	}

	/**
	 * Compares two strings, null before any other value.
	 * @return 0 when both are equal (or both null), a negative number when s1 comes first, else a positive one
	 */
	public static int compareStrings(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
		}
		return s1.compareTo(s2);
	}

	/**
	 * @return true when the string holds only letters and digits (and at least one)
	 */
	public static boolean isAlfaNumeric(String s) {
		return s != null && !s.isEmpty() && s.chars().allMatch(Character::isLetterOrDigit);
	}

	/**
	 * @param setting the value of the system setting EXPORTCHARSET: 1 = DOS (IBM850), 2 = UTF-8,
	 *            3 = ISO-8859-1, else Windows (windows-1252)
	 * @return the name of the charset the files are exported in
	 */
	public static String getCharsetForSystemSetting(int setting) {
		switch (setting) {
		case 1:
			return "IBM850";
		case 2:
			return "UTF-8";
		case 3:
			return "ISO-8859-1";
		default:
			return "windows-1252";
		}
	}

	/**
	 * @param hexa a colour as a hexadecimal RGB value ("FF0000")
	 * @return the colour, null for no value
	 */
	public static Color getColorFromHexaValue(String hexa) {
		return hexa == null || hexa.isEmpty() ? null : new Color(Integer.parseInt(hexa, 16));
	}

	/**
	 * @return the colour as a hexadecimal RGB value ("FF0000")
	 */
	public static String getHexaCodeColor(Color color) {
		return String.format("%06X", color.getRGB() & 0xFFFFFF);
	}

	/**
	 * @param zipped a text in UTF-8, GZIP compressed (as the application server sends long texts)
	 * @return the text
	 */
	public static String unzipString(byte[] zipped) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * @return true for null or a text of blanks only
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
