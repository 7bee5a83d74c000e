package obvatia.comm;

/**
 * Thrown when the serial port cannot receive input.
 */
public class ComPortCannotInputException extends Exception {

	private static final long serialVersionUID = 1L;

	public ComPortCannotInputException(String message) {
		super(message);
	}
}
