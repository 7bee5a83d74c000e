package obvatia.bl.customer;

import obvatia.bl.CodedObject;

/**
 * A day of the week (ID 1 = Monday).
 */
public class Day extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Day(long id) {
		super(id);
	}

	public Day(long id, String code, String description) {
		super(id, code, description);
	}
}
