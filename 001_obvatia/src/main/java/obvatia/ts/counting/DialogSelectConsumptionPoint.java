/*
 * Offers the distribution points of one customer and department as options, read from the customer
 * manager on the server. The constructor stores both before it calls refresh(). readOptions gives
 * an empty list while either is null and asks the server only when both are set.
 */
package obvatia.ts.counting;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogSelectOptions;
import obvatia.util.ABSResourceBundle;

/**
 * Lets the user choose one of the consumption (distribution) points of a customer's department.
 */
public class DialogSelectConsumptionPoint extends DialogSelectOptions {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are transient, so they are not written when the dialog is serialized;
	 * readOptions reads them.
	 */
	private transient Customer customer;
	private transient Department department;

	/**
	 * @param customer the customer, null for none (no point)
	 * @param department its department, null for none (no point)
	 */
	public DialogSelectConsumptionPoint(DTODialogInfo dialogInfo, Dialog owner, Customer customer, Department department) {
		super(dialogInfo, owner, ABSResourceBundle.getBundle("TSGeneral_Res").getString("txtConsPoint"));
		this.customer = customer;
		this.department = department;
		refresh();
	}

	/**
	 * Only stores the customer; it does not read the options again.
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	@Override
	protected List<?> readOptions() throws Exception {
		if (customer == null || department == null) {
			return new ArrayList<DistributionPoint>();
		}
		return ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).getDistributionPointsForCustomerAndDepartment(customer.getID(),
				department.getID());
	}

	@Override
	protected String getDescription(Object dataObject) {
		// Text is the point number, two spaces and the description: point 12 described "Kitchen"
		// shows "12  Kitchen".
		DistributionPoint dp = (DistributionPoint) dataObject;
		return dp.getDistributionPointNumber() + "  " + dp.getDescription();
	}
}
