package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A department of a customer.
 */
public class Department extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private String description;
	private Customer customer;
	/** true when the department gets its delivery notes by e-mail */
	private boolean delNoteToEmail;

	public Department(long id, long number, String description, Customer customer) {
		super(id);
		this.number = number;
		this.description = description;
		this.customer = customer;
	}

	public long getNumber() {
		return number;
	}

	public String getDescription() {
		return description;
	}

	public Customer getCustomer() {
		return customer;
	}

	public boolean isDelNoteToEmail() {
		return delNoteToEmail;
	}

	public void setDelNoteToEmail(boolean delNoteToEmail) {
		this.delNoteToEmail = delNoteToEmail;
	}
}
