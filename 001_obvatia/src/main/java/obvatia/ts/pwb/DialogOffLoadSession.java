/*
 * Offloads a sort session in a modal dialog. showDialog remembers the session, fills the list with
 * one line per location content from the server, and blocks while the dialog is visible. Offload
 * asks the server to offload that session and closes the dialog only on success.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.LTXSortSessionLocContents;
import obvatia.bl.pwb.LTXSortSessionLocation;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.ButtonTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Offloads a sort session: shows what its locations hold (row and position, client, pieces); Offload
 * empties and frees them and ends the session.
 */
public class DialogOffLoadSession extends JABSDialog {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSSortDeviceScan_Res");
	private final DefaultListModel<String> contents = new DefaultListModel<String>();
	/**
	 * Set by showDialog and read by offload, so offload relies on showDialog having run first.
	 */
	private transient LTXSortSession session;

	public DialogOffLoadSession(DTODialogInfo dialogInfo, MainApplicationTS parent) {
		super(dialogInfo, parent);
		setModal(true);
		setTitle(res.getString("titleOffload"));
		JList<String> list = new JList<String>(contents);
		list.setFont(TSSettings.TEXT_FIELD_FONT);
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 1));
		buttons.add(new ButtonTS(res.getString("btnOffload"), e -> offload()));
		buttons.add(new ButtonTS(res.getString("Cancel"), e -> dispose()));
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 450);
		setLocationRelativeTo(parent);
	}

	/**
	 * Shows what the session's locations hold and waits until the user offloads them or cancels.
	 */
	public void showDialog(LTXSortSession session) throws Exception {
		this.session = session;
		// Cleared so that a reused dialog does not keep the lines of an earlier session.
		contents.clear();
		// A server error here propagates to the caller before the dialog is shown.
		for (LTXSortSessionLocContents c : ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).offLoadGetLocationsForSortDeviceScan(session.getID())) {
			LTXSortSessionLocation l = c.getLtxSortSessionLocation();
			// Each line reads: row code, a dash, position code, then client number and name, then
			// the piece count followed by the word for pieces.
			contents.addElement(l.getRowCode() + " - " + l.getPositionCode() + "   " + l.getClient().getClientNumber() + " " + l.getClient().getName() + "   "
					+ l.getPieces() + " " + res.getString("pieces"));
		}
		// Modal, so this call returns only once the dialog is closed.
		setVisible(true);
	}

	private void offload() {
		try {
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).offLoadSortDeviceScan(session.getID());
			dispose();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}
}
