package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * A session of a sort device.
 */
public class LTXSortSession extends PersistentObject {

	private static final long serialVersionUID = 1L;
}
