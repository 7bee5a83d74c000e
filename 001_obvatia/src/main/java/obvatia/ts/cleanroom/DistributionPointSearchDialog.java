/*
 * Loads all standard deliveries of one customer from the contract manager through the application
 * server and offers them in the find dialog, each described by its department and its distribution
 * point.
 */
package obvatia.ts.cleanroom;

import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Lets the user choose one of the standard deliveries of a customer: the distribution point packed for
 * ({@link #getSelectedObject()}, a {@link StandardDelivery}).
 */
public class DistributionPointSearchDialog extends DialogFind {

	private static final long serialVersionUID = 1L;

	public DistributionPointSearchDialog(DTODialogInfo dialogInfo, Frame owner, long customerID) {
		super(dialogInfo, owner);
		setTitle(ABSResourceBundle.getBundle("TSCleanRoom_Res").getString("titleDistributionPoint"));
		// When the load fails the error goes to the handler and no data objects are set here.
		try {
			setDataObjects(ProxyAppServer.getInstance().getContractMgr(dialogInfo).getAllStandardDeliverysPerCustomer(customerID, true));
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	@Override
	protected String getDescription(Object dataObject) {
		DistributionPoint dp = ((StandardDelivery) dataObject).getDistributionPoint();
		// E.g. department 3 "Ward A" with point "DP1" "Entrance" gives "3 Ward A | DP1 Entrance".
		return dp.getDepartment().getNumber() + " " + dp.getDepartment().getDescription() + " | " + dp.getCode() + " " + dp.getDescription();
	}
}
