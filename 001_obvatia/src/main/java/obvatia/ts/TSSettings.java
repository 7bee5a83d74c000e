package obvatia.ts;

import java.awt.Dimension;
import java.awt.Font;

/**
 * The settings of the (first) touch-screen programs: their mode and fonts.
 */
public class TSSettings {

	public static final Font TITLE_LABEL_FONT = new Font("Dialog", Font.BOLD, 22);
	/** the font of the labels and fields of the screens */
	public static final Font SWING_FONT = new Font("Dialog", Font.PLAIN, 18);
	public static final Font TEXT_FIELD_FONT = new Font("Dialog", Font.PLAIN, 18);
	public static final Font BUTTON_FONT = new Font("Dialog", Font.BOLD, 14);
	public static final Font BUTTON_BIG_FONT = new Font("Dialog", Font.BOLD, 20);
	/** the font of the product buttons, whose text wraps to the button's size */
	public static final Font BUTTON_RESIZABLE_FONT = new Font("Dialog", Font.BOLD, 14);
	public static final Dimension MIN_BUTTON_SIZE = new Dimension(110, 60);
	public static final Dimension MAX_TEXT_FIELD_SIZE = new Dimension(300, 35);
	/** a short field (a date shown, ...) */
	public static final Dimension MIN_TEXT_FIELD_SIZE = new Dimension(140, 35);
	/** a field that shows a colour, as high as a text field */
	public static final Dimension COLOR_TEXT_FIELD_SIZE_2 = new Dimension(60, 35);
	/** a field as wide as the code of a batch */
	public static final Dimension MIN_TEXT_FIELD_SIZE_3 = new Dimension(160, 35);
	/** the font of the labels of the scan fields, as large as the keypad's digits */
	public static final Font BUTTON_DIGIT_FONT = new Font("Dialog", Font.BOLD, 22);
	public static final Font TABLE_HEADER_FONT = new Font("Dialog", Font.BOLD, 14);
	public static final Dimension TEXT_FIELD_SIZE_SHORT = new Dimension(120, 35);
	/** a field as wide as a date */
	public static final Dimension MIN_TEXT_FIELD_SIZE_2 = new Dimension(140, 35);

	private static final TSSettings instance = new TSSettings();

	/** 1 = touch screen mode, 0 = compact mode */
	private int mode = 1;

	public static TSSettings getInstance() {
		return instance;
	}

	/**
	 * @param mode 1 = touch screen mode, 0 = compact mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
