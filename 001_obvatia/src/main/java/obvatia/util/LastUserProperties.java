package obvatia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * What the client remembers of its last user (LastUser.properties in the user's config folder):
 * the user name and the zoom levels of the report previewers.
 */
public class LastUserProperties {

	private static final String FILE_NAME = "LastUser.properties";

	private static String path = null;

	public static void setPath(String folder) {
		path = folder;
	}

	private static Properties load() {
		Properties p = new Properties();
		if (path != null && new File(path, FILE_NAME).isFile()) {
			try (InputStream in = new FileInputStream(new File(path, FILE_NAME))) {
				p.load(in);
			} catch (IOException ioe) {
				ExceptionHandler.handleWithLogOnly(ioe, "Cannot read " + FILE_NAME);
			}
		}
		return p;
	}

	private static int getInt(String key) {
		try {
			return Integer.parseInt(load().getProperty(key, "100").trim());
		} catch (NumberFormatException nfe) {
			return 100;
		}
	}

	/**
	 * @return the name of the last user that logged in, null when none did
	 */
	public static String getUserName() {
		return load().getProperty("UserName");
	}

	public static void setUserName(String userName) {
		set("UserName", userName);
	}

	private static void set(String key, String value) {
		if (path == null) {
			return;
		}
		Properties p = load();
		p.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(new File(path, FILE_NAME))) {
			p.store(out, "Last user of the client");
		} catch (IOException ioe) {
			ExceptionHandler.handleWithLogOnly(ioe, "Cannot write " + FILE_NAME);
		}
	}

	/**
	 * @return the zoom level (percent) of the report previewer, 100 when not set
	 */
	public static int getZoomLevelPreviewer() {
		return getInt("ZoomLevelPreviewer");
	}

	/**
	 * @return the zoom level (percent) of the new report previewer, 100 when not set
	 */
	public static int getZoomLevelPreviewerNew() {
		return getInt("ZoomLevelPreviewerNew");
	}

	public static void setZoomLevelPreviewer(int zoom) {
		set("ZoomLevelPreviewer", String.valueOf(zoom));
	}
}
