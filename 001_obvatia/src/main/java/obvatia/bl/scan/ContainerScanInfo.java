/*
 * Takes a one-time copy of a Container's values into fields, so a scan result can be serialized
 * and read without the container itself. The constructor sets every final field; after it, only
 * stayDescription can change, through its setter. Each optional link (owner business unit, owner
 * customer, customer) gives -1 for its IDs and numbers and null for its names when the container
 * has none.
 */
package obvatia.bl.scan;

import java.io.Serializable;
import java.sql.Date;

import obvatia.bl.delivery.Container;

/**
 * What the server tells of a container scanned: its type and tare, who owns it, where it stays and
 * when it was last scanned in and out, and the customer it was last shipped to (-1 when none).
 */
public class ContainerScanInfo implements Serializable {

	/**
	 * Both sides of a serialization must hold this same value for a stream to be read back.
	 */
	private static final long serialVersionUID = 1L;

	private final long containerID;
	private final String containerIDCode;
	private final long containerTypeID;
	private final String containerTypeCode;
	private final String containerTypeDescr;
	private final double tareWeight;
	private final long ownerBU_ID;
	private final boolean usedByOtherBU;
	private final long ownerCustomer_ID;
	private final String ownerCustomerName;
	private final long ownerCustomerNumber;
	private final long stayID;
	private final Date lastInscanDate;
	private final Date lastOutscanDate;
	private final long customerID;
	private final long customerNumber;
	private final String customerName;

	/**
	 * c and its container type must not be null, as both are dereferenced without a check; the
	 * other links are each tested before use. For example, a container with no owner customer
	 * gives ownerCustomer_ID -1, ownerCustomerName null and ownerCustomerNumber -1.
	 */
	public ContainerScanInfo(Container c) {
		containerID = c.getID();
		containerIDCode = c.getPrimaryID();
		containerTypeID = c.getContainerType().getID();
		containerTypeCode = c.getContainerType().getCode();
		containerTypeDescr = c.getContainerType().getDescription();
		tareWeight = c.getTareWeight();
		ownerBU_ID = c.getOwnerBusinessUnit() == null ? -1 : c.getOwnerBusinessUnit().getID();
		usedByOtherBU = c.isUsedByOtherBU();
		ownerCustomer_ID = c.getOwnerCustomer() == null ? -1 : c.getOwnerCustomer().getID();
		ownerCustomerName = c.getOwnerCustomer() == null ? null : c.getOwnerCustomer().getName();
		ownerCustomerNumber = c.getOwnerCustomer() == null ? -1 : c.getOwnerCustomer().getNumber();
		// Copied as it comes, with no -1 substitution, unlike the link IDs around it.
		stayID = c.getStayID();
		lastInscanDate = c.getLastInscanDate();
		lastOutscanDate = c.getLastOutscanDate();
		// The customer is read on each of these three lines, so a container whose customer is null
		// yields -1, -1 and null together.
		customerID = c.getCustomer() == null ? -1 : c.getCustomer().getID();
		customerNumber = c.getCustomer() == null ? -1 : c.getCustomer().getNumber();
		customerName = c.getCustomer() == null ? null : c.getCustomer().getName();
		// Assigned here although declared further down; being final, it must be set in the
		// constructor or the class will not compile.
		packingStatus = c.getPackingStatus();
	}

	public long getContainerID() {
		return containerID;
	}

	public String getContainerIDCode() {
		return containerIDCode;
	}

	public long getContainerTypeID() {
		return containerTypeID;
	}

	public String getContainerTypeCode() {
		return containerTypeCode;
	}

	public String getContainerTypeDescr() {
		return containerTypeDescr;
	}

	public double getTareWeight() {
		return tareWeight;
	}

	public long getOwnerBU_ID() {
		return ownerBU_ID;
	}

	public boolean isUsedByOtherBU() {
		return usedByOtherBU;
	}

	public long getOwnerCustomer_ID() {
		return ownerCustomer_ID;
	}

	public String getOwnerCustomerName() {
		return ownerCustomerName;
	}

	public long getOwnerCustomerNumber() {
		return ownerCustomerNumber;
	}

	public long getStayID() {
		return stayID;
	}

	public Date getLastInscanDate() {
		return lastInscanDate;
	}

	public Date getLastOutscanDate() {
		return lastOutscanDate;
	}

	public long getCustomerID() {
		return customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * Final, so its value is fixed by the constructor.
	 */
	private final int packingStatus;
	/** the description of the stay, null when not given */
	private String stayDescription;

	public int getPackingStatus() {
		return packingStatus;
	}

	public String getStayDescription() {
		return stayDescription;
	}

	/**
	 * The only setter in the class; the constructor never fills the stay description, so it stays
	 * null until this is called.
	 */
	public void setStayDescription(String stayDescription) {
		this.stayDescription = stayDescription;
	}
}
