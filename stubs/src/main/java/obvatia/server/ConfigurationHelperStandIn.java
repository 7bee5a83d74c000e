/*
 * Stand-in for the ABS application server: the configuration the scanning programs read (the ID
 * ranges of the labels), over the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.proxy.ConfigurationMgrHelper;

class ConfigurationHelperStandIn extends StandInMgr implements ConfigurationMgrHelper {

	ConfigurationHelperStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public ArrayList getAllUniqueIdConfigurations(long businessUnitID, int type) {
		ArrayList<UniqueIdConfiguration> found = new ArrayList<UniqueIdConfiguration>();
		for (UniqueIdConfiguration c : server.all(UniqueIdConfiguration.class)) {
			boolean forBusinessUnit = businessUnitID == -1 || c.getBusinessUnit() == null || c.getBusinessUnit().getID() == businessUnitID;
			if (c.getType() == type && forBusinessUnit) {
				found.add(c);
			}
		}
		return found;
	}
}
