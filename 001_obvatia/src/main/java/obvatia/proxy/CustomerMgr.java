package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

/**
 * The customers and what belongs to them (languages, ...).
 */
public interface CustomerMgr extends GenericMgr {

	/**
	 * @return the language of the customer's documents, null when the customer has none of its own
	 */
	Language getLanguageForCustomer(long customerID) throws ServerArchipelException;

	/**
	 * @return the customer with the ID
	 */
	Customer getCustomerInfo(long customerID) throws ServerArchipelException;

	/**
	 * @return the customer with its residential settings
	 */
	Customer loadCustomerResidentialSettings(Customer customer) throws ServerArchipelException;
}
