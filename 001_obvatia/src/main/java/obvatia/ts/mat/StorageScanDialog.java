/*
 * Builds a scan dialog that books mats on a stock location picked from a combo box above the scan
 * panel. The combo box lists every active stock location fetched from the server; choosing one
 * sets the generic scan panel's scan object ID, so the scans that follow go with that location.
 */
package obvatia.ts.mat;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JGenericScanPanel;
import obvatia.ts.TSSettings;
import obvatia.util.SelectionCriteria;

/**
 * The storage of the mats in the active stock: each mat scanned is stored on the location chosen.
 */
public class StorageScanDialog extends MatScanDialog {

	private static final long serialVersionUID = 1L;

	/** the dialog the storage scans are booked in */
	static final int STORAGE_SCAN = 13;

	public StorageScanDialog(DTODialogInfo dialogInfo, Frame f) throws Exception {
		super(f, null);
		setTitle(res.getString("btnStorageScan_Text"));
		JGenericScanPanel panel = new JGenericScanPanel(dialogInfo, f, STORAGE_SCAN);
		panel.setTitle(res.getString("btnStorageScan_Text"));
		// The location list is fetched once, when the dialog is built. A failing fetch throws out
		// of the constructor, so no dialog is made.
		JComboBox<ActiveStockLocation> cbLocation = new JComboBox<ActiveStockLocation>(ProxyAppServer.getInstance().getScanMgr(dialogInfo)
				.genericGetAll(new SelectionCriteria(), ActiveStockLocation.class).toArray(new ActiveStockLocation[0]));
		cbLocation.setFont(TSSettings.SWING_FONT);
		cbLocation.setFocusable(false);
		cbLocation.addActionListener(e -> panel.setScanObjectID(((ActiveStockLocation) cbLocation.getSelectedItem()).getID()));
		// The listener only fires when the selection changes, so the first location is pushed
		// here. With an empty list, no scan object ID is set at all.
		if (cbLocation.getItemCount() > 0) {
			panel.setScanObjectID(cbLocation.getItemAt(0).getID());
		}
		JLabel lblLocation = new JLabel(res.getString("lblLocation"));
		lblLocation.setFont(TSSettings.SWING_FONT);
		JPanel locationPanel = new JPanel();
		locationPanel.add(lblLocation);
		locationPanel.add(cbLocation);
		getContentPane().add(locationPanel, BorderLayout.NORTH);
		setScreen(panel, true);
	}
}
