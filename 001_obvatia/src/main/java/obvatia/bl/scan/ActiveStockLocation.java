package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A place of the active stock (the storage of the mats): a location in a section.
 */
public class ActiveStockLocation extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String section;
	private String location;

	public ActiveStockLocation(long id, String section, String location) {
		super(id);
		this.section = section;
		this.location = location;
	}

	public String getSection() {
		return section;
	}

	public String getLocation() {
		return location;
	}

	@Override
	public String toString() {
		// Section, a space, then location: "A" and "12" give "A 12"; a null part prints as "null".
		return section + " " + location;
	}
}
