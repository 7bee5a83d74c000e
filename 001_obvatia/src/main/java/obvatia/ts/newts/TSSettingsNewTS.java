package obvatia.ts.newts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * The look of the touch-screen programs: sizes, fonts and colours.
 */
public class TSSettingsNewTS {

	public static final Dimension DIM_MINIMUM_WINDOW = new Dimension(1024, 768);
	public static final Dimension DIM_TXT_LOGIN = new Dimension(300, 45);
	public static final Dimension DIM_TOOLBAR_BUTTONS = new Dimension(130, 70);

	public static final Color COLOR_BACKGROUND = new Color(235, 240, 245);
	public static final Color COLOR_FIELD_ENABLED = Color.WHITE;
	public static final Color COLOR_LIGHT_GREEN = new Color(170, 230, 170);
	public static final Color COLOR_LIGHT_RED = new Color(255, 150, 150);
	public static final Color TEXT_HEADER_COLOR = Color.DARK_GRAY;
	public static final Color COLOR_BTN_BACKGROUND = new Color(0, 82, 147);
	public static final Color COLOR_BTN_PRESSED_BACKGROUND = new Color(0, 51, 102);
	public static final Color COLOR_BTN_DISABLED_BACKGROUND = new Color(170, 180, 190);

	public static final Font FONT_TEXT = new Font("Dialog", Font.PLAIN, 20);
	public static final Font LABEL_LOGIN = new Font("Dialog", Font.BOLD, 24);
	public static final Font TEXTFIELD_LOGIN = new Font("Dialog", Font.PLAIN, 24);
	public static final Font BUTTON_LOGIN = new Font("Dialog", Font.BOLD, 20);
	public static final Font LABEL_BOX2 = new Font("Dialog", Font.BOLD, 26);
	/** the big figures shown in a box (number of scans, ...) */
	public static final Font BUTTON_BOX = new Font("Dialog", Font.BOLD, 48);
	public static final Font LABEL_HEADER_SCREEN = new Font("Dialog", Font.BOLD, 40);
	public static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 28);
	/** the labels over the fields */
	public static final Font TITLED_BORDER_FONT = new Font("Dialog", Font.BOLD, 16);
	public static final Font TABLE_FONT = new Font("Dialog", Font.PLAIN, 16);
	/** the ID code field of a scan screen and its label */
	public static final Font DATEFIELD = new Font("Dialog", Font.BOLD, 28);

	/**
	 * Sets the fonts and colours of the standard Swing components for the touch screens.
	 */
	public static void initUI() {
		UIManager.put("control", COLOR_BACKGROUND);
		UIManager.put("Panel.background", COLOR_BACKGROUND);
		UIManager.put("OptionPane.messageFont", FONT_TEXT);
		UIManager.put("OptionPane.buttonFont", BUTTON_LOGIN);
		UIManager.put("Table.font", FONT_TEXT);
		UIManager.put("List.font", FONT_TEXT);
	}
}
