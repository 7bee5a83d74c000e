package obvatia.scan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * The look of the scanning programs: the ID code field, the messages, and the scanning devices
 * shown in their title (green when the device's port opened, red when it did not).
 */
public class ABSScanSettings {

	public static final Font COM_LABEL_FONT = new Font("Dialog", Font.BOLD, 12);
	public static final Color COLOR_OK = new Color(0, 160, 0);
	public static final Color COLOR_ERROR = Color.red;
	public static final Font IDCODE_FONT = new Font("Dialog", Font.BOLD, 20);
	public static final Dimension IDCODE_DIMENSION = new Dimension(250, 35);
	public static final Font MESSAGE_FONT = new Font("Dialog", Font.BOLD, 20);
	public static final Font BUTTON_FONT = new Font("Dialog", Font.BOLD, 14);
}
