package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

/**
 * The note that goes with the bags of a customer's delivery (of its department and delivery point,
 * when set) on the delivery date, printed or mailed when the bags are transferred.
 */
public class ConsignmentNote extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long noteNumber;
	private Customer customer;
	private Department department;
	private DistributionPoint deliveryPoint;
	private Date deliveryDate;
	private Route route;
	/** 1 when the note is to be mailed, 0 when it was printed */
	private int emailStatus;

	public ConsignmentNote() {
	}

	public ConsignmentNote(long id, long noteNumber, Customer customer, Date deliveryDate, Route route) {
		super(id);
		this.noteNumber = noteNumber;
		this.customer = customer;
		this.deliveryDate = deliveryDate;
		this.route = route;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Department getDepartment() {
		return department;
	}

	public DistributionPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public Route getRoute() {
		return route;
	}

	public int getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}
}
