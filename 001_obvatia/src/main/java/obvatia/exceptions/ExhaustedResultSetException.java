package obvatia.exceptions;

/**
 * No row matches the query.
 */
public class ExhaustedResultSetException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public ExhaustedResultSetException(String message) {
		super(message);
	}
}
