/*
 * Frees labels in a modal dialog. Each scan in the ID code field goes to clearLabel, which asks
 * the server to clear that code and reports the result; Cancel closes the dialog. The constructor
 * builds and places the dialog but does not show it.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeLabel;
import obvatia.scan.ScanEvent;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.ts.ButtonTS;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The dialog that frees the labels scanned (or typed) in it: their codes no longer name an item,
 * so they can be given to another.
 */
public class ClearLabelDlg extends JABSDialog {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
	private final JIDCodeFieldNew idCodeField;

	public ClearLabelDlg(DTODialogInfo dialogInfo, Frame parent) {
		super(dialogInfo, parent);
		setModal(true);
		idCodeField = new JIDCodeFieldNew(dialogInfo, false, null);
		idCodeField.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
		// The field hands every scan, good or bad, to clearLabel.
		idCodeField.setScanConsumer(scanEvent -> clearLabel((ScanEvent) scanEvent));
		JPanel panel = new JPanel();
		panel.add(new JIDCodeLabel());
		panel.add(idCodeField);
		ButtonTS btnQuit = new ButtonTS(res.getString("Cancel"), e -> actionDestroy());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(btnQuit, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private void clearLabel(ScanEvent se) {
		try {
			// A failed scan shows its error message, and the server is not called.
			if (!se.isScanOk()) {
				OptionPaneTS.showMessageDialog(this, se.getErrorMessage(), res.getString("Error"), 0);
				return;
			}
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).clearLabel(se.getIDCode());
			// The code is shown only after the server call returns, so this message confirms a
			// cleared label.
			OptionPaneTS.showMessageDialog(this, res.getString("msgLabelCleared") + " " + se.getIDCode(), getTitle(), 1);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		} finally {
			// Runs after a success, a failed scan or an exception, so the field is always empty
			// for the next label.
			idCodeField.setText("");
		}
	}

	/**
	 * Closes the dialog.
	 */
	public void actionDestroy() {
		dispose();
	}
}
