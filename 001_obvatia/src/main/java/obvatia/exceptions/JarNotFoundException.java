package obvatia.exceptions;

/**
 * A library is not found in the classpath.
 */
public class JarNotFoundException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public JarNotFoundException(String message) {
		super(message);
	}
}
