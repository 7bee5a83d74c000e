package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A garment known by the ID code on its label.
 */
public class UniqueItem extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String primaryID;
	/** 1 for an item of the pool, 0 for an item of a wearer */
	private int poolItem;

	public String getPrimaryID() {
		return primaryID;
	}

	public int getPoolItem() {
		return poolItem;
	}
}
