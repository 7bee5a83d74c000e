package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A product of the laundry: a garment, linen or a transport article (container, trolley, ...).
 */
public class Product extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the description in full, null for none */
	private String longDescription;

	public Product(long id, String code, String description) {
		super(id, code, description);
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}
}
