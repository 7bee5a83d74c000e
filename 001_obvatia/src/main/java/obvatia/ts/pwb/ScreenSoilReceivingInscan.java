/*
 * Runs the soil-receiving inscan screen, where residential items are scanned into a batch in one
 * of three ways: per client, in bulk for a batch, or with the client taken from the scan. For each
 * scanned code, the overridden scan hooks fetch a URIScanInfo from the server (getURI). They check
 * it against the batch, the customer's residential settings and whether the client is active
 * (validateURI). They book it on a client delivery note (processURI) and then refresh the
 * displayed fields and counters (actionIDCodeScanned). Most working state lives in static
 * PWBSettings fields (batch, client, clientDeliveryNote, lastURI); the static validation helpers
 * read and replace these fields, so the state is shared with the other screens. This class's own
 * static fields (master, the timer, the lock dialog and several flags) are likewise shared by
 * every instance. The toolbar actions move on to the count, select, special scan and add-batch
 * screens.
 */
package obvatia.ts.pwb;

import obvatia.ABSClientUtils;
import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.BatchNotFoundException;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientFinishingMethod;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.PWBException;
import obvatia.bl.pwb.URIScanInfo;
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
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Residential Inscan Screen
 */
@SuppressWarnings("serial")
public class ScreenSoilReceivingInscan extends PWBGenericScanPanel {
	
	/** Resource bundle */
	private transient ABSResourceBundle res;

	/**
	 * Scan modes returned by getMode(). They select the bulk flag in getURIForInscan, the server
	 * call in processURI and the mode-specific branches in validateURIForInscan.
	 */
	public static final int MODE_PER_CLIENT = 1;
	public static final int MODE_BULK = 2;
	public static final int MODE_SCAN_SELECT_CLIENT = 3;
	public static final int MODE_SELECT_BATCH = 4;

	private static final int VAL_1 = 1;

	/**
	 * Two section headings. jbInit places the first above the washing process area and the second
	 * above the status rows.
	 */
	private JABSFaddingLabel[] titleGroup;

	/**
	 * Label and read-only text field for the batch label text built by batchLabel,
	 * processException and setInitialMode.
	 */
	private JLabel lblBatch;
	private TextFieldTS tsBatch;
	/**
	 * Colour swatch for the batch. Its background is reset from the batch's screen colour hex
	 * value each time the batch label is rebuilt and in clearAllFields.
	 */
	private JABSRedisplayField batchColor;
	
	/**
	 * Shows the scanned item's sorting information (code and description) on the colour of its
	 * washing process.
	 */
	private JSortInfo txtWashingProcess;

	private AbstractAction actionCount;
	private AbstractAction actionModify;
	private AbstractAction actionFlag;
	private AbstractAction actionReLabel;
	private AbstractAction actionImage;
	private ActionNewLabel actionNewLabel;
	private AbstractAction actionOk;
	private ActionSpecialScans actionSpecialScans;
	private ActionClearLabel actionClearLabel;

	private ButtonTS btnSpecialScans;
	private ButtonTS btnImage;
	private ButtonTS btnModify;

	private SimpleDateFormat dateFormat;

	/**
	 * True until the first bulk scan after setInitialMode; that scan reloads PWBSettings.batch
	 * from the server once and then clears the flag.
	 */
	private boolean firstScan = true;
	
	ButtonTS btnOk;

	/**
	 * Static flags shared by all instances; validateURIForInscan resets both to false before its
	 * per-client checks. valNo gates note creation there, and valYes gates a note switch in
	 * processURI.
	 */
	private static boolean valNo = false;
	private static boolean valYes = false;
	
	// Used for showing a popup when new batch is added
	private static Timer timer;
	
	/**
	 * Set to true when a bulk validation has moved PWBSettings.batch to a newly added batch.
	 * processURI then reloads the batch from the booked delivery note instead of comparing bulk
	 * masters. It is reset at the start of every validation.
	 */
	private static boolean refreshBatchTS = false;
	
	/**
	 * Lock-warning dialog shared by the bulk validation path and the timer. The timer only acts
	 * while this is non-null, and replaces it with a message that names the newly created batch.
	 */
	private	static JDialog dlgMsg;
	
	/**
	 * Bulk master of the current batch, or the batch itself when it has none. validateURIForInscan
	 * sets it before a bulk delivery note is looked up, because calculateClientDeliveryNoteForBulk
	 * and isAddBatchLocked both read it.
	 */
	private static Batch master;
	
	/**
	 * When true, the batch label adds " - " and the delivery note's sequence number after the
	 * production code.
	 */
	private boolean showSequence = false;
	
	/**
	 * PRINTBATCHCARDS setting; the value 1 makes the OK action print batch cards when a batch is
	 * completed or found full.
	 */
	private int ssPrintBatchCards = 0;

	private boolean hasImageViewer;

	private boolean hasSpecialResidentialScans;

	/**
	 * BATCHPICKUP setting, read again on every setInitialMode; the value 1 shows the pick-up date
	 * row. It stays 0 until the first setInitialMode call.
	 */
	private int settingBatchPickUp;
	
	/**
	 * Static copy of PWBINSCANCONFCUSTCHANGE so that the static validateURINoCustomerInBatch can
	 * read it. When true, a customer change inside a customer-less bulk batch must be confirmed.
	 */
	private static boolean pwbInscanConfCustChange = false;
	
	/**
	 * Together with the special residential scans module, this decides whether the special scans
	 * button is created. Without both, btnSpecialScans stays null, and every use of it checks for
	 * null.
	 */
	private boolean reserveBoxForSpecialScan;
	
	/**
	 * Set by processException for any failure other than PWBException and cleared in scanStart, so
	 * scanEnd keeps the image action disabled after a failed scan.
	 */
	private boolean isScanError = false;
	
	/**
	 * Sorting info 1 of the last item that played the wash-change sound. It is kept across scans,
	 * so the sound plays only when the value changes.
	 */
	private String lastWashProcess = null;

	/**
	 * Sound for the "Washing Process Change" scanning event. It stays null when loading fails, and
	 * null turns the sound off.
	 */
	private SoundConfiguration soundWashChanged = null; 

	/**
	 * Current blinking thread for the special scans button. A thread keeps looping only while it
	 * is still the one stored here, so storing a new thread ends the old one at its next check.
	 */
	volatile Thread blinking;

	/**
	 * Volatile because both the blinking thread and the Swing event thread read it. Setting it to
	 * true stops the loop and drops colour changes that are already queued.
	 */
	private volatile boolean disableBlinking = false;

	/**
	 * Background of the special scans button as created; blinking alternates with this colour, and
	 * setInitialMode restores it.
	 */
	Color oldColor;
	
	/**
	 * Clear-label dialog that is currently open, if any. Opening a new one destroys the previous
	 * one first.
	 */
	private ClearLabelDlg dlgCleanLabel;

	/**
	 * CLEARLABELATSOIL setting; the value 1 adds the clear label button and lets scanStart and
	 * scanEnd toggle its action.
	 */
	private int ssClearLabelAtSoil;

