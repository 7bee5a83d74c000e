package obvatia.proxy;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.customer.Address;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientFinishingMethod;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.bl.pwb.DTOSelectProductSizeFinMethod;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.LTXSortSessionLocContents;
import obvatia.bl.pwb.PresortBatch;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The residential laundry (PWB): batches, clients, their delivery notes and items.
 */
public interface PWBMgr extends GenericMgr {

	boolean isBatchClosed(long batchID) throws ServerArchipelException;

	/**
	 * @return the client (a resident, a private person, ...) with its customer
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no client with the ID
	 */
	Client getClient(long clientID) throws ServerArchipelException;

	/**
	 * @return the ID of the client's delivery note in the batch, -1 when it has none
	 */
	long getClientDelNoteIDInBatch(long clientID, long batchID) throws ServerArchipelException;

	CustomerResidentialSettings getCustomerResidentialSettings(long customerID) throws ServerArchipelException;

	/**
	 * Makes the delivery note of the client in the batch (a new one unless clientDeliveryNoteID names one).
	 * @param name the name of a passer-by, null for the client's
	 * @param origin where the note is made: 2 = client selection, 4 = soil count, 7 = label of a new item
	 */
	ClientDeliveryNote processSelectClient(long batchID, long customerID, long clientID, String name, Address address,
			String remark, long weighingCategoryID, double grossWeight, double tareWeight, int weightDecimals,
			String weightSeqNr, Timestamp weightTimestamp, long routeStopID, long clientDeliveryNoteID, int origin)
			throws ServerArchipelException;

	/**
	 * @return the item scanned in soil receiving
	 * @throws obvatia.exceptions.UnknownIDCodeException when no item has the code and shouldTriggerUnknownIDException is set
	 * @throws obvatia.bl.pwb.PWBException when the item is refused
	 */
	URIScanInfo getURIforINSCAN(String idCode, long batchID, boolean bulk, boolean shouldTriggerUnknownIDException)
			throws ServerArchipelException;

	/**
	 * Receives the item on the client delivery note.
	 * @param newClientID the client the item moves to, -1 to keep its client
	 */
	void processURIforINSCANClient(long uriID, long clientDeliveryNoteID, ArrayList scanFlags, boolean updateLabel,
			long newClientID) throws ServerArchipelException;

	/**
	 * Receives the item in bulk on the client delivery note.
	 */
	void processURIforINSCANBulk(long uriID, long batchID, long customerID, long routeID, long clientDeliveryNoteID,
			ArrayList scanFlags, boolean updateLabel, long newClientID) throws ServerArchipelException;

	/**
	 * @return the client's delivery note in the bulk group of the master batch, made in a batch of the
	 *         group with room when the client has none
	 * @throws obvatia.bl.pwb.BatchNotFoundException when no batch of the group has room
	 */
	ClientDeliveryNote getClientDeliveryNoteForBulk(long clientID, long masterBatchID, long routeID) throws ServerArchipelException;

	/**
	 * @return true while a batch is being added to the bulk group of the master
	 */
	boolean isAddBatchLocked(Batch master) throws ServerArchipelException;

	/**
	 * @return the newest batch of a bulk group that still has room, null when none has
	 */
	Batch getAddedBatch() throws ServerArchipelException;

	/**
	 * @return the newest batch of the master's bulk group that still has room, null when none has
	 */
	Batch getAddedBatch(Batch master) throws ServerArchipelException;

	/**
	 * @return the number of items received (scanned and counted) in the batch
	 */
	int getNoOfProductsInBatch(long batchID) throws ServerArchipelException;

	/**
	 * @return the day (milliseconds since 1970) the customer's goods of the batch are picked up, 0 when not planned
	 */
	long determinePickUpDateForBPU(long batchID, long customerID) throws ServerArchipelException;

	boolean existsResidentialSpecialScansForBatch(long batchID) throws ServerArchipelException;

