package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A category the linen is weighed in (flat linen, garments, ...).
 */
public class WeighingCategory extends CodedObject {

	private static final long serialVersionUID = 1L;

	public WeighingCategory(long id, String code, String description) {
		super(id, code, description);
	}
}
