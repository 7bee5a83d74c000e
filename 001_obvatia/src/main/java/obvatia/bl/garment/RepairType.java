package obvatia.bl.garment;

import obvatia.bl.CodedObject;

/**
 * A kind of repair or other service charged to the customer (a patch, a new zip, ...), with the time it
 * takes by default.
 */
public class RepairType extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the minutes the repair takes by default */
	private int defaultTime;

	public RepairType(long id, String code, String description, int defaultTime) {
		super(id, code, description);
		this.defaultTime = defaultTime;
	}

	public int getDefaultTime() {
		return defaultTime;
	}
}
