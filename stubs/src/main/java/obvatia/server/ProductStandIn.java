/*
 * Stand-in for the ABS application server: its product manager (products, washing processes), over
 * the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.product.Product;
import obvatia.bl.product.WashingProcess;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProductMgr;

class ProductStandIn extends StandInMgr implements ProductMgr {

	ProductStandIn(AppServerStandIn server) {
		super(server);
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
