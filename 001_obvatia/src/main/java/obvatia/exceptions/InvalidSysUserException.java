package obvatia.exceptions;

/**
 * The user name or the password is not valid.
 */
public class InvalidSysUserException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public InvalidSysUserException(String message) {
		super(message);
	}
}
