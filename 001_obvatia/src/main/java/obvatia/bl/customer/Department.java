package obvatia.bl.customer;

import obvatia.bl.CodedObject;

/**
 * A department of a customer.
 */
public class Department extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Department(long id, String code, String description) {
		super(id, code, description);
	}

	/**
	 * @return the department's number, its code
	 */
	public String getNumber() {
		return getCode();
	}
}
