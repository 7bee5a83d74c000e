package obvatia.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * File helpers of the ABS client.
 */
public class ABSFileUtils {

	/**
	 * @throws FileNotFoundException when the path is no folder
	 */
	public static void checkFolderExists(String path) throws FileNotFoundException {
		if (!new File(path).isDirectory()) {
			throw new FileNotFoundException("The folder " + path + " does not exist");
		}
	}
}
