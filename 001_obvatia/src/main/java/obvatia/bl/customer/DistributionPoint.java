package obvatia.bl.customer;

import obvatia.bl.CodedObject;

/**
 * A place of a customer's department where the laundry is delivered.
 */
public class DistributionPoint extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** true when the delivery point gets its consignment notes by e-mail */
	private boolean consignmentnoteToEmail;

	private Department department;
	/** the number of the point within its department */
	private long distributionPointNumber;

	public DistributionPoint(long id, String code, String description, Department department) {
		super(id, code, description);
		this.department = department;
	}

	public Department getDepartment() {
		return department;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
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
