package obvatia.exceptions;

/**
 * The workstation (or the system settings it runs under) does not suit the application.
 */
public class InvalidWorkstationException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public InvalidWorkstationException() {
		super();
	}
}
