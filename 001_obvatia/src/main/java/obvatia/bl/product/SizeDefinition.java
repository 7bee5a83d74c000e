/*
 * Names a product size; one constructor gives CodedObject only the ID, the other also code and
 * description.
 */
package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A size of a product.
 */
public class SizeDefinition extends CodedObject {

	private static final long serialVersionUID = 1L;

	public SizeDefinition(long id) {
		super(id);
	}

	public SizeDefinition(long id, String code, String description) {
		super(id, code, description);
	}
}
