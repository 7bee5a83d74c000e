package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.scan.BagTagScanInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The scanning of items: how their flags are shown; bag tags; the service charges registered per
 * consumption point.
 */
public interface ScanMgr {

	/**
	 * @return the flags shown in the dialog, with their options ({@link obvatia.bl.garment.FlagOptions})
	 */
	ArrayList getShowFlagsPerDialog(int dialog) throws ServerArchipelException;

	/**
	 * @return the sounds played for flags in the dialog ({@link obvatia.bl.garment.SoundConfiguration}, event = flag code)
	 */
	ArrayList getFlagSoundsForDialog(int dialog) throws ServerArchipelException;

	/**
	 * @return what the server knows of the bag with the tag's ID code
	 * @throws obvatia.exceptions.UnknownIDCodeException when there is no such bag
	 */
	BagTagScanInfo getBagTagScanInfo(String idCode) throws ServerArchipelException;

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong)
	 * @return the bags whose transfer the workstation confirmed on the day
	 */
	int getNumberOfScannedBags(long workstationID, long date) throws ServerArchipelException;

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong)
	 * @param uniqueItemID the item the service charges are registered for, -1 for none
	 * @return the service charges ({@link obvatia.bl.scan.RepairHistory}) registered for the customer's
	 *         consumption point on the day, for no item or for the item
	 */
	ArrayList getAllRepairHistoriesForTsServiceRegistration(long customerID, long distributionPointID, long date, long uniqueItemID)
			throws ServerArchipelException;

	/**
	 * Stores the service charges: those of DB flag 'I' as new, those of 'U' changed.
	 */
	void updateRepairHistoriesForTsServiceRegistration(ArrayList repairHistories) throws ServerArchipelException;
}
