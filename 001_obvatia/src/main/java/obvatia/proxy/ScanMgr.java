package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.garment.Flag;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The scanning of items: how their flags are shown; the uniquely coded items (mats, ...) and the active
 * stock they are stored in.
 */
public interface ScanMgr extends GenericMgr {

	/**
	 * @return the flags shown in the dialog, with their options ({@link obvatia.bl.garment.FlagOptions})
	 */
	ArrayList getShowFlagsPerDialog(int dialog) throws ServerArchipelException;

	/**
	 * @return the sounds played for flags in the dialog ({@link obvatia.bl.garment.SoundConfiguration}, event = flag code)
	 */
	ArrayList getFlagSoundsForDialog(int dialog) throws ServerArchipelException;

	/**
	 * @return what is known of the item with the ID code
	 * @throws obvatia.exceptions.ExhaustedResultSetException when no item has the ID code
	 */
	UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws ServerArchipelException;

	/**
	 * Books the scan of the item in the dialog: 12 = inscan into the plant department, 13 = storage on
	 * the location of the active stock, 14 = outscan from the active stock, 15 = outscan from the active
	 * stock for the delivery set by {@link #setActiveStockOutscanDelivery(long, long, long)}.
	 * @param objectID the plant department (12) or the location (13) the item goes to, else 0
	 * @return what is known of the item after the scan (the text of its label, ...)
	 */
	UniqueItemScanInfo processScan(long uniqueItemID, int dialog, long objectID) throws ServerArchipelException;

	/**
	 * @param withDetails true to load the item's flags too
	 * @return the item with the ID code, null when there is none
	 */
	UniqueItem getUniqueItem(String idCode, boolean withDetails) throws ServerArchipelException;

	/**
	 * Puts the flag on the item (once).
	 */
	void storeUniqueItemFlag(long uniqueItemID, Flag flag) throws ServerArchipelException;

	/**
	 * @return the active stock deliveries ({@link obvatia.bl.scan.ActiveStockDelivery}) of the route
	 *         control whose mats are not all scanned out yet
	 */
	ArrayList generateActiveStockDelivery(long routeControlID) throws ServerArchipelException;

	/**
	 * @param customerRelatedID the customer the mats are made for, 0 for mats of the pool
	 * @return the items ({@link UniqueItem}) of the product and size stored in the active stock, by
	 *         section and location
	 */
	ArrayList getExpectedItemsForActiveOutscan(long productID, long sizeID, long customerRelatedID) throws ServerArchipelException;

	/**
	 * Sets the delivery the next outscans of the active stock are for.
	 * @param activeStockLocationID the location the mat is expected from, 0 for none
	 * @param activeStockDeliveryDetailID the quit mat expected, 0 for none
	 */
	void setActiveStockOutscanDelivery(long activeStockDeliveryID, long activeStockLocationID, long activeStockDeliveryDetailID)
			throws ServerArchipelException;

	/**
	 * The item is not at its location of the active stock: it no longer counts as stored.
	 */
	void expectedItemNotFoundOnActiveStock(long uniqueItemID, String primaryID) throws ServerArchipelException;
}
