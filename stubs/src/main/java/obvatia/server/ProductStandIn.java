/*
 * Stand-in for the product manager of the ABS application server: its generic calls on the store of
 * AppServerStandIn, and the customers' product lists.
 */
package obvatia.server;

import java.sql.Date;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.proxy.ProductMgr;

class ProductStandIn extends StandInMgr implements ProductMgr {

	ProductStandIn(AppServerStandIn server) {
		super(server);
	}

	/**
	 * The stand-in's product lists hold the products in all their sizes.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerBasicInfo(long date, long customerID, long productID, long sizeID,
			long finishingMethodID) {
		return ContractStandIn.productOnList(server, new Date(date), customerID, productID, finishingMethodID);
	}
}
