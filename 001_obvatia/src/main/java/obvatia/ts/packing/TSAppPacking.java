/*
 * Launches the packing terminal application as an undecorated, maximized Swing window. The
 * constructor builds the frame hidden and registers the login screen under key 1. `main` then
 * shows that screen and sets version, minimum size and placement. Any startup failure ends the
 * process.
 */
package obvatia.ts.packing;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.MainApplicationNewTS;
import obvatia.util.ExceptionHandler;

public class TSAppPacking extends MainApplicationNewTS{

    public TSAppPacking(DTODialogInfo dialogInfo) throws Exception {
        super(dialogInfo);
        setUndecorated(true);
        // The frame is kept hidden until `main` has shown screen 1 and finished sizing and
        // placement.
        complete();
        setVisible(false);
        // Key 1 is the key `main` passes to `showScreen`, so the two must match.
        addScreen(new ScreenLoginTSPacking(dialogInfo, this), 1);
    }        
    
    public static void main(String[] args) {        
        try {
            JBasePanelNewTS.setDefaultShowLogoForCurrentApplication(true);
            initialize(args);            
            TSAppPacking tsApp = new TSAppPacking(null);
            tsApp.showScreen(1);
            tsApp.setVersion(ABSTSApplication.getVersionTs());
            tsApp.checkWindowState();
            tsApp.setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);
            tsApp.setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);
            tsApp.setLocationRelativeTo(null);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
            ex.printStackTrace();
            System.exit(1);
        }
    }
    
}
