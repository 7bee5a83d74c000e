/*
 * Stand-in for the billing manager of the ABS application server: sets columns of the business
 * objects on the store of AppServerStandIn (a table is the class of the same name, a column the
 * property of the same name); stores the route controls.
 */
package obvatia.server;

import java.lang.reflect.Method;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.BillingMgr;

class BillingStandIn extends StandInMgr implements BillingMgr {

	BillingStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public synchronized void updateColumn(String table, String column, long id, Object value, int sqlType)
			throws ServerArchipelException {
		Class<? extends PersistentObject> cls = server.classOfTable(table);
		if (cls == null) {
			throw new ServerArchipelException("Unknown table " + table, column);
		}
		PersistentObject row = genericLoad(id, cls);
		for (Method m : cls.getMethods()) {
			if (m.getName().equalsIgnoreCase("set" + column) && m.getParameterCount() == 1) {
				try {
					m.invoke(row, value);
				} catch (ReflectiveOperationException | IllegalArgumentException e) {
					throw new ServerArchipelException("Cannot set " + table + "." + column, e.toString());
				}
				genericUpdate(row);
				return;
			}
		}
		throw new ServerArchipelException("Unknown column " + table + "." + column, column);
	}

	@Override
	public void updateRouteControl(RouteControl routeControl) throws ServerArchipelException {
		genericUpdate(routeControl);
	}
}
