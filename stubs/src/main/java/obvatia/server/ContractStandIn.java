/*
 * Stand-in for the ABS application server: its contract manager (the weighing categories of the
 * customers), over the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.proxy.ContractMgr;

class ContractStandIn extends StandInMgr implements ContractMgr {

	ContractStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public ArrayList getAllWeighingCategoryPerCustomersByBU(long customerID, long businessUnitID, boolean withWeighingCategories,
			boolean withProducts) {
		ArrayList<WeighingCategoryPerCustomer> found = new ArrayList<WeighingCategoryPerCustomer>();
		for (WeighingCategoryPerCustomer wcpc : server.all(WeighingCategoryPerCustomer.class)) {
			if (wcpc.getCustomer().getID() == customerID && (wcpc.getBusinessUnit() == null || wcpc.getBusinessUnit().getID() == businessUnitID)) {
				found.add(wcpc);
			}
		}
		return found;
	}
}
