package obvatia.ts.bagtags;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.pwb.PWBSettings;
import obvatia.util.ABSResourceBundle;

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
		setVersion(ABSTSApplication.getVersionTs());
		setWeighUnitVersionVisible(false);
		addScreen(new ScreenConfirmBagTransfer(dialogInfo, this), 1);
		showScreen(1);
	}

	/**
	 * Logs in, then shows screen 1.
	 */
	public static void main(String[] args) {
		start(args, () -> {
			PWBSettings.initialize(null, 38);
			return new TSAppBagTransfer(null);
		});
	}
}
