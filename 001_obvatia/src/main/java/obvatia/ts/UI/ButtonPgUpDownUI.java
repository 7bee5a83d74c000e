package obvatia.ts.UI;

import obvatia.util.ABSResourceBundle;

/**
 * The button of the touch screens that turns a page up or down.
 */
public class ButtonPgUpDownUI extends ButtonTSUI {

	private static final long serialVersionUID = 1L;

	/**
	 * @param up true for the page up button
	 */
	public ButtonPgUpDownUI(boolean up) {
		super(ABSResourceBundle.getBundle("TSGeneral_Res").getString(up ? "btnPageUp" : "btnPageDown"), true);
	}
}
