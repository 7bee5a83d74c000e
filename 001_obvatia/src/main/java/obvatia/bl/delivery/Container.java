package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

/**
 * A container (cart, cage) known by the ID on its label, in use between its active and inactive dates;
 * it may be owned by a business unit or a customer.
 */
public class Container extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String primaryID;
	private ContainerType containerType;
	private double tareWeight;
	private Date dateActive;
	private Date dateInactive;
	private BusinessUnit ownerBusinessUnit;
	/** true when other business units may use it too */
	private boolean usedByOtherBU;
	private Customer ownerCustomer;
	/** where the container stays now (in the laundry, at the customer: see the server's stays) */
	private long stayID = -1;
	private Date lastInscanDate;
	private Date lastOutscanDate;
	/** the customer the container was last shipped to, null for none */
	private Customer customer;

	public Container(long id) {
		super(id);
	}

	public Container(long id, String primaryID, ContainerType containerType, double tareWeight, Date dateActive, Date dateInactive) {
		super(id);
		this.primaryID = primaryID;
		this.containerType = containerType;
		this.tareWeight = tareWeight;
		this.dateActive = dateActive;
		this.dateInactive = dateInactive;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public double getTareWeight() {
		return tareWeight;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public BusinessUnit getOwnerBusinessUnit() {
		return ownerBusinessUnit;
	}

	public boolean isUsedByOtherBU() {
		return usedByOtherBU;
	}

	public Customer getOwnerCustomer() {
		return ownerCustomer;
	}

	public void setOwner(BusinessUnit ownerBusinessUnit, boolean usedByOtherBU, Customer ownerCustomer) {
		this.ownerBusinessUnit = ownerBusinessUnit;
		this.usedByOtherBU = usedByOtherBU;
		this.ownerCustomer = ownerCustomer;
	}

	public long getStayID() {
		return stayID;
	}

	public void setStayID(long stayID) {
		this.stayID = stayID;
	}

	public Date getLastInscanDate() {
		return lastInscanDate;
	}

	public void setLastInscanDate(Date lastInscanDate) {
		this.lastInscanDate = lastInscanDate;
	}

	public Date getLastOutscanDate() {
		return lastOutscanDate;
	}

	public void setLastOutscanDate(Date lastOutscanDate) {
		this.lastOutscanDate = lastOutscanDate;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/** 0 when the container's packing may go on, 1 when it is put on hold */
	private int packingStatus;

	public int getPackingStatus() {
		return packingStatus;
	}

	public void setPackingStatus(int packingStatus) {
		this.packingStatus = packingStatus;
	}
}
