package obvatia.bl.customer;

import java.util.ArrayList;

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
	/** how the customer's residential items are handled, null when not loaded */
	private CustomerResidentialSettings customerResidentialSettings;
	/** true when no delivery note is printed for the customer */
	private boolean suppressPrintDelNote;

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
	 * @param ownedContainer whose containers the customer uses: 0 or 1 its own, 2 its debtor's, 3 its master account's
	 */
	public void setContainerOwner(int ownedContainer, Customer debtor, Customer masterAccount) {
		this.ownedContainer = ownedContainer;
		this.debtor = debtor;
		this.masterAccount = masterAccount;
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

	public void setSuppressPrintDelNote(boolean suppressPrintDelNote) {
		this.suppressPrintDelNote = suppressPrintDelNote;
	}

	/** the address the customer is visited at, null when not known */
	private Address visitAddress;
	/** the days of the week the residential goods are delivered to the customer */
	private ArrayList<Day> pwbDeliveryDays = new ArrayList<Day>();

	public Address getVisitAddress() {
		return visitAddress;
	}

	public void setVisitAddress(Address visitAddress) {
		this.visitAddress = visitAddress;
	}

	public ArrayList<Day> getPwbDeliveryDays() {
		return pwbDeliveryDays;
	}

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
}
