/*
 * Shows one packing note in a modal dialog: actionOpen loads the note by ID from the delivery
 * manager, writes its header and one text line per note line into a read-only text area and shows
 * it. Since the dialog is modal, setVisible(true) blocks until OK hides it, and only then does the
 * table reload the note's calculated weight. The dialog is built once and can be opened again for
 * other IDs; destroy disposes it.
 */
package obvatia.ts.containerscan;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.ButtonTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The details of a packing note of the container: customer, department, delivery date and its lines
 * with their theoretical weights. When it closes, the table shows the note's calculated weight anew.
 */
public class DeliveryNoteDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");
	private final PakingNoteTable table;
	private final JTextArea txtDetails = new JTextArea();

	public DeliveryNoteDialog(DTODialogInfo dialogInfo, MainApplicationTS owner, PakingNoteTable table) {
		// Modal, so that actionOpen waits for the user before reloading the table.
		super(owner, true);
		this.dialogInfo = dialogInfo;
		this.table = table;
		setTitle(res.getString("button.details"));
		txtDetails.setEditable(false);
		txtDetails.setFont(TSSettings.TEXT_FIELD_FONT);
		ButtonTS btnClose = new ButtonTS();
		btnClose.setText(ABSResourceBundle.getBundle("TSGeneral_Res").getString("OK"));
		// OK only hides the dialog, so later actionOpen calls can show it again.
		btnClose.addActionListener(e -> setVisible(false));
		JScrollPane scroll = new JScrollPane(txtDetails);
		scroll.setPreferredSize(new Dimension(700, 400));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(btnClose, BorderLayout.SOUTH);
		pack();
		// Placed after pack, so the size used to centre it on the owner is known.
		setLocationRelativeTo(owner);
	}

	/**
	 * Shows the packing note of the ID until the user closes the dialog.
	 */
	public void actionOpen(long packingNoteID) {
		try {
			PackingNote pn = (PackingNote) ProxyAppServer.getInstance().getDeliveryMgr(dialogInfo).genericLoad(packingNoteID, PackingNote.class);
			StringBuilder text = new StringBuilder();
			text.append(res.getString("screen.packingNote")).append(' ').append(pn.getNoteNumber()).append('\n');
			text.append(res.getString("screen.lblcustomer")).append(' ').append(pn.getCustomer().getNumber()).append(" | ").append(pn.getCustomer().getName()).append('\n');
			text.append(res.getString("screen.lbldepartment")).append(' ').append(pn.getDepartment().getDescription()).append('\n');
			text.append(res.getString("screen.lbldeliverydate")).append(' ').append(pn.getDeliveryDate()).append("\n\n");
			// Each line reads code, description, delivered amount times the product's weight, e.g.
			// "T1  Towel  20 x 0.4".
			for (PackingNoteLine line : pn.getAllPackingNoteLines()) {
				text.append(line.getProduct().getCode()).append("  ").append(line.getProduct().getDescription()).append("  ").append(line.getDeliveredAmount())
						.append(" x ").append(line.getProduct().getWeight()).append('\n');
			}
			txtDetails.setText(text.toString());
			setVisible(true);
			// Runs only after the user has closed the dialog.
			table.reloadCalculatedWeightFromDB();
		} catch (Exception ex) {
			// When the load or the text fails, the user sees the message, the dialog is not shown
			// and the table is not reloaded.
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	public void destroy() {
		dispose();
	}
}
