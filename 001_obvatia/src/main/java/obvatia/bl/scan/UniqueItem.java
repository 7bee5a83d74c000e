package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A garment known by the ID code on its label.
 */
public class UniqueItem extends PersistentObject {

	private static final long serialVersionUID = 1L;
}
