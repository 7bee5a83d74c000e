package obvatia.ts;

/**
 * Told the text typed on a {@link KeypadNumeric} when its OK key is pressed.
 */
public interface KeypadListener {

	void keypadTextEntered(String keypadText);
}
