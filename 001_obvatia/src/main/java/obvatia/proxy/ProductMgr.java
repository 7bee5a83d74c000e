package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

/**
 * The products and what is made of them (sizes, finishing methods, washing processes, ...).
 */
public interface ProductMgr extends GenericMgr {

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong)
	 * @param finishingMethodID the finishing method, -1 for any
	 * @return the product on the customer's list on the day, null when it is not on it
	 */
	ProductListPerCustomer getProductListPerCustomerBasicInfo(long date, long customerID, long productID, long sizeID, long finishingMethodID)
			throws ServerArchipelException;

	/**
	 * @return the product with its group and washing process
	 */
	Product getProductComplete(long productID, boolean withSizes) throws ServerArchipelException;

	/**
	 * @return the washing processes the product may be washed in ({@link obvatia.bl.product.WashingProcess})
	 */
	ArrayList getAllWashingProcesForWeb(long languageID, long productID) throws ServerArchipelException;
}
