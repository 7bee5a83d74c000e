package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A product of the laundry: a garment, linen or a transport article (container, trolley, ...).
 */
public class Product extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Product(long id, String code, String description) {
		super(id, code, description);
	}
}
