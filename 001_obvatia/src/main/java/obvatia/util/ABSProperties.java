package obvatia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a file given by its name.
 */
public class ABSProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * @throws java.io.FileNotFoundException when the file does not exist
	 */
	public void load(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			load(in);
		}
	}
}
