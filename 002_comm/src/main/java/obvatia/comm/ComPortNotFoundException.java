package obvatia.comm;

/**
 * Thrown when the configured serial port does not exist on this workstation.
 */
public class ComPortNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ComPortNotFoundException(String message) {
		super(message);
	}
}
