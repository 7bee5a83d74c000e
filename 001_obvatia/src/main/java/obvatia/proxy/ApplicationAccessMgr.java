package obvatia.proxy;

import java.util.List;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;

/**
 * The access of the applications to the workstations' devices.
 */
public interface ApplicationAccessMgr {

	/**
	 * @return true when the workstation has at least one PLC rail configured
	 */
	boolean existsPLCConfigForWorkstation(long workstationID) throws ServerArchipelException;

	/**
	 * @return the rail of the workstation for the destination of the work order
	 * @throws obvatia.exceptions.ExhaustedResultSetException when the workstation has no rail for it
	 */
	WorkstationPLCConfig getPLCConfigForWorkOrder(long workstationID, WorkOrder workOrder) throws ServerArchipelException;

	/**
	 * @return the time the server will be shut down, null when no shut down is planned
	 */
	java.util.Date getServerShutDownTime() throws ServerArchipelException;

	/**
	 * Stores the parameters of a report run.
	 * @return the ID of the run, the report's PARAM_REPORT_RUN_ID
	 */
	long createReportParams(List<ReportParam> parameters) throws ServerArchipelException;

	/**
	 * @param sorTexxDeviceConfigID the configuration, -1 for the workstation's
	 * @return the SorTexx sorter the workstation uses, null when it uses none
	 */
	SorTexxDeviceConfig getSorTexxDeviceConfigForWorkstation(int sorTexxDeviceConfigID, long workstationID, boolean withCompartments)
			throws ServerArchipelException;
}
