/*
 * Ends the outscan of the batch in PWBSettings.batch. The constructor only builds two checkboxes
 * and OK and Cancel; Cancel just disposes. OK runs endBatch, which either has a ScreenOutscan
 * unload the batch or loads the batch's client delivery notes and passes them to an IUnloader for
 * printing. It then asks the server to close the batch for outscan under the presort number and
 * this workstation. Either way the dialog is disposed and the batch selection screen follows.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.comm.IUnloader;
import obvatia.comm.SortDeviceUtilities;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Ends the outscan of the batch (of its pre-sort number): the sorting device (paternoster, Alba,
 * Vega) is unloaded, the delivery notes and customer stickers chosen are printed, the server closes
 * the outscan, and the batch selection (screen 6) follows.
 */
public class QuitBatchDialog extends JABSDialog {

	private static final long serialVersionUID = 1L;

	private final transient IMainApplicationTS parentTS;
	private final transient IUnloader unloader;
	private final transient PWBGenericScanPanel parentPanel;
	private final boolean hasSortingDevice;
	private final JCheckBox chkDeliveryNotes;
	private final JCheckBox chkCustomerStickers;

	/**
	 * @param unloader the screen that prints the reports, null for the scan panel
	 * @param parentPanel the scan panel of the sorting device, null for none
	 */
	public QuitBatchDialog(DTODialogInfo dialogInfo, IMainApplicationTS parentTS, IUnloader unloader, PWBGenericScanPanel parentPanel,
			boolean hasPaterNoster, boolean hasAlba, boolean hasVega) {
		// parentTS must also be a Frame, or this cast throws ClassCastException.
		super(dialogInfo, (Frame) parentTS);
		this.parentTS = parentTS;
		this.unloader = unloader;
		this.parentPanel = parentPanel;
		// Any one of the three flags is enough, but endBatch takes the unload path only when
		// parentPanel is also a ScreenOutscan.
		this.hasSortingDevice = hasPaterNoster || hasAlba || hasVega;
		setModal(true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		setTitle(res.getString("btnEndBatch"));
		chkDeliveryNotes = new JCheckBox(res.getString("chkPrintDeliveryNotes"), true);
		// Delivery notes start checked; customer stickers start checked only when CUSTOMERSTICKERS
		// is 1.
		chkCustomerStickers = new JCheckBox(res.getString("chkPrintCustomerStickers"), PWBSettings.CUSTOMERSTICKERS == 1);
		chkDeliveryNotes.setFont(TSSettings.TEXT_FIELD_FONT);
		chkCustomerStickers.setFont(TSSettings.TEXT_FIELD_FONT);
		JPanel choices = new JPanel(new GridLayout(2, 1, 4, 4));
		choices.add(chkDeliveryNotes);
		choices.add(chkCustomerStickers);
		ButtonTS btnOk = new ButtonTS(res.getString("Ok"), e -> endBatch());
		ButtonTS btnCancel = new ButtonTS(res.getString("Cancel"), e -> dispose());
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 1));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(choices, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo((Frame) parentTS);
	}

	private void endBatch() {
		// PWBSettings.batch must be set when OK is pressed, since it is read before the try.
		long batchID = PWBSettings.batch.getID();
		try {
			// Without a sorting device, or with any other panel, the else branch prints from the
			// delivery notes instead.
			if (hasSortingDevice && parentPanel instanceof ScreenOutscan) {
				((ScreenOutscan) parentPanel).unload(batchID, chkDeliveryNotes.isSelected(), chkCustomerStickers.isSelected(), false);
			} else {
				// An unloader given to the constructor takes precedence; otherwise parentPanel
				// itself must implement IUnloader.
				ArrayList<ClientDeliveryNote> notes = SortDeviceUtilities.clientDeliveryNotes(batchID);
				(unloader != null ? unloader : (IUnloader) parentPanel).printReport(notes, chkDeliveryNotes.isSelected(),
						chkCustomerStickers.isSelected());
			}
			// Reached only if unloading or printing did not throw, since an exception jumps to the
			// catch and skips closing the batch.
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).closeBatchForOutscan(batchID, PWBSettings.presortNumber,
					ProxyAppServer.getInstance().getWorkstationID());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
		// Runs after an error as well, so the user always lands on the batch selection.
		dispose();
		parentTS.showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
	}
}
