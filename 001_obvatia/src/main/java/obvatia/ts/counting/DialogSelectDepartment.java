/*
 * Offers the active departments of one customer, read from the customer manager with generic
 * selection criteria. Without a customer the list is empty and the server is not asked. Each
 * option shows the department number and description.
 */
package obvatia.ts.counting;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogSelectOptions;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * Lets the user choose one of the active departments of a customer.
 */
public class DialogSelectDepartment extends DialogSelectOptions {

	private static final long serialVersionUID = 1L;

	private transient Customer customer;

	/**
	 * @param customer the customer, null for none (no department)
	 */
	public DialogSelectDepartment(DTODialogInfo dialogInfo, Dialog owner, Customer customer) {
		super(dialogInfo, owner, ABSResourceBundle.getBundle("TSGeneral_Res").getString("txtDep"));
		this.customer = customer;
		refresh();
	}

	/**
	 * Only stores the customer; it does not read the departments again.
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Override
	protected List<?> readOptions() throws Exception {
		if (customer == null) {
			return new ArrayList<Department>();
		}
		// Both conditions must hold: active equal to "Y" and customer_id equal to the customer's
		// ID.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("active", SelectionCriteria.EQUAL, "Y", 9);
		sc.addCondition("customer_id", SelectionCriteria.EQUAL, customer.getID(), 9);
		return ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericGetAll(sc, Department.class);
	}

	@Override
	protected String getDescription(Object dataObject) {
		// Department 4 described "Ward" shows as "4  Ward".
		Department d = (Department) dataObject;
		return d.getNumber() + "  " + d.getDescription();
	}
}
