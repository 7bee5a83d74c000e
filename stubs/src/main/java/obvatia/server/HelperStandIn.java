/*
 * Stand-in for the helper manager of the ABS application server: queries on single columns of the
 * business objects on the store of AppServerStandIn (a table is the class of the same name, a column
 * the property of the same name).
 */
package obvatia.server;

import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.HelperMgr;
import obvatia.util.SelectionCriteria;

class HelperStandIn extends StandInMgr implements HelperMgr {

	HelperStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public long getFirstID(String table, String idColumn, String column, Object value) throws ServerArchipelException {
		Class<? extends PersistentObject> cls = server.classOfTable(table);
		if (cls == null) {
			return -1;
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition(column, value);
		List<? extends PersistentObject> rows = genericGetAll(sc, cls);
		return rows.isEmpty() ? -1 : rows.get(0).getID();
	}
}
