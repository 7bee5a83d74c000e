package obvatia.bl.pwb;

import obvatia.exceptions.ServerArchipelException;

/**
 * A scanned item that the residential laundry refuses; it tells what is known of the item.
 */
public class PWBException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	private final URIScanInfo uriScanInfo;
	private final boolean itemAlreadyScannedOut;

	public PWBException(String message, URIScanInfo uriScanInfo, boolean itemAlreadyScannedOut) {
		super(message);
		this.uriScanInfo = uriScanInfo;
		this.itemAlreadyScannedOut = itemAlreadyScannedOut;
	}

	/**
	 * @return the item refused, null when it is not known
	 */
	public URIScanInfo getURIScanInfo() {
		return uriScanInfo;
	}

	public boolean isItemAlreadyScannedOut() {
		return itemAlreadyScannedOut;
	}
}
