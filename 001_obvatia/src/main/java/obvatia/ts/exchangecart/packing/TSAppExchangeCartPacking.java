/*
 * Launches an exchange-cart application whose one override registers a packing-specific login
 * screen. `main` initializes from the arguments, shows screen 1 and applies startup settings. If
 * any step throws, it reports the error and exits with status 1.
 */
package obvatia.ts.exchangecart.packing;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.util.ExceptionHandler;

public class TSAppExchangeCartPacking extends TSAppExchangeCart {

	public TSAppExchangeCartPacking(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
	}
	
	
	public static void main(String[] args) {
		try {
			initialize(args);
			JBasePanelNewTS.setDefaultShowLogoForCurrentApplication(true);			
			TSAppExchangeCartPacking tsApp = new TSAppExchangeCartPacking(null);
			
			tsApp.showScreen(1);
			generalSettingsForStartup(tsApp);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
			ex.printStackTrace();
			System.exit(1);
		}
	}
	
	@Override
	protected void addLoginScreen() throws Exception {
		// Registers the packing login screen under index 1, the index that `main` shows first.
		addScreen(new ScreenLoginExchangeCartPacking(getDialogInfo(), this), 1);
	}
}
