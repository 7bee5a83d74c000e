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

	public DistributionPoint(long id, String code, String description, Department department) {
		super(id, code, description);
		this.department = department;
	}

	public Department getDepartment() {
		return department;
	}

	/**
	 * @return the number of the point (its code)
	 */
	public String getDistributionPointNumber() {
		return getCode();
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
