package obvatia.comm;

import java.io.IOException;

/**
 * Thrown when the TCP/IP communication with a device fails.
 */
public class ABSSocketException extends IOException {

	private static final long serialVersionUID = 1L;

	public ABSSocketException(String message) {
		super(message);
	}
}
