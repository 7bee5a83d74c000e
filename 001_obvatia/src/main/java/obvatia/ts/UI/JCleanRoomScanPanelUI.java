package obvatia.ts.UI;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.Timer;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.IScanListener;
import obvatia.scan.JConfirmFlagPane;
import obvatia.scan.JIDCodeField;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSSettings;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The scan panel of the clean room: an ID code typed or read by the workstation's readers is taken for
 * what the ID ranges say it is, and handed to the subclass by its dialog ({@link #dialogType}):
 * <ul>
 * <li>45, a box (range of type 3): {@link #validateIDCode(String)}, then {@link #setScreenFields(String)};</li>
 * <li>27, an OR pack (range of type 6): {@link #checkORPack(String)}; when the system setting
 * CONFIRMCLEANROOMBOX is 1 the box it goes in is scanned next ({@link #setScreenFieldsORPack}), else
 * {@link #setScreenFields(UniqueItemScanInfo)} and {@link #processORPack};</li>
 * <li>46, a garment (range of type 1): {@link #getUniqueItemScanInfo(String)},
 * {@link #validateIDCode(String)}, {@link #setScreenFields(UniqueItemScanInfo)}, then when
 * {@link #isScanOk()} {@link #processScan};</li>
 * <li>47, any other code, the number of a packing note: {@link #validateIDCode(String)}.</li>
 * </ul>
 * The field shows green after a scan taken, red after one refused, for the time of the system setting
 * SCANMESSAGETIME (ms).
 */
public abstract class JCleanRoomScanPanelUI extends JBasePanelNewTS implements IScanListener {

	private static final long serialVersionUID = 1L;

	private static final int DIALOG_ORPACK = 27;
	private static final int DIALOG_CONTAINER = 45;
	private static final int DIALOG_ITEM = 46;
	private static final int DIALOG_PACKINGNOTE = 47;

	protected JLabel idCodeLabel = new JLabel();
	protected JIDCodeField idCodeField;
	/** the dialog of the last code scanned */
	protected int dialogType;
	/** the item of the code scanned, null when none */
	protected transient UniqueItemScanInfo uniqueItemScanInfo;
	/** the flags confirmed at the scan, null while the scan needs no confirmation */
	protected JConfirmFlagPane flagsDialog;

	private final int confirmCleanRoomBox;
	/** the ID ranges of the containers, OR packs and garments */
	private final transient List<UniqueIdConfiguration> configurations = new ArrayList<UniqueIdConfiguration>();
	private final Timer timer;

	public JCleanRoomScanPanelUI(DTODialogInfo dialogInfo, Frame parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		idCodeField = new JIDCodeField(dialogInfo, false, new String[] { "BAR", "CHP" });
		idCodeField.addScanListener(this);
		confirmCleanRoomBox = ProxyAppServer.getInstance().getIntegerSettingValue("CONFIRMCLEANROOMBOX");
		for (int type : new int[] { 3, 6, 1 }) {
			configurations.addAll(ProxyAppServer.getInstance().getConfigurationMgrHelper(dialogInfo)
					.getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), type));
		}
		timer = new Timer(ProxyAppServer.getInstance().getIntegerSettingValue("SCANMESSAGETIME"), this);
		timer.setRepeats(false);
	}

	@Override
	public void setInitialMode() {
		super.setInitialMode();
		idCodeField.openComPorts();
		idCodeField.requestFocusInWindow();
	}

	@Override
	public void close() {
		idCodeField.closeComPorts();
	}

	/**
	 * The time of the scan's colour is over.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		idCodeField.setBackground(Color.WHITE);
	}

	/**
	 * @return the dialog of the code: that of the first range it lies in, else a packing note's
	 */
	private int dialogOf(String idCode) {
		for (UniqueIdConfiguration c : configurations) {
			if (c.isInRange(idCode)) {
				return c.getType() == 3 ? DIALOG_CONTAINER : c.getType() == 6 ? DIALOG_ORPACK : DIALOG_ITEM;
			}
		}
		return DIALOG_PACKINGNOTE;
	}

	@Override
	public void scanPerformed(ScanEvent se) {
		String idCode = se.getIDCode();
		idCodeField.setEditable(false);
		uniqueItemScanInfo = null;
		dialogType = dialogOf(idCode);
		scanStart();
		boolean ok;
		try {
			if (dialogType == DIALOG_ORPACK) {
				uniqueItemScanInfo = checkORPack(idCode);
				ok = uniqueItemScanInfo != null;
				if (ok && confirmCleanRoomBox == 1) {
					setScreenFieldsORPack(uniqueItemScanInfo);
				} else if (ok) {
					setScreenFields(uniqueItemScanInfo);
					processORPack(uniqueItemScanInfo);
				}
			} else {
				if (dialogType == DIALOG_ITEM) {
					uniqueItemScanInfo = getUniqueItemScanInfo(idCode);
				}
				ok = validateIDCode(idCode);
				if (ok && dialogType == DIALOG_CONTAINER) {
					setScreenFields(idCode);
				} else if (ok && dialogType == DIALOG_ITEM) {
					setScreenFields(uniqueItemScanInfo);
					ok = isScanOk();
					if (ok) {
						actionsBeforeProcess();
						processScan(uniqueItemScanInfo);
						actionsAfterProcess();
					}
				}
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			ok = false;
		}
		idCodeField.setBackground(ok ? TSSettingsNewTS.COLOR_LIGHT_GREEN : TSSettingsNewTS.COLOR_LIGHT_RED);
		timer.restart();
		scanEnd(ok);
		clearAllFields();
		idCodeField.setEditable(true);
		idCodeField.requestFocusInWindow();
	}

	/**
	 * @return what is known of the item with the code, null when it cannot be scanned here
	 */
	protected abstract UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws Exception;

	/**
	 * @return true when the code of a box, a garment or a packing note may be taken
	 */
	protected abstract boolean validateIDCode(String idCode) throws Exception;

	/**
	 * @return the OR pack of the code when it may be taken, else null
	 */
	protected abstract UniqueItemScanInfo checkORPack(String idCode) throws Exception;

	/**
	 * Shows the box scanned.
	 */
	protected abstract void setScreenFields(String idCode);

	/**
	 * Shows the item taken.
	 */
	protected abstract void setScreenFields(UniqueItemScanInfo uisi) throws Exception;

	/**
	 * Shows the OR pack taken, whose box is scanned next.
	 */
	protected abstract void setScreenFieldsORPack(UniqueItemScanInfo uisi);

	/**
	 * @return true when the item shown may be processed
	 */
	protected abstract boolean isScanOk();

	protected abstract void processScan(UniqueItemScanInfo uisi) throws Exception;

	protected abstract void processORPack(UniqueItemScanInfo uisi) throws Exception;

	protected abstract void scanStart();

	protected abstract void scanEnd(boolean scanOk);

	protected abstract void actionsBeforeProcess();

	protected abstract void actionsAfterProcess();

	/**
	 * Clears the fields after a scan.
	 */
	protected abstract void clearAllFields();
}
