package obvatia.comm;

/**
 * Thrown when the weight cannot be read from the string a scale sent.
 */
public class WeightFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeightFormatException(String message) {
		super(message);
	}
}
