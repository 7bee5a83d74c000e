package obvatia.ts.pwb;

import java.awt.KeyboardFocusManager;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;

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
		setVersion(ABSTSApplication.getVersionTs());
		showScreen(PWBSettings.SCREEN_SORT_DEVICE_SCAN);
	}

	/**
	 * Logs in, then shows the sessions of the sorting station.
	 */
	public static void main(String[] args) {
		start(args, () -> new TSAppSortDeviceScan(null));
	}
}
