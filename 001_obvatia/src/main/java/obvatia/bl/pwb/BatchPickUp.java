package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * The day the goods of a customer in a batch are picked up.
 */
public class BatchPickUp extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Batch batch;
	private Customer customer;
	private Date pickUpDate;

	public BatchPickUp(long id, Batch batch, Customer customer, Date pickUpDate) {
		super(id);
		this.batch = batch;
		this.customer = customer;
		this.pickUpDate = pickUpDate;
	}

	public Batch getBatch() {
		return batch;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Date getPickUpDate() {
		return pickUpDate;
	}
}
