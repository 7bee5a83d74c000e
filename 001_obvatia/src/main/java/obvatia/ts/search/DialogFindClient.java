/*
 * Lists clients read on each refresh with only the conditions given by getAdditionalSC, each as
 * number, name and, when present, first name.
 */
package obvatia.ts.search;

import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.Client;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * Finds the clients of the residential laundry that meet the conditions of the field (customer,
 * pre-sort number, ...).
 */
public class DialogFindClient extends DialogFind {

	private static final long serialVersionUID = 1L;

	public DialogFindClient(DTODialogInfo dialogInfo, Frame owner) {
		super(dialogInfo, owner);
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Client"));
	}

	@Override
	public void refresh() throws Exception {
		super.refresh();
		// The dialog adds no conditions of its own; the list is narrowed only by the additional
		// criteria.
		SelectionCriteria sc = new SelectionCriteria().concatWithSC(getAdditionalSC());
		setDataObjects(ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericDynamicGetAll(sc, Client.class));
	}

	@Override
	protected String getDescription(Object dataObject) {
		Client c = (Client) dataObject;
		// The first name is added only when it is neither null nor empty: number 12, name "N",
		// first name "F" read "12  N, F"; with an empty first name, "12  N".
		return c.getClientNumber() + "  " + c.getName() + (c.getFirstName() != null && !c.getFirstName().isEmpty() ? ", " + c.getFirstName() : "");
	}
}
