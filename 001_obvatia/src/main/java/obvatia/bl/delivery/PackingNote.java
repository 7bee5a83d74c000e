package obvatia.bl.delivery;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.plant.BusinessUnit;

/**
 * A packing note: what is packed for a department of a customer, to be delivered on its delivery
 * date; once shipped in a container it is the department's delivery note.
 */
public class PackingNote extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long noteNumber;
	private Customer customer;
	private Department department;
	/** the business unit that processes the note */
	private BusinessUnit processBU;
	private PackingNoteStatus status;
	private Date deliveryDate;
	private List<PackingNoteLine> lines = new ArrayList<PackingNoteLine>();
	/** the weight of the products as their theoretical weights add up */
	private double totalCalculatedWeight;
	/** the weight of the note weighed when it was packed, 0 when it was not */
	private double totalPhysicalWeight;
	/** the container the note is loaded in, null for none */
	private Container container;
	/** the note's part of the weight of its container when shipped */
	private double shippedWeight;
	/** the employee who shipped the note, -1 for none */
	private long employeeID = -1;
	/** the user who accepted the weight of the container though it deviated, -1 for none */
	private long weightOverrideUserID = -1;

	public PackingNote(long id, long noteNumber, Customer customer, Department department, BusinessUnit processBU, PackingNoteStatus status,
			Date deliveryDate) {
		super(id);
		this.noteNumber = noteNumber;
		this.customer = customer;
		this.department = department;
		this.processBU = processBU;
		this.status = status;
		this.deliveryDate = deliveryDate;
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

	public BusinessUnit getProcessBU() {
		return processBU;
	}

	public PackingNoteStatus getStatus() {
		return status;
	}

	public void setStatus(PackingNoteStatus status) {
		this.status = status;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public List<PackingNoteLine> getLines() {
		return lines;
	}

	public double getTotalCalculatedWeight() {
		return totalCalculatedWeight;
	}

	public void setTotalCalculatedWeight(double totalCalculatedWeight) {
		this.totalCalculatedWeight = totalCalculatedWeight;
	}

	public double getTotalPhysicalWeight() {
		return totalPhysicalWeight;
	}

	public void setTotalPhysicalWeight(double totalPhysicalWeight) {
		this.totalPhysicalWeight = totalPhysicalWeight;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public double getShippedWeight() {
		return shippedWeight;
	}

	public long getEmployeeID() {
		return employeeID;
	}

	public long getWeightOverrideUserID() {
		return weightOverrideUserID;
	}

	/**
	 * Records the shipping of the note in its container.
	 */
	public void setShipping(double shippedWeight, long employeeID, long weightOverrideUserID) {
		this.shippedWeight = shippedWeight;
		this.employeeID = employeeID;
		this.weightOverrideUserID = weightOverrideUserID;
	}
}
