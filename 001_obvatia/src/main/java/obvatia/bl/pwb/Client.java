package obvatia.bl.pwb;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.Flag;

/**
 * A client of a residential customer (a resident, a private person, a pool) whose items are washed.
 */
public class Client extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long clientNumber;
	private String name;
	private String firstName;
	private Customer customer;
	/** 0 = a client, 1 = a passer-by (name and address asked), 2 = a department's pool, 3 = the customer's pool */
	private int clientType;
	private Date dateActive;
	/** the day the client is no longer served */
	private Date dateInactive;
	private Department department;
	private String roomNo;
	/** the finishing methods the client's items may have, empty for any */
	private List<ClientFinishingMethod> allFinishingMethods = new ArrayList<ClientFinishingMethod>();
	/** the code that starts the count codes of the client's items, null for none */
	private String shortCountCode;
	/** the flag shown when the client's items are counted, null for none */
	private Flag flag;

	public Client() {
	}

	public Client(long id) {
		super(id);
	}

	public Client(long id, long clientNumber, String name, Customer customer, Date dateActive, Date dateInactive) {
		super(id);
		this.clientNumber = clientNumber;
		this.name = name;
		this.customer = customer;
		this.dateActive = dateActive;
		this.dateInactive = dateInactive;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return firstName;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public Department getDepartment() {
		return department;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoom(Department department, String roomNo) {
		this.department = department;
		this.roomNo = roomNo;
	}

	public List<ClientFinishingMethod> getAllFinishingMethods() {
		return allFinishingMethods;
	}

	/** the pre-sort number of the client's items, 0 for none */
	private int presortNumber;

	public int getPresortNumber() {
		return presortNumber;
	}

	public void setPresortNumber(int presortNumber) {
		this.presortNumber = presortNumber;
	}

	public String getShortCountCode() {
		return shortCountCode;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setCounting(String shortCountCode, Flag flag) {
		this.shortCountCode = shortCountCode;
		this.flag = flag;
	}
}
