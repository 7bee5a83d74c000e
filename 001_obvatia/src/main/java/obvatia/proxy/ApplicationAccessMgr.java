package obvatia.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;

/**
 * The access of the applications to the workstations' devices, print configurations, report runs
 * and instructions.
 */
public interface ApplicationAccessMgr extends GenericMgr {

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
	 * Stores the parameter rows of a report run.
	 * @return the ID of the run, the value of the report's {?PARAM_REPORT_RUN_ID}
	 */
	long createReportParams(List<ReportParam> parameters) throws ServerArchipelException;

	/**
	 * @param customer the customer whose instructions are given, null for all customers
	 * @param screen the screen that shows them, e.g. "TSPacking"
	 * @return the customer's instructions for the screen by ID, in their order, each a list whose first
	 *         element is the text, zipped (see obvatia.util.ABSStringUtils#unzipString); for all
	 *         customers: their instructions by customer ID, each a list of the texts, zipped
	 */
	HashMap<Long, ArrayList<byte[]>> getInstructionsPerScreen(Customer customer, String screen) throws ServerArchipelException;

	/**
	 * @param sorTexxDeviceConfigID the configuration, -1 for the workstation's
	 * @return the SorTexx sorter the workstation uses, null when it uses none
	 */
	SorTexxDeviceConfig getSorTexxDeviceConfigForWorkstation(int sorTexxDeviceConfigID, long workstationID, boolean withCompartments)
			throws ServerArchipelException;
}
