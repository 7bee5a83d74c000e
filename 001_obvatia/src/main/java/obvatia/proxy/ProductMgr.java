package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The products and what is made of them.
 */
public interface ProductMgr extends GenericMgr {

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong)
	 * @param finishingMethodID the finishing method, -1 for any
	 * @return the product on the customer's list on the day, null when it is not on it
	 */
	ProductListPerCustomer getProductListPerCustomerBasicInfo(long date, long customerID, long productID, long sizeID, long finishingMethodID)
			throws ServerArchipelException;
}
