package obvatia.exceptions;

/**
 * The object would be stored a second time where it may be stored once.
 */
public class UniqueConstrainedException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public UniqueConstrainedException(String message) {
		super(message);
	}
}
