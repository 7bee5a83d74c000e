package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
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

	/**
	 * @param typeOfMerchandise 5 for the residential goods
	 * @return the days of the week the customer's goods of the type are delivered
	 */
	ArrayList<Day> getDeliveryDaysPerCustomer(long customerID, int typeOfMerchandise) throws ServerArchipelException;

	/**
	 * @return the customers with special scans of items in the batch
	 */
	ArrayList<Customer> getCustomersWithSpecialScan(long batchID) throws ServerArchipelException;

	/**
	 * @param productID the product, -1 for the customer's residential goods in general
	 * @return the ID of the business unit that washes the customer's residential goods, -1 for the customer's own
	 */
	long getProcessBUForPWBProduct(long customerID, long productID) throws ServerArchipelException;
}
