package obvatia.comm;

import java.io.IOException;

/**
 * Logs the communication with the SorTexx sorter.
 */
public interface ITCPSorTexxLogger {

	void log(String message);

	void log(String message, Throwable thr);

	void log(Throwable thr);

	void close() throws IOException;
}
