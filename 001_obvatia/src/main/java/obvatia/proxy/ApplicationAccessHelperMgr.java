package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.exceptions.ServerArchipelException;

/**
 * Helps the applications reach the workstations' printers.
 */
public interface ApplicationAccessHelperMgr {

	/**
	 * Sends the label to its label printer.
	 * @param serverName the application server the client works with
	 */
	void printLabelDirectly(StringBuilder label, IPrintQueue printQueue, String serverName, int portNumber) throws ServerArchipelException;

	/**
	 * Sends each label to its label printer.
	 */
	void printLabelDirectly(ArrayList<PrintQueue> printQueues) throws ServerArchipelException;
}
