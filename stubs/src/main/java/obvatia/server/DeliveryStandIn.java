/*
 * Stand-in for the ABS application server: its delivery manager (weighing tickets, containers), over
 * the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.DeliveryMgr;
import obvatia.util.SelectionCriteria;

class DeliveryStandIn extends StandInMgr implements DeliveryMgr {

	DeliveryStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public Container getContainer(String primaryID) {
		for (Container c : server.all(Container.class)) {
			if (c.getPrimaryID().equals(primaryID)) {
				return c;
			}
		}
		return null;
	}

	@Override
	public ArrayList getAllWeighingTicketsForTSSearchField(SelectionCriteria sc, ArrayList statuses) throws ServerArchipelException {
		ArrayList<WeighingTicket> found = new ArrayList<WeighingTicket>();
		for (WeighingTicket wt : genericGetAll(sc, WeighingTicket.class)) {
			if (statuses.contains(wt.getStatus().getCode())) {
				found.add(wt);
			}
		}
		return found;
	}
}
