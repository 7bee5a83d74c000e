/*
 * Lists weighing tickets for a find dialog. Each refresh asks the delivery manager for the tickets
 * whose soil flag matches the one fixed at construction and whose status code is "20" or "30".
 * Each ticket is shown as ticket number, weighing date and customer name.
 */
package obvatia.ts.search;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * Finds the open and processed (status 20 and 30) soil or clean weighing tickets.
 */
public class DialogFindWeighingTicket extends DialogFind {

	private static final long serialVersionUID = 1L;

	private final boolean soil;

	public DialogFindWeighingTicket(DTODialogInfo dialogInfo, Frame owner, boolean soil) {
		super(dialogInfo, owner);
		this.soil = soil;
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Ticket_No_"));
	}

	@Override
	public void refresh() throws Exception {
		super.refresh();
		SelectionCriteria sc = new SelectionCriteria();
		// The flag is fixed for the dialog's life, so a soil dialog lists no clean tickets and the
		// reverse.
		sc.addCondition("soilTicket", SelectionCriteria.EQUAL, Boolean.valueOf(soil), 9);
		setDataObjects(ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getAllWeighingTicketsForTSSearchField(sc,
				new ArrayList<String>(Arrays.asList("20", "30"))));
	}

	@Override
	protected String getDescription(Object dataObject) {
		WeighingTicket wt = (WeighingTicket) dataObject;
		// Expects every listed ticket to have a customer; the three parts are separated by two
		// spaces.
		return wt.getTicketNumber() + "  " + wt.getWeighingDate() + "  " + wt.getCustomer().getName();
	}
}
