package obvatia.exceptions;

/**
 * No data answers the question.
 */
public class NoDataFoundException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public NoDataFoundException(String message) {
		super(message);
	}
}
