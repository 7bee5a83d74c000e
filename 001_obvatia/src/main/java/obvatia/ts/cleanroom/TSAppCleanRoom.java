/*
 * Builds and starts a maximized, undecorated window and registers a login screen under index 1.
 * The constructor sets the window up while it stays hidden. main initializes with the command-line
 * arguments, builds the window, shows screen 1, and then sets the version and reapplies the size,
 * state and centering.
 */
package obvatia.ts.cleanroom;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.MainApplicationNewTS;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;

public class TSAppCleanRoom extends MainApplicationNewTS {
	
	public TSAppCleanRoom(DTODialogInfo info) throws Exception{
		super(info);
		// This must run before the frame becomes displayable, because AWT throws an
		// IllegalComponentStateException after that point.
		this.setUndecorated(true); // instructs the AWT system to create a Frame with no decorations
		this.complete();
		this.setVisible(false);
		
		// creating the screens
		this.addScreen(new ScreenLoginCR(this.getDialogInfo(), this), 1);
		
		this.setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);
		this.setExtendedState(Frame.MAXIMIZED_BOTH);
		
		this.setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		try {
			initialize(args);
			TSAppCleanRoom tsApp = new TSAppCleanRoom(null);
			
			tsApp.showScreen(1); // index of the first screen to be shown
			tsApp.setVersion(ABSTSApplication.getVersionTs());
			tsApp.checkWindowState();	    
			tsApp.setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);
			tsApp.setExtendedState(Frame.MAXIMIZED_BOTH);
			tsApp.setLocationRelativeTo(null);
			
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
			ex.printStackTrace();
			// A nonzero exit status tells the launching process that startup failed.
			System.exit(1);
		}	    
	}  
}
