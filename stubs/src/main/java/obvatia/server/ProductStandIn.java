/*
 * Stand-in for the ABS application server: its product manager (products, washing processes, the
 * customers' product lists), over the store of AppServerStandIn.
 */
package obvatia.server;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.WashingProcess;
import obvatia.exceptions.ServerArchipelException;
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

	@Override
	public Product getProductComplete(long productID, boolean withSizes) throws ServerArchipelException {
		return (Product) genericLoad(productID, Product.class);
	}

	/**
	 * @return every washing process (any may be chosen for the product), the product's own first
	 */
	@Override
	public ArrayList getAllWashingProcesForWeb(long languageID, long productID) throws ServerArchipelException {
		long own = getProductComplete(productID, false).getWashingProcess().getID();
		ArrayList<WashingProcess> found = new ArrayList<WashingProcess>(server.all(WashingProcess.class));
		found.sort(Comparator.comparing((WashingProcess wp) -> wp.getID() != own).thenComparing(WashingProcess::getCode));
		return found;
	}
}
