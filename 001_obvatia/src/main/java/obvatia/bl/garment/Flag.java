package obvatia.bl.garment;

import obvatia.bl.CodedObject;

/**
 * A flag put on an item to tell something about it (damaged, stained, ...).
 */
public class Flag extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** true when an item with the flag may not be delivered */
	private boolean prohibitDelivery;

	public Flag(long id, String code, String description, boolean prohibitDelivery) {
		super(id, code, description);
		this.prohibitDelivery = prohibitDelivery;
	}

	public boolean isProhibitDelivery() {
		return prohibitDelivery;
	}
}
