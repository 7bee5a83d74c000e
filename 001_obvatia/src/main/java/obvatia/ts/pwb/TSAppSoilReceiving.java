package obvatia.ts.pwb;

import java.util.Comparator;
import java.util.List;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.Batch;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * The soil receiving program of the residential laundry: the soiled items are scanned in per client
 * or in bulk (screen 4), the rest counted (screen 5), for the clients chosen on screen 2. It works in
 * the newest open batch being received, for the batch's customer: per client, or in bulk when the
 * batch belongs to a bulk group.
 */
public class TSAppSoilReceiving extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	/** the conditions on the clients offered for a count (screen 2, mode 3), null for none */
	private transient SelectionCriteria additionalSC;

	public TSAppSoilReceiving(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		setTitle(res.getString("titleSoilReceiving"));
		addScreen(new ScreenSelectClient(dialogInfo, this), PWBSettings.SCREEN_SELECT_CLIENT);
		addScreen(new ScreenSoilReceivingInscan(dialogInfo, this), PWBSettings.SCREEN_SOIL_INSCAN);
		addScreen(new CountProductsScreen(dialogInfo), PWBSettings.SCREEN_SOIL_COUNT);
		setVersion(ABSTSApplication.getVersionTs());
		if (PWBSettings.batch.getBulkMasterBatch() != null) {
			showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_BULK);
		} else {
			showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_PER_CLIENT);
		}
	}

	/**
	 * Logs in, then works in the newest open batch.
	 */
	public static void main(String[] args) {
		start(args, () -> {
			PWBSettings.initialize(null, 19);
			PWBSettings.batch = openBatch();
			if (PWBSettings.batch.getCustomer() != null) {
				PWBSettings.customer = ProxyAppServer.getInstance().getCustomerMgr(null).loadCustomerResidentialSettings(PWBSettings.batch.getCustomer());
			}
			return new TSAppSoilReceiving(null);
		});
	}

	/**
	 * @return the newest batch that is being received and not closed
	 * @throws Exception when there is none
	 */
	private static Batch openBatch() throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("status", SelectionCriteria.EQUAL, Integer.valueOf(0), 9);
		sc.addCondition("closed", SelectionCriteria.EQUAL, "N", 9);
		List<Batch> batches = ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(sc, Batch.class);
		return batches.stream().max(Comparator.comparing(Batch::getBatchDate).thenComparing(Batch::getID))
				.orElseThrow(() -> new Exception(ABSResourceBundle.getBundle("TSPWB_Res").getString("msgNoOpenBatch")));
	}

	/**
	 * @param sc the conditions on the clients offered for the next count
	 */
	public void setAdditionalSC(SelectionCriteria sc) {
		this.additionalSC = sc;
	}

	public SelectionCriteria getAdditionalSC() {
		return additionalSC;
	}
}
