package obvatia.proxy;

import obvatia.exceptions.ServerArchipelException;

/**
 * The billing of the deliveries.
 */
public interface BillingMgr extends GenericMgr {

	/**
	 * Sets one column of one row.
	 * @param table the table, e.g. "PACKINGNOTE"
	 * @param sqlType the column's type (java.sql.Types.INTEGER, ...)
	 */
	void updateColumn(String table, String column, long id, Object value, int sqlType) throws ServerArchipelException;
}
