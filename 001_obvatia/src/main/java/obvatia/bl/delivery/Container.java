package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A container (cage, box, ...) the laundry is transported in, known by the code on its label.
 */
public class Container extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String primaryID;

	public Container(long id) {
		super(id);
	}

	public Container(long id, String primaryID) {
		super(id);
		this.primaryID = primaryID;
	}

	public String getPrimaryID() {
		return primaryID;
	}
}
