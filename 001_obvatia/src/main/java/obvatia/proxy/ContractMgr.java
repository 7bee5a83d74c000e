package obvatia.proxy;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The customers' contracts: what their linen is weighed in.
 */
public interface ContractMgr extends GenericMgr {

	/**
	 * @param withWeighingCategories true to load the weighing categories with them
	 * @param withProducts true to load the categories' products too
	 * @return the weighing categories of the customer in the business unit ({@link obvatia.bl.customer.WeighingCategoryPerCustomer})
	 */
	ArrayList getAllWeighingCategoryPerCustomersByBU(long customerID, long businessUnitID, boolean withWeighingCategories, boolean withProducts)
			throws ServerArchipelException;
}
