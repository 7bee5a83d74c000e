/*
 * Stand-in for the ABS application server: the base of the managers that stand in their own
 * class. Their generic calls work on the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.GenericMgr;
import obvatia.util.SelectionCriteria;

abstract class StandInMgr implements GenericMgr {

	protected final AppServerStandIn server;

	StandInMgr(AppServerStandIn server) {
		this.server = server;
	}

	@Override
	public PersistentObject genericLoad(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException {
		return server.genericLoad(id, cls);
	}

	@Override
	public <T extends PersistentObject> List<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException {
		return server.genericGetAll(sc, cls);
	}

	@Override
	public void genericUpdate(PersistentObject object) throws ServerArchipelException {
		server.genericUpdate(object);
	}

	@Override
	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException {
		server.genericDelete(id, cls);
	}
}