	/**
	 * Creates a new ScreenSoilReceivingInscan.
	 * @param parentTS
	 * @throws Exception
	 */
	public ScreenSoilReceivingInscan(DTODialogInfo dialogInfo, MainApplicationTS parentTS) throws Exception {
		// res is assigned only in initControls, so that method must already have run by the time
		// res is used for the title below.
		super(dialogInfo, 19, parentTS, true);
		this.ssPrintBatchCards = ProxyAppServer.getInstance().getIntegerSettingValue("PRINTBATCHCARDS");
		// pwbInscanConfCustChange is static, so the most recently constructed screen sets it for
		// every instance.
		pwbInscanConfCustChange = ProxyAppServer.getInstance().getBooleanSettingValue("PWBINSCANCONFCUSTCHANGE");
		this.reserveBoxForSpecialScan = ProxyAppServer.getInstance().getBooleanSettingValue("RESERVEBOXFORSPECIALSCAN");
		hasImageViewer = ProxyAppServer.getInstance().hasModule(ABSModules.IMAGEVIEWER);
        this.hasSpecialResidentialScans = ProxyAppServer.getInstance().hasModule(ABSModules.SPECIALRESIDENTIALSCANS);
		this.ssClearLabelAtSoil = ProxyAppServer.getInstance().getIntegerSettingValue("CLEARLABELATSOIL");
		
		this.setTitle(res.getString("Inscan"));
		// Lays out the components created in initControls; those fields must exist before this
		// call.
		jbInit();
         
		idCodeField.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
		// Batch dates are shown as the week of the year plus a weekday name, for example "wk 07
		// Mon" (locale dependent).
		dateFormat = new SimpleDateFormat("'wk' ww EEE");
		ABSClientUtils.correctCLDRFirstDayOfWeekFormatterIfISO(dateFormat);		
		// Polls every second for a newly added batch while adding a batch is locked
		timer = new Timer(1000, ae -> {
			if (!isAddBatchLocked() && dlgMsg != null	) {
				Batch b = getAddedBatch();
				if (b != null) 	{												
					long batchNr = b.getBatchNumber();
					dlgMsg.dispose();
					dlgMsg = OptionPaneTS.showMessageForAddLock((Frame) mainAppTS, res.getString("msgLockedAddBatch") +"\n"+ res.getString("lblBatch_Text2") + " "+ batchNr +" "+ res.getString("Batch_IsCreated") , res.getString("Warning"), 0, 3, true);
					dlgMsg.show();
					if (b.getBulkMasterBatch() != null && master != null && master.getID() != b.getBulkMasterBatch().getID()) {
						((MainApplicationTS) mainAppTS).showScreen(PWBSettings.SCREEN_ADD_BATCH, 3);
					}
				}
			}
		});
		try	{
			// A failure only loses the wash-change sound; the screen still works.
			soundWashChanged = ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).getSoundConfigurationForEvent("Scanning", "Washing Process Change");
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
			soundWashChanged = null;
		}
		this.setCountScans(true);
	}
	
	/**
	 * Show messageFlagPane on visible TS screen, in soil receiving Screen
	 */
	public void setMessageFlagPanOnVisible() {
		PWBSettings.messageFlagPane.setVisible(true);
	}

	/**
	 * This method checks if we can add batch to CDN.
	 * @return
	 */
	protected static boolean isAddBatchLocked() {
		// Starts as true, so a failed server call reports the add as locked. The static master is
		// passed, and it stays null until a bulk validation sets it.
		boolean isAddBatchLocked = true;
		try {
			isAddBatchLocked = ProxyAppServer.getInstance().getPWBMgr(null).isAddBatchLocked(master);
		} catch(Exception e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
		return isAddBatchLocked;		
	}
	
	/**
	 * This method return added Batch to CDN if exists.
	 * @return
	 */
	protected static Batch getAddedBatch() {
		Batch b = null;
		try {
			// Asks the server for the batch most recently added; a failure is only logged and
			// returns null, which callers treat as no batch added.
			b = ProxyAppServer.getInstance().getPWBMgr(null).getAddedBatch();
		} catch(Exception e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
		
		return b;
	}
	
	/**
	 * Get URI for Inscan
	 */
	@Override
	protected URIScanInfo getURI(String idCode) throws Exception {
		// Passes the current mode and asks the server to raise its unknown-ID exception for codes
		// it does not know.
		return getURIForInscan(idCode, getMode(), true);
	}
	
	public static URIScanInfo getURIForInscan(String idCode, int mode, boolean shouldTriggerUnknownIDException) throws Exception {
		// PWBSettings.batch must be set. Bulk mode is passed to the server as true, every other
		// mode as false.
		return ProxyAppServer.getInstance().getPWBMgr(null).getURIforINSCAN(idCode, PWBSettings.batch.getID(), 
				(mode == MODE_BULK ? true : false), shouldTriggerUnknownIDException);
	}
	
	/**
	 * Validate URI
	 */
	@Override
	protected boolean validateURI(URIScanInfo uri) throws Exception {
		// Validates against the code currently in the ID field, with no dialog info, and allows a
		// per-client delivery note to be created.
		return validateURIForInscan(null, (Frame) mainAppTS, idCodeField.getText(), uri, getMode(), true);
	}
	
	/**
	 * Used in order to recalculate the delivery note in some circumstances, for example, when we change the given 
	 * batch when making a bulk scan.
	 * @param batch
	 */
	public void setRescanAfterNewBatch(Batch batch) {
		// Clearing the delivery note first makes the repeated validation of the previous code look
		// up or create a note again for the new batch.
		PWBSettings.clientDeliveryNote = null;
		this.scanPerformed(new ScanEvent(prevIDCode, true, null));
	}

	/**
	 * Accepts or rejects a scanned item for inscan. On acceptance, PWBSettings points at the
	 * client, batch and delivery note the item will be booked on. Each rejection shows a dialog
	 * and returns false. Checks run in order: batch not closed, customer matches the batch,
	 * product assigned, client active, finishing method allowed, presort number present. Then
	 * mode-specific steps follow: bulk finds the bulk note, adding a batch when needed; per-client
	 * and scan-select-client switch client and note. It is static, so it works only on its
	 * arguments and static state.
	 */
	protected static boolean validateURIForInscan(DTODialogInfo dialogInfo, Frame f, String idCode, URIScanInfo uri, int mode, boolean createDelNote) throws Exception {
		
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		// Cleared here so that processURI sees true only when this call switched to an added
		// batch.
		ScreenSoilReceivingInscan.refreshBatchTS = false;
		// Remembered before any switch, so the per-client branch can find the customer of the
		// client scanned before this item.
		Client previousClient = PWBSettings.client;
	
		if(PWBSettings.batch!=null){
			try{
				// A closed batch sends the user back to batch selection. A failure of the check
				// itself is shown, and validation continues.
				if(PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
					OptionPaneTS.showMessageDialog(f, res.getString("msgBatchClosedByOtherUser"), res.getString("Error"), 
							2);
					((MainApplicationTS)f).showScreen(PWBSettings.SCREEN_SELECT_BATCH, 1);
					return false;
				}
			} catch (Exception exception) {
				ExceptionHandler.handle(exception);
			}
		}
		// Only a batch that has a customer restricts the items. For example, a batch of customer
		// 12 rejects an item of customer 15. Customer-less bulk batches are checked later by
		// validateURINoCustomerInBatch.
		if (PWBSettings.batch.getCustomer() != null && PWBSettings.batch.getCustomer().getID() != uri.getCustomerID()) {
			OptionPaneTS.showMessageDialog(f, res.getString("Item_belongs_to_a"), 
					res.getString("Question"), 0);
			return false;
		}
		
		// Built from the scan fields alone; only its residential settings are filled in below.
		Customer cust = new Customer(uri.getCustomerID());
		cust.setNumber(uri.getCustomerNumber());
		cust.setName(uri.getCustomerName());
		
		// An unassigned item must get a product first. Cancelling the dialog, or a failed
		// assignment, rejects the item. The assign dialog is created once and reused.
		if(!uri.isAssigned()) { //assign product
			if(dlgAssignProduct==null) {
				dlgAssignProduct = new DialogAssignProduct(dialogInfo, f);
			}
			Client c = new Client(uri.getClientID());
			c.setClientNumber(uri.getClientNumber());
			c.setName(uri.getClientName());
			c.setCustomer(cust);		
			dlgAssignProduct.showDialog(idCode, cust, c, null, 1);
			if(!dlgAssignProduct.isOkPressed())
				return false;
			else if(!PWBSettings.assignProduct(dialogInfo, uri, dlgAssignProduct.getProduct(), dlgAssignProduct.getSizeDefinition(), 
					dlgAssignProduct.getFinishingMethod(), dlgAssignProduct.getWashingProcess(), dlgAssignProduct.getColor()))
				return false;
		}
		
		// Becomes true only for a resident whose service end date has come. Such a client skips
		// the client-switch rules below and the later reject in per-client mode.
		boolean inactiveClient = false;
		// Any exception in this block is only logged, and validation goes on as if the checks in
		// this block had passed.
		try{
			CustomerResidentialSettings crs = null;
			// Loaded from the server rather than taken from the scan, so the activity dates are
			// current.
			Client c = (Client) ProxyAppServer.getInstance().getPWBMgr(null).getClient(uri.getClientID());  //fresh from db
			// A customer ID of -1 skips loading the settings; crs then stays null, and the
			// resident checks below are skipped.
			if(cust.getID() > -1){
				crs = ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(cust.getID());
				cust.setCustomerResidentialSettings(crs);
				// AllowInactiveClients 0 always rejects here, 1 rejects only in bulk mode, and
				// other values never reject here. The reject applies when comparing the activation
				// date with today gives 1, or the end date compares to today at 0 or below. For a
				// resident with a service end date, that date is the end date; otherwise the
				// inactive date is.
				if(cust.getCustomerResidentialSettings() != null && 	(cust.getCustomerResidentialSettings().getAllowInactiveClients() == 0 || 
						(cust.getCustomerResidentialSettings().getAllowInactiveClients() == 1 && mode == MODE_BULK)) &&
						(ABSDateUtils.compareSQLDates(c.getDateActive(), new Date(System.currentTimeMillis())) == 1 ||
						(c instanceof ClientResident && ((ClientResident) c).getDeceseadDate() != null ? ABSDateUtils.compareSQLDates(((ClientResident) c).getDeceseadDate(), new Date(System.currentTimeMillis())) <= 0 : 
						ABSDateUtils.compareSQLDates(c.getDateInactive(), new Date(System.currentTimeMillis())) <= 0)))  {
	
					OptionPaneTS.showMessageDialog(f, res.getString("msgClientNotActive"), res.getString("Error1"), 
							0);
					return false;
				}
			}
			if(c instanceof ClientResident && crs != null){
				ClientResident cr = (ClientResident) c;
				// A resident whose service end date has come is rejected, with that date shown,
				// unless AllowInactiveClients is 1 or AllowPoolClients is non-zero. With
				// AllowInactiveClients 2, a pool client must also exist.
				if(cr.getDeceseadDate()!=null && ABSDateUtils.compareSQLDates(cr.getDeceseadDate(), new Date(System.currentTimeMillis())) <= 0){
					inactiveClient = true;
					if(crs.getAllowInactiveClients() != 1 && crs.getAllowPoolClients() == 0){
						OptionPaneTS.showMessageDialog(f, res.getString("msgItemBelongs") + " "+ c.getClientNumber()+", " +c.getName()+". "+
								res.getString("msgServicesStopped")+" "+cr.getDeceseadDate(), res.getString("Error1"), 0);
						return false;
					}
					if(inactiveClient && crs.getAllowInactiveClients() == 2 && getPoolClient(uri, c, crs) == null){
						OptionPaneTS.showMessageDialog(f, res.getString("msgPoolNotFound"), res.getString("Error1"), 0);
						return false;
					}
				}
				// An active client becomes the current client unless AcceptOtherClients is 1. The
				// client it replaces is kept in prevClient for the per-client client-change check.
				c.setCustomer(cust); 
				if(!inactiveClient && crs.getAcceptOtherClients() != 1){
					PWBSettings.prevClient = PWBSettings.client;
					PWBSettings.client = c; 
				}
			}
			// With ClientFilterAssignProduct 1, the item's finishing method must be one of the
			// client's; otherwise the item is rejected.
			if(crs != null && crs.getClientFilterAssignProduct() == 1){
				boolean correctFM = checkProductFinishingMethod(uri, c);
				if(!correctFM){
					OptionPaneTS.showMessageDialog(f, res.getString("msgNotCorrectFinishingMethod"), res.getString("Error1"), 0);
					return correctFM;
				}
			}
		}catch(Exception ex){
			ExceptionHandler.handleWithLogOnly(ex, "Error");
		}
		
		// With resident delivery notes enabled, a presort customer needs a non-zero presort number
		// on the client.
		if(PWBSettings.hasResidentDelNote && cust!=null && cust.getCustomerResidentialSettings()!=null && cust.getCustomerResidentialSettings().isPresortCustomer() && uri.getClientPresortNumber()==0){
			OptionPaneTS.showMessageDialog(f, res.getString("msgClientPresortZero"), res.getString("Error1"), 0);
			return false;
		}
			
		// Cleared so that a non-bulk validation leaves no master from an earlier bulk scan behind.
		ScreenSoilReceivingInscan.master = null;
		refreshBatchTS = false;
		
		if (mode == MODE_BULK){
			try{
				// Reloaded so the bulk master and customer reflect the server's current state.
				PWBSettings.batch =  (Batch) ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(PWBSettings.batch.getID(), Batch.class);
				ScreenSoilReceivingInscan.master = PWBSettings.batch.getBulkMasterBatch();			
				if(master == null) {
					ScreenSoilReceivingInscan.master = PWBSettings.batch;
				}
				// A customer-less batch receiving an item of a known customer must pass that
				// customer's bulk inscan rules.
				if (PWBSettings.batch.getCustomer() == null && uri.getCustomerID() != -1 ) {
					if (!validateURINoCustomerInBatch(f, uri, res)) {
						return false;
					}
				}
				// Chooses the delivery note the item is booked on. This call relies on master set
				// just above.
				if(!calculateClientDeliveryNoteForBulk(dialogInfo, uri, res)) {
					return false;
				}
					
			}catch (BatchNotFoundException bnfe){
				
				// A BatchNotFoundException from the reload or the note lookup moves the scan to a
				// batch added under the same bulk master. The batch is first marked as not
				// complete.
				try {
					PWBSettings.setCompleteBatch(false);
					Batch addedBatch = ProxyAppServer.getInstance().getPWBMgr(null).getAddedBatch(PWBSettings.batch.getBulkMasterBatch());
					// When no other batch has been added, the maximum-washes warning is shown.
					// While adding is locked, a lock dialog appears and the timer polls for the
					// new batch; otherwise the add-batch screen opens. Afterwards the timer is
					// stopped and the added batch is fetched again.
					if (addedBatch == null || PWBSettings.batch.getID() == addedBatch.getID()) {
						OptionPaneTS.showMessageDialog(f, res.getString("msgMaxNoOf") + " " + PWBSettings.BATCH_MAX_WASHES + " " + res.getString("msgWashesReached"), 
								res.getString("Warning"), 2);
						timer.start(); //call action performed every 1000 msec
						if (isAddBatchLocked() ){
							try{
								dlgMsg = OptionPaneTS.showMessageForAddLock(f, res.getString("msgLockedAddBatch"), res.getString("Warning"), 
														0, 3, false);
								dlgMsg.show();
							}catch(Exception ex){
								ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
							}					
						}else {
							((MainApplicationTS) f).showScreen(PWBSettings.SCREEN_ADD_BATCH, 3);
						}
						if(timer != null){
							timer.stop();
						}
						addedBatch = ProxyAppServer.getInstance().getPWBMgr(null).getAddedBatch();
					}
					// The switch happens only to a different batch with the same status. master
					// comes from the new batch's bulk master and falls back to the batch itself,
					// and refreshBatchTS tells processURI to reload the batch.
					if(addedBatch != null && PWBSettings.batch.getID() != addedBatch.getID() && PWBSettings.batch.getStatus() == addedBatch.getStatus()){
						PWBSettings.batch = addedBatch;
						ScreenSoilReceivingInscan.master = addedBatch.getBulkMasterBatch();
						
						if(ScreenSoilReceivingInscan.master == null){
							ScreenSoilReceivingInscan.master = PWBSettings.batch.getBulkMasterBatch();
						}
						if(ScreenSoilReceivingInscan.master == null){
							ScreenSoilReceivingInscan.master = PWBSettings.batch;
						}
						refreshBatchTS = true;					
					}
					// When the reload itself threw, master is still null here and falls back to
					// the current batch.
					if(ScreenSoilReceivingInscan.master == null){
						ScreenSoilReceivingInscan.master = PWBSettings.batch;
					}
					// If the note lookup fails again with BatchNotFoundException, the item is
					// rejected.
					if(!ScreenSoilReceivingInscan.calculateClientDeliveryNoteForBulk(dialogInfo, uri, res)) {
						return false;
					}
				} catch (BatchNotFoundException  bne) {
					return false;
				}
				
			}
			// Remembered for the customer-change confirmation of the next customer-less bulk scan.
			PWBSettings.lastURI = uri;
		}
		
		valNo = false;
		valYes =  false;
		
		if(mode == MODE_PER_CLIENT){
			// PWBSettings.client must be set in this mode. Settings already held on its customer
			// are used before asking the server.
			CustomerResidentialSettings crs = PWBSettings.client.getCustomer().getCustomerResidentialSettings();
			if(crs == null) {
				crs = ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(PWBSettings.client.getCustomer().getID());
			}
			
			// Handles an item of a client other than the current note's owner. It applies when the
			// client is active or AllowInactiveClients is 1 or 2.
			if (PWBSettings.clientDeliveryNote != null && uri.getClientID() != PWBSettings.clientDeliveryNote.getClient().getID() &&
					(!inactiveClient || crs.getAllowInactiveClients() == 2 || crs.getAllowInactiveClients() == 1)) {
				
				// Existing note of the item's client in this batch, or -1 when there is none; used
				// below to reuse or create a note.
				long cdnID = ProxyAppServer.getInstance().getPWBMgr(null).getClientDelNoteIDInBatch(uri.getClientID(), PWBSettings.batch.getID());
				Client newClient = (Client) ProxyAppServer.getInstance().getPWBMgr(null).getClient(uri.getClientID());
				boolean differentCustomer = false;
				if (PWBSettings.customer != null && PWBSettings.customer.getID() != uri.getCustomerID()) {
					differentCustomer = true;
				}
		
				String message = res.getString("msgItemBelongsToClient") + " " + newClient.getClientNumber() + " " + newClient.getName() + 
					(differentCustomer ? " " + res.getString("msgFromCustomer") + " " + uri.getCustomerNumber() + " " + uri.getCustomerName() : "");
		
				// An item from another customer is always rejected, with the customer named in the
				// message.
				if (differentCustomer) {
					OptionPaneTS.showMessageDialog(f , message , res.getString("msgCustomerChange"), 
							0);
					return false;
				}
				else if(!inactiveClient && crs.getAcceptOtherClients() == 0 && 
					(PWBSettings.prevClient == null || (PWBSettings.prevClient != null && PWBSettings.prevClient.getID() != uri.getClientID()))) {
					OptionPaneTS.showMessageDialog(f , message , res.getString("Change_Client"), 
							0);
					return false;
				}
				else if(ABSDateUtils.compareSQLDates(newClient.getDateInactive(), new Date(System.currentTimeMillis())) < 1 && crs.getAllowInactiveClients() == 2){
					message = res.getString("msgItemBelongsToClient") + " " + newClient.getClientNumber() + " " + newClient.getName() + 
									". " + res.getString("msgItemAddedOnPoolCDN");
					OptionPaneTS.showMessageDialog(f , message , res.getString("Warning"), 
							-1);
				}
				message = null;
				if(!inactiveClient){
					// AcceptOtherClients 2 closes the previous client's note and moves to the new
					// client's note. The previous customer is taken from the client held before
					// this call, else from the last scan's customer ID, else from
					// PWBSettings.customer.
					if(crs.getAcceptOtherClients() == 2){
						Customer prevcust = null;
						if(previousClient != null){
							prevcust = previousClient.getCustomer();
						}else{
							if(PWBSettings.lastURI != null){
								prevcust = new Customer(PWBSettings.lastURI.getCustomerID());
							}else if(PWBSettings.customer != null){
								prevcust = PWBSettings.customer;
							} 
						}
						try{
							// The previous customer's settings are refreshed before the print rule
							// is read. A failure is shown, and the print check then uses what is
							// held.
							if(prevcust != null && prevcust.getCustomerResidentialSettings() != null){
								prevcust.setCustomerResidentialSettings((CustomerResidentialSettings)
										ProxyAppServer.getInstance().getCustomerMgr(null).genericLoad(prevcust.getCustomerResidentialSettings().getID(), 
												CustomerResidentialSettings.class));
							}else if(prevcust != null && prevcust.getCustomerResidentialSettings() == null){
								prevcust = ProxyAppServer.getInstance().getCustomerMgr(null).loadCustomerResidentialSettings(prevcust);
							}
						}catch(Throwable th){
							ExceptionHandler.handleWithDialog(th, th.getMessage());
						}
						// PrintClientDeliveryNote values 3 and 5 print the note being left.
						if(prevcust != null && prevcust.getCustomerResidentialSettings() != null && (prevcust.getCustomerResidentialSettings().getPrintClientDeliveryNote() == 3 ||
								prevcust.getCustomerResidentialSettings().getPrintClientDeliveryNote() == 5)){
							PrintClientDeliveryNoteUtil.actionPrintClientDeliveryNote(dialogInfo, PWBSettings.clientDeliveryNote, "SoilReceiving", res.getString("Error"));
						}
						// An existing note is reused. Otherwise a full batch stops validation with
						// an exception. With BATCHPICKUP 1, a pick-up date must exist before a new
						// note is created and counted on the batch.
						if(cdnID != -1){
							PWBSettings.clientDeliveryNote = (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(cdnID, ClientDeliveryNote.class);
						}else{
							if(PWBSettings.batch.isBatchFull(PWBSettings.BATCH_MAX_WASHES)) {
								throw new Exception(res.getString("BatchIsFullIt"));
							} else {
								int settingBatchPickUp = ProxyAppServer.getInstance().getIntegerSettingValue("BATCHPICKUP");
								Date tsPickUpDayDate = null;
								try {
									tsPickUpDayDate = ABSDateUtils.fromLongToDate(ProxyAppServer.getInstance().getPWBMgr(null).determinePickUpDateForBPU(PWBSettings.batch.getID(), uri.getCustomerID()));
								}catch(Exception ex) {
									ExceptionHandler.handleWithDialog(ex, ex.getMessage());
								}
								if (settingBatchPickUp == 1 && tsPickUpDayDate == null) {	
									throw new Exception(res.getString("Item_belongs_different_customer"));
								}
								PWBSettings.clientDeliveryNote= null;
								PWBSettings.clientDeliveryNote = PWBSettings.createCDNForSoilReceiving(dialogInfo, f, newClient, null, 0, 0, 0, null, null);
								PWBSettings.batch.setCountDelNote(PWBSettings.batch.getCountDelNote()+1);
							}	
						}
					}
				}
			}

			// Follows the item to its client, keeping the previous client's customer object with
			// its loaded settings. This is skipped when AllowPoolClients is non-zero.
			if (PWBSettings.client != null && uri.getClientID() != PWBSettings.client.getID() && !valNo && crs.getAllowPoolClients() == 0) {
				Customer savCustomer = PWBSettings.client.getCustomer();
				PWBSettings.client = (Client) ProxyAppServer.getInstance().getPWBMgr(null).getClient(uri.getClientID());
				PWBSettings.client.setCustomer(savCustomer);
			}
			else if(PWBSettings.client == null){
				PWBSettings.client = (Client) ProxyAppServer.getInstance().getPWBMgr(null).getClient(uri.getClientID());
				PWBSettings.client.setCustomer((Customer) ProxyAppServer.getInstance().getCustomerMgr(null).getCustomerInfo(uri.getCustomerID()));
				PWBSettings.client.getCustomer().setCustomerResidentialSettings(ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(uri.getCustomerID()));
				
			}
			// Creates a note only when the caller allows it, no note is held and valNo is set.
			if(createDelNote && PWBSettings.clientDeliveryNote == null && valNo){
				PWBSettings.clientDeliveryNote = PWBSettings.createCDNForSoilReceiving(dialogInfo, f, PWBSettings.client, null, 0, 0, 0, null, null);
			}
		}
		if(mode == MODE_SCAN_SELECT_CLIENT){
			// Client and settings are loaded from the item's IDs rather than taken from the
			// current selection.
			Client client = (Client) ProxyAppServer.getInstance().getPWBMgr(null).getClient(uri.getClientID());
			CustomerResidentialSettings crs = ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(uri.getCustomerID());
			// A client whose inactive date has lapsed, at a customer with AllowInactiveClients 2,
			// is reported as going to the pool note. That note is the client's note in this batch,
			// wrapped in a new ClientDeliveryNote.
			if(ABSDateUtils.compareSQLDates(client.getDateInactive(), new Date(System.currentTimeMillis())) < 1 && crs.getAllowInactiveClients() == 2){
				String message = res.getString("msgItemBelongsToClient") + " " + client.getClientNumber() + " " + client.getName() + 
		". " + res.getString("msgItemAddedOnPoolCDN");
				PWBSettings.clientDeliveryNoteForPoolClient = new ClientDeliveryNote(PWBSettings.getClientDeliveryNoteInBatchNoValidations(client));
				OptionPaneTS.showMessageDialog(f , message , res.getString("Warning"), 
						-1);
			}
			// With AllowInactiveClients 1, a resident whose service has ended is rejected as an
			// unknown sender when no client is selected.
			if(inactiveClient && crs.getAllowInactiveClients() == 1 && PWBSettings.client == null){
				OptionPaneTS.showMessageDialog(f, res.getString("ItemNotAccepted")+"\n"+res.getString("msgUnknownSender"), 
						res.getString("Error"), 0);
				return false;
			}
			// Switching client keeps the customer object of the previous client; with no current
			// client, the full customer and settings are loaded.
			if (PWBSettings.client != null && uri.getClientID() != PWBSettings.client.getID()) 
			{
				Customer savCustomer = PWBSettings.client.getCustomer();
				PWBSettings.client = client;
				PWBSettings.client.setCustomer(savCustomer);
			}
			else if(PWBSettings.client == null){
				PWBSettings.client = client;
				PWBSettings.client.setCustomer((Customer) ProxyAppServer.getInstance().getCustomerMgr(null).getCustomerInfo(uri.getCustomerID()));
				PWBSettings.client.getCustomer().setCustomerResidentialSettings(ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(uri.getCustomerID()));
			}
		}
		return true;
	}
	
	@Override
	public JButton getCurrentButtonForImageViewer() {
		return btnImage;
	}
	
	/**
	 * Returns true when the client has no finishing methods, or when one of them has the item's
	 * finishing method code. For example, client codes "A","B" with item "B" give true, item "C"
	 * gives false, and an empty or null list gives true.
	 */
	protected static boolean checkProductFinishingMethod(URIScanInfo uri, Client c){
		boolean correctFM = true;
		List<ClientFinishingMethod> fm = c.getAllFinishingMethods();
		if(fm != null && !fm.isEmpty()){
			correctFM = false;
			for(ClientFinishingMethod cfm:  fm){
				if(cfm.getCode().equals(uri.getFinishingMethodCode())){
					correctFM = true;
				}
			}
		}
		return correctFM;
	}
	
	/**
	 * Picks the bulk delivery note for the item's client within master. A client past its inactive
	 * date, counted as inactive by isClientInactiveByType, at a customer with AllowInactiveClients
	 * 2 is redirected to a pool client. The scan's client ID is rewritten to that pool client, and
	 * false is returned when none exists. In every other case the server picks the note by client,
	 * master and route, with -1 when there is no route.
	 */
	private static boolean calculateClientDeliveryNoteForBulk(DTODialogInfo dialogInfo, URIScanInfo uri, ABSResourceBundle res) throws Exception {
		Date sysDate = new Date(System.currentTimeMillis());
		Client client = (Client) ProxyAppServer.getInstance().getPWBMgr(dialogInfo).getClient(uri.getClientID());
		if (ABSDateUtils.compareSQLDates(client.getDateInactive(), sysDate) <= 0)
		{	CustomerResidentialSettings crs = getCustomerResidentialSettings(client);
			if (isClientInactiveByType(sysDate, client, crs) && crs.getAllowInactiveClients() == 2)
			{
				Client poolClient = getPoolClient(uri, client, crs);
				if(poolClient == null){	
					OptionPaneTS.showMessageDialog(null, res.getString("msgPoolNotFound"), res.getString("Error"), 0);
					return false;
				}
				uri.setClientID(poolClient.getID());
				calculatePoolClientDeliveryNote(dialogInfo, uri);
			}
			else
				PWBSettings.clientDeliveryNote = ProxyAppServer.getInstance().getPWBMgr(dialogInfo).getClientDeliveryNoteForBulk(uri.getClientID(), master.getID(), 
						(PWBSettings.route == null ? -1 : PWBSettings.route.getID()));
		}
		else
				PWBSettings.clientDeliveryNote = ProxyAppServer.getInstance().getPWBMgr(dialogInfo).getClientDeliveryNoteForBulk(uri.getClientID(), master.getID(), 
						(PWBSettings.route == null ? -1 : PWBSettings.route.getID()));
		return true;
	}
	
	/**
	 * InscanBulkAllowed 0 and 2 reject the item, each with its own message; other values pass. If
	 * the settings cannot be loaded, the failure is logged and the checks pass. With confirmation
	 * enabled, an item whose customer differs from the last scan's customer needs the user to
	 * choose option 0, and any other answer rejects it.
	 */
	private static boolean validateURINoCustomerInBatch(Frame f, URIScanInfo uri, ABSResourceBundle res) {	
		// The customer must allow bulk inscan when the batch has no customer set
		// Ask confirmation on a customer change, if the setting is enabled
		try {
			CustomerResidentialSettings crs =  ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(uri.getCustomerID());
				if (crs.getInscanBulkAllowed() == 0) {
					OptionPaneTS.showMessageDialog(f, res.getString("Customer_is_not"), res.getString("Question"), 
							0);
					return false;
				}
				else if (crs.getInscanBulkAllowed() == 2) {
					OptionPaneTS.showMessageDialog(f, res.getString("Customer_notInBulk"), res.getString("Question"), 
							0);
					return false;
				}
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Error");
		}
		if (ScreenSoilReceivingInscan.pwbInscanConfCustChange && PWBSettings.lastURI != null && PWBSettings.lastURI.getCustomerID() != uri.getCustomerID() ){
			int opt = OptionPaneTS.showConfirmDialog(f, res.getString("msgDifferentCustomer"), res.getString("Question"),
					0, 3);
			if(opt != 0){
				return false;
			}		
		}
		return true;
	}
	/**
	 * Builds the batch label as production code, an optional sequence number, the week date, and
	 * the master number when the batch is a child of another master. For example, code "B12",
	 * sequence 3 and master 40 give "B12 - 3, wk 07 Mon (40) ".
	 */
	private void batchLabel(ClientDeliveryNote cdn) {
		String sMasterNr = "";
		if (PWBSettings.batch.getBulkMasterBatch() != null && PWBSettings.batch.getID() != PWBSettings.batch.getBulkMasterBatch().getID()) {
			sMasterNr = " (" + PWBSettings.batch.getBulkMasterBatch().getBatchNumber() +") ";
		}
		tsBatch.setText(PWBSettings.batch.getBatchProductionCode(PWBSettings.BATCH_USAGE) + (isShowSequence()	&& cdn != null ? " - " + cdn.getSequenceNumber() : "") + ", " + dateFormat.format(PWBSettings.batch.getBatchDate())+ sMasterNr); 
		batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
	}
	/**
	 * Processes an URI
	 * @param uri the URI to process
	 * @param accepted false if the item should be rejected into lost and found
	 * @param scanFlags flags scanned
	 * @param updateLabel label needs to be updated?
	 */
	@Override
	protected void processURI(URIScanInfo uri, boolean accepted, ArrayList scanFlags, boolean updateLabel) throws Exception {
		// Stays -1 unless the item is moved to another client; the value is sent with the booking
		// and the label reprints.
		long newClientID = -1;	
		Date sysDate = new Date(System.currentTimeMillis());
		Client client = (Client) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClient(uri.getClientID()); 
		// Inactive handling starts only when the client's inactive date compares to today at 0 or
		// below. isClientInactiveByType then decides by the CustomerClients setting.
		if (ABSDateUtils.compareSQLDates(client.getDateInactive(), sysDate) <= 0) 
		{	CustomerResidentialSettings crs = getCustomerResidentialSettings(client);
			if (isClientInactiveByType(sysDate, client, crs) )
			{
				// With AllowInactiveClients 1 outside bulk mode, the item is moved to the client
				// of the current delivery note, so PWBSettings.clientDeliveryNote must be set.
				// That client's note in this batch is loaded, and its client becomes newClientID
				// and the current client.
				if (crs.getAllowInactiveClients() == 1 && getMode()!= MODE_BULK) 
				{
					String message = res.getString("msgBelongsToInactive") + " " + client.getClientNumber() + " " + client.getName() + ". " + 
										res.getString("msgItemMoved");
					OptionPaneTS.showMessageDialog(this, message, res.getString("Warning"), -1);
					uri.setClientID(PWBSettings.clientDeliveryNote.getClient().getID());
					long cdnID = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClientDelNoteIDInBatch(uri.getClientID(), PWBSettings.batch.getID());
					ClientDeliveryNote cdnFound = (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(cdnID,  ClientDeliveryNote.class);
					uri.setClientID(cdnFound.getClient().getID());
					newClientID = uri.getClientID();
					Client newClient = (Client) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClient(newClientID);
					if(newClient != null){
						txtClient.setText(String.valueOf(newClient.getClientNumber()), newClient.getName());
						PWBSettings.client = newClient;
					}
					URIScanInfo uniqueItemScanInfoSel = uri;						
					try {				
						// With a label printer, the label is reprinted for the new client. A print
						// queue whose printer has GeneratePrintFile 1 is then printed directly
						// through the server; failures are shown and the booking goes on.
						if(PWBSettings.isLabelPrinterAttached) {
							IPrintQueue printQueue = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).reprintLabel(uniqueItemScanInfoSel.getId(), 
									PWBSettings.labelPrinter.getID(), (PWBSettings.clientDeliveryNote == null ? -1 : PWBSettings.clientDeliveryNote.getID()),
									newClientID);
							if (printQueue != null && printQueue.getLabelPrinter() != null && printQueue.getLabelPrinter().getGeneratePrintFile() == 1) {
								ProxyAppServer.getInstance().getApplicationAccessHelperMgr(getDialogInfo()).printLabelDirectly(printQueue.getStringBuilderToPrint(),
										printQueue, ProxyAppServer.getInstance().getServerName(), ProxyAppServer.getInstance().getPortNumber());
							}
						}
					} catch (Exception ex) {
						ExceptionHandler.handleWithDialog(ex, res.getString("Failed_to_reprint"));
					}
				}
				else if (crs.getAllowInactiveClients() == 2)
				{
					// newClientID is still -1 when this reprint is requested. It then takes the
					// scan's client ID, which a bulk validation may already have set to a pool
					// client, and that client is shown.
					URIScanInfo uniqueItemScanInfoSel = uri;						
					try {				
						if(PWBSettings.isLabelPrinterAttached) {
							ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).reprintLabel(uniqueItemScanInfoSel.getId(), 
									PWBSettings.labelPrinter.getID(), (PWBSettings.clientDeliveryNote == null ? -1 : PWBSettings.clientDeliveryNote.getID()),
									newClientID);
						}
					} catch (Exception ex) {
						ExceptionHandler.handleWithDialog(ex, res.getString("Failed_to_reprint"));
					}
					newClientID = uri.getClientID();
					Client newClient = (Client) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClient(newClientID );
					if(newClient != null){
						txtClient.setText(String.valueOf(newClient.getClientNumber()), newClient.getName());
					}
				}				
			}
		}
		if (getMode() == MODE_BULK) {
			// Books the item on the bulk note, with -1 standing for a missing customer or route.
			// PWBSettings.clientDeliveryNote must be set.
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIforINSCANBulk(uri.getId(), PWBSettings.batch.getID(), 
					(PWBSettings.customer != null ? PWBSettings.customer.getID() : -1), (PWBSettings.route == null ? -1 :PWBSettings.route.getID()), 
							PWBSettings.clientDeliveryNote.getID(), scanFlags, updateLabel, newClientID);
			try {
				// Reloads the booked note to see which batch the server placed the item in.
				ClientDeliveryNote cdn = (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(PWBSettings.clientDeliveryNote.getID(), ClientDeliveryNote.class);
				Batch batch = null;
				if (!ScreenSoilReceivingInscan.refreshBatchTS &&  PWBSettings.batch.getID() != cdn.getBatch().getID()) {
					batch = (Batch) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad( cdn.getBatch().getID(), Batch.class); 
				}	
				// The label is rebuilt from the current batch unless the note is in a different
				// batch with the same bulk master, or an added batch was just switched to. In
				// those cases PWBSettings.batch becomes the note's batch first.
				if ((batch == null || batch.getBulkMasterBatch() == null || PWBSettings.batch.getBulkMasterBatch() == null || batch.getBulkMasterBatch().getID() != PWBSettings.batch.getBulkMasterBatch().getID()) && !ScreenSoilReceivingInscan.refreshBatchTS) {
					batchLabel(cdn);
				} else {
					PWBSettings.batch = (Batch) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(cdn.getBatch().getID(), Batch.class); 				
					String sMasterNr = "";
					if (PWBSettings.batch.getBulkMasterBatch() != null && PWBSettings.batch.getID() != PWBSettings.batch.getBulkMasterBatch().getID()) {
						sMasterNr = " (" + PWBSettings.batch.getBulkMasterBatch().getBatchNumber() +") ";
					}
					tsBatch.setText(PWBSettings.batch.getBatchProductionCode(PWBSettings.BATCH_USAGE) + (isShowSequence() && PWBSettings.clientDeliveryNote != null ? " - " + PWBSettings.clientDeliveryNote.getSequenceNumber() : "") + ", " +
							dateFormat.format(PWBSettings.batch.getBatchDate())+ sMasterNr);
					batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
				}
			} catch (Exception e) {
				// A failure while refreshing the label is only logged; the item stays booked.
				ExceptionHandler.handleWithLogOnly(e, "Error");
			}
			if (firstScan) {
				// The first bulk booking after setInitialMode reloads the batch once, so later
				// label decisions use server data.
				PWBSettings.batch =  (Batch) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(PWBSettings.batch.getID(), Batch.class);	
				firstScan = false;
			}
		} else {  
			// Books the item on the current client's note.
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIforINSCANClient(uri.getId(), PWBSettings.clientDeliveryNote.getID(), 
					scanFlags, updateLabel, newClientID);
			// When valYes is set and the item belongs to another client, the current note becomes
			// that client's note in this batch.
			if (uri.getClientID() != PWBSettings.clientDeliveryNote.getClient().getID() && valYes ) {
				long clientDelNoteID = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClientDelNoteIDInBatch(uri.getClientID(), PWBSettings.batch.getID());
				PWBSettings.clientDeliveryNote = (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(clientDelNoteID, ClientDeliveryNote.class);  
				valYes = false;
			}
			batchLabel(PWBSettings.clientDeliveryNote);
		}
	}

	/**
	 * Makes the pool client's note the current note. The client's note in this batch is used when
	 * one exists. Otherwise a note already held in clientDeliveryNoteForPoolClient from an earlier
	 * call is kept, and only when none is held does processSelectClient create one. The result
	 * replaces PWBSettings.clientDeliveryNote unless it is null.
	 */
	private static void calculatePoolClientDeliveryNote(DTODialogInfo dialogInfo, URIScanInfo uri) throws ServerArchipelException
	{
		long cdnID = ProxyAppServer.getInstance().getPWBMgr(null).getClientDelNoteIDInBatch(uri.getClientID(), PWBSettings.batch.getID());
		if(cdnID != -1){
			ClientDeliveryNote cdnFound = (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(dialogInfo).genericLoad(cdnID,  ClientDeliveryNote.class);  
			PWBSettings.clientDeliveryNoteForPoolClient = cdnFound;
		}
		if(PWBSettings.clientDeliveryNoteForPoolClient == null){
			PWBSettings.clientDeliveryNoteForPoolClient = ProxyAppServer.getInstance().getPWBMgr(dialogInfo).processSelectClient(PWBSettings.batch.getID(), 
					(PWBSettings.customer == null ? -1 : PWBSettings.customer.getID()), uri.getClientID(), null, null, null,
					-1, 0, 0, 0, null, null, (PWBSettings.routeStop == null ? -1 : PWBSettings.routeStop.getID()), 
					-1, 2);
		}
		if(PWBSettings.clientDeliveryNoteForPoolClient != null){
			PWBSettings.clientDeliveryNote = PWBSettings.clientDeliveryNoteForPoolClient;
		}
	}

	/**
	 * Returns the first match of up to two server searches, or null. With AllowPoolClients 2, the
	 * resident search is filtered on customer, client type 2, the scanned client's own ID and
	 * department room. When that search finds nothing or is skipped, clients of type 3 of the
	 * customer are searched. A failed search is handled and counts as empty.
	 */
	private static Client getPoolClient(URIScanInfo uri, Client client, CustomerResidentialSettings crs){
		ArrayList allClients = new ArrayList();
		Client poolClient = null;
		if(crs.getAllowPoolClients() == 2){
			try {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("customer", 1, Long.valueOf(uri.getCustomerID()), 9);
				sc.addCondition("clientType", 1, Integer.valueOf(2), 9);
				sc.addCondition("client_ID", 2, Long.valueOf(client.getID()), 9);
				sc.addCondition("departmentroom_id", 1, Integer.valueOf(-1), 9);
				allClients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientResidents(sc, false);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}
		if(allClients.isEmpty()){
			try {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("customer", 1, Long.valueOf(uri.getCustomerID()), 9);
				sc.addCondition("clientType", 1, Integer.valueOf(3), 9);
				allClients = ProxyAppServer.getInstance().getPWBMgr(null).getClientCollectionForCombo(sc);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}
		if(!allClients.isEmpty()){
			poolClient = (Client) allClients.get(0);
		}
		return poolClient;
	}
	
	/**
	 * CustomerClients 0 counts a resident whose service end date compares to today below 1;
	 * CustomerClients 1 counts any client whose inactive date compares below 1. Any other setting
	 * value returns false, and so does a non-resident under setting 0.
	 */
	private static boolean isClientInactiveByType(Date sysDate, Client client, CustomerResidentialSettings crs)
	{
		boolean isClientServiceEnded = false;
		
		if (client instanceof ClientResident) 
			isClientServiceEnded = (ABSDateUtils.compareSQLDates(((ClientResident) client).getDeceseadDate(), sysDate) < 1);
		boolean isClientInactive = (ABSDateUtils.compareSQLDates(client.getDateInactive(), sysDate) < 1);
		return ((crs.getCustomerClients() == 0) && (client instanceof ClientResident) && isClientServiceEnded) || 
							((crs.getCustomerClients() == 1) && isClientInactive ); 			
	}
	
	/**
	 * applied when a new URI is successfully scanned
	 * @param uri that has just been scanned
	 */
	@Override
	protected void actionIDCodeScanned(URIScanInfo uri) {
		// Refreshes the display with instruction popups enabled.
		actionIDCodeScanned(uri, true);
	}
	
	@Override
	protected void actionIDCodeScanned(URIScanInfo uri, boolean popupInstructions) {
		// The superclass fills the common item fields first; this override adds the
		// inscan-specific fields.
		super.actionIDCodeScanned(uri, popupInstructions);
		
		//wash process
		txtWashingProcess.setBackground(uri.getSortingInfoColor());
		txtWashingProcess.setText(uri.getSortingInfo1(), uri.getSortingInfo2());
		// Plays only when a sound is configured and the item's sorting info 1 differs from the
		// value that last played. For example, "60C" after "60C" is silent, while "40C" afterwards
		// plays and is remembered.
		if(soundWashChanged != null && uniqueItemScanInfo != null && uniqueItemScanInfo.getSortingInfo1() != null && !uniqueItemScanInfo.getSortingInfo1().equals(lastWashProcess)){
			lastWashProcess = uniqueItemScanInfo.getSortingInfo1();
			SoundPlayer.playSound(soundWashChanged.getSound(), true);
		}
		//cdn
		txtNoteNumber.setText(PWBSettings.clientDeliveryNote != null ? String.valueOf( PWBSettings.clientDeliveryNote.getNoteNumber()) : "");
		//pick up date
		if (settingBatchPickUp == 1) {
			lblPickUp.setVisible(true);
			Date tsPickUpDayDate = null;
			try {
				tsPickUpDayDate = ABSDateUtils.fromLongToDate(ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).determinePickUpDateForBPU(PWBSettings.batch.getID(), PWBSettings.customer.getID()));
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			}
			if (tsPickUpDayDate != null) {
				txtPickUpDate.setText(tsPickUpDayDate+"");
			} else {
				txtPickUpDate.setText(res.getString("msgNotSpecified"));
			}
		} else {
			lblPickUp.setVisible(false);
			txtPickUpDate.setVisible(false);
		}
		// Image
		if (hasImageViewer) {
			// Only with the image viewer module; shows how many images the item has.
			updateNumberOfImagesPerItem(uri.getNoOfImages());
		}
		//counting operations
		txtBatchTotal.setText(String.valueOf(countInfo.getBatchTotal()));
		txtDayTotal.setText(String.valueOf(countInfo.getDayTotal()));
	}
	
	@Override
	protected void scanStart() {
		// Actions that depend on the previous item are disabled while a scan runs, so they cannot
		// act on an item being replaced.
		actionFlag.setEnabled(false);
		actionModify.setEnabled(false);
		actionNewLabel.setEnabled(false);
		actionReLabel.setEnabled(false);
		if(hasImageViewer) {
			actionImage.setEnabled(false);
		}
		if(ssClearLabelAtSoil == 1) {
			actionClearLabel.setEnabled(false);
		}
		// Cleared for every scan, so only a failure of this scan can keep the image action
		// disabled.
		isScanError = false;
	}
	
	@Override
	protected void scanEnd() {

		// Flag, modify, relabel and image actions need an item; flag also needs selectable flags.
		// New label and clear label depend on whether any ID configuration allows generating
		// codes.
		actionFlag.setEnabled(uniqueItemScanInfo != null && selectableFlags != null && !selectableFlags.isEmpty());
		actionModify.setEnabled(uniqueItemScanInfo != null);	
		if(hasImageViewer) {
			actionImage.setEnabled(!isScanError && uniqueItemScanInfo!=null);
		}
		actionReLabel.setEnabled(uniqueItemScanInfo != null);
		actionNewLabel.setEnabled(idCodeField.doesAnyConfigurationAllowGeneration());
		if(ssClearLabelAtSoil == 1) {
			actionClearLabel.setEnabled(idCodeField.doesAnyConfigurationAllowGeneration());
		}
		// Relabel and new label stay disabled for a resident whose service end date has come.
		if (PWBSettings.client instanceof ClientResident && ((ClientResident)PWBSettings.client).getDeceseadDate() != null && 
				ABSDateUtils.compareSQLDates(((ClientResident)PWBSettings.client).getDeceseadDate(), new Date(System.currentTimeMillis())) <= 0) {
			actionReLabel.setEnabled(false);
			actionNewLabel.setEnabled(false);	
		}
		// They also stay disabled for a client past its inactive date, unless the customer's
		// settings are loaded and AllowInactiveClients is 1 or 2.
		if(PWBSettings.client != null && PWBSettings.client.getDateInactive()!=null && 
				(PWBSettings.customer == null || PWBSettings.customer.getCustomerResidentialSettings()==null || (PWBSettings.customer.getCustomerResidentialSettings().getAllowInactiveClients()!=1 && 
				PWBSettings.customer.getCustomerResidentialSettings().getAllowInactiveClients()!=2)) && ABSDateUtils.compareSQLDates(PWBSettings.client.getDateInactive(), new Date(System.currentTimeMillis())) <= 0){
			actionReLabel.setEnabled(false);
			actionNewLabel.setEnabled(false);
		}
		// Checked only while the button is disabled. Once special scans exist for the batch, the
		// button stays enabled and no further server calls are made here.
		if (btnSpecialScans!= null && !btnSpecialScans.isEnabled() && PWBSettings.batch !=  null) {
			boolean enabled = false;
			// check if SpecRes scan exist in this batch
			try {
				enabled = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsResidentialSpecialScansForBatch(PWBSettings.batch.getID());
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, e.getMessage());
			}
			btnSpecialScans.setEnabled(enabled);
		}
	}
	
	/**
	 * applied an exception occurred while scanning
	 * @param thr Throwable thrown
	 * @param se the ScanEvent
	 * @return true if the exception should be handled
	 */
	@Override
	protected boolean processException(Throwable thr, ScanEvent se) {
		// Non-PWBException failures mark the scan as an error. A PWBException is not marked; it
		// carries the item, so its batch and note are shown.
		isScanError = true;
		if (thr instanceof PWBException) {
			isScanError = false;
			PWBException ex = (PWBException) thr;
			ClientDeliveryNote cdn = null;
			try{
				// A failed lookup leaves the note number blank instead of stopping the display.
				long clientDelNoteID = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClientDelNoteIDInBatch(ex.getURIScanInfo().getClientID(), PWBSettings.batch.getID());
				cdn =(ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(clientDelNoteID, ClientDeliveryNote.class);
			}catch(Exception e){
				cdn = null;
			}
			txtNoteNumber.setText(cdn != null ? ""+cdn.getNoteNumber() : "");
			URIScanInfo uri = ex.getURIScanInfo();
			// The batch label is built from the scan's own fields, since the item can lie in a
			// batch other than PWBSettings.batch.
			if (uri.getClientDelNoteNumber() > 0) {
				String sMasterNr = "";
				String productionCode = (uri.getBatchCode() != null ? uri.getBatchCode() : ""); 
				uri.getBatchID();

				if (uri.getMasterBatchID() > 0 && uri.getBatchID() != uri.getMasterBatchID()) {
					sMasterNr = " (" + String.valueOf(uri.getMasterBatchNumber()) + ") ";
				}
				// The sign of BATCH_USAGE places the batch number relative to the code. For
				// example, with code "A" and number 17, a negative value gives "A17", zero gives
				// "17" and a positive value gives "17A".
				if (PWBSettings.BATCH_USAGE < 0){
					productionCode = productionCode+uri.getBatchNumber(); 
				} 
				else if (PWBSettings.BATCH_USAGE == 0) {
					productionCode = String.valueOf(uri.getBatchNumber());
				} 
				else if (PWBSettings.BATCH_USAGE > 0) {
					productionCode = uri.getBatchNumber() + productionCode;
				}	
				tsBatch.setText(productionCode + 
								(isShowSequence() && uri.getClientDelNoteNumber() > 0 ? " - " + uri.getClientDelNoteSeqNumber() : "") +
						", "+ dateFormat.format(uri.getBatchDate())  + sMasterNr);
				batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(uri.getBatchColorHexa()));
				txtNoteNumber.setText(String.valueOf(uri.getClientDelNoteNumber()));		
			}
		}
		// The superclass decides whether the exception is handled further.
		return super.processException(thr, se);
	}
	
	@Override
	public void setInitialMode() {
		super.setInitialMode();
		// Runs only when the special scans button exists and a batch is selected, and enables the
		// button when the batch already has special scans.
		if (btnSpecialScans!= null && PWBSettings.batch !=  null) {
			boolean enabled = false;
			// check if SpecRes scan exist in this batch
				try {
					enabled = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsResidentialSpecialScansForBatch(PWBSettings.batch.getID());
				} catch (Exception e) {
					ExceptionHandler.handleWithDialog(e, e.getMessage());
				}
			btnSpecialScans.setEnabled(enabled);
			// A new thread object is stored on every call, so any thread started earlier stops at
			// its next check. It queues a colour change every 700 ms, alternating light red with
			// the original colour. An interrupt ends the loop and restores the interrupt flag.
			blinking = new Thread() {		
				@Override
				public void run() {
					try {
						long count = 0;
						while(!disableBlinking && blinking == this) {
							final boolean light = count % 2 == 0;
							// Colours are set on the event thread; the checks are repeated there,
							// so a change queued just before stopping is dropped.
							SwingUtilities.invokeLater(() -> {
								if (disableBlinking || blinking != this) {
									return;
								}
								btnSpecialScans.setBackground(light ? TSSettingsNewTS.COLOR_LIGHT_RED : oldColor);
								ScreenSoilReceivingInscan.this.btnSpecialScans.validate();
								ScreenSoilReceivingInscan.this.btnSpecialScans.updateUI();
							});
							count++;
					        Thread.sleep(700);
						}
					} catch (InterruptedException e) {
						ExceptionHandler.handle(e);
						Thread.currentThread().interrupt();
					}
				}
			};
			// The thread starts only when special scans exist. Otherwise disableBlinking stops any
			// thread still running from an earlier call.
			if (enabled) {
				disableBlinking = false;
				blinking.start();
			} else {
				disableBlinking = true;
			}
			btnSpecialScans.setBackground(oldColor);
		}
		// Restores the last scanned item as the current one, so scanEnd sets the action states for
		// it.
		uniqueItemScanInfo = PWBSettings.lastURI;
		scanEnd();
		// Modify is offered only for ALLOWMODIFYITEMPROPERTIES 1 or 4.
		btnModify.setVisible(PWBSettings.ALLOWMODIFYITEMPROPERTIES == 1 || PWBSettings.ALLOWMODIFYITEMPROPERTIES == 4);
			
		String sMasterNr = "";
		if (PWBSettings.batch != null  && PWBSettings.batch.getBulkMasterBatch() != null && PWBSettings.batch.getID() != PWBSettings.batch.getBulkMasterBatch().getID()) {
			sMasterNr = " (" + PWBSettings.batch.getBulkMasterBatch().getBatchNumber() +") ";
		}
		// PWBSettings.batch must be set here; the label is built the same way as in batchLabel,
		// using the current note.
		tsBatch.setText(PWBSettings.batch.getBatchProductionCode(PWBSettings.BATCH_USAGE) + (isShowSequence() && PWBSettings.clientDeliveryNote != null ? " - " + PWBSettings.clientDeliveryNote.getSequenceNumber() : "") + ", " +
						dateFormat.format(PWBSettings.batch.getBatchDate())+ sMasterNr);
		batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
		
		// Shows the last item again without instruction popups, or clears the previous-scan area
		// when there is none.
		if (PWBSettings.lastURI != null) {
			this.titlePreviousScan.setText(res.getString("titlePreviousScan_Text")+" "+PWBSettings.lastIDCode);
			this.actionIDCodeScanned(PWBSettings.lastURI, false);
		} else {
			this.titlePreviousScan.setText(res.getString("titlePreviousScan_Text"));
			
			this.txtWashingProcess.setText("");
			this.txtWashingProcess.setBackground((String)null);
			this.txtSince.setText(null);
		}

		// In bulk mode a new label must be given a client first.
		actionNewLabel.setShouldSelectClient(getMode() == MODE_BULK);
		// Scanning is possible only when ID configurations are loaded.
		idCodeField.setEnabled(PWBSettings.uiConfigurations != null && !PWBSettings.uiConfigurations.isEmpty());
		idCodeField.requestFocus();

		txtMessageArea.setText("");
		// The next bulk booking will reload the batch once.
		firstScan = true;
		
		if (getMode() == MODE_BULK) {
			// The OK button completes the batch in bulk mode and the client in per-client mode;
			// the label is left unchanged in other modes.
			btnOk.setText(res.getString("btnBatchComplete"));
		} else if (getMode() == MODE_PER_CLIENT) {
			btnOk.setText(res.getString("btnClientComplete"));
		}
		//pick up
		settingBatchPickUp = ProxyAppServer.getInstance().getIntegerSettingValue("BATCHPICKUP");
		if (settingBatchPickUp == 1) {
			lblPickUp.setVisible(true);
			txtPickUpDate.setVisible(true);
			Date tsPickUpDayDate = null;
			try {
				tsPickUpDayDate = ABSDateUtils.fromLongToDate(ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).determinePickUpDateForBPU(PWBSettings.batch.getID(), PWBSettings.customer.getID()));
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			}
			if (tsPickUpDayDate != null) {
				txtPickUpDate.setText(tsPickUpDayDate+"");
			} else {
				txtPickUpDate.setText(res.getString("msgNotSpecified"));
			}
		} else {
			lblPickUp.setVisible(false);
			txtPickUpDate.setVisible(false);
		}
		
		// Loads the counters last, after the batch for this entry is known.
		initializeCountInfoAndSetTextInFields();
	}
	
	@Override
	public void updateCountInfo() {
		// Takes the counters from the text fields, where text that is not a number counts as 0,
		// before the superclass handles countInfo.
		this.countInfo.setDayTotal(ABSNumberUtils.toInt(txtDayTotal.getText(), 0));
		this.countInfo.setBatchTotal(ABSNumberUtils.toInt(txtBatchTotal.getText(), 0));
		super.updateCountInfo();
	}
	
	private void initializeCountInfoAndSetTextInFields() {
		try{
			// Counters are stored per workstation and dialog type. The batch total is always
			// replaced by the number of products in the batch.
			countInfo = ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).
						getCountInfoForResidentials(ABSSettings.getWorkstationSettings().getID(), dialogType);
			int noOfProductsInBatch = 0;
			if(PWBSettings.batch != null){
				noOfProductsInBatch = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getNoOfProductsInBatch(PWBSettings.batch.getID());
				countInfo.setBatchTotal(noOfProductsInBatch);
			}
			// Counters from an earlier day are reset and saved. For example, a count date of
			// yesterday with a day total of 120 is saved as 0 with today's date, reloaded, and
			// then given the batch's product count again.
			boolean sameInscanDay = (ABSDateUtils.compareSQLDates(countInfo.getCountDate(), new Date(System.currentTimeMillis())) == 0 ? true : false);
			if(!sameInscanDay) {
				countInfo.setCountDate(new Date(System.currentTimeMillis()));
				countInfo.setBatchTotal(0);
				countInfo.setDayTotal(0);
				ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).updateCountInfo(countInfo);
				countInfo = ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).getCountInfoForResidentials(ABSSettings.getWorkstationSettings().getID(), dialogType);
				countInfo.setBatchTotal(noOfProductsInBatch);
			}
			txtDayTotal.setText(String.valueOf(countInfo.getDayTotal()));	
			txtBatchTotal.setText(String.valueOf(countInfo.getBatchTotal()));	
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithDialog(e, "Error");
		}
	}

	/** Create UI Components */
	@Override
	protected void initControls(){
		// Assigned before the superclass builds its controls, so that res is available to the
		// constructor and to every later use.
		res = ABSResourceBundle.getBundle("TSPWB_Res");
		super.initControls();
		titleGroup = new JABSFaddingLabel[2];
		for (int i = 0; i < 2; i++) {
			titleGroup[i] = new JABSFaddingLabel();
		}
		titleGroup[0].setText(res.getString("]_Text")); 
		titleGroup[1].setText(res.getString("]_Text1"));
		lblBatch = new JLabel();
		lblBatch.setText(res.getString("lblBatch_Text")); 
		lblBatch.setFont(ABSScanSettings.IDCODE_FONT); 
		tsBatch = new TextFieldTS();
		tsBatch.setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);
		tsBatch.setEnabled(false);
		batchColor = new JABSRedisplayField();
		batchColor.setPreferredSize(TSSettings.COLOR_TEXT_FIELD_SIZE_2);
		
		// These components are added to innerPanel here; jbInit then clears innerPanel and places
		// them in its own grid.
		innerPanel.add(lblBatch);
		innerPanel.add(tsBatch);
		innerPanel.add(batchColor);
		
		txtWashingProcess = new JSortInfo();
	}

	/**
	 * Close communication on COM ports
	 */
	public void closeComPorts() {
		try {
			idCodeField.stopReading();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Error");
		}
	}
	
	/**
	 * Lays out the panel with all its components.
	 */
	private void jbInit() {
		// Builds the screen as a grid of rows. batchGrid keeps the batch label and text together
		// in the third column of the first row.
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
		ABSGridBagPanel batchGrid = new ABSGridBagPanel(getDialogInfo());
		
		//remove existent
		this.innerPanel.removeAll();
		//one
		int lineNo = 1;
		// Row 1 holds the ID code, the batch label and the batch colour.
		gridBagPanel.addComponent(idCodeLabel, lineNo, 1);
		gridBagPanel.addComponent(idCodeField, lineNo, 2);

		batchGrid.addComponent(lblBatch, lineNo, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		batchGrid.addFilledComponent(tsBatch, lineNo, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		
		gridBagPanel.addComponent(batchGrid, lineNo, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		// lineNo is increased after this call, so the colour stays on row 1 and the next component
		// starts row 2.
		gridBagPanel.addFilledComponent(batchColor, lineNo++, 5, 3, 1, GridBagConstraints.HORIZONTAL);
		//2
		gridBagPanel.addFilledComponent(titlePreviousScan, lineNo, 1, 4, 1, GridBagConstraints.HORIZONTAL);
	
		gridBagPanel.addFilledComponent(titleGroup[0], lineNo, 5, 2, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addComponent(lblCustomer, lineNo, 1);
		txtCustomer2.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtCustomer2, lineNo, 2, 2, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(btnInstructions, lineNo, 4);

		// The washing process display spans five rows beside the customer, department, client,
		// product and size rows.
		gridBagPanel.addFilledComponent(txtWashingProcess, lineNo, 5, 2, 5, GridBagConstraints.BOTH);
		lineNo++;
		gridBagPanel.addComponent(lblDeptRoom, lineNo, 1);
		txtDepartment.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
		gridBagPanel.addFilledComponent(txtDepartment, lineNo, 2, 1, 1, GridBagConstraints.HORIZONTAL);
		txtRoom.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		gridBagPanel.addFilledComponent(txtRoom, lineNo, 3, 1, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addComponent(lblClient, lineNo, 1);
		txtClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtClient, lineNo, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addComponent(lblProduct, lineNo, 1);
		txtProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtProduct, lineNo, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addComponent(lblSize, lineNo, 1);
		txtSize.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtSize, lineNo, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addComponent(lblFinishingMethod, lineNo, 1);
		txtFinishingMethod.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		gridBagPanel.addFilledComponent(txtFinishingMethod, lineNo, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addFilledComponent(titleGroup[1], lineNo, 1, 6, 1, GridBagConstraints.HORIZONTAL);
		lineNo++;
		gridBagPanel.addComponent(lblStatus, lineNo, 1);
		txtStatus.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtStatus, lineNo, 2);
		// An AWT Panel keeps the note number label and field together in one grid cell.
		Panel panel = new Panel();
		panel.add(lblNoteNumber);
		txtNoteNumber.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		panel.add(txtNoteNumber);
		gridBagPanel.addComponent(panel, lineNo, 3, 2, 1);
		gridBagPanel.addComponent(lblPickUp, lineNo, 5);
		txtPickUpDate.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtPickUpDate, lineNo, 6);
		lineNo++;
		gridBagPanel.addComponent(lblLastStay, lineNo, 1);
		txtLastStay.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtLastStay, lineNo, 2);
		lineNo++;
		gridBagPanel.addComponent(lblSince, lineNo, 1);
		txtSince.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtSince, lineNo, 2);		
		lineNo++;
		// The batch and day totals share column 4 onwards in the last two rows, with the counter
		// reset button beside the batch total.
		gridBagPanel.addComponent(lblBatchTotal, lineNo, 4);
		txtBatchTotal.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtBatchTotal, lineNo, 5);
		gridBagPanel.addComponent(btnResetCounters, lineNo, 6);
		lineNo++;
		gridBagPanel.addComponent(lblDayTotal, lineNo, 4);
		txtDayTotal.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		gridBagPanel.addComponent(txtDayTotal, lineNo, 5);
		contentPanel.setLayout(new BorderLayout());
		// A new local panel, separate from the innerPanel field cleared at the top, that holds the
		// grid at the top of contentPanel.
		JPanel innerPanel = new JPanel();
		
		innerPanel.setLayout(new BorderLayout());
		innerPanel.add(gridBagPanel, BorderLayout.CENTER);
		contentPanel.add(innerPanel, BorderLayout.NORTH);
	
	}
	
	/**
	 * Creates the toolbar panel
	 * @return the toolbar panel
	 */
	@Override
	protected Box createToolBar() {
		
		// The image action exists only with the image viewer module, so every later use of
		// actionImage is guarded by that check.
		actionCount = new ActionCount(getDialogInfo(), res.getString("Count"));
		actionModify = new ActionModify(getDialogInfo(), res.getString("Modify"));
		actionFlag  = new ActionPutFlag(getDialogInfo(), res.getString("Flag"));
		actionFlag.setEnabled(false);
		if(hasImageViewer) {
			actionImage = new ActionImage(getDialogInfo(), res.getString("Image"));
		}
		actionReLabel = new ActionReLabel(getDialogInfo(), res.getString("Re_Label"));
		actionNewLabel = new ActionNewLabel(getDialogInfo(), res.getString("New_Label"));
		actionOk = new ActionOk(getDialogInfo(), res.getString("Ok"));

		Box toolBarPanel = Box.createHorizontalBox();
		
		ButtonTS btnCount = new ButtonTS();
		btnCount.setAction(actionCount);
		
		btnModify = new ButtonTS();
		btnModify.setAction(actionModify);
		
		ButtonTS btnFlag = new ButtonTS();
		btnFlag.setAction(actionFlag);
		
		ButtonTS btnReLabel = new ButtonTS();
		btnReLabel.setAction(actionReLabel);
	
		if(hasImageViewer) {
			btnImage = new ButtonTS();
			btnImage.setAction(actionImage);
		}
		
		ButtonTS btnNewLabel = new ButtonTS();
		btnNewLabel.setAction(actionNewLabel);
				
		btnOk = new ButtonTS();
		btnOk.setAction(actionOk);

		JPanel panel = new JPanel();
		boolean hasPrinter = PWBSettings.isLabelPrinterAttached;
		// Five columns for the buttons always present (count, modify, flag, relabel and one more),
		// plus one each for the image viewer and the label printer.
		int cols = 5 ; //min settings
		if(hasImageViewer) {
			cols += 1;
		}
		if(hasPrinter)
		{
			cols += 1;
		}		
		// With a non-zero row count, GridLayout ignores the column count, so the optional special
		// scans and clear label buttons still fit in the single row.
		panel.setLayout(new GridLayout(1, cols, 4 , 1));
		
		panel.add(btnCount);
		panel.add(btnModify);
		panel.add(btnFlag);
		if(hasImageViewer) {
			panel.add(btnImage);	
		}
		panel.add(btnReLabel);
		if(hasPrinter)
		{
			panel.add(btnNewLabel);
		}		
		// The special scans button starts disabled; setInitialMode and scanEnd enable it once
		// special scans exist for the batch. Its original colour is saved for the blinking.
		if(hasSpecialResidentialScans && reserveBoxForSpecialScan) {
			actionSpecialScans = new ActionSpecialScans(getDialogInfo(), res.getString("btnSpecialScans"));
			btnSpecialScans = new ButtonTS();
			btnSpecialScans.setText("btnSpecialScans");
			btnSpecialScans.setAction(actionSpecialScans);
			btnSpecialScans.setEnabled(false); // disable by default
			panel.add(btnSpecialScans);
			oldColor = btnSpecialScans.getBackground();
		}
		// The clear label button is added only with CLEARLABELATSOIL 1, matching the checks in
		// scanStart and scanEnd.
		if (ssClearLabelAtSoil == 1) {
			actionClearLabel = new ActionClearLabel(getDialogInfo(), res.getString("btnClearLabel"));
			ButtonTS btnClearLabel = new ButtonTS();
			btnClearLabel.setText("btnClearLabel");
			btnClearLabel.setAction(actionClearLabel);
			panel.add(btnClearLabel);
		}
		JPanel p = new JPanel(new BorderLayout());
		p.add(panel,BorderLayout.CENTER);
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(btnOk, BorderLayout.CENTER);
		toolBarPanel.add(p);
		toolBarPanel.add(p1);
		// The rigid area sets the toolbar height to 55 pixels.
		toolBarPanel.add(Box.createRigidArea(new Dimension(1, 55)));

		return toolBarPanel;
	}
	
	public boolean isShowSequence() {
		return showSequence;
	}

	public void setShowSequence(boolean showSequence) {
		this.showSequence = showSequence;
	}

	@Override
	protected boolean showClientSelectionScreenForNewIDs() {
		// Only bulk scans ask for a client when new IDs are created.
		return getMode() == MODE_BULK;
	}

	/**
	 * inner class ActionCount
	 * Class for when count button is pressed from the screen
	 */
	private class ActionCount extends ActionTS {
		
		ActionCount(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, "/obvatia/ts/icons/soilcountentry.gif");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The flag pane is hidden before leaving the screen.
			if (PWBSettings.messageFlagPane != null) {
				PWBSettings.messageFlagPane.setVisible(false);
			}
			// Per-client mode counts for the client. Bulk counting needs a batch customer; without
			// one, a customer must be selected first.
			if (getMode() == MODE_PER_CLIENT) {
				getTSParent().showScreen(PWBSettings.SCREEN_SOIL_COUNT, CountProductsScreen.MODE_SOIL_RECEIV);
			}
			else {
				if (PWBSettings.batch.getCustomer() != null) { //bulk scan, customer is set
					getTSParent().showScreen(PWBSettings.SCREEN_SOIL_COUNT, CountProductsScreen.MODE_INSCAN_BULK);
				} else {
					getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_SELECT_CUSTOMER);
				}
			}
		}
	}
		
	/**
	 * inner class ActionModify
	 * Class to allow modifying the item at the soil receiving screen
	 */
	private class ActionModify extends ActionTS {
		
		ActionModify(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, KeyEvent.VK_F2, "/obvatia/ts/icons/Modify.gif");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Works on the rejected item when there is one, otherwise on the last scanned item.
			URIScanInfo uniqueItemScanInfoSel = ScreenSoilReceivingInscan.this.rejectedUniqueItemScanInfo != null ? ScreenSoilReceivingInscan.this.rejectedUniqueItemScanInfo : ScreenSoilReceivingInscan.this.uniqueItemScanInfo;
			
			if (dlgAssignProduct == null) {
				dlgAssignProduct = new DialogAssignProduct(getDialogInfo(), (Frame) ScreenSoilReceivingInscan.this.getTSParent());
			}
			if (PWBSettings.messageFlagPane != null) {
				PWBSettings.messageFlagPane.setVisible(false);
			}
			Customer cust = new Customer(uniqueItemScanInfoSel.getCustomerID());
			cust.setNumber(uniqueItemScanInfoSel.getCustomerNumber());
			cust.setName(uniqueItemScanInfoSel.getCustomerName());
			Client c = new Client(uniqueItemScanInfoSel.getClientID());
			c.setClientNumber(uniqueItemScanInfoSel.getClientNumber());
			c.setName(uniqueItemScanInfoSel.getClientName());
			c.setCustomer(cust);		
			// The assign dialog opens with the previous code and the item's current properties;
			// cancelling only returns focus to the ID field.
			dlgAssignProduct.showDialog(ScreenSoilReceivingInscan.this.prevIDCode, cust, c, uniqueItemScanInfoSel, 2);
			if(!dlgAssignProduct.isOkPressed()) {
				ScreenSoilReceivingInscan.this.idCodeField.grabFocus();
				return;
			}
			try
			{
				// A missing washing process, colour or note is sent as -1.
				long wpID = (dlgAssignProduct.getWashingProcess() == null ? -1 : dlgAssignProduct.getWashingProcess().getID());
				long colorID = (dlgAssignProduct.getColor() == null ? -1 : dlgAssignProduct.getColor().getID());
				
				ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).modifyProduct(
					uniqueItemScanInfoSel.getId(), 
					dlgAssignProduct.getProduct().getID(), 
					dlgAssignProduct.getSizeDefinition().getID(), 
					dlgAssignProduct.getFinishingMethod().getID(), 
					wpID, 
					colorID, 
					PWBSettings.clientDeliveryNote != null ? PWBSettings.clientDeliveryNote.getID() : -1, false);
				
				// Descriptions are shown in the current language, and a missing description shows
				// as null text.
				DescriptionObject dObj = dlgAssignProduct.getProduct().getDescription(ABSSettings.getCurrentLanguage());
				ScreenSoilReceivingInscan.this.txtProduct.setText(dlgAssignProduct.getProduct().getCode(), (dObj == null ? null : dObj.getDescription()));
				dObj = dlgAssignProduct.getSizeDefinition().getDescription(ABSSettings.getCurrentLanguage());
				ScreenSoilReceivingInscan.this.txtSize.setText(dlgAssignProduct.getSizeDefinition().getCode(), (dObj == null ? null : dObj.getDescription()));
				dObj = dlgAssignProduct.getFinishingMethod().getDescription(ABSSettings.getCurrentLanguage());
				ScreenSoilReceivingInscan.this.txtFinishingMethod.setText(dlgAssignProduct.getFinishingMethod().getCode(), (dObj == null ? null : dObj.getDescription()));
				WashingProcess washProcess = dlgAssignProduct.getWashingProcessObject();
				dObj = washProcess.getDescription(ABSSettings.getCurrentLanguage());
				ScreenSoilReceivingInscan.this.txtWashingProcess.setBackground(washProcess.getColor());
				ScreenSoilReceivingInscan.this.txtWashingProcess.setText(washProcess.getCode(), (dObj == null ? null : dObj.getDescription()));
				
				ScreenSoilReceivingInscan.this.idCodeField.grabFocus();
			}
			catch (Exception ex){
				// A failed change shows an error, and the displayed fields keep their old values.
				ExceptionHandler.handleWithDialog(ex, ScreenSoilReceivingInscan.this.res.getString("Error"));
			}
		}
	}
	
	/**
	 * inner class ActionOk
	 * Class for when ok button is pressed from screen
	 */
	private class ActionOk extends ActionTS {
		ActionOk(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, KeyEvent.VK_F10, "/obvatia/ts/icons/Ok.gif");
		}
		@Override
		public void actionPerformed(ActionEvent e){
			
			// Counts are processed before the mode decides where to go next.
			PWBSettings.processCountings(getDialogInfo(), getMode() == MODE_BULK, true);
			if(getMode() == MODE_PER_CLIENT){	
				// The customer comes from the current client, else from the batch.
				Customer cust = (PWBSettings.client!=null? PWBSettings.client.getCustomer() : (PWBSettings.batch!=null? PWBSettings.batch.getCustomer() : null));
				try{
					if(PWBSettings.messageFlagPane != null) {
						PWBSettings.messageFlagPane.setVisible(false);
						PWBSettings.messageFlagPane = null;
					}
					// The customer's residential settings are reloaded so that the print rule
					// below uses current values; failures are shown.
					if(cust!=null && cust.getCustomerResidentialSettings() != null){
						CustomerResidentialSettings crs = (CustomerResidentialSettings)
						ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericLoad(cust.getCustomerResidentialSettings().getID(), CustomerResidentialSettings.class);
						cust.setCustomerResidentialSettings(crs);
					} else if(cust!=null && cust.getCustomerResidentialSettings() == null) {
						cust = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).loadCustomerResidentialSettings(cust);
					}
				}catch(Throwable th){
					ExceptionHandler.handleWithDialog(th, th.getMessage());
				}
				// PrintClientDeliveryNote values 3 and 5 print the finished client's note.
				if(cust!=null && cust.getCustomerResidentialSettings() != null && (cust.getCustomerResidentialSettings().getPrintClientDeliveryNote() == 3 ||
						cust.getCustomerResidentialSettings().getPrintClientDeliveryNote() == 5)){		
					PrintClientDeliveryNoteUtil.actionPrintClientDeliveryNote(getDialogInfo(), PWBSettings.clientDeliveryNote, "SoilReceiving", res.getString("Error"));
				}
				resetFields();
				// A full batch ends the session on batch selection, printing batch cards when
				// PRINTBATCHCARDS is 1; otherwise the next client is selected.
				if(PWBSettings.batch.isBatchFull(PWBSettings.BATCH_MAX_WASHES)) {
					OptionPaneTS.showMessageDialog(ScreenSoilReceivingInscan.this, ScreenSoilReceivingInscan.this.res.getString("Batch_is_full_It_is1"), 
							res.getString("Error"), 2);
					if (ssPrintBatchCards == 1 && PWBSettings.batch != null) {
						ScreenSelectClient.printBatchCards( getDialogInfo(), "SoilReceiving", PWBSettings.batch.getID());
					}
					getTSParent().showScreen(PWBSettings.SCREEN_SELECT_BATCH);
				}
				else
					getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_PER_CLIENT);
			}else{	
				// Bulk completion prints batch cards when PRINTBATCHCARDS is 1, marks the batch
				// complete and returns to batch selection.
				if (ssPrintBatchCards == 1 && PWBSettings.batch != null) {
					ScreenSelectClient.printBatchCards( getDialogInfo(), "SoilReceiving", PWBSettings.batch.getID());
				}
				resetFields();	
				PWBSettings.setCompleteBatch(true);
				getTSParent().showScreen(PWBSettings.SCREEN_SELECT_BATCH);
			}
		}
		/**
		 * Clears the current client, the last scan and the previous note, so the next session
		 * starts without them.
		 */
		private void resetFields(){
			PWBSettings.client = null;
			PWBSettings.lastURI = null;
			txtNoteNumber.clearField();
			PWBSettings.setPrevClientDeliveryNote(null);

		}
	}
	
	/**
	 * inner class 	ActionSpecialScans
	 * Class for special residential scan
	 */
	private class ActionSpecialScans extends ActionTS {
		
		ActionSpecialScans(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, "/obvatia/ts/icons/Process.gif");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (PWBSettings.messageFlagPane != null) {
				PWBSettings.messageFlagPane.setVisible(false);
			}
			// The special scans screen opens in the same mode as this screen.
			getTSParent().showScreen(PWBSettings.SCREEN_SPECIAL_SCANS, getMode());
			
		}
	}
	
	/**
	 * inner class ActionClearLabel
	 * Allow clearLabel from Screen
	 */
	private class ActionClearLabel extends ActionTS {
		
		ActionClearLabel(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, description, KeyEvent.VK_F9, KeyEvent.CTRL_DOWN_MASK, "/obvatia/ts/icons/Process.gif");
			// Goes through the overridden setEnabled, so the action starts enabled only when a
			// label printer is attached.
			setEnabled(true);
		}
		
		@Override
		public void setEnabled(boolean enabled) {        
			// Any enable request is ANDed with the label printer flag, so the action stays
			// disabled without a printer.
			super.setEnabled(enabled && PWBSettings.isLabelPrinterAttached);
	    }		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Destroys the previous dialog first, so only one clear-label dialog exists at a time.
			if (dlgCleanLabel!= null) {
				dlgCleanLabel.actionDestroy();
			}
			dlgCleanLabel = new ClearLabelDlg(getDialogInfo(), (Frame)getTSParent());			
			dlgCleanLabel.setTitle(res.getString("titleClearLabel"));
			dlgCleanLabel.setVisible(true);
		}
	}	
	
	/**
	 * Clears every field in the panel and restores the counters and the batch color.
	 * @param panel parent container of the components to be cleared
	 */
	@Override
	protected void clearAllFields(JPanel panel) {
		// After the superclass clears the fields, the counters and batch colour are put back,
		// since they belong to the batch and not to the item.
		super.clearAllFields(panel);	
		txtBatchTotal.setText(String.valueOf(countInfo.getBatchTotal()));
		txtDayTotal.setText(String.valueOf(countInfo.getDayTotal()));
		batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
	}
	/**
	 * Prefers the residential settings of the current PWBSettings client's customer, even when the
	 * client argument belongs to another customer. It asks the server only when those settings are
	 * null, by the current client's customer ID, or by the argument's customer ID when there is no
	 * current client.
	 */
	private static CustomerResidentialSettings getCustomerResidentialSettings(Client client) throws ServerArchipelException
	{
		CustomerResidentialSettings crs = null;
		if (PWBSettings.client != null) 
			crs = PWBSettings.client.getCustomer().getCustomerResidentialSettings();
		if(crs == null) {
			crs = ProxyAppServer.getInstance().getPWBMgr(null).getCustomerResidentialSettings(PWBSettings.client != null ? 
					PWBSettings.client.getCustomer().getID() : client.getCustomer().getID());
		}
		return crs;
	}

	
}
