package obvatia.ts.pwb;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.Flag;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.bl.pwb.DTOSelectProductSizeFinMethod;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;

/**
 * The product, size and finishing method a count code of the sort device scan names for the client: the
 * one whose short count code is the rest of the code, or the one chosen of those whose code starts with
 * it. The client's flags are shown above the list.
 */
public class DialogSelectProductSizeFinMethodSortDevice extends DialogSelectShortCodeSortDevice<DTOSelectProductSizeFinMethod> {

	private static final long serialVersionUID = 1L;

	private transient DTOSelectClient client;

	public DialogSelectProductSizeFinMethodSortDevice(DTODialogInfo dialogInfo, MainApplicationTS parent) {
		super(dialogInfo, parent, ABSResourceBundle.getBundle("TSSortDeviceScan_Res").getString("titleSelectProduct"));
	}

	/**
	 * @param client the client whose piece is counted; its flags are cleared
	 */
	public void setClient(DTOSelectClient client) {
		this.client = client;
		setFlags(new ArrayList<Flag>());
	}

	/**
	 * @param flags the flags shown ({@link Flag})
	 */
	public void setFlags(ArrayList flags) {
		StringBuilder text = new StringBuilder(client.getClientNumber() + " " + client.getClientName());
		for (Object f : flags) {
			text.append("  -  ").append(((Flag) f).getDescription());
		}
		lblInfo.setText(text.toString());
	}

	@Override
	protected List<DTOSelectProductSizeFinMethod> candidates() throws Exception {
		return ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getAllSelectProductSizeFinMethodsForSortDevice(customer.getID(), client.getID());
	}

	@Override
	protected String shortCountCode(DTOSelectProductSizeFinMethod candidate) {
		return candidate.getShortCountCode();
	}

	public DTOSelectProductSizeFinMethod getPSFMForExactMatchingShortCode() {
		return exactMatch();
	}

	public void refreshAllPSFMStartingWithShortCode() {
		refreshStartingWithShortCode();
	}

	public DTOSelectProductSizeFinMethod getSelectedObject() {
		return selected();
	}
}
