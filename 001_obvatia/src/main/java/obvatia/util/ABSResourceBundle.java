package obvatia.util;

import java.util.ResourceBundle;

/**
 * The texts of a part of the client, in the language of the default locale
 * (obvatia/resources/&lt;name&gt;.properties).
 */
public class ABSResourceBundle {

	private final ResourceBundle bundle;

	private ABSResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * @throws java.util.MissingResourceException when the bundle is not in the classpath
	 */
	public static ABSResourceBundle getBundle(String name) {
		return new ABSResourceBundle(ResourceBundle.getBundle("obvatia.resources." + name));
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
}
