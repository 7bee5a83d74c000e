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
	/** the size of the widest text fields */
	public static final Dimension MAX_TEXT_FIELD_SIZE = new Dimension(450, 30);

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
