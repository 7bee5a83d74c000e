package obvatia.bl.plant;

import obvatia.bl.CodedObject;

/**
 * A plant (laundry site); system settings are kept per plant.
 */
public class Plant extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Plant(long id, String code, String description) {
		super(id, code, description);
	}
}
