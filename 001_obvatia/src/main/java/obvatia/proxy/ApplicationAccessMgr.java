package obvatia.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obvatia.bl.applicationaccess.ReportParam;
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
	 * @param userName the user the instructions are for, null for all users
	 * @param screen the screen that shows them ("ContainerShippingScan", ...)
	 * @return the instructions (images) shown to the users of the screen, by customer ID
	 */
	HashMap<Long, ArrayList<byte[]>> getInstructionsPerScreen(String userName, String screen) throws ServerArchipelException;
}
