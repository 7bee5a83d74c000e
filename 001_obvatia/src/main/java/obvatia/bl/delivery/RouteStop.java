package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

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

	/** the route the stop is on, null when not known */
	private Route route;
	/** the customer delivered at the stop, null when not known */
	private Customer customer;

	public Route getRoute() {
		return route;
	}

	public Customer getCustomer() {
		return customer;
	}

	/**
	 * @param route the route the stop is on
	 * @param customer the customer delivered at the stop
	 */
	public void setStop(Route route, Customer customer) {
		this.route = route;
		this.customer = customer;
	}
}
