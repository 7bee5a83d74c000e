package obvatia.exceptions;

/**
 * The licence does not allow the connection.
 */
public class LicenseException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
