package obvatia.proxy;

import obvatia.exceptions.ServerArchipelException;

/**
 * Queries on single columns of the application server's tables.
 */
public interface HelperMgr {

	/**
	 * @param idColumn the ID column of the table, e.g. "LTXSORTINGSTATION_ID"
	 * @param column the column compared, e.g. "WORKSTATION_ID"
	 * @return the ID of the first row of the table whose column has the value, -1 when none has
	 */
	long getFirstID(String table, String idColumn, String column, Object value) throws ServerArchipelException;
}
