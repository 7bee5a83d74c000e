package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.exceptions.ServerArchipelException;

/**
 * Helps the applications reach the workstations' printers.
 */
public interface ApplicationAccessHelperMgr {

	/**
	 * Sends each label to its label printer.
	 */
	void printLabelDirectly(ArrayList<PrintQueue> printQueues) throws ServerArchipelException;
}
