package obvatia.bl.plant;

import obvatia.bl.CodedObject;

/**
 * A department of the plant (soil sorting, stockroom, ...), where workstations stand.
 */
public class PlantDepartment extends CodedObject {

	private static final long serialVersionUID = 1L;

	public PlantDepartment(long id, String code, String description) {
		super(id, code, description);
	}
}
