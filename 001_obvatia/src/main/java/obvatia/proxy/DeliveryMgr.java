package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.dto.DTODouble;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExchangeCartValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The deliveries: weighing tickets, containers, packing notes, delivery notes and the bags delivered
 * with consignment notes.
 */
public interface DeliveryMgr extends GenericMgr {

	/**
	 * @return the container with the ID on its label, null when there is none
	 */
	Container getContainer(String primaryID) throws ServerArchipelException;

	/**
	 * @param statuses the codes of the statuses the tickets may have
	 * @return the weighing tickets that meet the criteria and have one of the statuses
	 */
	ArrayList getAllWeighingTicketsForTSSearchField(SelectionCriteria sc, ArrayList statuses) throws ServerArchipelException;

	/**
	 * @return the packing note of the number, with its theoretical weight
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is none
	 */
	PackingNote loadPackingNoteForContainerShipping(long noteNumber) throws ServerArchipelException;

	/**
	 * @param fromLines true to add the theoretical weights of the note's products up again
	 * @return the theoretical weight of the packing note
	 */
	double getTheoreticalWeightOfPackingNote(long packingNoteID, boolean fromLines) throws ServerArchipelException;

	/**
	 * @return the codes of the products of the notes' lines that are weighed in a weighing category
	 */
	ArrayList<String> existsWeighingCategoryForPackingNoteLines(ArrayList<Long> packingNoteIDs) throws ServerArchipelException;

	/**
	 * Stores the soil line of a container: on the ticket of the line, a new one when it has no ID yet;
	 * the container is scanned in.
	 * @return the line stored, with its ticket
	 */
	WeighingTicketLine updateContainerAndCreateWeighingTicketLine(WeighingTicketLine line) throws ServerArchipelException;

	/**
	 * Processes the weighing tickets.
	 */
	void processMultipleWeighingTickets(long[] weighingTicketIDs) throws ServerArchipelException;

	/**
	 * @return the ID of the last note the packing station took and did not process yet, 0 when none
	 */
	long getLatestPNForPackingTS(String workstationCode, long businessUnitID) throws ServerArchipelException;

	/**
	 * @param withDetails true for the note's customer, department and route
	 * @param withLines true for the note's lines
	 * @param forUpdate true to load the note for a change
	 */
	PackingNote getPackingNote(long packingNoteID, boolean withDetails, boolean withLines, boolean forUpdate)
			throws ServerArchipelException;

	/**
	 * @return the lines of the packing note as the packing station shows them, the products in the language
	 */
	List<PackingNoteLine> getPNLforPackingTS(long packingNoteID, long languageID) throws ServerArchipelException;

	/**
	 * Gives the packing station of the current business unit the oldest sorted note that no station has
	 * taken yet.
	 * @param current the note the station shows, null when none
	 * @param tsPackingUsage the system setting TSPACKINGUSAGE: 1 when the station shows the note's lines
	 * @param processDelNoteSortSystem the system setting PROCESSDELNOTESORTSYSTEM
	 * @return the note, null when none is waiting
	 */
	PackingNote getPNForOldestDSnotOnPN(PackingNote current, int tsPackingUsage, int processDelNoteSortSystem)
			throws ServerArchipelException;

	/**
	 * @return the lines of the packing note, with their products, sizes and finishing methods
	 */
	List<PackingNoteLine> getAllPackingNoteLinesCRBL(PackingNote packingNote) throws ServerArchipelException;

