package obvatia.exceptions;

/**
 * Base exception of the ABS client and application server calls.
 * Keeps the user friendly message and the original (technical) message.
 */
public class ServerArchipelException extends Exception {

	private static final long serialVersionUID = 1L;

	private String originalMessage;

	public ServerArchipelException() {
		super();
	}

	public ServerArchipelException(String message) {
		super(message);
	}

	public ServerArchipelException(String message, String originalMessage) {
		super(message);
		this.originalMessage = originalMessage;
	}

	/**
	 * @return the original message of the error that caused this exception
	 */
	public String getOriginalMessage() {
		return originalMessage;
	}
}