	/**
	 * @param washingProcessID the item's own washing process, -1 for its product's
	 * @param colorID -1 for none
	 */
	void assignProduct(long uriID, long productID, long sizeDefinitionID, long finishingMethodID, long washingProcessID,
			long colorID) throws ServerArchipelException;

	void modifyProduct(long uriID, long productID, long sizeDefinitionID, long finishingMethodID, long washingProcessID,
			long colorID, long clientDeliveryNoteID, boolean outscan) throws ServerArchipelException;

	/**
	 * Makes the label of the item and sends it to the label printer, unless the client is to print it.
	 * @param newClientID the client printed on the label, -1 for the item's
	 * @return the label
	 */
	IPrintQueue reprintLabel(long uriID, long labelPrinterID, long clientDeliveryNoteID, long newClientID)
			throws ServerArchipelException;

	/**
	 * @return true when the client still has labels free of charge
	 */
	boolean existsFreeChargeLabels(long clientID) throws ServerArchipelException;

	/**
	 * Makes a new item of the client with the product.
	 * @param idCode the code of the item's label, null to generate one in the residential items' primary range
	 * @param invoiceLabel true when the label is charged to the client
	 * @return the item
	 */
	UniqueResidentialItem createUniqueResidentialItem(String idCode, long clientID, long productID, long sizeDefinitionID,
			long finishingMethodID, long washingProcessID, long colorID, boolean invoiceLabel) throws ServerArchipelException;

	/**
	 * Frees the label: its code no longer names an item.
	 * @throws obvatia.exceptions.UnknownIDCodeException when no item has the code
	 */
	void clearLabel(String idCode) throws ServerArchipelException;

	/**
	 * Adds the flags to the item.
	 * @throws obvatia.exceptions.UniqueConstrainedException when the item has one of the flags already
	 */
	void storeAllUniqueResidentialItemFlags(long uriID, ArrayList<UniqueResidentialItemFlag> flags) throws ServerArchipelException;

	/**
	 * Adds the counted quantities to the client delivery note (in bulk: to the client's note in the batch).
	 * @param countings the touch-screen buttons counted ({@link obvatia.bl.pwb.TouchScreenButton})
	 * @param in true for counted in, false for counted out
	 * @return the client delivery note counted on
	 */
	ClientDeliveryNote addCountingsPerClientDeliveryNote(ClientDeliveryNote clientDeliveryNote, Batch batch, long customerID,
			long clientID, boolean in, ArrayList countings) throws ServerArchipelException;

	/**
	 * @return the lines of the client delivery note
	 */
	List getAllClientDeliveryNoteLines(long clientDeliveryNoteID) throws ServerArchipelException;

	/**
	 * @param mode the counting screen's mode
	 * @param sc the conditions on the pages ("application")
	 * @return the pages of buttons for the customer ({@link obvatia.bl.pwb.TouchScreenPage}), their buttons
	 *         linked to the customer's product list
	 */
	ArrayList getAllTouchScreenButtonsSettings(long customerID, int mode, boolean onlyCustomerProducts,
			boolean allSoilProductsAllowed, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * @return the filter of the products the client's items may get (of its customer's settings)
	 */
	int getClientFilterAssignProduct(long clientID) throws ServerArchipelException;

	List<ClientFinishingMethod> getAllClientFinishingMethods(long clientID) throws ServerArchipelException;

	/**
	 * @return the active products of the list of the client's customer ({@link obvatia.bl.customer.ProductListPerCustomer})
	 */
	ArrayList getProductsForClientFilterOnProductAndFM(long clientID) throws ServerArchipelException;

	/**
	 * @param sc conditions on "customer", "clientType", "client_ID" (operator 2: not equal) and "departmentroom_id"
	 * @return the residents that meet them
	 */
	ArrayList getAllClientResidents(SelectionCriteria sc, boolean withCustomer) throws ServerArchipelException;

