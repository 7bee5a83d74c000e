package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A workstation of the plant, with its settings.
 */
public class Workstation extends PersistentObject {

	private static final long serialVersionUID = 1L;

	public Workstation() {
	}

	public Workstation(long id) {
		super(id);
	}
}
