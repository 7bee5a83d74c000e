package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.WeighingTicketLine;

import obvatia.bl.delivery.Container;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The deliveries: weighing tickets, containers.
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
}
