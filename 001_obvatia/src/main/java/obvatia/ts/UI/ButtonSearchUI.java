package obvatia.ts.UI;

import obvatia.util.ABSResourceBundle;

/**
 * The button of a touch screen that opens the search of what the screen works on.
 */
public class ButtonSearchUI extends ButtonTSUI {

	private static final long serialVersionUID = 1L;

	public ButtonSearchUI() {
		super(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Find"), true);
		setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		setFont(TSSettingsUI.MENU_FONT);
	}
}
