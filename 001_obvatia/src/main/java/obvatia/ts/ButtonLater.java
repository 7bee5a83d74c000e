package obvatia.ts;

/**
 * The button that goes on a step (to the day after the date shown, ...).
 */
public class ButtonLater extends ButtonTS {

	private static final long serialVersionUID = 1L;

	public ButtonLater() {
		setText(">");
	}
}
