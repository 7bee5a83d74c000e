package obvatia.ts.pwb;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The outscan sort program of the residential laundry: the washed items of a batch chosen on screen 6
 * are scanned out into the boxes of their clients (screen 7: sorted, in bulk or late), the rest
 * counted out per client (screen 5, the client chosen on screen 2).
 */
public class TSAppOutscanSort extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	public TSAppOutscanSort(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		setTitle(ABSResourceBundle.getBundle("TSPWB_Res").getString("Outscan_Sort_Batches"));
		addScreen(new ScreenOutscanSelectBatch(dialogInfo), PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
		addScreen(new ScreenOutscan(dialogInfo, ScreenOutscan.MODE_OUTSCANSORT, this), PWBSettings.SCREEN_OUTSCAN);
		addScreen(new CountProductsScreen(dialogInfo), PWBSettings.SCREEN_SOIL_COUNT);
		addScreen(new ScreenSelectClient(dialogInfo, this), PWBSettings.SCREEN_SELECT_CLIENT);
	}

	public static void main(String[] args) {
		try {
			initialize(args);
			PWBSettings.initialize(null, 20);
			PWBSettings.outscan = true;
			TSAppOutscanSort app = new TSAppOutscanSort(null);
			app.complete();
			app.setVersion(ABSTSApplication.getVersionTs());
			app.showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
			System.exit(1);
		}
	}
}
