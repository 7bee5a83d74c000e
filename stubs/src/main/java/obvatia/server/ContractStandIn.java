/*
 * Stand-in for the ABS application server: its contract manager (the weighing categories of the
 * customers, their standard deliveries and product lists), over the store of AppServerStandIn.
 */
package obvatia.server;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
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

	/**
	 * The stand-in's standard deliveries always hold their distribution points and departments.
	 */
	@Override
	public List<StandardDelivery> getAllStandardDeliverysPerCustomer(long customerID, boolean withDetails) {
		List<StandardDelivery> found = new ArrayList<StandardDelivery>();
		for (StandardDelivery sd : server.all(StandardDelivery.class)) {
			if (sd.getDistributionPoint().getDepartment().getCustomer().getID() == customerID) {
				found.add(sd);
			}
		}
		return found;
	}

	@Override
	public long getFinishingMethodForProductSizeFM(long customerID, long productID, long sizeID, long finishingMethodID) {
		ProductListPerCustomer plpc = productOnList(server, new Date(System.currentTimeMillis()), customerID, productID, -1);
		return plpc != null ? plpc.getFinishingMethod().getID() : finishingMethodID;
	}

	/**
	 * @param finishingMethodID the finishing method, -1 for any
	 * @return the product on the customer's list on the day, null when it is not on it
	 */
	static ProductListPerCustomer productOnList(AppServerStandIn server, Date date, long customerID, long productID, long finishingMethodID) {
		for (ProductListPerCustomer plpc : server.all(ProductListPerCustomer.class)) {
			if (plpc.getCustomer().getID() == customerID && plpc.getProduct().getID() == productID && plpc.isActive(date)
					&& (finishingMethodID == -1 || plpc.getFinishingMethod().getID() == finishingMethodID)) {
				return plpc;
			}
		}
		return null;
	}
}
