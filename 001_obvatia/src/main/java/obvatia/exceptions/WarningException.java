package obvatia.exceptions;

/**
 * The server refuses the action with a warning for the user.
 */
public class WarningException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public WarningException(String message) {
		super(message);
	}
}
