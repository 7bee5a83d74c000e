/*
 * Shows a modal, read-only list of customers, each as number and name, with a single OK button
 * that disposes it. The caller fills the list with populate before showing the dialog; until then
 * the list is empty.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.forms.JABSDialog;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * Tells, before a batch is sorted out, which customers have items of special scans in it.
 */
public class OutscanSortSpecialScanDialog extends JABSDialog {

	private static final long serialVersionUID = 1L;

	private final JList<String> customers = new JList<String>();

	public OutscanSortSpecialScanDialog(DTODialogInfo dialogInfo, JFrame owner) {
		super(dialogInfo, owner);
		setModal(true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		setTitle(res.getString("btnSpecialScans"));
		customers.setFont(TSSettings.TEXT_FIELD_FONT);
		JScrollPane scroll = new JScrollPane(customers);
		scroll.setPreferredSize(new Dimension(500, 300));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(new ButtonTS(res.getString("Ok"), e -> dispose()), BorderLayout.SOUTH);
		// The dialog is packed around the 500 by 300 scroll area set above.
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @param customersList the customers with special scans in the batch
	 */
	public void populate(ArrayList customersList) {
		// Replaces any earlier entries; every element must be a Customer or the cast throws
		// ClassCastException. An empty list gives an empty dialog.
		customers.setListData(((ArrayList<?>) customersList).stream().map(c -> ((Customer) c).getNumber() + "  " + ((Customer) c).getName())
				.toArray(String[]::new));
	}
}
