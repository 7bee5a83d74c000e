package obvatia.ts.pwb;

import java.awt.KeyboardFocusManager;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The sort device program of the residential laundry: the items of the sort sessions of the
 * workstation's sorting station are scanned (or counted with count codes) to the locations of its sort
 * device (screen 12); screen 13 starts new sessions, screen 2 chooses the client of a new label.
 */
public class TSAppSortDeviceScan extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	public TSAppSortDeviceScan(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		setTitle(ABSResourceBundle.getBundle("TSSortDeviceScan_Res").getString("titleSortDevice"));
		ScreenSortDeviceScan scan = new ScreenSortDeviceScan(dialogInfo);
		addWindowListener(scan);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(scan);
		addScreen(scan, PWBSettings.SCREEN_SORT_DEVICE_SCAN);
		addScreen(new ScreenSortDeviceScanNewSession(dialogInfo), PWBSettings.SCREEN_SORT_DEVICE_SCAN_NEW_SESSION);
		addScreen(new ScreenSelectClient(dialogInfo, this), PWBSettings.SCREEN_SELECT_CLIENT);
	}

	public static void main(String[] args) {
		try {
			initialize(args);
			TSAppSortDeviceScan app = new TSAppSortDeviceScan(null);
			app.complete();
			app.setVersion(ABSTSApplication.getVersionTs());
			app.showScreen(PWBSettings.SCREEN_SORT_DEVICE_SCAN);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
			System.exit(1);
		}
	}
}
