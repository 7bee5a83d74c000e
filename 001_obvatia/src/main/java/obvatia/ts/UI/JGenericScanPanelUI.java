package obvatia.ts.UI;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.Timer;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.IScanListener;
import obvatia.scan.JIDCodeField;
import obvatia.scan.ScanEvent;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The base of the touch-screen scan screens. The ID code field ({@link #idCodeField}) takes the codes typed
 * (Enter) or read by the workstation's bar code readers (BAR); a code outside the screen's ID ranges
 * ({@link #getAllUniqueIdConfigurations()}) is refused, else the screen looks the item up
 * ({@link #getUniqueItemScanInfo(String)}), validates it and processes it. The field shows the result
 * in green or red and is cleared after the time of the system setting SCANMESSAGETIME.
 */
public abstract class JGenericScanPanelUI extends JBasePanelNewTS implements IScanListener {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle resGeneral = ABSResourceBundle.getBundle("TSGeneral_Res");

	protected final JLabel idCodeLabel = new JLabel(resGeneral.getString("lblIDCode"));
	protected final IDCodeField idCodeField;
	/** shows the code scanned last */
	protected final JLabel lblPreviousID = new JLabel();
	/** clears the ID code field a while after a scan */
	protected final Timer timer;
	/** true while a scan is processed */
	protected boolean processing = false;
	/** the item scanned last, null when it was refused */
	protected UniqueItemScanInfo uniqueItemScanInfo;

	private final JSeparator lineBar = new JSeparator();
	/** the line under the toolbar on top */
	private final JPanel northLine = new JPanel(new BorderLayout());

	/**
	 * @param dialogType the scan dialog the screen is (32 = assemble OR packs, ...)
	 */
	public JGenericScanPanelUI(DTODialogInfo dialogInfo, Frame parentFrame, int dialogType) {
		super(dialogInfo, parentFrame);
		idCodeField = new IDCodeField(dialogInfo);
		idCodeField.setUniqueIdConfigurations(getAllUniqueIdConfigurations());
		idCodeField.setSkipCheckOnUniqueIDConfigurations(false);
		idCodeField.addScanListener(this);
		timer = new Timer(ProxyAppServer.getInstance().getIntegerSettingValue("SCANMESSAGETIME"), this);
		timer.setRepeats(false);
		northLine.setOpaque(false);
		northLine.add(lineBar, BorderLayout.NORTH);
	}

	/**
	 * @param addLineBar true (the default) to draw a line between the toolbar on top and the content
	 */
	public void setAddLineBarToContent(boolean addLineBar) {
		lineBar.setVisible(addLineBar);
	}

	@Override
	public void setNorthToolbar(JPanel toolbar) {
		JPanel withLine = new JPanel(new BorderLayout());
		withLine.setOpaque(false);
		withLine.add(toolbar, BorderLayout.CENTER);
		withLine.add(northLine, BorderLayout.SOUTH);
		super.setNorthToolbar(withLine);
	}

	/**
	 * Shows the component in the line under the toolbar on top.
	 */
	public void setNorthLine(JComponent line) {
		northLine.add(line, BorderLayout.CENTER);
	}

	/**
	 * @return the ID ranges of the codes the screen takes, null for any code
	 */
	protected abstract ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations();

	/**
	 * @return the item with the ID code, null when the screen takes no item
	 */
	protected UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws Exception {
		return null;
	}

	/**
	 * @return true when the screen takes the item scanned
	 */
	protected abstract boolean validateUniqueItem(UniqueItemScanInfo uisi) throws Exception;

	/**
	 * Shows the item scanned.
	 */
	protected abstract void setScreenFields(UniqueItemScanInfo uisi) throws Exception;

	/**
	 * Processes the item scanned ({@link #uniqueItemScanInfo}).
	 */
	protected abstract void processScan() throws Exception;

	protected abstract void clearAllFields();

	/**
	 * Called when a scan starts.
	 */
	protected void scanStart() {
	}

	/**
	 * Called when a scan is done.
	 * @param scanOk true when the scan was taken
	 */
	protected void scanEnd(boolean scanOk) {
	}

	/**
	 * Called before a scan taken is processed.
	 */
	protected void actionsBeforeProcess() {
	}

	/**
	 * Called after a scan taken is processed.
	 */
	protected void actionsAfterProcess() {
	}

	/**
	 * Looks the code scanned up and processes it.
	 */
	@Override
	public void scanPerformed(ScanEvent event) {
		uniqueItemScanInfo = null;
		try {
			scanStart();
			idCodeField.setEditable(false);
			processing = true;
			boolean scanOk = event.isScanOk();
			UniqueItemScanInfo uisi = null;
			if (scanOk) {
				try {
					uisi = getUniqueItemScanInfo(event.getIDCode());
					scanOk = uisi != null && validateUniqueItem(uisi);
				} catch (Exception e) {
					if (!processException(e)) {
						return;
					}
					scanOk = false;
				}
			}
			if (scanOk) {
				uniqueItemScanInfo = uisi;
				idCodeField.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
				try {
					setScreenFields(uisi);
					actionsBeforeProcess();
					processScan();
					actionsAfterProcess();
				} catch (Exception ex) {
					processException(ex);
					idCodeField.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
				}
				scanEnd(true);
			} else {
				idCodeField.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
				if (!event.isScanOk()) {
					showError(event.getErrorMessage());
				}
				scanEnd(false);
			}
			lblPreviousID.setText(resGeneral.getString("lblPreviousID") + " : " + event.getIDCode());
			timer.start();
		} finally {
			processing = false;
			if (!timer.isRunning()) {
				clearIDCode();
			}
		}
	}

	/**
	 * Shows the error of a scan and logs it.
	 * @return true to go on with the scan
	 */
	protected boolean processException(Exception e) {
		ExceptionHandler.handleWithLogOnly(e, "Scan " + getClass().getSimpleName());
		showError(e.getMessage() != null ? e.getMessage() : e.toString());
		return true;
	}

	protected void showError(String message) {
		JABSOptionPane.showConfirmDialog(getDialogInfo(), this, message, resGeneral.getString("msgError"), JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Makes the ID code field ready for the next code.
	 */
	protected void clearIDCode() {
		idCodeField.setText("");
		idCodeField.setBackground(TSSettingsNewTS.COLOR_FIELD_ENABLED);
		idCodeField.setEditable(true);
		idCodeField.requestFocus();
	}

	/**
	 * The time of the scan's result is over: the field is cleared (unless a scan is processed).
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer && !processing) {
			clearIDCode();
		}
	}

	/**
	 * Starts reading the bar code readers.
	 */
	@Override
	public void setInitialMode() {
		super.setInitialMode();
		idCodeField.openComPorts();
	}

	@Override
	public void close() {
		timer.stop(); // at its end a closed screen would open its readers again
		idCodeField.closeComPorts();
	}

	/**
	 * The field of the ID code scanned or typed, with the rounded look of the touch screens.
	 */
	public static class IDCodeField extends JIDCodeField {

		private static final long serialVersionUID = 1L;

		private final JABSRoundTextField.RoundBorder border = new JABSRoundTextField.RoundBorder();

		IDCodeField(DTODialogInfo dialogInfo) {
			super(dialogInfo, false, new String[] { "BAR" });
			setBorder(border);
			setFont(TSSettingsNewTS.FONT_TEXT);
		}

		/**
		 * @param focused true to show the field as the one the user types in
		 */
		public void setFocused(boolean focused) {
			border.focused = focused;
			repaint();
		}
	}
}
