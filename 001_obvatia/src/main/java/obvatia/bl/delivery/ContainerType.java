package obvatia.bl.delivery;

import obvatia.bl.CodedObject;

/**
 * A type of container (cart, cage, bag) the linen is weighed or shipped in.
 */
public class ContainerType extends CodedObject {

	private static final long serialVersionUID = 1L;

	public ContainerType(long id) {
		super(id);
	}

	public ContainerType(long id, String code, String description) {
		super(id, code, description);
	}
}
