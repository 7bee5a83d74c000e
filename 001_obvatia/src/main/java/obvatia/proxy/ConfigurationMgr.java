package obvatia.proxy;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

/**
 * The configuration of the plant: workstations and their settings.
 */
public interface ConfigurationMgr {

	/**
	 * @param withDevices true to load the devices of the workstation too
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no workstation with the number
	 */
	Workstation getWorkstation(String number, boolean withDevices) throws ServerArchipelException;
}
