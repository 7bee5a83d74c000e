package obvatia.proxy;

import java.util.ArrayList;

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
}
