/*
 * Drives the touch-screen outscan station that sorts residential items into boxes for a batch,
 * with modes for normal sorting, bulk and late scans. Each scan goes through getURI, validateURI
 * (batch-closed, warning, customer-change and late-item checks), processURI on the server, and
 * then the screen display and whichever sorting devices the workstation has. The devices are a
 * PaterNoster cabinet, a Vega or Alba device, a SorTexx unit reached over TCP with sensor polling,
 * and a Carbus rack. The selected batch, customer and client live in static PWBSettings fields
 * shared with other screens, while the device flags and connections are held per instance.
 * setInitialMode opens the connections each time the screen is shown, and close releases them.
 */
package obvatia.ts.pwb;

import obvatia.ABSClientUtils;
import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.PWBException;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.comm.ABSSocketException;
import obvatia.comm.BarCodeReader;
import obvatia.comm.ISorTexxWaitForSensorListener;
import obvatia.comm.IUnloader;
import obvatia.comm.PaterNosterInterface;
import obvatia.comm.TCPCarbus;
import obvatia.comm.TCPSorTexx;
import obvatia.comm.VegaInterface;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.JSortInfo;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.ts.TextFieldTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Besides the scan panel, it serves as popup listener, SorTexx sensor listener and unloader for
 * batch-unload requests from the quit dialog.
 */
public class ScreenOutscan extends PWBGenericScanPanel implements IPopupListener, ISorTexxWaitForSensorListener, IUnloader {

	/**
	 * Resource bundle for all labels and messages; it is assigned in initControls and read from
	 * the constructor onward.
	 */
	transient ABSResourceBundle res;
	/**
	 * Mode values passed to the constructor: MODE_BULK and MODE_LATE become flags for the server
	 * calls, and MODE_LATE also hides counting, new-label and completeness buttons.
	 */
	public static final int MODE_OUTSCANSORT = 1;
	public static final int MODE_BULK = 2;
	public static final int MODE_LATE = 3;
	
	/**
	 * Values of the EMPTYBOXBEHAVIOR setting; they only take effect when EMPTYBOXALLOWED is true.
	 */
	private static final int EMPTYBOXBEHAVIOR_EMPTY_BOX = 1;
	private static final int EMPTYBOXBEHAVIOR_EXTRA_BOX = 2;
	
	/**
	 * Two labels: index 0 titles the sorting-info area and changes with the sorting type, index 1
	 * heads the item section of the grid.
	 */
	private JABSFaddingLabel titleGroup[];

	private JLabel lblBatch;
	private TextFieldTS tsBatch;
	private JABSRedisplayField batchColor;
	private JLabel lblRoute;
	private JABSRedisplayField txtRoute;

	private AbstractAction actionCount;
	private AbstractAction actionModify;
	private AbstractAction actionFlag;
	private AbstractAction actionReLabel;
	private AbstractAction actionNewLabel;
	private AbstractAction actionCompletness;
	private AbstractAction actionQuit;

	private ButtonTS btnCount;
	private ButtonTS btnNewLabel;
	private ButtonTS btnCompletness;
	private ButtonTS btnModify;
	private ButtonTS btnSpecialScans;
	/**
	 * Item from the most recent scan; rewash, repair and the LCT export in scanPerformed all read
	 * it.
	 */
	private URIScanInfo uriScanInfo;
	/**
	 * Formats the batch date as the literal "wk", the week-of-year number and the abbreviated
	 * weekday name.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Original colours of the sorting-info field, captured when the field is built and used to
	 * reset it.
	 */
	Color savBackground, savForeground;

	/**
	 * Refers to this panel itself and is handed to QuitBatchDialog from the inner ActionQuit
	 * class.
	 */
	private PWBGenericScanPanel parentPanel;
	
	boolean hasInterfaceLCTSort, isUseInterfaceLCTSort;
	String expDirLCTSort;
	
	/**
	 * Setting MENTIONDELAYAND LATE_OUT: 1 or 2 enables the pending-items warning with different
	 * wording; 0, negative values and 3 turn it off.
	 */
	private int mentionDelayAndLate;	
	/**
	 * Customer for which the pending-items check last ran, so the server is queried once per
	 * customer change; -1 means none yet.
	 */
	private long customerID = -1;

	private boolean hasSpecialResidentialScans;

	/**
	 * When 1, the sorting-info field takes the finishing method colour for box-number sorting
	 * types.
	 */
	private int boxNumberBackground;
	private boolean emptyBoxAllowed;
	private int emptyBoxBehavior;
	
	private boolean pwbOutscanConfCustChange;
	/**
	 * Customer of the previous scan, compared against the new one to ask for confirmation; -1
	 * until the first such scan.
	 */
	private long lastCustomerIDScanned = -1;
	private boolean reserveBoxForSpecialScan;

	/**
	 * export is true only after checkExportPathForLCTSort has found a valid path and governs the
	 * LCT export in scanPerformed.
	 */
	boolean export, validFile, deleteFiles;
	String charset;
	/**
	 * False while the server looks up a scanned code and true once it has returned an item;
	 * scanPerformed uses it to spot failed lookups.
	 */
	boolean idValid;
	/**
	 * Static, so it is shared by every instance; once the "path contains files" question has been
	 * asked it stays false for the rest of the run.
	 */
	static boolean checkExportFiles = true;
	
	private boolean hasPaterNoster;
	private ButtonTS btnRewash;
	/**
	 * Box number from the last processed scan, sent to the sorting devices; 0 means no box.
	 */
	private int boxnumber;
	private ButtonTS btnRepair;
	
	private SorTexxDeviceConfig sorTexxDeviceConfig;

	private transient TCPSorTexx tcpSorTexx;
	private JToggleButton btnSorTexxConfirmationMode;
	/**
	 * True only while a SorTexx connection is open; every SorTexx call first checks it, so a
	 * failed open leaves them as no-ops.
	 */
	private boolean sorTexxCommunicationOk;
	/**
	 * Set when the user agrees to reopen a closed presort batch in validateURI and passed to the
	 * server in processURI.
	 */
	private boolean reopenPresortBatch = false; 
	private transient TCPCarbus tcpCarbus;
	private boolean carbusCommunicationOk;
	private PanelForSortingDevice<URIScanInfo> panelForSortingDevice;
	private boolean hasVega;
	private boolean hasAlba;
	private transient VegaInterface vegaInt;

	/**
	 * Reads res and hasPaterNoster, both filled in by initControls, so that method must already
	 * have run through the superclass constructor. In Java, field initializers run only after the
	 * superclass constructor returns, so fields declared with an initializer here (such as
	 * customerID = -1) are set again at that point. Fields without one keep what initControls
	 * assigned. The server settings are read last and decide warnings, box behaviour and
	 * customer-change confirmation for all later scans.
	 */
	public ScreenOutscan(DTODialogInfo dialogInfo, int mode, MainApplicationTS parentTS) throws Exception {
		super(dialogInfo, 20, parentTS, true, false);
		setTitle(res.getString("Outscan_Sort_Batches"));
		setMode(mode);
		// The quit action hands this reference to QuitBatchDialog.
		parentPanel = this;
		
		// The cabinet is prepared only when initControls found a PNTechnico sorting device
		// configured for this workstation.
		if (hasPaterNoster) {
			PaterNosterInterface.getInstance().initializeCabinet(getDialogInfo(), ABSSettings.getWorkstationSettings());
		}
		
		// Builds the grid from the controls created in initControls, so it must run after them.
		jbInit();
		
		idCodeField.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
		
		dateFormat = new SimpleDateFormat("'wk' ww EEE");
		ABSClientUtils.correctCLDRFirstDayOfWeekFormatterIfISO(dateFormat);
		
		// Export to the LCT sort interface needs both the licensed module and the
		// USEINTERFACELCTSORT setting; checkExportPathForLCTSort tests the two together.
		hasInterfaceLCTSort = ProxyAppServer.getInstance().hasModule(ABSModules.INTERFACELCTSORT);
		hasSpecialResidentialScans = ProxyAppServer.getInstance().hasModule(ABSModules.SPECIALRESIDENTIALSCANS);

		isUseInterfaceLCTSort = ProxyAppServer.getInstance().getBooleanSettingValue("USEINTERFACELCTSORT");
		expDirLCTSort = (String)ProxyAppServer.getInstance().getSettingValue(ABSSettings.getCurrentBusinessUnit().getPlant(), "EXPDIRLCTSORT");
		mentionDelayAndLate = ProxyAppServer.getInstance().getIntegerSettingValue("MENTIONDELAYANDLATE_OUT");
		boxNumberBackground = ProxyAppServer.getInstance().getIntegerSettingValue("BOXNUMBERBACKGROUND");
		emptyBoxAllowed = ProxyAppServer.getInstance().getBooleanSettingValue("EMPTYBOXALLOWED");
		
		// het "customer-wisser" gedrag aan/uit zetten 
		pwbOutscanConfCustChange = ProxyAppServer.getInstance().getBooleanSettingValue("PWBOUTSCANCONFCUSTCHANGE");
		reserveBoxForSpecialScan = ProxyAppServer.getInstance().getBooleanSettingValue("RESERVEBOXFORSPECIALSCAN");

		// Turns on the batch and day counters shown in txtBatchTotal and txtDayTotal.
		setCountScans(true);
	}

