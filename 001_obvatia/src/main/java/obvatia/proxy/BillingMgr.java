package obvatia.proxy;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;

/**
 * The billing of the deliveries: the routes driven.
 */
public interface BillingMgr extends GenericMgr {

	/**
	 * Stores the changes of the route control.
	 */
	void updateRouteControl(RouteControl routeControl) throws ServerArchipelException;
}
