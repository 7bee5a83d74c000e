package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A category the linen is weighed in (flat linen, garments, ...); the same category however often it
 * is loaded.
 */
public class WeighingCategory extends CodedObject {

	private static final long serialVersionUID = 1L;

	private boolean active = true;

	public WeighingCategory(long id, String code, String description) {
		super(id, code, description);
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WeighingCategory && ((WeighingCategory) o).getID() == getID();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getID());
	}
}
