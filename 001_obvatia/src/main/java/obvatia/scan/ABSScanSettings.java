package obvatia.scan;

import java.awt.Color;
import java.awt.Font;

/**
 * The look of the scanning devices shown in the title of the scanning programs: their labels, green
 * when the device's port opened, red when it did not.
 */
public class ABSScanSettings {

	public static final Font COM_LABEL_FONT = new Font("Dialog", Font.BOLD, 12);
	public static final Color COLOR_OK = new Color(0, 160, 0);
	public static final Color COLOR_ERROR = Color.red;
}
