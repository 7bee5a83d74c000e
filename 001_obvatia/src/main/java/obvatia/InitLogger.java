package obvatia;

import java.io.File;

import obvatia.util.ABSFolders;
import obvatia.util.ExceptionHandler;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * Sets up log4j from the user's log4j.properties; "${abs.userLogFolder}" in it stands for the
 * user's log folder.
 */
public class InitLogger {

	public static void initLogger(String configFile) {
		try {
			System.setProperty("abs.userLogFolder", ABSFolders.getInstance().getUserLogFolder());
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "No log folder");
		}
		if (new File(configFile).isFile()) {
			PropertyConfigurator.configure(configFile);
		} else {
			BasicConfigurator.configure();
		}
	}
}
