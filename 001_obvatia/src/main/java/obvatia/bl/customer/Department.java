package obvatia.bl.customer;

import obvatia.bl.CodedObject;

/**
 * A department of a customer.
 */
public class Department extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** true when the department gets its consignment notes by e-mail */
	private boolean consignmentnoteToEmail;

	private Customer customer;
	/** the number of the department within the customer */
	private long number;
	/** true when the department gets its delivery notes by e-mail */
	private boolean delNoteToEmail;

	public Department(long id, String code, String description) {
		super(id, code, description);
	}

	public Customer getCustomer() {
		return customer;
	}

	public long getNumber() {
		return number;
	}

	public boolean isDelNoteToEmail() {
		return delNoteToEmail;
	}

	/**
	 * Sets the customer the department belongs to, its number there and whether it gets its delivery
	 * notes by e-mail.
	 */
	public void setCustomer(Customer customer, long number, boolean delNoteToEmail) {
		this.customer = customer;
		this.number = number;
		this.delNoteToEmail = delNoteToEmail;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	public void setConsignmentnoteToEmail(boolean consignmentnoteToEmail) {
		this.consignmentnoteToEmail = consignmentnoteToEmail;
	}

	/** false when no longer delivered */
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
