package obvatia.ts.pwb;

import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;

/**
 * The client a count code of the sort device scan names: the customer's client whose short count code is
 * the start of the code, or the one chosen of those whose code starts with it.
 */
public class DialogSelectClientSortDevice extends DialogSelectShortCodeSortDevice<DTOSelectClient> {

	private static final long serialVersionUID = 1L;

	public DialogSelectClientSortDevice(DTODialogInfo dialogInfo, MainApplicationTS parent) {
		super(dialogInfo, parent, ABSResourceBundle.getBundle("TSSortDeviceScan_Res").getString("titleSelectClient"));
	}

	@Override
	protected List<DTOSelectClient> candidates() throws Exception {
		return ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getAllSelectClientsForSortDevice(customer.getID());
	}

	@Override
	protected String shortCountCode(DTOSelectClient candidate) {
		return candidate.getShortCountCode();
	}

	public DTOSelectClient getClientForExactMatchingShortCode() {
		return exactMatch();
	}

	public void refreshAllClientsStartingWithShortCode() {
		refreshStartingWithShortCode();
	}

	public DTOSelectClient getSelectedClient() {
		return selected();
	}
}
