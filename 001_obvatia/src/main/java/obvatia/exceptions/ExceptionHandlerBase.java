package obvatia.exceptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Writes the client's error log: one file in the user's log folder.
 */
public class ExceptionHandlerBase {

	private static final Logger logger = Logger.getLogger(ExceptionHandlerBase.class);

	private static String errorLog = null;

	/**
	 * Sets the error log file: &lt;folder&gt;&lt;fileName&gt;.log
	 */
	public static void setLogFileName(String folder, String fileName) {
		errorLog = new File(folder, fileName + ".log").getPath();
	}

	/**
	 * @return the path of the error log file, null when none is set
	 */
	public static String getErrorLog() {
		return errorLog;
	}

	/**
	 * Adds a line to the error log.
	 */
	public static synchronized void addToLog(String message) {
		logger.info(message);
		if (errorLog == null) {
			return;
		}
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(errorLog, true), StandardCharsets.UTF_8))) {
			out.println(new Date() + " " + message);
		} catch (IOException ioe) {
			logger.error("Cannot write to " + errorLog, ioe);
		}
	}

	/**
	 * Adds a message and the stack trace of the exception to the error log.
	 */
	public static void addToLog(Throwable ex, String message) {
		StringWriter trace = new StringWriter();
		if (ex != null) {
			ex.printStackTrace(new PrintWriter(trace));
		}
		addToLog(message + System.lineSeparator() + trace);
	}
}
