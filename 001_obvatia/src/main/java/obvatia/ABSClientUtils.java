package obvatia;

import java.awt.Color;

/**
 * Helpers of the ABS client's screens.
 */
public class ABSClientUtils {

	private ABSClientUtils() {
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
