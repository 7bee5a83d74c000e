package obvatia.bl.delivery;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;

/**
 * A ticket of the linen of a customer weighed in the plant, soiled or clean, with its lines.
 */
public class WeighingTicket extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long ticketNumber;
	private WeighingTicketStatus status;
	private Date weighingDate;
	private Customer customer;
	/** the employee who weighed, null when none is recorded */
	private Employee employee;
	/** the business unit that processes the linen */
	private BusinessUnit processBU;
	private boolean soilTicket;
	/** 2 = a correction ticket */
	private int origin;
	/** the workstation the ticket was made on */
	private Workstation creationWorkstation;
	private ArrayList<WeighingTicketLine> weighingTicketLines = new ArrayList<WeighingTicketLine>();

	/**
	 * A new ticket, made by the server when its first line is stored.
	 */
	public WeighingTicket() {
	}

	public WeighingTicket(long id, long ticketNumber, WeighingTicketStatus status, Date weighingDate, Customer customer,
			BusinessUnit processBU, boolean soilTicket) {
		super(id);
		this.ticketNumber = ticketNumber;
		this.status = status;
		this.weighingDate = weighingDate;
		this.customer = customer;
		this.processBU = processBU;
		this.soilTicket = soilTicket;
	}

	public long getTicketNumber() {
		return ticketNumber;
	}

	public WeighingTicketStatus getStatus() {
		return status;
	}

	public Date getWeighingDate() {
		return weighingDate;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Sets what the server gives a new ticket: its number, status, date and business unit.
	 */
	public void setCreated(long ticketNumber, WeighingTicketStatus status, Date weighingDate, BusinessUnit processBU, boolean soilTicket) {
		this.ticketNumber = ticketNumber;
		this.status = status;
		this.weighingDate = weighingDate;
		this.processBU = processBU;
		this.soilTicket = soilTicket;
	}

	public void setStatus(WeighingTicketStatus status) {
		this.status = status;
	}

	public Workstation getCreationWorkstation() {
		return creationWorkstation;
	}

	public void setCreationWorkstation(Workstation creationWorkstation) {
		this.creationWorkstation = creationWorkstation;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public BusinessUnit getProcessBU() {
		return processBU;
	}

	public boolean isSoilTicket() {
		return soilTicket;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public ArrayList<WeighingTicketLine> getWeighingTicketLines() {
		return weighingTicketLines;
	}

	/**
	 * @return true for a ticket of the same ID (copies of one ticket are equal)
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof WeighingTicket && ((WeighingTicket) o).getID() == getID();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getID());
	}
}