	/**
	 * @param sc conditions on "customer", "clientType" and "excludeClientsWithoutFinishingMethodID"
	 * @return the clients that meet them, by client number
	 */
	ArrayList getClientCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Sorts the batch (for the customer, or all of it).
	 */
	void sortBatch(Batch batch, long customerID, long routeID, boolean presortCustomer, int presortNumber, boolean bulk,
			int sortOrder) throws ServerArchipelException;

	/**
	 * @param late true for a late scan (any batch)
	 * @return the item scanned out of the batch, with its box
	 * @throws obvatia.bl.pwb.PWBException when the item was not received, or was scanned out already
	 */
	URIScanInfo getURIforOUTSCAN(String idCode, long batchID, boolean bulk, boolean late, int presortNumber,
			boolean shouldTriggerUnknownIDException) throws ServerArchipelException;

	/**
	 * Scans the item out.
	 * @param clientToMoveID the client the item moves to, -1 to keep its client
	 * @return the client delivery note of the item
	 */
	ClientDeliveryNote processURIForOUTSCAN(long uriID, long batchID, boolean accepted, ArrayList flags, boolean late,
			boolean updateLabel, boolean reopenPresortBatch, long clientToMoveID) throws ServerArchipelException;

	/**
	 * @param rewash true to send the item to be washed again, false to repair it
	 */
	void processURIForRewashOrRepair(UniqueResidentialItem item, long batchID, boolean rewash) throws ServerArchipelException;

	Client getClientForTS(long clientID) throws ServerArchipelException;

	/**
	 * @return null when the item's client is served; else the pool client the item moves to (ID -1 when there is none)
	 */
	Client getClientToMove(long uriID, boolean late) throws ServerArchipelException;

	/**
	 * @return the colour of the finishing method, null for none
	 */
	String getFMColor(long finishingMethodID) throws ServerArchipelException;

	/**
	 * @return the number of the customer's items received in earlier batches and not scanned out yet
	 */
	int existsURIForCustomerScreenOutscan(long customerID, int mentionDelayAndLate) throws ServerArchipelException;

	/**
	 * Writes the item scanned out to the folder of the LCT sorting interface.
	 */
	void exportLCTSort(URIScanInfo uri, String exportDir, String charset) throws ServerArchipelException;

	/**
	 * @return bit 1: the folder can be written to; bit 2: it holds files
	 */
	byte checkExportPathForLCTSort(String exportDir) throws ServerArchipelException;

	void deleteOldLCTFiles(File exportDir) throws ServerArchipelException;

	/**
	 * Records the item in the box of the sorting cabinet of its client delivery note.
	 */
	void updateSortingCabinetBoxForUniqueResidentialItemID(long uriID) throws ServerArchipelException;

	/**
	 * @param sc the conditions (operator 1: equal, 2: not equal, 17: in the list) and the rows wanted (begin and end row, from 1)
	 * @return the objects that meet them, those rows only when rows are set
	 */
	<T extends PersistentObject> List<T> genericDynamicGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	/**
	 * @return the number after the highest batch number of the week
	 */
	long getNextAvailableBatchNumber(int year, int week) throws ServerArchipelException;

	/**
	 * @return the item with the code, its batch and client delivery note when it was received
	 * @throws obvatia.exceptions.UnknownIDCodeException when no item has the code and shouldTriggerUnknownIDException is set
	 */
	URIScanInfo getURIForScanID(String idCode, boolean shouldTriggerUnknownIDException) throws ServerArchipelException;

	/**
	 * @return true when a client of the customer has the pre-sort number
	 */
	boolean isPresortDefinedForCustomer(long customerID, int presortNumber) throws ServerArchipelException;

	/**
	 * @return the part of the pre-sort batch of the number, null when it was never closed
	 */
	PresortBatch getPresortBatch(long batchID, int presortNumber) throws ServerArchipelException;

	boolean isPresortBatchClosed(long batchID, int presortNumber) throws ServerArchipelException;