	/**
	 * Processes the packing note: it becomes the delivery note of its department, with its containers.
	 * @param checkStock true to check the stock of the products
	 * @param invoice true to invoice the note at once
	 */
	void processDeliveryNote(PackingNote packingNote, Plant plant, boolean checkStock, boolean invoice)
			throws ServerArchipelException;

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong) the stop must be active on
	 * @return the customer's stop on the route, null when the route does not stop at the customer
	 */
	RouteStop getRouteStopForCustomerForRoute(long customerID, long routeID, long date) throws ServerArchipelException;

	/**
	 * @param routeDay the day of the week the routes are driven (1 = Monday), -1 for any
	 * @param customerID the customer the routes stop at, -1 for any
	 * @return the routes of the plant
	 */
	ArrayList<Route> getAllActiveRoutesForTS(long plantID, int routeDay, long customerID, long date) throws ServerArchipelException;

	/**
	 * @return the routes of all plants that deliver the residential goods (the internal calculation)
	 */
	ArrayList<Route> getAllActiveRoutesForTSPWB(int routeDay, long customerID, long date) throws ServerArchipelException;

	/**
	 * Confirms the transfer of the bag (its stay becomes 20), when not confirmed yet.
	 * @return the consignment notes of the bag's delivery when the transfer of all its bags is
	 *         confirmed, else none
	 */
	List<ConsignmentNote> confirmBagTagTransfer(BagTagScanInfo bagTag) throws ServerArchipelException;

	/**
	 * Validates the exchange cart of the container for the dialog; the answer always comes as the exception.
	 * @param date the day (ABSDateUtils.fromDateToLong)
	 * @param dialog the dialog that scans ("TSExchangeCartPacking", ...), null for any
	 * @throws ExchangeCartValidationException with the type of the message (6 when none), the cart and its pick-up date
	 */
	void validateExchangeCart(long containerID, long date, String dialog) throws ServerArchipelException;

	/**
	 * Validates the exchange cart of the container for its clean return, as {@link #validateExchangeCart}
	 * (type 11: the container stands in for the cart).
	 */
	void validateExchangeCartForCleanReturn(long containerID) throws ServerArchipelException;

	/**
	 * Takes the exchange cart to the packing: its packing note, made from its counts when it has none.
	 * @return the note (remark "Existing PackingNote" when made before), null when there is nothing to pack
	 */
	PackingNote processExchangeCartForPacking(long containerID, ExchangeCart exchangeCart) throws ServerArchipelException;

	/**
	 * Ends the manual count of the exchange cart: the packing note that refills it, made when it has none.
	 * @return the note (remark "Existing PackingNote" when made before), null when there is nothing to pack
	 */
	PackingNote processExchangeCartAndGeneratePackingNote(long containerID, ExchangeCart exchangeCart) throws ServerArchipelException;

	/**
	 * @param packingStatus 1 to put the packing of the cart on hold, 0 to release it
	 */
	void updateContainerPackingStatus(ExchangeCart exchangeCart, int packingStatus) throws ServerArchipelException;

	/**
	 * Sets a column of the stored object of the class.
	 * @param idColumn the column of the object's ID
	 */
	void genericUpdateColumn(Class<? extends PersistentObject> cls, String table, String column, String idColumn, long id, Object value)
			throws ServerArchipelException;

	/**
	 * @return the ID of the container that replaces the container until they are swapped, -1 for none
	 */
	long getContainerReplacement(long containerID) throws ServerArchipelException;

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong)
	 * @param type 1 the manual count, 2 the packing, 3 the clean return
	 * @return of the exchange carts of the distribution point, those still to do in the step (ID) and those done
	 *         (number)
	 */
	DTONumber getCountedInAndScannedInExchangeCartsForDistrPoint(long distributionPointID, long date, int type)
			throws ServerArchipelException;

	/**
	 * @return the products of the exchange cart in its cycle
	 */
	List<ExchangeCartCycle> getProductsLinkedToExchangeCart(long exchangeCartID) throws ServerArchipelException;

	/**
	 * @return the weight weighed at the clean return of the exchange cart (number 2) and its decimals (ID)
	 */
	DTODouble getCleanReturnWeight(long exchangeCartID) throws ServerArchipelException;

	/**
	 * @return the weight of the pieces counted in the exchange cart (number 2), and as name "GREEN" when it is
	 *         within the deviation of the clean return weight (system setting CONTAINERWEIGHTDEVIATION, %), "RED"
	 *         when not, "" when the cart was not weighed
	 */
	DTODouble getCalculatedWeightForExchangeCart(long exchangeCartID) throws ServerArchipelException;

	/**
	 * Ends the clean return of the exchange cart: a new cycle counts the pieces read, the cart is scanned
	 * in, and its weight goes on a clean weighing ticket.
	 * @return the weighing ticket
	 */
	WeighingTicket processExchangeCartFromCleanReturn(List<MultiReadExchangeCartCleanReturn> read, long containerID, ExchangeCart exchangeCart,
			double cleanReturnWeight, int weightDecimals, String weighingSequenceNr) throws ServerArchipelException;

	/**
	 * Ends the clean return of the container that stood in for the exchange cart: its content is removed
	 * and it is scanned in.
	 */
	void processExchangeCartFromCleanReturnSubstitute(long containerID, ExchangeCart exchangeCart) throws ServerArchipelException;

	/**
	 * Processes the weighing ticket.
	 */
	void processWeighingTicket(WeighingTicket weighingTicket) throws ServerArchipelException;
}
