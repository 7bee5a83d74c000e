/*
 * Stand-in for the product manager of the ABS application server: its generic calls on the store of
 * AppServerStandIn.
 */
package obvatia.server;

import obvatia.proxy.ProductMgr;

class ProductStandIn extends StandInMgr implements ProductMgr {

	ProductStandIn(AppServerStandIn server) {
		super(server);
	}
}
