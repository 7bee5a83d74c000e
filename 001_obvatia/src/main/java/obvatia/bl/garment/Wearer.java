/*
 * Holds a wearer of garments by number and full name. The constructor sets both, and no setters
 * exist, so they stay fixed afterwards.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A wearer of garments.
 */
public class Wearer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long wearerNumber;
	private String fullName;

	public Wearer(long id, long wearerNumber, String fullName) {
		super(id);
		this.wearerNumber = wearerNumber;
		this.fullName = fullName;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public String getFullName() {
		return fullName;
	}
}