	/**
	 * A Vega or Alba command port is closed instead of the PaterNoster interface, never both;
	 * SorTexx and Carbus are then closed through their own guarded methods before the base class
	 * cleans up.
	 */
	public void close() {
		if (vegaInt != null && vegaInt.getSortDeviceCommandPort() != null) {
			vegaInt.getSortDeviceCommandPort().close();
		} else {
			PaterNosterInterface.getInstance().close();
		}
		sorTexxClose();
		carbusClose();
		super.close();
	}

	/**
	 * Forwards an unload request to each configured device, so a workstation with both PaterNoster
	 * and Vega/Alba unloads on both with the same arguments.
	 */
	public void unload(long batchId, boolean printDeliveryNotes, boolean printCustomerStickers, boolean bInscan) {
		if (hasPaterNoster) {
			PaterNosterInterface.getInstance().unload(getDialogInfo(), this, batchId, printDeliveryNotes, printCustomerStickers, bInscan);
		}
		if ((hasVega || hasAlba) && vegaInt != null) {
			vegaInt.unload(this, batchId, printDeliveryNotes, printCustomerStickers, bInscan);
		}
	}

	@Override
	protected boolean shouldAddScanListenerToReader(BarCodeReader reader) {
		// For a serial reader the PaterNoster interface decides whether this screen listens to it;
		// any other reader gets the base rule.
		if (reader != null && reader.getSerialDevice() != null && hasPaterNoster) {
			return PaterNosterInterface.getInstance().shouldAddScanListenerToReader(reader);
		}
		return super.shouldAddScanListenerToReader(reader);
	}

	private void sorTexxClose() {
		// Skips the close when the open failed or never ran, because the failure path has already
		// set tcpSorTexx to null.
		if (!sorTexxCommunicationOk) {
			return;
		}
		if (tcpSorTexx != null) {
			try {
				tcpSorTexx.close();
			} catch (ABSSocketException e) {
				ExceptionHandler.handleWithLogOnly(e, "");
			}
		}
	}

	/**
	 * The flag is raised before connecting and lowered again on any exception, so after this
	 * method it is true only if configuring, opening the reader, adding the sensor listener and
	 * starting the poll all worked. On failure the log file opened so far is closed and the error
	 * is only logged, so the screen keeps working without SorTexx.
	 */
	private void sorTexxOpen() {
		if (sorTexxDeviceConfig == null) {
			return;
		}
		sorTexxCommunicationOk = true;
		TCPSorTexx.FileLogger logger = null;
		try {
			SimpleDateFormat dateFormatForSorTexxCommunication = new SimpleDateFormat("dd_HH-mm-ss");
			ABSClientUtils.correctCLDRFirstDayOfWeekFormatterIfISO(dateFormatForSorTexxCommunication);		
			// The file name carries the day of month and the time to the second, so each opening
			// writes a new log unless two opens fall in the same second.
			String logFileName = "SorTexxCommunication_" + dateFormatForSorTexxCommunication.format(new Timestamp(System.currentTimeMillis()));
			tcpSorTexx = new TCPSorTexx();
			tcpSorTexx.configure(sorTexxDeviceConfig, ABSSettings.getWorkstationSettings());
			logger = new TCPSorTexx.FileLogger(logFileName);
			ExceptionHandler.addToLog("SorTexx log file created: " + logger.getCurrentFileName());
			tcpSorTexx.openReader(sorTexxDeviceConfig.getIpNumber(), sorTexxDeviceConfig.getPort(), logger);
			// Registers this screen so that startWaitingForSensors and stopWaitingForSensors are
			// called back while the device waits for its sensors.
			tcpSorTexx.addWaitForSensorsListener(this);
			tcpSorTexx.startPollingSensors(sorTexxDeviceConfig.getSensorPollInterval());
		} catch (Exception e) {
			tcpSorTexx = null;
			if (logger != null) {
				logger.close();
			}
			sorTexxCommunicationOk = false;
			ExceptionHandler.handleWithLogOnly(e, "");
		}
	}

	private void sorTexxProcessBoxNumber(int boxNumber) {
		if (!sorTexxCommunicationOk) {
			return;
		}
		try {
			tcpSorTexx.processBoxNumber(boxNumber);
		} catch (ABSSocketException e) {
			ExceptionHandler.handleWithLogOnly(e, "");
		}
	}

	@Override
	protected URIScanInfo getURI(String idCode) throws Exception {
		long batchID = 0;
		if (PWBSettings.batch != null) {
			batchID = PWBSettings.batch.getID();
		}
		idValid = false;
		URIScanInfo uisi = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getURIforOUTSCAN(idCode, batchID, getMode() == MODE_BULK, getMode() == MODE_LATE, PWBSettings.presortNumber, true);
		idValid = true;
		uriScanInfo = uisi;
		if (uisi.getRouteNumber() >= 0) {
			txtRoute.setText(uisi.getRouteNumber() > 0 ? "" + uisi.getRouteNumber() : null, uisi.getRouteDescription());
		} else {
			txtRoute.setText(null);
		}
		return uisi;
	}

	/**
	 * Same as the four-argument version but then paints the field with a finishing method colour
	 * given as a hex string, overriding the batch colour set there.
	 */
	private void displaySortingInfo(int sortingType, String sortingInfo1, String sortingInfo2, int boxnumber, String color) {
		displaySortingInfo(sortingType, sortingInfo1, sortingInfo2, boxnumber);
		txtWashingProcess.setBackgroundColor(ABSStringUtils.getColorFromHexaValue(color));
	}

	/**
	 * Leaves the field untouched while a rejected item is waiting to be rescanned. Types 1, 2, 4,
	 * 5 and 6 show sortingInfo1, type 3 the box number, type 7 the box number plus sortingInfo2,
	 * and any other type clears the field. A box number of 0 or less shows as empty, so type 3
	 * with box 0 gives a blank field.
	 */
	private void displaySortingInfo(int sortingType, String sortingInfo1, String sortingInfo2, int boxnumber) {
		if (rejectedUniqueItemScanInfo != null && !rejectedUniqueItemScanInfo.isRescanned()) {
			return;
		}
		setSortingInfoTitle(sortingType);
		switch (sortingType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
			txtWashingProcess.setText(sortingInfo1);
			break;
		case 3:
			txtWashingProcess.setText(boxnumber > 0 ? "" + boxnumber : "");
			break;
		case 7:
			txtWashingProcess.setText(boxnumber > 0 ? "" + boxnumber : "", sortingInfo2);
			break;
		default:
			txtWashingProcess.setText("");
			break;
		}
		// The batch colour is applied after the text so each display uses the current batch's
		// screen colour.
		if (PWBSettings.batch != null) {
			txtWashingProcess.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
		}
	}

	/**
	 * Shows the box for the given sorting type with no extra text and stores it as the current box
	 * number for the device calls.
	 */
	protected void refreshBoxInfo(int sortingType, int boxNumber) {
		displaySortingInfo(sortingType, null, null, boxNumber);
		boxnumber = boxNumber;
	}

