package obvatia.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.bl.scan.CleanRoomBoxLocation;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The scanning of the uniquely coded items (how their flags are shown, ...), of containers and their
 * packing notes, of bag tags; the service charges registered per consumption point; and the clean
 * room: its workstations pack the items of a packing note in boxes standing on six places
 * ({@link CleanRoomBoxLocation}); the mats and the active stock they are stored in.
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
	 * @param dialog the dialog that scans (46 = the clean room's garments, ...)
	 * @return what is known of the item with the ID code
	 * @throws obvatia.exceptions.ExhaustedResultSetException when no item has the ID code
	 */
	UniqueItemScanInfo getUniqueItemInfoForScan(String idCode, int dialog) throws ServerArchipelException;

	/**
	 * Checks that the item may be delivered with the packing note.
	 * @param customer the customer of the note, null when the note is not made yet
	 * @param dialog the dialog that scans (11 = garments, 27 = OR packs)
	 * @return what is known of the item, with its flags
	 * @throws ServerArchipelException when the item is unknown or is not the customer's
	 */
	UniqueItemScanInfo validateDeliveryNote_UniqueItem(String idCode, Customer customer, PackingNote packingNote, int dialog)
			throws ServerArchipelException;

	/**
	 * @param onlyActive true for the flags not removed yet
	 * @return the flags ({@link Flag}) of the item
	 */
	List getAllUniqueItemFlags(long uniqueItemID, boolean onlyActive) throws ServerArchipelException;

	/**
	 * @param treatmentID the treatment to check, -1 for any
	 * @return 0 when the item needs no treatment, 1 when it needs one and its flags tell which, 2 when it
	 *         may not be scanned before it is treated
	 */
	int treatmentCheckNeeded(long treatmentID, UniqueItemScanInfo uisi) throws ServerArchipelException;

	/**
	 * @param autoFlagType the event the flag is put on automatically (6 = the item reached its maximum of washes)
	 * @return the flag, null when none is set for the event
	 */
	Flag getAutoFlag(int autoFlagType) throws ServerArchipelException;

	/**
	 * Puts the flag of the maximum of washes on the item when it has reached it.
	 * @return true when the flag was put on
	 */
	boolean attachMaxXXWashesFlag(long uniqueItemID, int dialog) throws ServerArchipelException;

	/**
	 * @return the flags ({@link Flag}) of the item as the dialog shows them
	 */
	List getAndRefreshUniqueItemFlagsPerDialog(long uniqueItemID, int dialog) throws ServerArchipelException;

	/**
	 * @return the codes of the item's size and finishing method (two texts)
	 */
	ArrayList getSizeAndFinishingMethodCodes(long uniqueItemID) throws ServerArchipelException;

	/**
	 * @return the packing note of the distribution point that the plant department packs and has not
	 *         processed, null when there is none
	 */
	PackingNote getPackingNoteForORPackCRBL(long plantDepartmentID, long distributionPointID) throws ServerArchipelException;

	/**
	 * @return the packing note with the number that the plant department packs and has not processed,
	 *         null when there is none
	 */
	PackingNote getPNForCRBLWorkstationPlantDep(long noteNumber, long plantDepartmentID) throws ServerArchipelException;

	/**
	 * Makes the packing note of the item's distribution point, packed in the plant department.
	 */
	PackingNote createPackingNoteForCRBL(UniqueItemScanInfo uisi, long plantDepartmentID) throws ServerArchipelException;

	/**
	 * Makes the packing note of the distribution point of the customer, packed in the plant department, for
	 * the OR pack.
	 */
	PackingNote createPackingNoteForORPackCRBL(UniqueItemScanInfo uisi, long plantDepartmentID, Customer customer,
			DistributionPoint distributionPoint) throws ServerArchipelException;

	/**
	 * @return the line of the note for the item's product, size and finishing method, made when the
	 *         note has none
	 */
	PackingNoteLine createPackingNoteLineForCRBL(long uniqueItemID, PackingNote packingNote) throws ServerArchipelException;

	/**
	 * @return the places ({@link CleanRoomBoxLocation}) of the workstation with boxes of the packing note
	 */
	ArrayList getCRBLsForPackingNoteAndWorkstation(long workstationID, long packingNoteID) throws ServerArchipelException;

	/**
	 * @return true when the container stands on a place for a packing note at another user's workstation
	 */
	boolean existsCRBLForOtherPN(long containerID) throws ServerArchipelException;

	/**
	 * Places the box on the workstation's place.
	 */
	void addCleanRoomContainer(CleanRoomBoxLocation crbl) throws ServerArchipelException;

	/**
	 * Stores what the workstation's place holds now (the box, its packing note, product and pieces).
	 */
	void updateCleanRoomBoxLocation(CleanRoomBoxLocation crbl) throws ServerArchipelException;

	/**
	 * @param crbl the workstation and the product
	 * @return the place of the workstation whose box holds the product, else the first place with an empty
	 *         box, 0 when there is none
	 */
	int getProductLocationForCleanRoom(CleanRoomBoxLocation crbl) throws ServerArchipelException;

	/**
	 * Moves the box of the workstation's place to another place.
	 */
	void moveContainerForCleanRoom(CleanRoomBoxLocation crbl, int toLocation) throws ServerArchipelException;

	/**
	 * Frees the workstation's place: the box leaves it.
	 */
	void releaseLocationForCleanRoom(CleanRoomBoxLocation crbl) throws ServerArchipelException;

	/**
	 * Packs the garment in the box of the place for the packing note: the line counts it.
	 * @param scanFlags the flags put on the item at the scan, null for none
	 * @param updateStay true to record that the item is in the box
	 * @param line the line of the note for the item
	 * @param allowTwice true to let an item be packed twice on the note
	 * @throws ServerArchipelException when the item is packed on the note already
	 */
	void processGarmentScanForCRBL(CleanRoomBoxLocation crbl, long uniqueItemID, ArrayList scanFlags, boolean updateStay, long customerID,
			PackingNoteLine line, boolean allowTwice, long packingNoteID) throws ServerArchipelException;

	/**
	 * Packs the OR pack in the box of the place for the packing note, as {@link #processGarmentScanForCRBL}.
	 */
	void processOutScanOnDeliveryNoteForCRBLORPack(CleanRoomBoxLocation crbl, long uniqueItemID, ArrayList scanFlags, boolean updateStay,
			long customerID, PackingNoteLine line, boolean allowTwice, long packingNoteID) throws ServerArchipelException;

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

	/**
	 * Takes a tag read by a multi-read: for 17 (the clean return of an exchange cart, parameter
	 * EXCHANGECART_ID) the tag's piece is added to what was read in the cart, once.
	 * @param parameters the parameters the screen fixed ({@link obvatia.scan.multiread.MultiReadFixedParametersManager})
	 * @throws ServerArchipelException when the tag is no piece of the laundry
	 */
	void processMultiReadTag(int multiReadType, String tag, HashMap<String, String> parameters) throws ServerArchipelException;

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
