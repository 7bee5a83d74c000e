package obvatia.bl.plant;

import obvatia.bl.CodedObject;

/**
 * A depot: a place outside the business units where goods are shipped to.
 */
public class Depot extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Depot(long id, String code, String description) {
		super(id, code, description);
	}
}
