package obvatia.comm;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

/**
 * What a sorting device's interface knows of its device: the port it is configured on.
 */
public class SortDeviceUtilities {

	private final ComportConfiguration comportConfiguration;

	public SortDeviceUtilities(ComportConfiguration comportConfiguration) {
		this.comportConfiguration = comportConfiguration;
	}

	public ComportConfiguration getComportConfiguration() {
		return comportConfiguration;
	}

	/**
	 * @return the client delivery notes of the batch, unloaded together
	 */
	public static ArrayList<ClientDeliveryNote> clientDeliveryNotes(long batchID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("batch", Long.valueOf(batchID));
		return new ArrayList<ClientDeliveryNote>(ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(sc, ClientDeliveryNote.class));
	}
}
