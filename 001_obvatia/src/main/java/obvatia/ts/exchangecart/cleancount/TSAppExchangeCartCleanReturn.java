/*
 * Launches the clean-return cart application. main initializes from the arguments and enables the
 * logo, then creates the frame without dialog info and shows screen 1, which addLoginScreen fills
 * with the clean-return login screen, before applying the startup settings. Any startup failure
 * shows a dialog, prints the stack trace and exits with status 1.
 */
package obvatia.ts.exchangecart.cleancount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.util.ExceptionHandler;

public class TSAppExchangeCartCleanReturn extends TSAppExchangeCart {

    /**
     * Creates a new instance of the class.
     *
     * @param dialogInfo The dialog information.
     * @throws java.lang.Exception
     */
    public TSAppExchangeCartCleanReturn(DTODialogInfo dialogInfo) throws Exception {
        super(dialogInfo);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            initialize(args);

            JBasePanelNewTS.setDefaultShowLogoForCurrentApplication(true);

            TSAppExchangeCartCleanReturn tsApp = new TSAppExchangeCartCleanReturn(null);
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
        addScreen(new ScreenLoginExchangeCartCleanReturn(getDialogInfo(), this), 1);
    }

}
