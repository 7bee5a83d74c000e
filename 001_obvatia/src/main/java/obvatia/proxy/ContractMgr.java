package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.customer.StandardDelivery;
import obvatia.exceptions.ServerArchipelException;

/**
 * The customers' contracts: what their linen is weighed in, where and how their goods are delivered.
 */
public interface ContractMgr extends GenericMgr {

	/**
	 * @param withDetails true for the distribution points with their departments
	 * @return the standard deliveries of the customer
	 */
	List<StandardDelivery> getAllStandardDeliverysPerCustomer(long customerID, boolean withDetails) throws ServerArchipelException;

	/**
	 * @return the finishing method the customer's product list gives the product, the one given when
	 *         the list gives none
	 */
	long getFinishingMethodForProductSizeFM(long customerID, long productID, long sizeID, long finishingMethodID)
			throws ServerArchipelException;

	/**
	 * @param withWeighingCategories true to load the weighing categories with them
	 * @param withProducts true to load the categories' products too
	 * @return the weighing categories of the customer in the business unit ({@link obvatia.bl.customer.WeighingCategoryPerCustomer})
	 */
	ArrayList getAllWeighingCategoryPerCustomersByBU(long customerID, long businessUnitID, boolean withWeighingCategories, boolean withProducts)
			throws ServerArchipelException;
}