	/**
	 * Picks the title for the sorting-info area from the type; any value outside 1 to 7 falls back
	 * to the type 0 title.
	 */
	private void setSortingInfoTitle(int sortingType) {
		String hlp = "";

		switch (sortingType) {
		case 1:
			hlp = res.getString("titleOutscanSortType1");
			break;
		case 2:
			hlp = res.getString("titleOutscanSortType2");
			break;
		case 3:
			hlp = res.getString("titleOutscanSortType3");
			break;
		case 4:
			hlp = res.getString("titleOutscanSortType4");
			break;	
		case 5:
			hlp = res.getString("titleOutscanSortType5");
			break;
		case 6:
			hlp = res.getString("titleOutscanSortType6");
			break;
		case 7:
			hlp = res.getString("titleOutscanSortType7");
			break;
		default:
			hlp = res.getString("titleOutscanSortType0");
			break;
		}

		titleGroup[0].setText(hlp);
	}

	@Override
	protected boolean validateURI(URIScanInfo uri) throws Exception {
		
		reopenPresortBatch = false;
		
		if (PWBSettings.batch != null && PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
			OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), JOptionPane.WARNING_MESSAGE);
			if (mainAppTS instanceof TSAppOutscanSort) {
				mainAppTS.showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
			} else {
				mainAppTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			}
			return false;
		}
		if (uri.getWarning() != null) {
			boolean differentBatch = false;
			// a trailing "xxx" marks an item that belongs to another batch
			if (uri.getWarning().endsWith("xxx")) {
				uri.setWarning(uri.getWarning().replaceFirst("xxx", ""));
				differentBatch = true;
			}
			// After the suffix is stripped, "1xxx" leads to both the reopen question and the
			// different-batch question, while plain "1" asks only about reopening.
			if (uri.getWarning().equals(String.valueOf(1))) {
				int opt = OptionPaneTS.showConfirmDialog((Frame)mainAppTS, res.getString("msgPresortBatchIsClosed_Reopen"), res.getString("Question"), OptionPaneTS.YES_NO_OPTION, OptionPaneTS.QUESTION_MESSAGE);
				if (opt != OptionPaneTS.YES_OPTION) {
					if (mainAppTS instanceof TSAppOutscanSort) {
						mainAppTS.showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
					} else {
						mainAppTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
					}
					return false;	
				} else {
					reopenPresortBatch = true;
				}
			} else if (!"".equals(uri.getWarning()) && !"null".equals(uri.getWarning())) {
				OptionPaneTS.showMessageDialog((Frame)mainAppTS, uri.getWarning(), res.getString("Warning"),
						OptionPaneTS.WARNING_MESSAGE);
			}		
			if (differentBatch) {
				int opt = OptionPaneTS.showConfirmDialog((Frame)mainAppTS, res.getString("custDifferentBatch"), res.getString("Question"), OptionPaneTS.YES_NO_OPTION, OptionPaneTS.QUESTION_MESSAGE);
				if (opt != OptionPaneTS.YES_OPTION) {
					return false;	
				}
			}
		}
		
		// The customer-change check applies only when the batch has no fixed customer and the item
		// has a known customer. Lookup errors are only logged and validation continues.
		if ((PWBSettings.batch == null || PWBSettings.batch.getCustomer() == null) && uri.getCustomerID() != -1) {
			try {
	        	CustomerResidentialSettings crs = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getCustomerResidentialSettings(uri.getCustomerID());
	            if (crs != null && !crs.isOutscanBulk() && pwbOutscanConfCustChange) {
	            	// het "customer-wisser" gedrag: bevestiging vragen bij een andere klant
	            	if (uri != null && lastCustomerIDScanned != -1 && lastCustomerIDScanned != uri.getCustomerID()) {
	            		int opt = OptionPaneTS.showConfirmDialog((Frame)mainAppTS, res.getString("msgDifferentCustomer"), res.getString("Question"), OptionPaneTS.YES_NO_OPTION, OptionPaneTS.QUESTION_MESSAGE);
						if (opt != OptionPaneTS.YES_OPTION) {
							return false;	
						}  						            		
	            	}
	            	// Recorded after a confirmed or first scan, so a declined change leaves the
	            	// previous customer as the reference.
	            	lastCustomerIDScanned = uri.getCustomerID();
	            } 	
	        } catch (Exception e) {
	            ExceptionHandler.handleWithLogOnly(e, "Error");
	        }
		}
		// A customer chosen on the screen takes precedence over the item's own customer.
		long currentCustomerId = PWBSettings.customer != null ? PWBSettings.customer.getID() : uri.getCustomerID();
		// Runs once per customer change, because customerID then caches the checked customer. For
		// example, with the setting 2, a new customer and 4 items found, the message is
		// UriStayWraning1, then " 4 ", then UriStayWraning3. It is skipped when special
		// residential scans are licensed.
		if (mentionDelayAndLate > 0 && mentionDelayAndLate != 3 && customerID != currentCustomerId && currentCustomerId != -1 && !hasSpecialResidentialScans) {
			try {
				int nrURI = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsURIForCustomerScreenOutscan(currentCustomerId, mentionDelayAndLate);
				if (nrURI > 0) {
					String warningMessage = res.getString("UriStayWraning1") + " " + nrURI + " ";
					if (mentionDelayAndLate == 1) {
						warningMessage += res.getString("UriStayWraning2");
					} else if (mentionDelayAndLate == 2) {
						warningMessage += res.getString("UriStayWraning3");
					}
					OptionPaneTS.showMessageDialog((Frame)mainAppTS, warningMessage, res.getString("Warning"),
							OptionPaneTS.WARNING_MESSAGE);
				}
				// Cached only after a successful query, so after a server error the next scan for
				// the same customer tries again.
				customerID = currentCustomerId;
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}
		// Items the server marks as already assigned are accepted without calling assignItem.
		return uri.isAssigned() ? true : assignItem(uri);
	}

	@Override
	public boolean assignItem(URIScanInfo uri) {
		// keep the sorting info of the scan, the assignment may overwrite it
		int savInt;
		String savStr1, savStr2;
		savInt = uri.getSortingInfo();
		savStr1 = uri.getSortingInfo1();
		savStr2 = uri.getSortingInfo2();
		boolean assigned = super.assignItem(uri);
		uri.setSortingInfo(savInt);
		uri.setSortingInfo1(savStr1);
		uri.setSortingInfo2(savStr2);
		return assigned;
	}

	@Override
	protected void processURI(URIScanInfo uri, boolean accepted, ArrayList flags, boolean updateLabel) throws Exception {
		long batchID = 0;
		if (PWBSettings.batch != null && PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
			OptionPaneTS.showMessageDialog(this, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), OptionPaneTS.WARNING_MESSAGE);
			if (mainAppTS instanceof TSAppOutscanSort) {
				mainAppTS.showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
			} else {
				mainAppTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			}
			return;
		}
		if (PWBSettings.batch != null) {
			batchID = PWBSettings.batch.getID();
		}
		// Stays -1 unless the server names another client to move the item to; a lookup failure is
		// handled and processing continues with -1.
		long clientToMoveID = -1;
		try {
			Client clientToMove = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClientToMove(uri.getId(), getMode() == MODE_LATE);
			// A client with a real ID is only announced; one with ID -1 prompts a question, and
			// only an explicit No stops processing, so closing the dialog lets it go on.
			if (clientToMove != null && clientToMove.getID() != -1) {
				String message = res.getString("msgOriginalClientIsNotServiced") + clientToMove.getClientNumber() + " " + clientToMove.getName() + ".";
				OptionPaneTS.showMessageDialog((Frame)mainAppTS, message, res.getString("Warning"), OptionPaneTS.WARNING_MESSAGE);
				clientToMoveID = clientToMove.getID();
			} else if (clientToMove != null) {
				int opt = OptionPaneTS.showConfirmDialog((Frame)mainAppTS, res.getString("msgClientIsNotServiced"), res.getString("Question"), OptionPaneTS.YES_NO_OPTION, OptionPaneTS.QUESTION_MESSAGE);
				if (opt == OptionPaneTS.NO_OPTION) { 
					return;
				}
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		ClientDeliveryNote cdn = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIForOUTSCAN(uri.getId(), batchID, accepted, flags, getMode() == MODE_LATE, updateLabel, reopenPresortBatch, clientToMoveID);
		// Without a delivery note the box number is 0, which every device call receives as well.
		boxnumber = cdn != null ? cdn.getBoxNumber() : 0;
		if (cdn != null && cdn.getRoute() != null && cdn.getRoute().getRouteNumber() > 0) {
			txtRoute.setText("" + cdn.getRoute().getRouteNumber());
		}
		
		// Only types 3 and 7 show a box number, which is known only after the server call, so the
		// display is refreshed just for them.
		if (uri.getSortingInfo() == 3 || uri.getSortingInfo() == 7) {
			String color = null;
			try {
				color = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getFMColor(uri.getFinishingMethodID());
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
			if (color != null && boxNumberBackground == 1) {
				displaySortingInfo(uri.getSortingInfo(), uri.getSortingInfo1(), uri.getSortingInfo2(), boxnumber, color);
			} else {
				displaySortingInfo(uri.getSortingInfo(), uri.getSortingInfo1(), uri.getSortingInfo2(), boxnumber);					
			}
			revalidate();
			repaint();
		}	
		callSortingInterface(uri);
		ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).updateSortingCabinetBoxForUniqueResidentialItemID(uri.getId());
		// SorTexx skips the box when the finishing method prints a sticker at outscan; Carbus
		// always gets it.
		if (!uri.isFinishingMethodPrintStickerAtOutscan()) {
			sorTexxProcessBoxNumber(boxnumber);
		}
		carbusProcessBoxNumber(boxnumber);
	}

	/**
	 * Sends the current box and its display text to the PaterNoster cabinet and/or the Vega/Alba
	 * device. The Vega/Alba DTO is always computed, but the command is run only when the box
	 * number is within the device's box count. For example box 30 on a 24-box device is not sent.
	 */
	protected void callSortingInterface(URIScanInfo uri) {
		String sortingInfo = getSortingInfoToDisplay(uri, boxnumber);
		if (hasPaterNoster) {
			PaterNosterInterface.getInstance().deliverTrayPosition(boxnumber, sortingInfo);
		}
		if ((hasVega || hasAlba) && vegaInt != null) {
			vegaInt.computeCurrentDto(boxnumber, false, false);		
			if (boxnumber <= vegaInt.getSortDeviceUtilities().getComportConfiguration().getTotalNumberOfBoxesOnSortingDevice()) {
				vegaInt.executeCommand(" processURI: callSortingInterface for URI ID:" + uri.getId() + " ");
			}
		}
	}

	/**
	 * Text form of the sorting info for the devices, following the same type rules as
	 * displaySortingInfo. For type 7, box 12 and sortingInfo2 "B" it returns "12B"; for box 0 it
	 * returns just "B".
	 */
	protected String getSortingInfoToDisplay(URIScanInfo uri, int boxnumber) {
		String ret = "";
		switch (uri.getSortingInfo()) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
			ret = uri.getSortingInfo1();
			break;
		case 3:
			ret = boxnumber > 0 ? "" + boxnumber : "";
			break;
		case 7:
			ret = (boxnumber > 0 ? "" + boxnumber : "") + uri.getSortingInfo2();
			break;
		default:
			ret = "";
			break;
		}
		return ret;
	}

	@Override
	protected void actionIDCodeScanned(URIScanInfo uri) {
		super.actionIDCodeScanned(uri);
		txtWashingProcess.setText("");
		String color = null;
		try {
			color = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getFMColor(uri.getFinishingMethodID());
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		if (color != null && boxNumberBackground == 1) {
			displaySortingInfo(uri.getSortingInfo(), uri.getSortingInfo1(), uri.getSortingInfo2(), uri.getBoxNumber(), color);
		} else {
			displaySortingInfo(uri.getSortingInfo(), uri.getSortingInfo1(), uri.getSortingInfo2(), uri.getBoxNumber());
		}
		if (rejectedUniqueItemScanInfo != null && rejectedUniqueItemScanInfo.isRescanned()) {
			String sortingInfo = getSortingInfoToDisplay(uri, uri.getBoxNumber());
			if (hasPaterNoster) {
				PaterNosterInterface.getInstance().deliverTrayPosition(uri.getBoxNumber(), sortingInfo, false, true);
			}
			if ((hasVega || hasAlba) && vegaInt != null) {
				vegaInt.computeCurrentDto(uri.getBoxNumber(), false, true);	
				if (uri.getBoxNumber() <= vegaInt.getSortDeviceUtilities().getComportConfiguration().getTotalNumberOfBoxesOnSortingDevice()) {
					vegaInt.executeCommand(" IDCodeScanned for Uri: " + uri.getId() + " ");
				}
			}			
			if (!uri.isFinishingMethodPrintStickerAtOutscan()) {
				sorTexxProcessBoxNumber(uri.getBoxNumber());
			}
			carbusProcessBoxNumber(uri.getBoxNumber());
		}
		
		txtBatchTotal.setText(String.valueOf(countInfo.getBatchTotal()));
		txtDayTotal.setText(String.valueOf(countInfo.getDayTotal()));

		try {
			// The previous client is saved before lookup; if the lookup fails the current client
			// becomes null.
			PWBSettings.prevClient = PWBSettings.client;
			PWBSettings.client = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClientForTS(uri.getClientID());
		} catch (Exception ex) {
			PWBSettings.client = null;
		}
		// Rewash and repair are unavailable for items whose stay number is 50.
		btnRewash.setEnabled(uri.getStayNr() != 50);
		btnRepair.setEnabled(uri.getStayNr() != 50);
		uriScanInfo = uri;
	}

	@Override
	protected void scanStart() {
		actionCompletness.setEnabled(false);
		actionCount.setEnabled(false);
		actionFlag.setEnabled(false);
		actionModify.setEnabled(false);
		actionNewLabel.setEnabled(false);
		actionReLabel.setEnabled(false);
        if (panelForSortingDevice != null) {
        	panelForSortingDevice.enableAction(false);
        	panelForSortingDevice.setShouldEnableBtn(true);
        }
		actionQuit.setEnabled(false);
	}

	@Override
	protected void scanEnd() {
		// With SorTexx connected, buttons stay locked while processing, and stopWaitingForSensors
		// re-enables Quit once the device is done.
		if (tcpSorTexx != null && processing) {
			return;
		}
		actionCompletness.setEnabled(true);
		actionCount.setEnabled(true);
		// Relabel needs a label printer and a scanned item, modify needs an item, and flag also
		// needs selectable flags.
		actionReLabel.setEnabled(PWBSettings.isLabelPrinterAttached && uniqueItemScanInfo != null);
		actionModify.setEnabled(uniqueItemScanInfo != null);
		actionFlag.setEnabled(uniqueItemScanInfo != null && selectableFlags != null && !selectableFlags.isEmpty());
		actionNewLabel.setEnabled(true);
		setPanelForSortingDeviceInfo();
		actionQuit.setEnabled(true);
		// The server is asked only while the button is still disabled, so once enabled it is not
		// queried again after each scan.
		if (btnSpecialScans != null && !btnSpecialScans.isEnabled() && PWBSettings.batch != null) {
			boolean enabled = false;
			try {
				enabled = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsResidentialSpecialScansForBatch(PWBSettings.batch.getID());
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, e.getMessage());
			}
			btnSpecialScans.setEnabled(enabled);
		}
	}

	/**
	 * In empty-box mode, when the item was already scanned out, the panel gets the rejected item
	 * and its box and the button is forced enabled. Otherwise it gets the current item and the
	 * last processed box.
	 */
	private void setPanelForSortingDeviceInfo() {
		if (panelForSortingDevice == null) return;
		if (isEmptyBox() && itemAlreadyScannedOut) {
			panelForSortingDevice.setCurrentInfo(rejectedUniqueItemScanInfo, rejectedUniqueItemScanInfo.getBoxNumber());
			panelForSortingDevice.setShouldEnableBtn(true);
		} else {
			panelForSortingDevice.setCurrentInfo(uniqueItemScanInfo, boxnumber);
		}
		panelForSortingDevice.enableActionIfShouldBeEnabled();
	}

	/**
	 * True only when empty boxes are allowed and the behaviour is EMPTY_BOX.
	 */
	private boolean isEmptyBox() {
		return emptyBoxAllowed && emptyBoxBehavior == EMPTYBOXBEHAVIOR_EMPTY_BOX;
	}

	@Override
	public void setInitialMode() {
		if (getMode() != MODE_LATE) {
			checkExportPathForLCTSort();
		}
		super.setEditable(true);
		super.setInitialMode();
		super.removeScanListener();
		super.addScanListener();
		PaterNosterInterface.getInstance().open();

		sorTexxOpen();
		carbusOpen();
		
		clearAllFields(this);
		// Modify is visible only for ALLOWMODIFYITEMPROPERTIES values 3 and 4.
		btnModify.setVisible(PWBSettings.ALLOWMODIFYITEMPROPERTIES == 3 || PWBSettings.ALLOWMODIFYITEMPROPERTIES == 4);

		if (PWBSettings.batch != null) {
			tsBatch.setText(PWBSettings.batch.getBatchProductionCode(PWBSettings.BATCH_USAGE) + ", " + dateFormat.format(PWBSettings.batch.getBatchDate()));
			batchColor.setBackgroundNoRestrictions(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
		} else {
			tsBatch.setText("");
			batchColor.setBackgroundNoRestrictions(savBackground);
		}
		
		txtWashingProcess.setText("");
		// Saved colours are restored first, then the batch colour is applied unless in bulk mode,
		// and late mode then turns the text red.
		txtWashingProcess.setBackground(savBackground);
		txtWashingProcess.setForeground(savForeground);
		titleGroup[0].setText(res.getString("titleOutscanSortType0"));
		if (getMode() != MODE_BULK && PWBSettings.batch != null) {
			txtWashingProcess.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
		}
		if (getMode() == MODE_LATE) {
			((MainApplicationTS)getTSParent()).setTitle(res.getString("Late_Scan"));
			txtWashingProcess.setText(res.getString(" txtWashingProcess_Text"));
			txtWashingProcess.setForeground(Color.red);
			btnCount.setVisible(false);
			btnNewLabel.setVisible(false);
			btnCompletness.setVisible(false);
		} else {
			((MainApplicationTS)getTSParent()).setTitle(res.getString("Outscan_Sort_Batches"));
			btnCount.setVisible(true);
			btnNewLabel.setVisible(true);
			btnCompletness.setVisible(true);
		}

        if (panelForSortingDevice != null) {
        	// The sorting-device button is shown only when the mode is neither late nor bulk.
        	panelForSortingDevice.setBtnVisible(getMode() != MODE_LATE && getMode() != MODE_BULK);
        }
        
		txtMessageArea.setText("");

		actionModify.setEnabled(false);
		actionFlag.setEnabled(false);
		actionReLabel.setEnabled(false);
        if (panelForSortingDevice != null) {
        	panelForSortingDevice.enableAction(false);
        }
		// Clearing the cached customer makes the first scan run the pending-items check again.
		customerID = -1;
		
		txtBatchTotal.setText(String.valueOf(countInfo.getBatchTotal()));
		txtDayTotal.setText(String.valueOf(countInfo.getDayTotal()));
		if (btnSpecialScans != null && PWBSettings.batch != null) {
			boolean enabled = false;
			try {
				enabled = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsResidentialSpecialScansForBatch(PWBSettings.batch.getID());
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, e.getMessage());
			}
			btnSpecialScans.setEnabled(enabled);
		}
	}

	/**
	 * Returns the first comport configuration whose device type is "SRT" and whose brand equals
	 * brandType; null when the list is null or empty, brandType is null, or nothing matches.
	 */
	private ComportConfiguration getComportConfig(String brandType) {
		List<ComportConfiguration> comportConfigurations = ABSSettings.getWorkstationSettings().getComportConfigurations();
		if (comportConfigurations != null 
				&& !comportConfigurations.isEmpty() 
				&& brandType != null) {
			Optional<ComportConfiguration> opt = comportConfigurations
					.stream()
					.filter(cc -> cc.getSerialDevice().getDevicetype().equals("SRT") 
							   && brandType.equals(cc.getSerialDevice().getBrandtype()))
					.findFirst();
			return opt.isPresent() ? opt.get() : null;
		} else {
			return null;
		}
	}

	private boolean hasSortingDeviceForBrandType(String brandType) {
		return getComportConfig(brandType) != null ? true : false; 
	}
	
	@Override
	protected void initControls() {
		hasPaterNoster = hasSortingDeviceForBrandType("PNTechnico");
		hasAlba = hasSortingDeviceForBrandType("Alba");
		hasVega = hasSortingDeviceForBrandType("Vega");
		try {
			if (ProxyAppServer.getInstance().hasModule(ABSModules.SORTEXX)) {
				sorTexxDeviceConfig = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo())
						.getSorTexxDeviceConfigForWorkstation(-1, ABSSettings.getWorkstationSettings().getID(), true);
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		if (sorTexxDeviceConfig != null && sorTexxDeviceConfig.isUserMayChangeMode()) {
			hasPaterNoster = false;
			hasAlba = false;
			hasVega = false;
		}
		super.initControls();
		res = ABSResourceBundle.getBundle("TSPWB_Res");
		initVegaInterface();
		hasCarbus = ProxyAppServer.getInstance().hasModule(ABSModules.CARBUS);
		emptyBoxAllowed = ProxyAppServer.getInstance().getBooleanSettingValue("EMPTYBOXALLOWED");
		emptyBoxBehavior = ProxyAppServer.getInstance().getIntegerSettingValue("EMPTYBOXBEHAVIOR");
		
		titleGroup = new JABSFaddingLabel[2];

		for (int i = 0; i < 2; i++) {
			titleGroup[i] = new JABSFaddingLabel();
		}
		titleGroup[0].setText(res.getString("titleOutscanSortType0"));
		titleGroup[1].setText(res.getString("]_Text5"));
		
		lblBatch = new JLabel();
		lblBatch.setText(res.getString("lblBatch_Text"));
		lblBatch.setFont(ABSScanSettings.IDCODE_FONT);
		
		tsBatch = new TextFieldTS();
		tsBatch.setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);
		tsBatch.setEnabled(false);

		batchColor = new JABSRedisplayField();
		batchColor.setPreferredSize(TSSettings.COLOR_TEXT_FIELD_SIZE_2);

		txtWashingProcess = new JSortInfo();
		// Captured from a new field before any batch colour is applied, so these are the defaults
		// used for resets.
		savBackground = txtWashingProcess.getBackground();
		savForeground = txtWashingProcess.getForeground();

		lblRoute = new JLabel();
		lblRoute.setText(res.getString("lblRoute_Text"));
		
		txtRoute = new JABSRedisplayField();
		
	    // A panel is created only when getActionTypeForSortingDevice gives a type; with
	    // EMPTYBOXBEHAVIOR 3 and no SorTexx, shouldCreateBoxPanel is true but the type is -1, so
	    // no panel is made.
	    if (shouldCreateBoxPanel() || isSortexx()) {
	    	int type = getActionTypeForSortingDevice();
	    	if (type != -1) {
	    		panelForSortingDevice = new PanelForSortingDevice<>(getDialogInfo(), type, this, (JFrame)getTSParent());
	    	}
	    }
		btnRewash = new ButtonTS();
		btnRewash.setAction(new ActionRewash(getDialogInfo()));
		btnRewash.setPreferredSize(new Dimension(120, 120));
		btnRewash.setEnabled(false);

		btnRepair = new ButtonTS();
		btnRepair.setAction(new ActionRepair(getDialogInfo()));
		btnRepair.setPreferredSize(new Dimension(120, 120));
		btnRepair.setEnabled(false);
		
		if (isSortexx() && sorTexxDeviceConfig.isUserMayChangeMode()) {
			btnSorTexxConfirmationMode = new JToggleButton();
			btnSorTexxConfirmationMode.setHorizontalTextPosition(JToggleButton.CENTER);
			btnSorTexxConfirmationMode.setVerticalTextPosition(JToggleButton.BOTTOM);
			btnSorTexxConfirmationMode.setFont(TSSettings.BUTTON_FONT);
			btnSorTexxConfirmationMode.setFocusPainted(false);
			btnSorTexxConfirmationMode.setPreferredSize(new Dimension(120, 120));
			// Switching on resumes SorTexx confirmation mode and colours the button green;
			// switching off suspends it and restores the default colour. When there is no
			// connection yet, only text and colour change. Focus returns to the ID field either
			// way.
			btnSorTexxConfirmationMode.addActionListener(e -> {
				boolean on = btnSorTexxConfirmationMode.isSelected();
				if (on) {
					btnSorTexxConfirmationMode.setText("<html><center>" + res.getString("btnConfirmationMode") + "<br>" + res.getString("ON") + "</center></html>");
					btnSorTexxConfirmationMode.setBackground(Color.green);
					if (tcpSorTexx != null) {
						tcpSorTexx.resumeConfirmationMode();
					}
				} else {
					btnSorTexxConfirmationMode.setText("<html><center>" + res.getString("btnConfirmationMode") + "<br>" + res.getString("OFF") + "</center></html>");
					btnSorTexxConfirmationMode.setBackground(savBackground);
					if (tcpSorTexx != null) {
						tcpSorTexx.suspendConfirmationMode();
					}
				}
				if (idCodeField != null) {
					idCodeField.requestFocus();
				}
			});
			// Selects the opposite of the default and then clicks, so the click toggles to the
			// default and runs the listener, setting text, colour and device mode together.
			btnSorTexxConfirmationMode.setSelected(!sorTexxDeviceConfig.isConfirmModeDefOn());
			btnSorTexxConfirmationMode.doClick();
		}
	}
	
	/**
	 * True for any allowed behaviour value of 1 or more, including values that
	 * getActionTypeForSortingDevice does not map.
	 */
	private boolean shouldCreateBoxPanel() {
		return emptyBoxAllowed && emptyBoxBehavior >= EMPTYBOXBEHAVIOR_EMPTY_BOX;
	}

	/**
	 * Vega is preferred when both Vega and Alba are configured; device logging is on only when the
	 * config's log messages setting is 1.
	 */
	private void initVegaInterface() {
		if (hasVega || hasAlba) {
			ComportConfiguration comportConfig = hasVega ? getComportConfig("Vega") : getComportConfig("Alba");
			vegaInt = new VegaInterface(getDialogInfo(), ABSSettings.getWorkstationSettings(), comportConfig, hasVega ? "Vega" : "Alba");
			vegaInt.setDebugOn(comportConfig != null ? comportConfig.getSortDeviceLogMessages() == 1 : false);
		}
	}

	/**
	 * Maps settings to the panel action type: 0 for empty box, 1 for extra box, 2 for SorTexx when
	 * no empty-box behaviour applies, and -1 for none. For example EMPTYBOXALLOWED true with
	 * behaviour 2 gives 1 even when SorTexx is configured.
	 */
	private int getActionTypeForSortingDevice() {
		if (emptyBoxAllowed) {
			if (emptyBoxBehavior == EMPTYBOXBEHAVIOR_EMPTY_BOX) {
				return 0;
			} else if (emptyBoxBehavior == EMPTYBOXBEHAVIOR_EXTRA_BOX) {
				return 1;
			}
		}
		if (isSortexx()) {
			return 2;
		}
		return -1;
	}

	/**
	 * SorTexx counts as active when confirmation mode is on by default or the user may switch it.
	 */
	private boolean isSortexx() {
		return sorTexxDeviceConfig != null && 
				(sorTexxDeviceConfig.isConfirmModeDefOn() || sorTexxDeviceConfig.isUserMayChangeMode());
	}

	private void jbInit() {
		// Opens the PaterNoster interface to initialise it and closes it again; setInitialMode
		// reopens it later.
		PaterNosterInterface.getInstance().open();
		PaterNosterInterface.getInstance().init();
		PaterNosterInterface.getInstance().close();
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
		ABSGridBagPanel batchGrid = new ABSGridBagPanel(getDialogInfo());
		innerPanel.removeAll();
	    // lineNo is the grid row; the post-increments inside addFilledComponent and addComponent
	    // move to the next row after placing the last component of a row.
	    int lineNo = 1;
		gridBagPanel.addComponent(idCodeLabel, lineNo, 1);
		gridBagPanel.addComponent(idCodeField, lineNo, 2);
		batchGrid.addComponent(lblBatch, lineNo, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		batchGrid.addFilledComponent(tsBatch, lineNo, 2, 2, 1, 2);
		gridBagPanel.addComponent(batchGrid, lineNo, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addFilledComponent(batchColor, lineNo++, 5, 3, 1, 2);
		gridBagPanel.addFilledComponent(titlePreviousScan, lineNo, 1, 4, 1, 2);
		gridBagPanel.addFilledComponent(titleGroup[0], lineNo, 5, 3, 1, 2);
		lineNo++;
		gridBagPanel.addComponent(lblCustomer, lineNo, 1);
		txtCustomer2.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtCustomer2, lineNo, 2, 2, 1, 2);
		
		gridBagPanel.addComponent(btnInstructions, lineNo, 4);
		int rows = 3;
		// The sorting-info field spans three rows at column 5, beside customer, department and
		// client.
		gridBagPanel.addFilledComponent(txtWashingProcess, lineNo, 5, rows, 3, 1);
		lineNo++;
		gridBagPanel.addComponent(lblDeptRoom, lineNo, 1);
		txtDepartment.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
		gridBagPanel.addFilledComponent(txtDepartment, lineNo, 2, 1, 1, 2);

		txtRoom.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		gridBagPanel.addFilledComponent(txtRoom, lineNo, 3, 1, 1, 2);

		lineNo++;
		gridBagPanel.addComponent(lblClient, lineNo, 1);
		txtClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtClient, lineNo, 2, 3, 1, 2);
		lineNo++;
		
		// The route row appears only when scanning by route; otherwise a blank label keeps the row
		// height.
		if (PWBSettings.SCAN_BY_ROUTE) {
			gridBagPanel.addComponent(lblRoute, lineNo, 1);
			txtRoute.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
			gridBagPanel.addFilledComponent(txtRoute, lineNo, 2, 3, 1, 2);
		} else {
			gridBagPanel.addComponent(new JLabel(" "), lineNo, 1);
		}
		lineNo++;
		gridBagPanel.addFilledComponent(titleGroup[1], lineNo, 1, 7, 1, 2);
		
		lineNo++;
		gridBagPanel.addComponent(lblProduct, lineNo, 1);
		txtProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtProduct, lineNo, 2, 3, 1, 2);
		gridBagPanel.addComponent(lblStatus, lineNo, 5);
		txtStatus.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtStatus, lineNo, 6, 3, 1);
		
		lineNo++;
		gridBagPanel.addComponent(lblSize, lineNo, 1);
		txtSize.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtSize, lineNo, 2, 3, 1, 2);

		gridBagPanel.addComponent(lblLastStay, lineNo, 5);
		txtLastStay.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtLastStay, lineNo++, 6, 3, 1);

		gridBagPanel.addComponent(lblFinishingMethod, lineNo, 1);
		txtFinishingMethod.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtFinishingMethod, lineNo, 2, 3, 1, 2);

		gridBagPanel.addComponent(lblSince, lineNo, 5);
		txtSince.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtSince, lineNo++, 6, 3, 1);

		gridBagPanel.addComponent(lblBatchTotal, lineNo, 5);
		txtBatchTotal.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtBatchTotal, lineNo++, 6, 3, 1);
		gridBagPanel.addComponent(lblDayTotal, lineNo, 5);
		txtDayTotal.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtDayTotal, lineNo++, 6, 3, 1);
		gridBagPanel.addComponent(btnResetCounters, lineNo, 5);
		if (panelForSortingDevice != null) {
			gridBagPanel.addFilledComponent(panelForSortingDevice, lineNo, 6, 1, 1, 1);
		}
		if (btnSorTexxConfirmationMode != null) {
			gridBagPanel.addFilledComponent(btnSorTexxConfirmationMode, lineNo, 7, 1, 1, 3);
		}
		lineNo++;
		gridBagPanel.addComponent(btnRewash, lineNo, 5);
		gridBagPanel.addComponent(btnRepair, lineNo, 6);
		
		contentPanel.setLayout(new BorderLayout());
		// This local panel is separate from the inherited innerPanel cleared above; it wraps the
		// grid in the north of contentPanel.
		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new BorderLayout());
		innerPanel.add(gridBagPanel, BorderLayout.CENTER);
		contentPanel.add(innerPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Builds the actions and the bottom button row. The special-scans button is added only when
	 * the module is licensed and RESERVEBOXFORSPECIALSCAN is set. GridLayout with a fixed row
	 * count of 1 sizes its columns from the component count, so the eighth button still fits in
	 * the one row.
	 */
	protected Box createToolBar() { 
		actionCount = new ActionCount(getDialogInfo(), res.getString("Count1"));
		actionModify = new ActionModify(getDialogInfo(), res.getString("Modify"));
		((ActionModify)actionModify).setOutscan(true);
		actionFlag = new ActionPutFlag(getDialogInfo(),res.getString("Flag"));
		actionReLabel = new ActionReLabel(getDialogInfo(), res.getString("Re_Label"));
		actionNewLabel = new ActionNewLabel(getDialogInfo(), res.getString("New_Label1"));
		((ActionNewLabel)actionNewLabel).setShouldSelectClient(true);
		actionCompletness = new ActionCompletness(getDialogInfo());
		actionQuit = new ActionQuit(getDialogInfo(), res.getString("btnEndBatch"));

		Box toolBarPanel = Box.createHorizontalBox();
		
		btnCount = new ButtonTS();
		btnCount.setMargin(new Insets(5, 3, 5, 3));
		btnCount.setAction(actionCount);
		btnModify = new ButtonTS();
		btnModify.setAction(actionModify);
		btnModify.setMargin(new Insets(5, 3, 5, 3));
		ButtonTS btnFlag = new ButtonTS();
		btnFlag.setAction(actionFlag);
		btnFlag.setMargin(new Insets(5, 3, 5, 3));
		ButtonTS btnReLabel = new ButtonTS();
		btnReLabel.setAction(actionReLabel);
		btnReLabel.setMargin(new Insets(5, 3, 5, 3));
		btnNewLabel = new ButtonTS();
		btnNewLabel.setAction(actionNewLabel);
		btnNewLabel.setMargin(new Insets(5, 3, 5, 3));
		btnCompletness = new ButtonTS();
		btnCompletness.setAction(actionCompletness);
		btnCompletness.setMargin(new Insets(5, 3, 5, 3));
		if (hasSpecialResidentialScans && reserveBoxForSpecialScan) {
			btnSpecialScans = new ButtonTS();
			btnSpecialScans.setText("btnSpecialScans");
			btnSpecialScans.setAction(new ActionSpecialScans(getDialogInfo(), res.getString("btnSpecialScans")));
			btnSpecialScans.setMargin(new Insets(5, 3, 5, 3));
			btnSpecialScans.setEnabled(false);
		}
		ButtonTS btnQuit = new ButtonTS();
		btnQuit.setAction(actionQuit);
		btnQuit.setMargin(new Insets(5, 3, 5, 3));
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 7, 2, 1));
		panel.add(btnCount);
		panel.add(btnModify);
		panel.add(btnFlag);
		panel.add(btnReLabel);
		panel.add(btnNewLabel);
		panel.add(btnCompletness);
		if (hasSpecialResidentialScans && reserveBoxForSpecialScan) {
			panel.add(btnSpecialScans);
		}
		panel.add(btnQuit);
		toolBarPanel.add(panel);
		return toolBarPanel;
	}

	
	@Override
	protected void disableBottomToolBar() {
		super.disableBottomToolBar();
        if (panelForSortingDevice != null) {
            panelForSortingDevice.setShouldEnableBtn(false);
        }
	}

	@Override
	public void popupClosedOk() {
		if (panelForSortingDevice != null) {
			panelForSortingDevice.enableBtn(false);
		}
	}
	
	private class ActionCount extends ActionTS {
		ActionCount(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, 155, "/obvatia/ts/icons/soilcountentry.gif");
		}

		public void actionPerformed(ActionEvent e) {
			// Counting is done through the client selection screen in its
			// change-client-for-outscan mode.
			getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_CHANGE_CLIENT_OUTSCAN);
		}
	}
	
	private class ActionCompletness extends ActionTS {
		ActionCompletness(DTODialogInfo dialogInfo) {
			super(dialogInfo, res.getString("Completness"), 120, "/obvatia/ts/icons/completeness.gif");
		}

		public void actionPerformed(ActionEvent e) {
			// The anonymous subclass hands focus back to the ID field when the dialog is disposed,
			// so scanning can resume at once.
			CompletenessDialog dlg = new CompletenessDialog(getDialogInfo(), (JFrame) getTSParent()) {
				public void dispose() {
					super.dispose();
					idCodeField.requestFocus();
				}
			};
			dlg.setVisible(true);
		}
	}

	/**
	 * Called from the sorting-device panel while SorTexx waits for its sensors; it expects an open
	 * SorTexx connection.
	 */
	public void cancelWaitForSensors() {
		tcpSorTexx.cancelWaitForSensors();
	}	

	private class ActionQuit extends ActionTS {
		ActionQuit(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, 155, "/obvatia/ts/icons/Cancel.gif");
		}

		/**
		 * With a batch, the quit dialog gets this panel and the device flags so it can unload
		 * through unload; without one the screen simply goes back to batch selection.
		 */
		public void actionPerformed(ActionEvent e) {
			if (PWBSettings.batch != null) {
				QuitBatchDialog dlg = new QuitBatchDialog(getDialogInfo(), getTSParent(), null, parentPanel, hasPaterNoster, hasAlba, hasVega);
				dlg.setVisible(true);
			} else {
				getTSParent().showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
			}
		}
	}

	private class ActionSpecialScans extends ActionTS {
		ActionSpecialScans(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, 67, 128, "/obvatia/ts/icons/Process.gif");
		}

		public void actionPerformed(ActionEvent e) {
			if (PWBSettings.messageFlagPane != null) {
				PWBSettings.messageFlagPane.setVisible(false);
			}
			// The cast expects showScreen to have made the special scans screen current; reserving
			// is disabled there.
			getTSParent().showScreen(PWBSettings.SCREEN_SPECIAL_SCANS, getMode());
			((ScreenResidentialSpecialScans)getTSParent().getCurrentScreen()).setButtonReserveEnabled(false);
		}
	}
	
	/**
	 * A PWBException whose item has a box number above 0 keeps the sorting display; every other
	 * error clears it and restores the default colour before base handling.
	 */
	protected boolean processException(Throwable thr, ScanEvent se) {
		if (thr instanceof PWBException) {
			PWBException ex = (PWBException) thr;
			if (ex.getURIScanInfo().getBoxNumber() <= 0) {
				txtWashingProcess.setBackground(savBackground);
				txtWashingProcess.setText("");
			}
		} else {
			txtWashingProcess.setBackground(savBackground);
			txtWashingProcess.setText("");
		}
		return super.processException(thr, se);
	}

	/**
	 * Turns every toolbar action and the sorting-device action on or off together.
	 */
	public void enableAllButtons(boolean b) {
		actionCount.setEnabled(b);
		actionModify.setEnabled(b);
		actionNewLabel.setEnabled(b);
		actionCompletness.setEnabled(b);
		actionFlag.setEnabled(b);
		actionReLabel.setEnabled(b);
		actionQuit.setEnabled(b);
		if (panelForSortingDevice != null) {
			panelForSortingDevice.enableAction(b);
		}
		
	}
	
	/**
	 * True when the directory has at least one entry.
	 */
	public boolean hasFiles(File parent) {
		return parent.listFiles().length > 0;
	}
	
	/**
	 * Old LCT files are removed through the server manager; errors are shown in a dialog.
	 */
	public void deleteFiles(File parent) {
		try {
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).deleteOldLCTFiles(parent);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
	
	/**
	 * Does nothing unless the LCT module and setting are both on. If the server check throws,
	 * fileInfo stays 0 and the path is reported invalid. For example, 3 means a valid path holding
	 * files, which prompts a question the first time; 2 lacks bit 1, so the warning is shown and
	 * export is turned off.
	 */
	public void checkExportPathForLCTSort() {
		if (hasInterfaceLCTSort && isUseInterfaceLCTSort) {
			int chset = (Integer)ProxyAppServer.getInstance().getSettingValue(ABSSettings.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
			charset = ABSStringUtils.getCharsetForSystemSetting(chset);
			byte fileInfo = 0;
			try {
				fileInfo = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).checkExportPathForLCTSort(expDirLCTSort);
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, e.getMessage());
			}
			// bit 1: valid export path, bit 2: path already contains files
			if ((fileInfo & 1) == 1) {
				validFile = true;
				export = true;
				if (checkExportFiles && (fileInfo & 2) == 2) {
					int answer = JOptionPane.showOptionDialog(this, res.getString("pathContainFiles"), res.getString("Question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
					// An answer of 0 is the Yes button of the YES_NO dialog.
					deleteFiles = answer == 0;
					if (deleteFiles) {
						deleteFiles(new File(expDirLCTSort));
					}
					checkExportFiles = false;
				}
			} else {
				JOptionPane.showMessageDialog(this, res.getString("noValidPathForExport"), res.getString("Warning"), JOptionPane.WARNING_MESSAGE);
				export = false;
			}
		}
	}

	/**
	 * A failed scan, or an ID the server rejected that was not already scanned out, marks the scan
	 * unprocessed. PaterNoster then gets box 0 and Carbus gets the configured error box when there
	 * is one. Otherwise the scanned item is exported for LCT sorting, except in late mode.
	 */
	public void scanPerformed(ScanEvent se) {
		super.scanPerformed(se);
		if (!se.isScanOk() || (!idValid && !itemAlreadyScannedOut)) {
			scanNotProcessed = true;
		}
		if (scanNotProcessed) {
			PaterNosterInterface.getInstance().deliverTrayPosition(0, "", false, false);
			if (ABSSettings.getWorkstationSettings().getRsSortingErrorBoxNumber() != null) {
				carbusProcessBoxNumber(ABSSettings.getWorkstationSettings().getRsSortingErrorBoxNumber());
			}
			return;
		}	
		try {			
			if (uriScanInfo != null && getMode() != MODE_LATE && export) {
				ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).exportLCTSort(uriScanInfo, expDirLCTSort, charset);
			}
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}

	}
	
	@Override
	protected void clearIDCode() {
		if (tcpSorTexx != null && tcpSorTexx.isWaitingForSensors()) {
			return;
		}
		super.clearIDCode();
	}


	@Override
	public void startWaitingForSensors() {
		enableBtnForSortexx(true);
		if (btnSorTexxConfirmationMode != null) {
			btnSorTexxConfirmationMode.setEnabled(false);
		}
		actionQuit.setEnabled(false);
	}

	/**
	 * Acts only when a sorting-device panel exists and SorTexx is active.
	 */
	private void enableBtnForSortexx(boolean b) {
		if (panelForSortingDevice != null && isSortexx()) {
			panelForSortingDevice.enableBtn(b);
		}
	}

	@Override
	public void stopWaitingForSensors() {
		enableBtnForSortexx(false);
		if (btnSorTexxConfirmationMode != null) {
			btnSorTexxConfirmationMode.setEnabled(true);
		}
		actionQuit.setEnabled(true);
		clearIDCode();
	}	

	/**
	 * Printing runs on its own thread so the caller returns without waiting for the print job.
	 */
	public void printReport(ArrayList<ClientDeliveryNote> cdns, boolean printDeliveryNotes, boolean printCustomerStickers) {
		PrintThread pt = new PrintThread(cdns, printDeliveryNotes, printCustomerStickers);
		pt.start();
	}
	
	private class PrintThread extends Thread {
		ArrayList<ClientDeliveryNote> cdns;
		boolean printDeliveryNotes;
		boolean printCustomerStickers;
		
		PrintThread(ArrayList<ClientDeliveryNote> cdns, boolean printDeliveryNotes, boolean printCustomerStickers) {
			this.cdns = cdns;
			this.printDeliveryNotes = printDeliveryNotes;
			this.printCustomerStickers = printCustomerStickers;
		}
		
		public void run() {
			PrintClientDeliveryNoteUtil.printClientDeliveryNotesAndStickersAtOutscan(getDialogInfo(), cdns, res.getString("Error1"), printDeliveryNotes, printCustomerStickers);
		}
	}
	
	/**
	 * Opens only with the Carbus module and a configured IP, port and rack number. The flag is
	 * raised before connecting and lowered on failure, so carbusProcessBoxNumber sends nothing
	 * after a failed open.
	 */
	private void carbusOpen() {
		if (!hasCarbus || ABSSettings.getWorkstationSettings().getRsSortingIPAddress() == null || ABSSettings.getWorkstationSettings().getRsSortingPortNumber() == null
				|| ABSSettings.getWorkstationSettings().getRsSortingRackNumber() == null) {
			return;
		}
		carbusCommunicationOk = true;
		try {
			tcpCarbus = new TCPCarbus();
			tcpCarbus.openReader(ABSSettings.getWorkstationSettings().getRsSortingIPAddress(), ABSSettings.getWorkstationSettings().getRsSortingPortNumber());
		} catch (ABSSocketException ase) {
			tcpCarbus = null;
			carbusCommunicationOk = false;
			ExceptionHandler.handleWithLogOnly(ase, ase.getMessage());
		}
	}	

	private void carbusClose() {
		// Skips closing when the connection never opened.
		if (!carbusCommunicationOk) {
			return;
		}
		if (tcpCarbus != null) {
			try {
				tcpCarbus.closeReader();
			} catch (ABSSocketException ase) {
				ExceptionHandler.handleWithLogOnly(ase, ase.getMessage());
			}
		}
	}

	/**
	 * Sends the configured rack number together with the box number; socket errors are only
	 * logged.
	 */
	private void carbusProcessBoxNumber(int boxNumber) {
		if (!carbusCommunicationOk) {
			return;
		}
		try {
			tcpCarbus.sendMessageToReader(ABSSettings.getWorkstationSettings().getRsSortingRackNumber(), boxNumber);
		} catch (ABSSocketException ase) {
			ExceptionHandler.handleWithLogOnly(ase, ase.getMessage());
		}
	}
	@Override
	protected void clearAllFields(JPanel panel) {
		super.clearAllFields(panel);
		txtBatchTotal.setText(String.valueOf(countInfo.getBatchTotal()));
		txtDayTotal.setText(String.valueOf(countInfo.getDayTotal()));
		btnRewash.setEnabled(false);
		btnRepair.setEnabled(false);
		if (PWBSettings.batch != null) {
			batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
		}
	}
	

	private class ActionRewash extends ActionTS {
		ActionRewash(DTODialogInfo dialogInfo) {
			super(dialogInfo, res.getString("Rewash"), 122, "/obvatia/icons/washingprocess4.gif");
		}

		public void actionPerformed(ActionEvent e) {
			processRewash();
			requestFocusForIDCodeField();
		}
	}	

	/**
	 * Sends the last scanned item as a rewash (flag true) for the current batch, or batch 0
	 * without one. Server errors are logged, and the fields are cleared either way.
	 */
	public void processRewash() {
		UniqueResidentialItem uniqueResidentialItem = new UniqueResidentialItem(uriScanInfo.getId());
		try {
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIForRewashOrRepair(uniqueResidentialItem, PWBSettings.batch == null ? 0 : PWBSettings.batch.getID(), true);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		} 
		clearAllFields(this);
	}

	private class ActionRepair extends ActionTS {
		ActionRepair(DTODialogInfo dialogInfo) {
			super(dialogInfo, res.getString("Repair"), 122, "/obvatia/icons/washingprocess4.gif");
		}

		public void actionPerformed(ActionEvent e) {
			processRepair();	
			requestFocusForIDCodeField();
		}
	}

	/**
	 * Same as processRewash but with the flag false, which marks the item for repair.
	 */
	public void processRepair() {
		UniqueResidentialItem uniqueResidentialItem = new UniqueResidentialItem(uriScanInfo.getId());
		try {
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIForRewashOrRepair(uniqueResidentialItem, PWBSettings.batch == null ? 0 : PWBSettings.batch.getID(), false);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		} 
		clearAllFields(this);
	}	
	
	public void requestFocusForIDCodeField() {
		if (idCodeField != null) {
			idCodeField.requestFocus();
		}
	}
}
