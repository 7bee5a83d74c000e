/*
 * Builds a modal completeness table at construction. For each client delivery note of the current
 * batch, it loads the note's lines from the server and adds one row per line. The rows are read
 * once; nothing in the dialog reloads them.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.comm.SortDeviceUtilities;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Shows how complete the client delivery notes of the batch are: per note and product, the items
 * received (scanned and counted), those scanned out and those counted out.
 */
public class CompletenessDialog extends JABSDialog {

	private static final long serialVersionUID = 1L;

	public CompletenessDialog(DTODialogInfo dialogInfo, JFrame parent) {
		super(dialogInfo, parent);
		setModal(true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		setTitle(res.getString("Completness"));
		// Six columns and no rows yet; the rows below are appended in the same order as these
		// headers.
		DefaultTableModel model = new DefaultTableModel(new Object[] { res.getString("lblNote_Text"), res.getString("lblClient_Text"),
				res.getString("lblProduct_Text"), res.getString("colReceived"), res.getString("colScannedOut"), res.getString("colCountedOut") }, 0);
		try {
			// Notes come from the batch held in PWBSettings, so that batch must be set before this
			// dialog is made.
			for (ClientDeliveryNote note : SortDeviceUtilities.clientDeliveryNotes(PWBSettings.batch.getID())) {
				List<?> lines = ProxyAppServer.getInstance().getPWBMgr(dialogInfo).getAllClientDeliveryNoteLines(note.getID());
				for (Object o : lines) {
					ClientDeliveryNoteLine line = (ClientDeliveryNoteLine) o;
					// Received is the sum of scanned-in and counted-in: a line with 5 scanned in
					// and 3 counted in shows 8.
					model.addRow(new Object[] { note.getNoteNumber(), note.getClient().getClientNumber() + " " + note.getClient().getName(),
							line.getProduct().getCode() + " " + line.getSizeDefinition().getCode() + " " + line.getFinishingMethod().getCode(),
							line.getQtyScannedIn() + line.getQtyCountedIn(), line.getQtyScannedOut(), line.getQtyCountedOut() });
				}
			}
		} catch (Exception ex) {
			// On failure, the rows added before it stay, and the dialog is still built with them.
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
		JTable table = new JTable(model);
		table.setFont(TSSettings.TEXT_FIELD_FONT);
		table.setRowHeight(30);
		JScrollPane scroll = new JScrollPane(table);
		// The scroll pane's preferred size sets the dialog's size through pack.
		scroll.setPreferredSize(new Dimension(700, 400));
		ButtonTS btnClose = new ButtonTS(res.getString("Ok"), e -> dispose());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(btnClose, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}
}