	void reopenPresortBatch(long batchID, int presortNumber) throws ServerArchipelException;

	/**
	 * @return true when the outscan of the batch was ended on the workstation
	 */
	boolean isBatchClosedForThisWorkstation(long batchID, long workstationID) throws ServerArchipelException;

	/**
	 * Ends the outscan of the batch: of the pre-sort number only (its part of the pre-sort batch is
	 * closed), else on the workstation only when each workstation sorts its finishing methods (system
	 * setting USEFMPERBATCH), else of the batch (status 4).
	 * @param presortNumber the pre-sort number sorted out, 0 for none
	 */
	void closeBatchForOutscan(long batchID, int presortNumber, long workstationID) throws ServerArchipelException;

	/**
	 * @param ltxSortSessionID the sort session the item is scanned in
	 * @return the item scanned out to the sort device, with the location (row and position) it goes to: the
	 *         location of its client in the session, else a location reserved for the session, else a free one
	 * @throws obvatia.bl.pwb.PWBException when the item was received in another batch, belongs to another
	 *             customer than the session's, or no location is free
	 */
	URIScanInfo getURIforOUTSCANSORTDEVICE(String idCode, long batchID, boolean bulk, boolean late, int presortNumber,
			long ltxSortSessionID) throws ServerArchipelException;

	/**
	 * Puts the piece in the location of the client in the session: a known item (once), or a piece counted
	 * (ID -1) with its product, size and finishing method, which the client's note in the batch counts out.
	 */
	void processURIforSortDeviceScan(UniqueResidentialItem item, long batchID, long clientID, long ltxSortSessionID,
			long ltxSortingStationID) throws ServerArchipelException;

	/**
	 * @param usi the piece counted for the client
	 * @return the piece with the customer of the session and the location of the client in the session
	 */
	URIScanInfo getURIforOUTSCANSORTDEVICEProcessCount(URIScanInfo usi, long ltxSortSessionID) throws ServerArchipelException;

	/**
	 * Takes the item out of its location of the sort session again.
	 */
	void cancelSortDeviceScan(long uriID) throws ServerArchipelException;

	/**
	 * Frees the locations reserved for the session that hold nothing.
	 */
	void releaseUnusedForSortDeviceScan(long ltxSortSessionID) throws ServerArchipelException;

	/**
	 * @return the locations of the session that hold pieces, the one a piece was last put in first
	 */
	ArrayList<LTXSortSessionLocContents> offLoadGetLocationsForSortDeviceScan(long ltxSortSessionID) throws ServerArchipelException;

	/**
	 * Offloads the session: its locations are emptied and freed, and the session ends.
	 */
	void offLoadSortDeviceScan(long ltxSortSessionID) throws ServerArchipelException;

	/**
	 * @param batchID -1 for all batches
	 * @return the sessions the station may start (not stored): one for each customer with client delivery
	 *         notes in a sorted batch that has no session at the station yet
	 */
	ArrayList<LTXSortSession> getNewSortSessionsForSortDeviceScan(long ltxSortingStationID, long batchID) throws ServerArchipelException;

	/**
	 * Starts the session of the customer's items in the batch at the station: it reserves a location for
	 * each client of the customer with a note in the batch, as far as the station has free ones.
	 */
	LTXSortSession createSortSessionForSortDeviceScan(long batchID, long customerID, long ltxSortingStationID) throws ServerArchipelException;

	/**
	 * @return the customer's clients, for the count codes
	 */
	ArrayList<DTOSelectClient> getAllSelectClientsForSortDevice(long customerID) throws ServerArchipelException;

	/**
	 * @return what the client's pieces may be counted as: the counting buttons with a code whose product and
	 *         finishing method are on the customer's list (any when the list is empty) and allowed for the client
	 */
	ArrayList<DTOSelectProductSizeFinMethod> getAllSelectProductSizeFinMethodsForSortDevice(long customerID, long clientID)
			throws ServerArchipelException;
}
