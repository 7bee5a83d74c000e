/*
 * A colour of a product, built from its ID alone or with code and description too.
 */
package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A colour of a product.
 */
public class Color extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Color(long id) {
		super(id);
	}

	public Color(long id, String code, String description) {
		super(id, code, description);
	}
}
