package obvatia.ts.UI;

import obvatia.util.ABSResourceBundle;

/**
 * The OK button of the touch screens.
 */
public class ButtonOkUI extends ButtonTSUI {

	private static final long serialVersionUID = 1L;

	/**
	 * @param mnemonic the key that presses the button with Alt (KeyEvent.VK_...), 0 for none
	 */
	public ButtonOkUI(int mnemonic) {
		super(ABSResourceBundle.getBundle("TSGeneral_Res").getString("btnOk"), true);
		setMnemonic(mnemonic);
		setFont(TSSettingsUI.MENU_FONT);
	}
}
