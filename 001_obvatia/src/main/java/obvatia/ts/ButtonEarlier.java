package obvatia.ts;

/**
 * The button that goes back a step (to the day before the date shown, ...).
 */
public class ButtonEarlier extends ButtonTS {

	private static final long serialVersionUID = 1L;

	public ButtonEarlier() {
		setText("<");
	}
}
