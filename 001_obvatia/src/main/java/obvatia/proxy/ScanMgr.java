package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The scanning of items (how their flags are shown), of containers and their packing notes, of bag
 * tags; the service charges registered per consumption point.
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
	 * @return what the server knows of the container with the ID code on its label
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no such container
	 */
	ContainerScanInfo getContainerInfoForScan(String idCode) throws ServerArchipelException;

	/**
	 * @return true when packing notes shipped in the container were processed
	 */
	boolean existsProcessedPackingNoteContainer(long containerID) throws ServerArchipelException;

	/**
	 * @return the packing notes loaded in the container and not shipped yet
	 */
	ArrayList<PackingNote> getScannedPackingNoteForContainer(long containerID) throws ServerArchipelException;

	/**
	 * Ships the container with the packing notes: the notes are processed for the delivery date and
	 * the container goes out to their customer.
	 * @param deliveryDate the delivery date (ABSDateUtils.fromDateToLong)
	 * @param realWeight the weight of the notes' linen (the container's gross weight less its tare)
	 * @param calculatedWeight the notes' theoretical weight
	 * @param weightOverrideSystemUserID the user who accepted a deviating weight, -1 for none
	 * @param employeeID the employee who ships, -1 for none
	 */
	void processContainerForContainerShippingScan(ContainerScanInfo container, List packingNotes, long deliveryDate, double realWeight,
			double calculatedWeight, long weightOverrideSystemUserID, long employeeID) throws ServerArchipelException;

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
