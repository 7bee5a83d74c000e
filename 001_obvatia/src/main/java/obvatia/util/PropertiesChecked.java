package obvatia.util;

import java.awt.Window;
import java.util.Properties;

import obvatia.exceptions.ServerArchipelException;

/**
 * The client's settings (absclient.properties): a value that must be set and is missing is reported
 * to the user.
 */
public class PropertiesChecked extends Properties {

	private static final long serialVersionUID = 1L;

	private final transient Window parent;

	/**
	 * @param parent the window the missing settings are reported over, may be null
	 */
	public PropertiesChecked(Window parent) {
		this.parent = parent;
	}

	/**
	 * @return the trimmed value of the setting, null when it is missing (reported when mandatory)
	 */
	public String getProperty(String key, boolean mandatory) {
		String value = getProperty(key);
		if (value == null || value.trim().isEmpty()) {
			if (mandatory) {
				ExceptionHandler.setParentFrame(parent);
				ExceptionHandler.handleWithDialog(new ServerArchipelException("Missing setting", key),
						"The setting " + key + " is missing in absclient.properties!");
			}
			return null;
		}
		return value.trim();
	}

	/**
	 * @return the trimmed value of the setting, the default value when it is missing
	 */
	public String getProperty(String key, String defaultValue, boolean mandatory) {
		String value = getProperty(key, mandatory);
		return value == null ? defaultValue : value;
	}
}
