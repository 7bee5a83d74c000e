package obvatia.ts.UI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import obvatia.ts.newts.TSSettingsNewTS;

/**
 * The look of the toolbars and headers of the touch-screen programs.
 */
public class TSSettingsUI {

	public static final Dimension DIM_MINIMUM_WINDOW = TSSettingsNewTS.DIM_MINIMUM_WINDOW;
	public static final Dimension DIM_MENU_BUTTON = new Dimension(180, 70);

	public static final Font MENU_FONT = new Font("Dialog", Font.BOLD, 20);
	public static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 28);
	public static final Font LABEL_HEADER_FONT = new Font("Dialog", Font.BOLD, 16);
	public static final Font TEXT_HEADER_FONT = new Font("Dialog", Font.PLAIN, 16);
	public static final Font TITLED_BORDER_FONT = TSSettingsNewTS.TITLED_BORDER_FONT;

	public static final Color LABEL_HEADER_COLOR = new Color(0, 51, 102);
	public static final Color TEXT_HEADER_COLOR = Color.DARK_GRAY;
	/** the background of the counts and of the pack contents */
	public static final Color COLOR_BACKGROUND = TSSettingsNewTS.COLOR_BACKGROUND;
	public static final Color COUNT_BUTTON_COLOR = new Color(210, 225, 240);
}
