/*
 * Stand-in for the ABS application server: its billing manager (the routes driven), over the store of
 * AppServerStandIn.
 */
package obvatia.server;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.BillingMgr;

class BillingStandIn extends StandInMgr implements BillingMgr {

	BillingStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public void updateRouteControl(RouteControl routeControl) throws ServerArchipelException {
		genericUpdate(routeControl);
	}
}
