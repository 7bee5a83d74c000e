package obvatia.bl.plant;

import obvatia.bl.CodedObject;

/**
 * A business unit of the laundry: the part of a plant that serves its customers.
 */
public class BusinessUnit extends CodedObject {

	private static final long serialVersionUID = 1L;

	private Plant plant;

	public BusinessUnit(long id) {
		super(id);
	}

	public BusinessUnit(long id, String code, String description, Plant plant) {
		super(id, code, description);
		this.plant = plant;
	}

	public Plant getPlant() {
		return plant;
	}
}
