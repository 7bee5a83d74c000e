package obvatia.exceptions;

/**
 * No item is known by the scanned ID code.
 */
public class UnknownIDCodeException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public UnknownIDCodeException(String message) {
		super(message);
	}
}
