package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The customers and what belongs to them (languages, ...).
 */
public interface CustomerMgr extends GenericMgr {

	/**
	 * @return the customer with the ID
	 */
	Customer getCustomerInfo(long customerID) throws ServerArchipelException;

	/**
	 * @return the customer with its residential settings
	 */
	Customer loadCustomerResidentialSettings(Customer customer) throws ServerArchipelException;
}
