package obvatia.ts.bagtags;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.pwb.PWBSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The bag transfer: the bags of the deliveries of the day chosen are scanned as they go on the
 * conveyer belt (screen 1); the transfer of each bag is confirmed, the consignment note of a delivery
 * printed or mailed once its bags are all transferred, and the belt started.
 */
public class TSAppBagTransfer extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	/** the bag tag scanned last, null before the first */
	public static BagTagScanInfo bagTagScanInfo;

	public TSAppBagTransfer(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		setTitle(ABSResourceBundle.getBundle("TSAppBagTransfer_Res").getString("title"));
		addScreen(new ScreenConfirmBagTransfer(dialogInfo, this), 1);
	}

	public static void main(String[] args) {
		try {
			initialize(args);
			PWBSettings.initialize(null, 38);
			TSAppBagTransfer app = new TSAppBagTransfer(null);
			app.setWeighUnitVersionVisible(false);
			app.complete();
			app.setVersion(ABSTSApplication.getVersionTs());
			app.showScreen(1);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
			System.exit(1);
		}
	}
}
