package obvatia.comm;

/**
 * Thrown when the serial port is in use by another application.
 */
public class ComPortInUseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ComPortInUseException(String message) {
		super(message);
	}
}
