/*
 * Groups products; one constructor gives CodedObject only the ID, the other also passes code and
 * description.
 */
package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A group of products.
 */
public class ProductGroup extends CodedObject {

	private static final long serialVersionUID = 1L;

	public ProductGroup(long id) {
		super(id);
	}

	public ProductGroup(long id, String code, String description) {
		super(id, code, description);
	}
}
