package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.BagTagScanInfo;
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
}
