/*
 * Fills a find dialog with all customers from the server, each shown as "number name", and reports
 * whether one was picked.
 */
package obvatia.ts.newts;

import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Lets the user choose a customer ({@link #getSelectedObject()}, a {@link Customer}).
 */
public class CustomerSearchDialog extends DialogFind {

	private static final long serialVersionUID = 1L;

	public CustomerSearchDialog(DTODialogInfo dialogInfo, Frame owner) {
		super(dialogInfo, owner);
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Find"));
		try {
			// If the fetch fails, the error goes to ExceptionHandler and the dialog still opens,
			// with no data objects set.
			setDataObjects(ProxyAppServer.getInstance().getCustomerMgr(dialogInfo).genericGetAll(new SelectionCriteria(), Customer.class));
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	@Override
	protected String getDescription(Object dataObject) {
		Customer customer = (Customer) dataObject;
		return customer.getNumber() + " " + customer.getName();
	}

	/**
	 * @return 1 when the user chose a customer, 0 when the user cancelled
	 */
	public int getCloseMethod() {
		// This is worked out from the selection alone, so any close without a selected customer
		// gives 0, not only Cancel.
		return getSelectedObject() != null ? 1 : 0;
	}
}
