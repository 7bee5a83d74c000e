package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The employment of a wearer at a customer.
 */
public class WearerEmployment extends PersistentObject {

	/**
	 * Kept at 1 so stored serialized employments stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
