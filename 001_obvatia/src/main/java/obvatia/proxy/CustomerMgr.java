package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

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
	 * @return the days the customer is delivered on ({@link obvatia.bl.customer.DeliveryScheme})
	 */
	List getCustomerDeliverySchemes(long customerID) throws ServerArchipelException;

	/**
	 * @param soilWCateg true for the customers with a weighing category their soiled linen is weighed in
	 * @param cleanWCateg true for the customers with a weighing category their clean linen is weighed in
	 * @return the customers that meet the criteria
	 */
	ArrayList getAllWCustomers(SelectionCriteria sc, boolean soilWCateg, boolean cleanWCateg) throws ServerArchipelException;

	/**
	 * @return the customer with its residential settings
	 */
	Customer loadCustomerResidentialSettings(Customer customer) throws ServerArchipelException;

	/**
	 * @return the active distribution (consumption) points of the customer's department, by number
	 */
	ArrayList getDistributionPointsForCustomerAndDepartment(long customerID, long departmentID) throws ServerArchipelException;
}
