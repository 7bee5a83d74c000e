/*
 * Lists customers from getAllWCustomers, passing both weighing-category flags straight through
 * and, when activeOnly is set, a condition that active_YN is "Y". The flags are fixed at
 * construction, so each refresh uses the same filter.
 */
package obvatia.ts.search;

import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * Finds the customers: all, or those with a weighing category for their soiled or clean linen.
 */
public class DialogFindCustomer extends DialogFind {

	private static final long serialVersionUID = 1L;

	private final boolean soilWCateg;
	private final boolean cleanWCateg;
	private final boolean activeOnly;

	/**
	 * @param activeOnly true for the active customers only
	 */
	public DialogFindCustomer(DTODialogInfo dialogInfo, Frame owner, boolean soilWCateg, boolean cleanWCateg, boolean activeOnly) {
		super(dialogInfo, owner);
		this.soilWCateg = soilWCateg;
		this.cleanWCateg = cleanWCateg;
		this.activeOnly = activeOnly;
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Customer"));
	}

	@Override
	public void refresh() throws Exception {
		super.refresh();
		SelectionCriteria sc = new SelectionCriteria();
		// Without activeOnly, the criteria stay empty and only the two flags narrow the list.
		if (activeOnly) {
			sc.addCondition("active_YN", SelectionCriteria.EQUAL, "Y", 9);
		}
		setDataObjects(ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).getAllWCustomers(sc, soilWCateg, cleanWCateg));
	}

	@Override
	protected String getDescription(Object dataObject) {
		Customer c = (Customer) dataObject;
		// Number 1001 with name "N" reads "1001  N".
		return c.getNumber() + "  " + c.getName();
	}
}
