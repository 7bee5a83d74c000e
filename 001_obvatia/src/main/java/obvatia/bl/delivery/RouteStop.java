package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A stop of a delivery route, numbered in the order the truck makes them.
 */
public class RouteStop extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private int stopNumber;

	public RouteStop(long id, int stopNumber) {
		super(id);
		this.stopNumber = stopNumber;
	}

	public int getStopNumber() {
		return stopNumber;
	}
}
