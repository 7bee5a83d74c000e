package obvatia.exceptions;

/**
 * The client version does not match the server version.
 */
public class InvalidVersionException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public InvalidVersionException(String message) {
		super(message);
	}
}
