package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A way the goods are finished (folded, on hanger, ...).
 */
public class FinishingMethod extends CodedObject {

	private static final long serialVersionUID = 1L;

	public FinishingMethod(long id, String code, String description) {
		super(id, code, description);
	}
}
