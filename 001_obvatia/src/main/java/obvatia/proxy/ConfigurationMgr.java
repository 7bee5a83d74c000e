package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The configuration of the plant: workstations and their settings.
 */
public interface ConfigurationMgr {

	/**
	 * @param withDevices true to load the devices of the workstation too
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no workstation with the number
	 */
	Workstation getWorkstation(String number, boolean withDevices) throws ServerArchipelException;

	/**
	 * @return the ID ranges of the labels that meet the criteria ({@link obvatia.bl.applicationaccess.UniqueIdConfiguration})
	 */
	ArrayList getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no workstation with the ID
	 */
	Workstation getWorkstation(long workstationID) throws ServerArchipelException;

	/**
	 * @param type the dialog counted in (19 = soil receiving, ...)
	 * @return the counters of the workstation in the dialog (new ones, of today, the first time)
	 */
	CountInfo getCountInfoForResidentials(long workstationID, int type) throws ServerArchipelException;

	void updateCountInfo(CountInfo countInfo) throws ServerArchipelException;
}
