package obvatia.comm;

import java.util.ArrayList;

import javax.comm.SerialPort;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.pwb.PWBSettings;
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
	 * @return the client delivery notes of the batch, unloaded together: of the clients of the pre-sort part
	 *         chosen, when one of a pre-sort batch is
	 */
	public static ArrayList<ClientDeliveryNote> clientDeliveryNotes(long batchID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("batch", Long.valueOf(batchID));
		ArrayList<ClientDeliveryNote> notes = new ArrayList<ClientDeliveryNote>(ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(sc, ClientDeliveryNote.class));
		notes.removeIf(n -> PWBSettings.presortNumber > 0 && PWBSettings.batch.isPresortBatch() && n.getClient().getPresortNumber() != PWBSettings.presortNumber);
		return notes;
	}

	/**
	 * @return the parity of the device's letter (E, O, else none)
	 */
	static int parity(SerialDevice device) {
		String letter = device.getParity() == null ? "N" : device.getParity().toUpperCase();
		return letter.startsWith("E") ? SerialPort.PARITY_EVEN : letter.startsWith("O") ? SerialPort.PARITY_ODD : SerialPort.PARITY_NONE;
	}

	/**
	 * @return the device's init string followed by its init characters, null for none
	 */
	static String initString(SerialDevice device) {
		StringBuilder init = new StringBuilder(device.getInitstring() == null ? "" : device.getInitstring());
		for (int c : new int[] { device.getInitchar1(), device.getInitchar2(), device.getInitchar3() }) {
			if (c != 0) {
				init.append((char) c);
			}
		}
		return init.length() == 0 ? null : init.toString();
	}
}
