package obvatia.scan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ScanMgr;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The panel of a scan dialog: the ID codes scanned (or typed) in its field are looked up, checked by
 * {@link #validateUniqueItem(UniqueItemScanInfo)} and booked by the application server in the panel's
 * dialog ({@link ScanMgr#processScan(long, int, long)}); the batch and day counts of the workstation in
 * the dialog go up. The subclasses lay out their fields in {@link #contentPanel} and their buttons in
 * the toolbar, and hear of each scan ({@link #scanStart()}, {@link #actionIDCodeScanned(UniqueItemScanInfo)},
 * {@link #scanEnd()}).
 */
public class JGenericScanPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the device types the ID codes and labels go through */
	private static final String[] DEVICE_TYPES = { "BAR", "CHP", "MAT", "PRN" };
	/** the kind of the items the flags are put on: uniquely coded items */
	private static final short PACKAGE_TYPE = 3;

	private final transient ABSResourceBundle scanRes = ABSResourceBundle.getBundle("Scan_Res");
	private final transient DTODialogInfo dialogInfo;
	/** the dialog the scans are booked in (ScanMgr#processScan) */
	private final int dialogType;
	/** the plant department or location the items go to, 0 for none */
	private long scanObjectID;

	protected Frame parentFrame;
	protected JABSFaddingLabel titleLabel;
	protected JPanel contentPanel;
	protected JPanel idCodePanel;
	protected JIDCodeField idCodeField;
	protected JABSFaddingLabel titlePreviousScan;
	protected JTextPane txtMessageArea;
	protected JPanel toolBar;
	/** the window that shows the flags of the item scanned */
	protected JDialog messageFlagPane;
	/** the window that asks to accept an item whose flags need a confirmation, null while none is shown */
	protected JDialog confirmFlagPane;

	/** the counts of the workstation in the dialog */
	protected CountInfo countInfo;
	/** the last item booked, null when the last scan was refused */
	protected UniqueItemScanInfo uniqueItemScanInfo;
	/** the ID code of the last item booked */
	protected String prevIDCode;

	/**
	 * Makes the panel and opens the ports of the workstation's readers and serial printer.
	 * @param dialogType the dialog the scans are booked in (12 inscan, 13 storage, 14 outscan, 15 outscan per route)
	 */
	public JGenericScanPanel(DTODialogInfo dialogInfo, Frame f, int dialogType) throws Exception {
		this.dialogInfo = dialogInfo;
		this.parentFrame = f;
		this.dialogType = dialogType;
		// Read once for this workstation and dialog. scan() raises the counts in memory and only
		// actionDestroy writes them back, so closing through actionClose alone leaves them
		// unsaved.
		countInfo = ProxyAppServer.getInstance().getConfigurationMgr(dialogInfo)
				.getCountInfoForResidentials(ABSSettings.getWorkstationSettings().getID(), dialogType);

		titleLabel = new JABSFaddingLabel();
		contentPanel = new JPanel(new BorderLayout());
		idCodeField = new JIDCodeField(dialogInfo, false, DEVICE_TYPES);
		// Every code the field reads, scanned or typed, goes through scan().
		idCodeField.addScanListener(se -> scan(se.getIDCode()));
		idCodePanel = new JPanel();
		JLabel lblIDCode = new JLabel(scanRes.getString("lblIDCode_Text"));
		lblIDCode.setFont(ABSScanSettings.IDCODE_FONT);
		idCodePanel.add(lblIDCode);
		idCodePanel.add(idCodeField);
		titlePreviousScan = new JABSFaddingLabel();
		titlePreviousScan.setText(scanRes.getString("titlePreviousScan"));
		txtMessageArea = new JTextPane();
		txtMessageArea.setEditable(false);
		txtMessageArea.setFocusable(false);
		txtMessageArea.setFont(ABSScanSettings.MESSAGE_FONT);
		toolBar = new JPanel();
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		// The flag window never takes focus, so the ID code field stays ready for the next scan
		// while the flags are shown.
		messageFlagPane = new JDialog(f, scanRes.getString("titleFlags"));
		messageFlagPane.setFocusableWindowState(false);
		// Zero rows: one flag per row, with as many rows as there are flags.
		messageFlagPane.getContentPane().setLayout(new GridLayout(0, 1, 4, 4));

		layoutControls();
		// The ports are opened last, after the layout, so a code read from a device finds the
		// panel complete.
		idCodeField.openComPorts();
	}

	/**
	 * Lays out the title (with the devices), the fields, the ID code, the message of the last scan and
	 * the toolbar.
	 */
	protected void layoutControls() {
		titleLabel.add(idCodeField.getCOMDevicesPanel(), BorderLayout.EAST);
		JPanel footerPanel = new JPanel(new BorderLayout());
		JPanel scanPanel = new JPanel(new BorderLayout());
		scanPanel.add(idCodePanel, BorderLayout.NORTH);
		scanPanel.add(titlePreviousScan, BorderLayout.SOUTH);
		footerPanel.add(scanPanel, BorderLayout.NORTH);
		footerPanel.add(txtMessageArea, BorderLayout.CENTER);
		footerPanel.add(toolBar, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
		add(footerPanel, BorderLayout.SOUTH);
	}

	/**
	 * Looks the ID code up and, when the panel accepts the item, books it.
	 */
	private void scan(String idCode) {
		// The field is locked while one code is handled, so no second code is typed over it. The
		// finally block unlocks it on every path, including a refusal or an error.
		idCodeField.setEditable(false);
		scanStart();
		// The last item is reset to null before the lookup, so putFlag does nothing after a
		// refused or failed scan. prevIDCode keeps the code of the last item booked.
		clearAllFields(contentPanel);
		try {
			ScanMgr scanMgr = ProxyAppServer.getInstance().getScanMgr(dialogInfo);
			UniqueItemScanInfo info = scanMgr.getUniqueItemInfoForScan(idCode, dialogType);
			// A refused item is neither booked nor counted, and the flag window keeps what the
			// previous booking showed.
			if (!validateUniqueItem(info)) {
				showMessage(scanRes.getString("msgNotAccepted") + " " + idCode, true);
				return;
			}
			// scanObjectID stays 0 until setScanObjectID is called.
			uniqueItemScanInfo = scanMgr.processScan(info.getId(), dialogType, scanObjectID);
			prevIDCode = idCode;
			// Counted only after the server booked the item. A refusal, or an exception before
			// this point, leaves both counts as they were.
			countInfo.setBatchTotal(countInfo.getBatchTotal() + 1);
			countInfo.setDayTotal(countInfo.getDayTotal() + 1);
			titlePreviousScan.setText(scanRes.getString("titlePreviousScan") + " " + idCode);
			// Example: product code "P1", description "Shirt" and size "L" with no customer show
			// "P1 Shirt L". A customer name adds " - " followed by the name.
			showMessage(uniqueItemScanInfo.getProductCode() + " " + uniqueItemScanInfo.getProductDescription() + " "
					+ uniqueItemScanInfo.getSizeDescription()
					+ (uniqueItemScanInfo.getCustomerName() == null ? "" : " - " + uniqueItemScanInfo.getCustomerName()), false);
			showFlags(uniqueItemScanInfo.getFlags());
			// An exception from the subclass lands in the catch below and shows in red, although
			// the item is already booked and counted.
			actionIDCodeScanned(uniqueItemScanInfo);
		} catch (Exception e) {
			// The exception's message is both logged and shown to the user as the error.
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
			showMessage(e.getMessage(), true);
		} finally {
			// Runs on every path, including the early return: the field is emptied, unlocked and
			// focused, and then scanEnd is called.
			idCodeField.setText("");
			idCodeField.setEditable(true);
			idCodeField.requestFocusInWindow();
			scanEnd();
		}
	}

	/**
	 * Shows the text in the message area, in red for an error.
	 */
	protected void showMessage(String text, boolean error) {
		txtMessageArea.setForeground(error ? Color.red : Color.black);
		txtMessageArea.setText(text);
	}

	/**
	 * Rebuilt for each booked item. With no flags the window is hidden rather than shown empty.
	 */
	private void showFlags(List<Flag> flags) {
		messageFlagPane.getContentPane().removeAll();
		for (Flag flag : flags) {
			JLabel label = new JLabel(getFlagText(flag));
			label.setFont(ABSScanSettings.MESSAGE_FONT);
			messageFlagPane.getContentPane().add(label);
		}
		messageFlagPane.pack();
		messageFlagPane.setVisible(!flags.isEmpty());
	}

	/**
	 * @return the description of the flag in the current language, its code when it has none
	 */
	private static String getFlagText(Flag flag) {
		DescriptionObject dObj = flag.getDescription(ABSSettings.getCurrentLanguage());
		// Falls back to the flag's code when the flag has no description in the current language.
		return dObj == null ? flag.getCode() : dObj.getDescription();
	}

	/**
	 * Lets the user choose a flag of the dialog and puts it on the last item booked.
	 */
	private void putFlag() {
		// There is nothing to flag when the last scan was refused or failed.
		if (uniqueItemScanInfo == null) {
			return;
		}
		try {
			// Lists the flags by the same text the flag window shows.
			DialogFind dlg = new DialogFind(dialogInfo, SwingUtilities.getWindowAncestor(this)) {
				private static final long serialVersionUID = 1L;

				@Override
				protected String getDescription(Object dataObject) {
					return getFlagText((Flag) dataObject);
				}
			};
			dlg.setTitle(scanRes.getString("titleLabel_Text") + " " + prevIDCode);
			// Only the flags selectable for this dialog (its type given as text), on uniquely
			// coded items.
			dlg.setDataObjects(ProxyAppServer.getInstance().getGarmentMgr(dialogInfo).getAllSelectableFlagsForDialog(PACKAGE_TYPE,
					String.valueOf(dialogType), true, false));
			dlg.setVisible(true);
			Flag flag = (Flag) dlg.getSelectedObject();
			// Null when the user chose no flag; nothing is stored then.
			if (flag != null) {
				ProxyAppServer.getInstance().getScanMgr(dialogInfo).storeUniqueItemFlag(uniqueItemScanInfo.getId(), flag);
				showMessage(prevIDCode + ": " + getFlagText(flag), false);
			}
		} catch (Exception e) {
			// A flag that cannot be stored is reported in a dialog, not in the message area.
			ExceptionHandler.handleWithDialog(e, scanRes.getString("Cannot_add_flag_"));
		} finally {
			// Focus goes back to the ID code field whether a flag was stored or not.
			idCodeField.requestFocusInWindow();
		}
	}

	/**
	 * @return true when the item scanned may be booked in the panel (the item of the last scan is
	 *         {@link #uniqueItemScanInfo}, reset by {@link #clearAllFields(JPanel)})
	 */
	protected boolean validateUniqueItem(UniqueItemScanInfo newUniqueItemScanInfo) throws Exception {
		// The base panel accepts every item.
		return true;
	}

	/**
	 * Called when the item scanned was booked.
	 */
	protected void actionIDCodeScanned(UniqueItemScanInfo uniqueItemScanInfo) throws Exception {
	}

	/**
	 * Called before an ID code is looked up.
	 */
	protected void scanStart() {
	}

	/**
	 * Called after each scan, booked ({@link #uniqueItemScanInfo} set) or not.
	 */
	protected void scanEnd() {
	}

	/**
	 * Clears what the last scan showed in the panel before the next one.
	 */
	protected void clearAllFields(JPanel panel) {
		// Overrides that do not call this leave the last item set while a new code is looked up.
		uniqueItemScanInfo = null;
	}

	/**
	 * Prints the label of the last item booked again, in the panels that print labels.
	 */
	public void reprintLabel() {
	}

	/**
	 * @param scanObjectID the plant department or location the items scanned go to
	 */
	public void setScanObjectID(long scanObjectID) {
		this.scanObjectID = scanObjectID;
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void addToToolBar(JScanButton button) {
		toolBar.add(button);
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/**
	 * Saves the counts and closes the panel ({@link #actionClose()}).
	 * @return true when it is closed
	 */
	public boolean actionDestroy() {
		// The flag window is disposed first. A failure to save the counts is only logged, and the
		// panel still closes.
		messageFlagPane.dispose();
		try {
			ProxyAppServer.getInstance().getConfigurationMgr(dialogInfo).updateCountInfo(countInfo);
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, scanRes.getString("msgCannotSaveCounts"));
		}
		return actionClose();
	}

	/**
	 * Closes the devices' ports and the window of the panel.
	 * @return true when it is closed
	 */
	public boolean actionClose() {
		// The ports are closed even when the panel sits in no window; only the dispose is skipped
		// then.
		idCodeField.closeComPorts();
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.dispose();
		}
		// Always true here.
		return true;
	}

	/**
	 * Puts a flag on the last item booked.
	 */
	public static class PutFlagAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final JGenericScanPanel panel;

		public PutFlagAction(JGenericScanPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			panel.putFlag();
		}
	}

	/**
	 * Prints the label of the last item booked again.
	 */
	public static class ReprintAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final JGenericScanPanel panel;

		public ReprintAction(JGenericScanPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			panel.reprintLabel();
		}
	}
}
