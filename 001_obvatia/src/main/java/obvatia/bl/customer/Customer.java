package obvatia.bl.customer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.CustomerResidentialSettings;

/**
 * A customer of the laundry, known by its number.
 */
public class Customer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private String name;
	/** the language of the customer's documents */
	private Language language;
	/** whose containers the customer uses: 0 or 1 its own, 2 its debtor's, 3 its master account's */
	private int ownedContainer;
	private Customer debtor;
	private Customer masterAccount;
	private Address visitAddress;
	/** the days the customer is delivered on, loaded when needed */
	private List allDeliverySchemes;
	/** how the customer's residential items are handled, null when not loaded */
	private CustomerResidentialSettings customerResidentialSettings;
	/** true when no delivery note is printed for the customer */
	private boolean suppressPrintDelNote;
	/** true when the customer gets its consignment notes by e-mail */
	private boolean consignmentnoteToEmail;
	/** who gets the consignment notes by e-mail: 1 the customer, 2 the department, 3 the delivery point */
	private int consignmentNoteLevel;
	/** how the customer orders, null for not set */
	private CommunicationMethod communicationMethod;
	/** 1 when the customer's service charges are charged as they are registered, else 0 */
	private int variableServices;

	public Customer(long id) {
		super(id);
	}

	public Customer(long id, long number, String name, Language language) {
		super(id);
		this.number = number;
		this.name = name;
		this.language = language;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Language getLanguage() {
		return language;
	}

	public int getOwnedContainer() {
		return ownedContainer;
	}

	public Customer getDebtor() {
		return debtor;
	}

	public Customer getMasterAccount() {
		return masterAccount;
	}

	/**
	 * @return the customer whose containers the customer uses: its debtor (2), its master account (3), else itself
	 */
	public Customer getRelatedCustomer() {
		return ownedContainer == 2 ? debtor : ownedContainer == 3 ? masterAccount : this;
	}

	public Address getVisitAddress() {
		return visitAddress;
	}

	public List getAllDeliverySchemes() {
		return allDeliverySchemes;
	}

	/**
	 * @param allDeliverySchemes the days the customer is delivered on ({@link DeliveryScheme})
	 */
	public void setAllDeliverySchemes(List allDeliverySchemes) {
		this.allDeliverySchemes = allDeliverySchemes;
	}

	public CustomerResidentialSettings getCustomerResidentialSettings() {
		return customerResidentialSettings;
	}

	public void setCustomerResidentialSettings(CustomerResidentialSettings customerResidentialSettings) {
		this.customerResidentialSettings = customerResidentialSettings;
	}

	public boolean isSuppressPrintDelNote() {
		return suppressPrintDelNote;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	public int getConsignmentNoteLevel() {
		return consignmentNoteLevel;
	}

	public CommunicationMethod getCommunicationMethod() {
		return communicationMethod;
	}

	/**
	 * Sets how the customer orders and who gets its consignment notes by e-mail.
	 * @param consignmentNoteLevel 1 the customer, 2 the department, 3 the delivery point
	 */
	public void setConsignmentNotes(CommunicationMethod communicationMethod, boolean consignmentnoteToEmail, int consignmentNoteLevel) {
		this.communicationMethod = communicationMethod;
		this.consignmentnoteToEmail = consignmentnoteToEmail;
		this.consignmentNoteLevel = consignmentNoteLevel;
	}

	public int getVariableServices() {
		return variableServices;
	}

	public void setVariableServices(int variableServices) {
		this.variableServices = variableServices;
	}

	/** the days of the week the residential goods are delivered to the customer */
	private ArrayList<Day> pwbDeliveryDays = new ArrayList<Day>();

	public void setPwbDeliveryDays(ArrayList<Day> pwbDeliveryDays) {
		this.pwbDeliveryDays = pwbDeliveryDays;
	}

	/**
	 * @param typeOfMerchandise 5 for the residential goods (the only ones with delivery days here)
	 * @return true when the goods of the type are delivered to the customer on the day of the week
	 */
	public boolean isDelivered(int dayID, int typeOfMerchandise) {
		return typeOfMerchandise != 5 || pwbDeliveryDays.contains(new Day(dayID));
	}

	/** false when the customer is no longer served */
	private boolean active = true;
	/** the first and last day the customer is served, null for always */
	private Date dateActive;
	private Date dateInactive;

	public boolean isActive() {
		return active;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	/**
	 * Sets whether the customer is served and the first and last day it is (null for always).
	 */
	public void setActive(boolean active, Date dateActive, Date dateInactive) {
		this.active = active;
		this.dateActive = dateActive;
		this.dateInactive = dateInactive;
	}
}
