package obvatia.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the icons of the client from the classpath.
 */
public class ABSIconProvider {

	private static final ABSIconProvider instance = new ABSIconProvider();

	public static ABSIconProvider getInstance() {
		return instance;
	}

	/**
	 * @param path the icon's path in the classpath, e.g. "/obvatia/icons/absLogo50pxl.png"
	 * @return the image, null when there is no icon at the path
	 */
	public Image getImage(String path) {
		URL url = ABSIconProvider.class.getResource(path);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * @return the icon at the path in the classpath, null when there is none
	 */
	public ImageIcon getImageIcon(String path) {
		URL url = ABSIconProvider.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
