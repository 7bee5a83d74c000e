package obvatia.proxy;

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
}
