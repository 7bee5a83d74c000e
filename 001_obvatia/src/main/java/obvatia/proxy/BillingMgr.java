package obvatia.proxy;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;

/**
 * The billing of the deliveries: the routes driven, ...
 */
public interface BillingMgr extends GenericMgr {

	/**
	 * Sets one column of one row.
	 * @param table the table, e.g. "PACKINGNOTE"
	 * @param sqlType the column's type (java.sql.Types.INTEGER, ...)
	 */
	void updateColumn(String table, String column, long id, Object value, int sqlType) throws ServerArchipelException;

	/**
	 * Stores the changes of the route control.
	 */
	void updateRouteControl(RouteControl routeControl) throws ServerArchipelException;
}
