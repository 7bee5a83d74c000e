package obvatia.ts.pwb;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;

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
		setVersion(ABSTSApplication.getVersionTs());
		showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
	}

	/**
	 * Logs in, then shows the batch selection.
	 */
	public static void main(String[] args) {
		start(args, () -> {
			PWBSettings.initialize(null, 20);
			PWBSettings.outscan = true;
			return new TSAppOutscanSort(null);
		});
	}
}
