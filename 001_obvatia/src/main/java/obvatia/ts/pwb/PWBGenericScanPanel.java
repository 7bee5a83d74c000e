/*
 * Runs a touch-screen scan screen in which each barcode read is looked up, checked, shown and then
 * processed as one unique item. Subclasses supply the lookup (getURI), the extra checks
 * (validateURI), the final processing (processURI), the scanStart/scanEnd hooks and the toolbar.
 * scanPerformed backs up the shared PWBSettings client, delivery note and last scan, and restores
 * them when validation fails. It colours the header and message area for success or error, then
 * starts a timer whose expiry clears the field for the next read. Per-workstation scan counts live
 * in a CountInfo, which is reset on a new day and saved on close.
 */
package obvatia.ts.pwb;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.PWBException;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.comm.BarCodeReader;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UnknownIDCodeException;
import obvatia.forms.JABSPanel;
import obvatia.forms.customer.JABSRedisplayCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.JFlagPane;
import obvatia.scan.JIDCodeLabel;
import obvatia.scan.JSortInfo;
import obvatia.scan.ScanEvent;
import obvatia.scan.multiread.configuration.DeviceListenerConfiguration;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.button.JABSButton;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSLights;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ExceptionHandler;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.rmi.RemoteException;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

 /**
  * The panel is itself the listener for its message timer. As a WindowListener it moves focus to
  * the id code field, and as a KeyEventDispatcher it swallows Enter while a scan is being
  * processed.
  */
 @SuppressWarnings("serial")
public abstract class PWBGenericScanPanel extends JABSPanel implements ActionListener, IParentOfImageViewerAndRecorderDialog, WindowListener, KeyEventDispatcher, IScreenTS {

	/**
	 * Texts specific to this kind of screen: labels, prompts and the closed-batch message.
	 */
	private transient ABSResourceBundle res1 = ABSResourceBundle.getBundle("TSPWB_Res");
	/**
	 * Shared scan texts: error titles, counter labels and the messages chosen in processException.
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
	protected static final int NO_OF_GROUPS = 4;
	//The screen ID
	protected int screenNumber;
	
	//The parent application
	protected IMainApplicationTS mainAppTS;
	
	//The panel which will contain all controls
	protected JPanel contentPanel;
	/**
	 * Header panel whose background switches between the ok colour, the error colour and savColor
	 * to show the scan result.
	 */
	protected JPanel idCodePanel;
	/**
	 * Non-opaque, so the result colour of idCodePanel shows through behind the label and the
	 * field.
	 */
	protected JPanel innerPanel;
	
	//The labels and textfields
	protected JIDCodeLabel idCodeLabel;
	/**
	 * Source of scan events; it is made read-only from the start of a scan until clearIDCode runs.
	 */
	protected JIDCodeFieldNew idCodeField;
	/**
	 * Shows the title plus the last id code; it is blanked when the user rejects the item's flags.
	 */
	protected JABSFaddingLabel titlePreviousScan;
	/**
	 * Created in layoutControls rather than initControls, so it stays null until layout has run.
	 */
	protected JABSFaddingLabel msgAreaPanel;
	/**
	 * Filled either by processException or by the scan event's error message; its background
	 * follows the same result colour as idCodePanel.
	 */
	protected JTextPane txtMessageArea;
	protected JLabel lblCustomer;
	/**
	 * Only one of txtCustomer and txtCustomer2 is created, depending on hasBtnInstructions, and
	 * the other stays null; every write checks the same flag.
	 */
	protected JABSRedisplayField txtCustomer;
	protected JABSRedisplayCustomer txtCustomer2; 
	protected JABSButton btnInstructions;
	protected JLabel lblClient;
	protected JABSRedisplayField txtClient;
	protected JLabel lblDeptRoom;
	protected JABSRedisplayField txtDepartment;
	protected JABSRedisplayField txtRoom;
	/**
	 * Created here, but this class adds nothing to contentPanel, so placing these detail fields is
	 * left to subclasses.
	 */
	protected JSortInfo txtWashingProcess;
	protected JLabel lblProduct;
	protected JABSRedisplayField txtProduct;
	protected JLabel lblSize;
	protected JABSRedisplayField txtSize;
	protected JLabel lblFinishingMethod;
	protected JABSRedisplayField txtFinishingMethod;
	protected JLabel lblStatus;
	protected JABSRedisplayField txtStatus;
	protected JLabel lblLastStay;
	protected JABSRedisplayField txtLastStay;
	protected JLabel lblSince;
	protected JABSRedisplayDate txtSince;
	protected JLabel lblNoteNumber;
	protected JABSRedisplayField txtNoteNumber;
	protected JLabel lblPickUp;
	protected JABSRedisplayField txtPickUpDate;
	protected JLabel lblBatchTotal; 
	/**
	 * Batch and day totals from countInfo; the reset button sets the batch figure to 0.
	 */
	protected JABSRedisplayField txtBatchTotal; 
	protected JLabel lblDayTotal; 
	protected JABSRedisplayField txtDayTotal;
	protected ButtonTS btnResetCounters;
	
	protected JFlagPane selectFlagPane;
	/**
	 * Both lists are loaded from the scan manager for this dialogType in the constructor.
	 */
	protected ArrayList showFlagsOptions;
	protected ArrayList flagSounds;
	
	//selectable flags
	protected ArrayList selectableFlags = null;
	
	/**
	 * Last accepted item. It is set only after validateURI succeeds and is set to null by
	 * clearAllFields.
	 */
	protected URIScanInfo uniqueItemScanInfo;
	
	/**
	 * Item shown after a PWBException that carried scan info. It is reset at the start of each
	 * good read, and the flag, image, relabel and modify actions use it in preference to
	 * uniqueItemScanInfo.
	 */
	protected URIScanInfo rejectedUniqueItemScanInfo = null;
	
	/**
	 * Rebuilt on every displayed scan; it is null when the customer number is 0 or less, and it is
	 * what the instructions button shows.
	 */
	private Customer customer;
	
	/**
	 * Last scanned id code; it is also the id passed to DialogAssignProduct when adding an unknown
	 * id or modifying an item.
	 */
	protected String prevIDCode;
	
	/**
	 * Original header background, restored on both idCodePanel and txtMessageArea by clearIDCode.
	 */
	protected Color savColor;
	
	/**
	 * Fires actionPerformed after the SCANMESSAGETIME delay so the result stays visible before the
	 * field is cleared.
	 */
	protected Timer timer;
	
	/**
	 * Values 3 and 5 make label generation ask whether the new labels are invoiced.
	 */
	private int chargeResidentialLabels;
	
	private String title;
	
	/**
	 * Selects the customer-field dialog code, the selectable flags, the flag options and the count
	 * record, and decides when flags are shown or prevClient is set.
	 */
	protected int dialogType;
	
	/**
	 * Passed as callingScreenMode when the client selection screen is opened, so that screen can
	 * return here.
	 */
	private int mode;
	
	//this boolean is true if the barcodes are being processed, false if not.
	protected boolean processing = false;
	
	/**
	 * Created lazily on first use and then reused, keeping its title and position.
	 */
	protected DialogPutFlag dlgPutFlag = null;
	
	//Dialog to assign products 
	protected static DialogAssignProduct dlgAssignProduct = null;

	//Dialog to view assigned image to items
	protected DialogImageViewerAndRecorder dlgImageViewerAndRecorder = null;
	
	//should display error message after a failed scan, can be changed when user wants to add an id
	private boolean showErrorMessage = true;
	//in some screens the user can view instructions implying that the screen has customer textfield + "Info" button
	private boolean hasBtnInstructions = false; 

	//this flag signals that a scan was not processed in the IDCode or the flag dialogs (it was processed in the main panel only)
	protected boolean scanNotProcessed = false;

	//used when scanning in a screen used for outscanning certain items
	protected boolean itemAlreadyScannedOut = false; 

	//Backup client, delivery note and uriScanInfo, restored when the scanned item is not validated
	private Client bkpClient = null;
	/**
	 * Together with bkpClient, a snapshot of the shared PWBSettings values taken just after getURI
	 * and before validateURI, so a failed validation undoes whatever validateURI changed in them.
	 */
	private ClientDeliveryNote bkpClientDeliveryNote = null;
	private URIScanInfo bkpLastURI = null;
	private String bkpLastIDCode = null;
	
	/**
	 * Per workstation and per dialogType counts, read from the configuration manager and written
	 * back by updateCountInfo.
	 */
	protected CountInfo countInfo;
	
	/**
	 * When false, scans are not counted and close does not save the counts.
	 */
	protected boolean countScans = true;
	
	/**
	 * True when the application server reports the CARBUS module.
	 */
	protected boolean hasCarbus;
	
	/**
	 * Chains with no parent, no instructions button and the id code field enabled.
	 */
	public PWBGenericScanPanel(DTODialogInfo dialogInfo, int type) throws Exception{
		this(dialogInfo, type, null, false);
	}
	public PWBGenericScanPanel(DTODialogInfo dialogInfo, int type, MainApplicationTS parentTS, boolean hasBtn) throws Exception{
		this(dialogInfo, type, parentTS, hasBtn, true);
	}
	/**
	 * setTSParent runs first because initControls casts getTSParent to Frame when building
	 * txtCustomer2. initControls must precede layoutControls, which places idCodePanel and
	 * txtMessageArea, and savColor is only read once both have run.
	 */
	public PWBGenericScanPanel(DTODialogInfo dialogInfo, int type, MainApplicationTS parentTS, boolean hasBtn, boolean enableIDCodeField) throws Exception{
		super(dialogInfo);
		this.dialogType = type;
		this.hasBtnInstructions = hasBtn;
		setTSParent(parentTS);
		
		//Creation and layout of the controls
		initControls();
		layoutControls();
		//set unique id configurations
		idCodeField.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
		
		// Without this consumer no scan reaches scanPerformed; addScanListener can attach it
		// later.
		if (enableIDCodeField) {
			idCodeField.setScanConsumer((scanEvent) -> {
				scanPerformed((ScanEvent)scanEvent);
			});
		}
		
		// Starts empty so the first add-id or modify dialog gets an empty id rather than null.
		prevIDCode = "";
		
		//selected flag options
		this.showFlagsOptions = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getShowFlagsPerDialog(this.dialogType);
		// Loaded once per panel; a change on the server needs a new panel.
		this.flagSounds = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getFlagSoundsForDialog(this.dialogType);
		
		//show flags
		this.selectFlagPane = null;

		//set color of ID field panel. 
		//remember saved-color
		this.savColor = idCodePanel.getBackground();
		// Both areas share one colour so success or error shows across the header and the footer
		// together.
		this.txtMessageArea.setBackground(this.savColor);
		
		//Get charging labels from settings
		this.chargeResidentialLabels = ProxyAppServer.getInstance().getIntegerSettingValue("CHARGERESIDENTIALLABELS");
		
		//Set the idField editable
		if (enableIDCodeField) {
			// Left read-only when the field is disabled, since no scan consumer is attached in
			// that case.
			this.idCodeField.setEditable(true);
		}

		//Create the timer and add this panel as listener
		this.timer = new Timer(ProxyAppServer.getInstance().getIntegerSettingValue("SCANMESSAGETIME"), this);
		
		//By default disable enter on the optionpane
		ABSSettings.enableEnterOnOptionPane(false);
		
		//Get the selectable flags
		this.selectableFlags = this.getSelectableFlags();
		
		//Getting the count info
		this.countInfo = ProxyAppServer.getInstance().getConfigurationMgr(this.getDialogInfo()).getCountInfoForResidentials(ABSSettings.getWorkstationSettings().getID(), type);
		// If the stored count date is not today, both totals are zeroed; for example, a record
		// from yesterday with batch 40 and day 120 becomes 0 and 0 dated today. The change is only
		// in memory until updateCountInfo runs.
		if (ABSDateUtils.compareSQLDates(this.countInfo.getCountDate(), new Date(System.currentTimeMillis())) != 0) {
			this.initializeCountInfo();
		}

		//Check for CarBus Module
		this.hasCarbus = ProxyAppServer.getInstance().hasModule(ABSModules.CARBUS);
	}

	/**
	 * Nothing to move to; the panel only has the id code field for input.
	 */
	@Override
	public void selectNextField() {
		
	}
	
	//setting the screennumber
	@Override
	public void setScreenNumber(int screen){
		this.screenNumber = screen;
	}
	
	public void setTitle(String theTitle) {
		this.title = theTitle;
	}
	@Override
	public String getTitle() {
		return this.title;
	}

	/**
	 * 
	 * @param barCodeReader the barcode reader created for this panel
	 * @return true if the scan listener should be added to this reader, false otherwise
	 */
	protected boolean shouldAddScanListenerToReader(BarCodeReader barCodeReader) {
		// Default accepts every reader; a subclass can override it to stop scans from a given
		// reader reaching this panel.
		return true;
	}

	/**
	 * Builds the controls only; placement happens in layoutControls and in subclasses.
	 */
	protected void initControls(){
		//right panel with panel of all datacontrols
		this.idCodeLabel = new JIDCodeLabel();
		// The device listener configuration delegates to the overridable hook, so the subclass
		// decides reader by reader whether scans are delivered.
		this.idCodeField = new JIDCodeFieldNew(getDialogInfo(), true, new DeviceListenerConfiguration() {
			@Override
			public boolean shouldAddDeviceListener(BarCodeReader barCodeReader) {
				return (shouldAddScanListenerToReader(barCodeReader));
			}
		});
		// The label and the field share one transparent panel, anchored to the west of the header.
		this.innerPanel = new JPanel();
		this.innerPanel.setOpaque(false);
		this.innerPanel.add(this.idCodeLabel);
		this.innerPanel.add(this.idCodeField);

		//panel for header
		this.idCodePanel = new JPanel();
		this.idCodePanel.setLayout(new BorderLayout());
		this.idCodePanel.add(this.innerPanel, BorderLayout.WEST);

		//panel for content
		this.contentPanel = new JPanel();

		this.titlePreviousScan = new JABSFaddingLabel();
		this.titlePreviousScan.setText(res1.getString("titlePreviousScan_Text"));
												
		//controls of footer 
		this.txtMessageArea = new JTextPane();
		// Read-only output; the paragraph attributes below centre the text in bold message font
		// with 10 points of space above.
		this.txtMessageArea.setEditable(false);
		this.txtMessageArea.setFont(ABSScanSettings.MESSAGE_FONT);
		// Starts from the pane's current character attributes so only alignment, weight, font and
		// spacing are overridden.
		SimpleAttributeSet set = new SimpleAttributeSet(this.txtMessageArea.getCharacterAttributes());
		StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
		StyleConstants.setBold(set, true);
		StyleConstants.setFontFamily(set, ABSScanSettings.MESSAGE_FONT.getFamily());
		StyleConstants.setFontSize(set, ABSScanSettings.MESSAGE_FONT.getSize());
		StyleConstants.setSpaceAbove(set, (float)10);
		this.txtMessageArea.setParagraphAttributes(set, true);

		this.lblCustomer = new JLabel();
		this.lblCustomer.setText(res1.getString("lblCustomer_Text"));
		// The dialog code passed to the customer field comes from dialogType: 19, 20, 21 and 38
		// each map to a code, and any other type passes an empty string.
		if (this.hasBtnInstructions) {
			String dialogCode = "";
			switch (this.dialogType) {
			case 19:
				dialogCode = "TSSoilReceiving";
				break;
			case 20:
				dialogCode = "TSOutscanSort";
				break;
			case 21:
				dialogCode = "TSSpecialScan";
				break;
			case 38:
				dialogCode = "TSConfirmBagTransferDlg";
				break;
			}
			// The customer field is given the id code field along with the dialog code and parent
			// frame.
			this.txtCustomer2 = new JABSRedisplayCustomer(getDialogInfo(), (Frame)getTSParent(), dialogCode, idCodeField);
			this.btnInstructions = new JABSButton(true);
			this.btnInstructions.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/info.gif"));
			this.btnInstructions.setPreferredSize(ABSGridBagPanel.TOUCH_FIELD);
			// Shows manual information for the customer of the last displayed scan; the button
			// stays disabled until actionIDCodeScanned enables it.
			this.btnInstructions.addActionListener( (evt) -> { this.txtCustomer2.showManualInfo(this.customer); } );
			this.btnInstructions.setEnabled(false);
		}
		else {
			this.txtCustomer = new JABSRedisplayField();
		}
		this.lblClient = new JLabel();
		this.lblClient.setText(res1.getString("lblClient_Text"));
		this.txtClient = new JABSRedisplayField();
		this.lblDeptRoom = new JLabel();
		this.lblDeptRoom.setText(res1.getString("lblDeptRoom_Text"));
		this.txtDepartment = new JABSRedisplayField();
		this.txtRoom = new JABSRedisplayField();
		this.lblProduct = new JLabel();
		this.lblProduct.setText(res1.getString("lblProduct_Text"));
		this.txtProduct = new JABSRedisplayField();
		this.lblSize = new JLabel();
		this.lblSize.setText(res1.getString("lblSize_Text"));
		this.txtSize = new JABSRedisplayField();
		this.lblFinishingMethod = new JLabel();
		this.lblFinishingMethod.setText(res1.getString("lblFinishingMethod_Text"));
		this.txtFinishingMethod = new JABSRedisplayField();
		this.txtWashingProcess = new JSortInfo();
		this.lblStatus = new JLabel();
		this.lblStatus.setText(res1.getString("lblStatus_Text"));
		this.txtStatus = new JABSRedisplayField();
		this.lblLastStay = new JLabel();
		this.lblLastStay.setText(res1.getString("lblLastStay_Text"));
		this.txtLastStay = new JABSRedisplayField();
		this.lblSince = new JLabel();
		this.lblSince.setText(res1.getString("lblSince_Text"));
		this.lblSince.setHorizontalTextPosition(JLabel.RIGHT);
		// Dates appear in the short locale format.
		this.txtSince = new JABSRedisplayDate(DateFormat.SHORT);
		this.lblNoteNumber = new JLabel();
		this.lblNoteNumber.setText(res1.getString("lblNoteNumber_Text"));
		this.lblPickUp = new JLabel();
		this.lblPickUp.setText(res1.getString("pickUp"));
		this.txtNoteNumber = new JABSRedisplayField();
		this.txtPickUpDate = new JABSRedisplayField();
		
		this.lblBatchTotal = new JLabel();
		this.lblBatchTotal.setText(res.getString("lblBatchTotal_Text"));
		
		this.txtBatchTotal = new JABSRedisplayField();
		// The component name is set to the same text as its label.
		this.txtBatchTotal.setName(res.getString("lblBatchTotal_Text"));
		this.txtBatchTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		
		this.lblDayTotal = new JLabel();
		this.lblDayTotal.setText(res.getString("lblDayTotal_Text"));
		
		this.txtDayTotal = new JABSRedisplayField();
		this.txtDayTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		this.txtDayTotal.setName(res.getString("lblDayTotal_Text"));
		
		// Large touch button that resets only the batch counter; the day total is left as is.
		this.btnResetCounters = new ButtonTS();
		this.btnResetCounters.setPreferredSize(new Dimension(120, 120));
		this.btnResetCounters.setText(res.getString("btnResetCounters"));
		// Zeroes the batch total, reads the stored record and applies the same comparison as
		// updateCountInfo before saving. The field shows 0 even when saving fails, because the
		// error is only logged.
		this.btnResetCounters.addActionListener(
				e -> {
					if (this.countInfo != null) {
						this.countInfo.setBatchTotal(0);
						try {
							CountInfo countInfoDB = ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).getCountInfoForResidentials(ABSSettings.getWorkstationSettings().getID(), this.dialogType);
							if ( (this.countInfo.getBatchTotal() == (countInfoDB.getBatchTotal() + 1)) && 
									(countInfoDB.getDayTotal() == this.countInfo.getDayTotal()) )
								this.countInfo.setBatchTotal(countInfoDB.getBatchTotal());
							ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).updateCountInfo(this.countInfo);
						}
						catch (Exception ex) {
							ExceptionHandler.handleWithLogOnly(ex, "Cannot save count info !");
						}
						this.txtBatchTotal.setText(String.valueOf(0));
					}
				}
		);
	}
	
	
	/**
	 * Hook for subclasses; a non-null component is placed east of the id code panel in the header.
	 */
	protected Component getComponentNextToIdCode() {
		return null;
	}
	
	/**
	 * Header north, subclass content centre, message footer south; must run after initControls.
	 */
	protected void layoutControls(){
		//get header panel
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(this.idCodePanel, BorderLayout.CENTER);
		Component rigthComponent = this.getComponentNextToIdCode();
		if (rigthComponent != null) {
			headerPanel.add(rigthComponent, BorderLayout.EAST);
		} 

		//fill footerpanel
		this.msgAreaPanel = new JABSFaddingLabel();
		// Minimum and maximum heights are both 100 pixels, so the footer keeps a fixed height
		// while its width can stretch.
		this.msgAreaPanel.setMinimumSize(new Dimension(10, 100));
		this.msgAreaPanel.setMaximumSize(new Dimension(5000, 100));
		this.msgAreaPanel.setPreferredSize(new Dimension(700, 100));
		this.msgAreaPanel.setLayout(new BorderLayout());

		// The 7-pixel struts pad the message text above and below inside the footer.
		this.msgAreaPanel.add(Box.createVerticalStrut(7),BorderLayout.NORTH);
		this.msgAreaPanel.add(this.txtMessageArea, BorderLayout.CENTER);
		this.msgAreaPanel.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
		
		JPanel footerPanel = new JPanel();
		footerPanel.setLayout(new BorderLayout());
		
		footerPanel.add(this.msgAreaPanel, BorderLayout.CENTER);
		
		//stick it altogether
		this.setLayout(new BorderLayout());
		this.add(headerPanel, BorderLayout.NORTH);
		this.add(this.contentPanel, BorderLayout.CENTER);
		this.add(footerPanel, BorderLayout.SOUTH);
	}
	
	//gets the uniqueItemScanInfo for the scanned id code
	protected abstract URIScanInfo getURI(String idCode) throws Exception;
	
	//user can implement extra validation if he wants.
	protected abstract boolean validateURI(URIScanInfo uisi) throws Exception;
	
	//abstract processing of the UniqueItemScanInfo. You must make sure that every necessary 
	//field is filled with a correct value
	protected abstract void processURI(URIScanInfo uisi, boolean inserted, ArrayList scanFlags, boolean updateLabel) throws Exception;

	//set the values standard of the uniqueItemScanInfo to the textfields. 
	//You can overwrite this method if you don't have some fields or some extra fields you want to fill in the uniqueItemScanInfo
	protected void actionIDCodeScanned(URIScanInfo uisi) {
		// Pops up customer instructions by default.
		this.actionIDCodeScanned(uisi, true);
	}
	
	/**
	 * Fills the detail fields from the scan info and rebuilds the customer; popupInstructions is
	 * forwarded to the customer field's setCustomer.
	 */
	protected void actionIDCodeScanned(URIScanInfo uisi, boolean popupInstructions) {
		if (this.hasBtnInstructions) {
			this.txtCustomer2.setText(String.valueOf(uisi.getCustomerNumber()), uisi.getCustomerName());
		}
		else {
			this.txtCustomer.setText(String.valueOf(uisi.getCustomerNumber()), uisi.getCustomerName());
		}
		this.txtClient.setText(String.valueOf(uisi.getClientNumber()), uisi.getClientName());
		this.txtDepartment.setText(String.valueOf(uisi.getDepartmentNo()), uisi.getDepartmentDescription());
		this.txtRoom.setText(uisi.getRoomNo());
		this.txtProduct.setText(uisi.getProductCode(), uisi.getProductDescription());
		this.txtSize.setText(uisi.getSizeCode(), uisi.getSizeDescription());
		this.txtFinishingMethod.setText(uisi.getFinishingMethodCode(), uisi.getFinishingMethodDescr());
		this.txtStatus.setText(uisi.getStatusDescription());
		this.txtLastStay.setText(uisi.getStayDescription());
		// The stay change date is formatted with the default date format before display.
		this.txtSince.setText(ABSDateUtils.getDefaultDateFormat().format(uisi.getStayChangeDate()));
		this.customer = null;
		// A customer is built only for a positive customer number; for number 0, customer stays
		// null and the instructions button is disabled.
		if (uisi.getCustomerNumber() > 0) {
			this.customer = new Customer(uisi.getCustomerID());
			this.customer.setNumber(uisi.getCustomerNumber());
			this.customer.setName(uisi.getCustomerName());
		}
		//The instructions button is only enabled when customer information is available
		if (this.hasBtnInstructions) {
			this.txtCustomer2.setCustomer(this.customer, null, popupInstructions, true);
			// The button is enabled only when setCustomer leaves the field in COLOR_USERINFO and a
			// customer exists.
			if ( (this.txtCustomer2.getBackground() == (ABSSettings.COLOR_USERINFO)) && (this.customer != null) ) {
				this.btnInstructions.setEnabled(true);
			}
			else {
				this.btnInstructions.setEnabled(false);
			}
		}	
	}
	
	/**
	 * This method should disable the toolbar buttons that should be enabled when a scan fails. 
	 */
	protected void disableBottomToolBar() {
		//should be added in child implementations.
	}
	/**
	 * Search for all JABSRedisplayField components in a given panel and clear their content.
	 * @param panel the panel to search in
	 */
	protected void clearAllFields(JPanel panel) {
		// Also forgets the accepted item, so actions that fall back to uniqueItemScanInfo have
		// nothing to act on after a clear.
		this.uniqueItemScanInfo = null;
		Component[] controls = panel.getComponents();
		// Recurses into nested panels, so redisplay fields at any depth under the given panel are
		// cleared.
		for (int i = 0, nr = panel.getComponentCount(); i < nr; i++) {
			Component component = controls[i];
			if (component instanceof JPanel) {
				this.clearAllFields((JPanel)component);
			}
			if (component instanceof JABSRedisplayField) {
				JABSRedisplayField field = (JABSRedisplayField)component;
				field.clearField();
			}
			if (component instanceof JABSRedisplayDate) {
				JABSRedisplayDate field = (JABSRedisplayDate)component;
				field.clearField();
			}
		}
	}

	public void scanPerformed(ScanEvent se) {
		//Call the scanPerformed with updateLabel to false
		this.scanPerformed(se, false);
	}

	/**
	 * updateLabel is true only for labels generated in generateOrCreateLabels and is forwarded to
	 * processURI. Exceptions not handled inside are shown in a dialog, and the finally block
	 * always releases the processing flag.
	 */
	public void scanPerformed(ScanEvent se, boolean updateLabel) {
		URIScanInfo uisi = null;
		boolean display = false;
		// Per-scan state is reset here so the outcome of the previous scan cannot leak into this
		// one.
		this.scanNotProcessed = false;
		this.itemAlreadyScannedOut = false;
		this.showErrorMessage = true;
		try {
			// A closed batch aborts before any lookup and sends the user to a batch selection
			// screen; the outscan sort application uses its own screen. The finally block still
			// clears the field unless a timer from an earlier scan is running.
			if ( (PWBSettings.batch != null) && (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) ) {
				OptionPaneTS.showMessageDialog(this, res1.getString("msgBatchClosed"), res.getString("Error"), JOptionPane.WARNING_MESSAGE);
				if (this.mainAppTS instanceof TSAppOutscanSort) {
					this.mainAppTS.showScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
					return;
				}
				this.mainAppTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
				return;
			}

			this.txtMessageArea.setText("");
			// While true, a timer expiry does not clear the field in the middle of a scan.
			processing = true;
			scanStart();
			// With the field read-only, dispatchKeyEvent swallows Enter until clearIDCode makes it
			// editable again.
			this.idCodeField.setEditable(false);

			if (PWBSettings.messageFlagPane != null) {
				PWBSettings.messageFlagPane.setVisible(false);
			}
			// A bad read skips the lookup and ends in the error branch, which shows the event's
			// own error message.
			boolean scanOk = se.isScanOk();
			if (scanOk) {
				// can be overwritten that 
				//by extra validations
				try {
					// A new good read drops any earlier rejected item, so the actions fall back to
					// the accepted one.
					this.rejectedUniqueItemScanInfo = null;
					uisi = this.getURI(se.getIDCode());
					this.prevIDCode = se.getIDCode();
					// Backup happens after getURI, so only changes made during validateURI are
					// rolled back by restoreScanPanelSettings.
					this.backupScanPanelSettings();
					if (validateURI(uisi)) {
						this.uniqueItemScanInfo = uisi;
						// Counting happens before display and only for validated items.
						if (this.countScans) {
							this.incrementCountInfo();
						}
						this.actionIDCodeScanned(uniqueItemScanInfo);
						// scanEnd runs here for a valid item and again later in clearIDCode.
						scanEnd();
					}
					else {
						// A failed validation keeps the previous uniqueItemScanInfo and restores
						// the shared settings.
						scanOk = false;
						this.restoreScanPanelSettings();
					}

				} catch (PWBException e) {
					// When the exception carries scan info, the item is shown as rejected; display
					// set to true keeps the fields from being cleared below.
					if (e.getURIScanInfo() != null) {
						this.prevIDCode = se.getIDCode();
						titlePreviousScan.setText(res1.getString("titlePreviousScan_Text") + " " + this.prevIDCode);
						this.rejectedUniqueItemScanInfo = e.getURIScanInfo();
						this.actionIDCodeScanned(e.getURIScanInfo());

						// Scan flags of a rejected item are put on screen only for dialog types 19
						// and 20.
						if ( (e.getURIScanInfo().getFlags() != null) && ((this.dialogType == 19) || (this.dialogType == 20)) ) {
							//put scanflags on screen
							PWBSettings.showAllFlags(this.getDialogInfo(), (Frame)getTSParent(), e.getURIScanInfo().getFlags());
						}

						display = true;
						this.itemAlreadyScannedOut = e.isItemAlreadyScannedOut();
					}
					// A false result from processException ends the scan at once, skipping colours
					// and the timer; the base version always returns true.
					if (!this.processException(e, se)) {
						return;
					}
					scanOk = false;
				//In case of an unknown id code, the user is asked whether the item should be added
				} catch (UnknownIDCodeException uice) {
					//Set the previous idcode; showErrorMessage stays true if the user does not add the item
					this.prevIDCode = se.getIDCode();
					// startShowScreensToAdd returns false once the user has chosen to add the
					// item; no error is then shown, and the nested label scans have already
					// coloured the screen.
					this.showErrorMessage = this.startShowScreensToAdd();
					scanOk = false;
					//Send the message in the error label
					if (this.showErrorMessage) {
						// The event is marked failed so the error branch prints the unknown-id
						// message.
						se.setScanOk(false);
						se.setErrorMessage(uice.getMessage());
					}
				} catch (Exception ex) {	
					if (!this.processException(ex, se)) {
						return;
					}
					scanOk = false;
				}
			}
			// Reached only for a validated item; the shared last id code and last URI are updated
			// only on this path.
			if (scanOk) { 
				SoundPlayer.playSound(ABSSoundsProvider.getInstance().getGoodScanningSound(false));
				idCodePanel.setBackground(ABSScanSettings.COLOR_OK);
				txtMessageArea.setBackground(ABSScanSettings.COLOR_OK);
				this.prevIDCode = se.getIDCode();
				titlePreviousScan.setText(res1.getString("titlePreviousScan_Text") + " " + this.prevIDCode);
				PWBSettings.lastIDCode = prevIDCode;
				PWBSettings.lastURI = this.uniqueItemScanInfo;
				//Store the scanned id code as primary id
				this.uniqueItemScanInfo.setUriPrimaryID(this.prevIDCode);
				
				//if there are flags: gives message with flags
				if (PWBSettings.confirmFlags((Frame)getTSParent(), this.uniqueItemScanInfo.getFlags())) {
					// Reached when confirmFlags returns true; product and size are redisplayed
					// from the accepted item.
					this.txtProduct.setText(this.uniqueItemScanInfo.getProductCode(), this.uniqueItemScanInfo.getProductDescription());
					this.txtSize.setText(this.uniqueItemScanInfo.getSizeCode(), this.uniqueItemScanInfo.getSizeDescription());

					try {
						//if flags are accepted
						if (PWBSettings.confirmFlagPane.isAccepted()) {
							//Put the not confirmed flags in the not confirmed flagspane of the container in which the
							//confirmflagspane is contained (ConfirmFlagHolder)
							PWBSettings.showNotConfirmedFlags(this.getDialogInfo(), (Frame)this.getTSParent(), this.uniqueItemScanInfo.getFlags());

							//Do custom processing
							processURI(uisi, PWBSettings.confirmFlagPane.isAccepted(), PWBSettings.confirmFlagPane.getScanFlags(), updateLabel);
						}
						//if not specified to accept
						//process reset
						else {
							// Rejected flags turn the screen red and blank the previous-scan
							// title, but the item stays the accepted one.
							this.titlePreviousScan.setText("");
							SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
							idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);
							txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
						}
					}
					catch (Exception e) {
						// A failure in processURI is reported in the message area, and
						// scanNotProcessed tells subclasses the item was not processed.
						processException(e);
						SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
						idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);
						txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
						this.scanNotProcessed = true;
					}
				}
			}
			else {
				// Skipped entirely when the user chose to add an unknown id, leaving that flow's
				// screens undisturbed.
				if (this.showErrorMessage) {
					if (!display) {
						// Fields are cleared only when no rejected item is being displayed.
						this.clearAllFields(this);
						if (this.hasBtnInstructions) {
							this.btnInstructions.setEnabled(false);
						}
					}
					//Now the buttons must be disabled !!
					this.disableBottomToolBar();
					SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
					idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);
					txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
					// Only a failed read or an unknown id writes the event's message; for other
					// failures processException has already filled the message area.
					if (!se.isScanOk()) {
						this.txtMessageArea.setText(se.getErrorMessage());
					}
				}
			}
			
			// The result stays on screen for the timer delay before actionPerformed clears the
			// field.
			this.timer.start();
			
			
		} 
		catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Error "+ ex.getMessage());
		}
		finally {
			// If the timer is not running, because of an early return, an exception or a stopped
			// timer, the field is cleared right away. Otherwise the timer clears it later.
			processing = false;
			if (!this.timer.isRunning()) {
				this.clearIDCode();	
			}
		}
	}
	
	
	/**
	 * Returns true if any configured serial device has device type "SRT" and brand type
	 * "PNTechnico"; an empty configuration list gives false.
	 */
	public boolean hasPaterNoster() {
		List comportConfigurations = ABSSettings.getWorkstationSettings().getComportConfigurations();
		Iterator it = comportConfigurations.iterator();
		boolean hasPaterNoster = false;
		ComportConfiguration cc;
		while (it.hasNext()) {
			cc = (ComportConfiguration)it.next();
			if ( (cc.getSerialDevice().getDevicetype().equals("SRT")) && (cc.getSerialDevice().getBrandtype().equals("PNTechnico"))
					) {
				hasPaterNoster = true;
			}
		}
		return hasPaterNoster;
	}
	
	private void backupScanPanelSettings() {
		this.bkpClient = PWBSettings.client;
		this.bkpClientDeliveryNote = PWBSettings.clientDeliveryNote;
		this.bkpLastURI = PWBSettings.lastURI;
		this.bkpLastIDCode = PWBSettings.lastIDCode;
	}
	/**
	 * prevClient records the client that was active before the rollback, so it survives the
	 * restore.
	 */
	private void restoreScanPanelSettings() {
		//Set the prevclient to the current client before it is restored
		PWBSettings.prevClient = PWBSettings.client; 
		//restore all the settings
		PWBSettings.client = this.bkpClient;
		PWBSettings.clientDeliveryNote = this.bkpClientDeliveryNote;
		PWBSettings.lastURI = this.bkpLastURI;
		PWBSettings.lastIDCode = this.bkpLastIDCode;
	}
	
	/**
	 * Places the dialog so its bottom edge meets the component's top; for a component at y=500 and
	 * a dialog 200 high, the dialog goes to y=300. The component must be showing on screen.
	 */
	private void setLocationAbove(JDialog theDialog, JComponent theComponent) {
		Point p = theComponent.getLocationOnScreen();
		theDialog.setLocation((int)p.getX(), (int)(p.getY() - theDialog.getHeight()));
	}
	
	/**
	 * Used where no scan event exists, for example when processURI fails.
	 */
	protected boolean processException(Throwable ex) {
		return this.processException(ex, null);
	}
	protected boolean processException(Throwable ex, ScanEvent se) { 
		return PWBGenericScanPanel.processException(ex, se, this.txtMessageArea);
	}
	
	/**
	 * Static so other screens can report scan exceptions the same way. It picks a resource text
	 * for no-data and remote errors, the server message for ServerArchipelException, and otherwise
	 * the message or, if null, toString. It logs every case and always returns true.
	 */
	public static boolean processException(Throwable ex, ScanEvent se, JTextPane txtMsgArea) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
		if (ex instanceof NoDataFoundException) {
			txtMsgArea.setText(res.getString("txtMessageArea_Text"));
		} else if (ex instanceof RemoteException) {
			txtMsgArea.setText(res.getString("txtMessageArea_Text1"));
		} else if (ex instanceof ServerArchipelException) {
			String message = ((ServerArchipelException)ex).getMessage();
			txtMsgArea.setText(message);
		}
		else {
			txtMsgArea.setText((ex.getMessage() != null) ? ex.getMessage() : ex.toString());
		}
		
		ExceptionHandler.handleWithLogOnly(ex, "Scan Dialog ");
		return true;
	}

	/**
	 * Swing timers repeat by default, so the timer is stopped to act once per scan. If a scan is
	 * still processing, clearing is left to the finally block in scanPerformed, which now finds
	 * the timer stopped.
	 */
	@Override
	public synchronized void actionPerformed(ActionEvent e){
		if (e.getSource() == this.timer) {
			if (this.timer.isRunning()) {
				this.timer.stop();
			}
			if (!processing) { 
				this.clearIDCode();
			}
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {

	}


	@Override
	public void windowClosing(WindowEvent e) {

	}


	@Override
	public void windowClosed(WindowEvent e) {

	}


	@Override
	public void windowIconified(WindowEvent e) {

	}


	@Override
	public void windowDeiconified(WindowEvent e) {

	}


	/**
	 * Each activation puts the cursor back in the id code field so the next scan lands there.
	 */
	@Override
	public void windowActivated(WindowEvent e) {
		//request focus to id code field.
		this.idCodeField.requestFocus();
	}


	@Override
	public void windowDeactivated(WindowEvent e) {

	}

	/**
	 * Turns the signal lights off, unlocks and empties the field, and restores the saved colours.
	 * It casts mainAppTS to Frame, so the TS parent must be a Frame.
	 */
	protected void clearIDCode() {
		ABSLights.getInstance(ABSFolders.getInstance().getBinFolder(), false).sendEventSignalLightScanALLOff();
		this.idCodeField.setEditable(true);
		this.idCodePanel.setBackground(this.savColor);
		this.txtMessageArea.setBackground(this.savColor);
		this.idCodeField.setText("");

		// scanEnd runs on every clear, including after failed scans.
		this.scanEnd();
		
		//Set the focus on the window
		((Frame)this.mainAppTS).requestFocus();
		//Request the focus on the textfield
		this.idCodeField.requestFocus();
	}


	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getMode() {
		return this.mode;
	}

	/**
	 * Called before the field is locked; subclasses prepare their own controls for a scan.
	 */
	protected abstract void scanStart();

	protected abstract void scanEnd();
	
	/**
	 * When registered as a dispatcher, returns true to consume Enter while the field is read-only
	 * during a scan; every other key, or Enter when editable, is dispatched normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) { 
		if( (e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getKeyCode() == KeyEvent.VK_ENTER) && (!idCodeField.isEditable()) ) 
			return true;
		return false; 
	}
	@Override
	public void setTSParent(IMainApplicationTS mainAppTS){
		this.mainAppTS = mainAppTS;
	}
	public IMainApplicationTS getTSParent(){
		return this.mainAppTS;
	}
	@Override
	public void addKeyadNumeric(KeypadNumeric numpad) {}
	@Override
	public void removeKeyadNumeric(KeypadNumeric numpad) {}
	@Override
	public void stateChanged(ChangeEvent arg0) {}
	@Override
	public void keypadTextEntered(String text) {}

	/**
	 * A new toolbar is built by the subclass on every call.
	 */
	@Override
	public Box getToolBar() {
		return this.createToolBar();
	}
	protected abstract Box createToolBar();

	
	/**
	 * Clears the fields, sets the COM devices panel in the main application and starts reading
  	 */
	@Override
	public void setInitialMode() {
		// Clears fields, hides the weigh unit version, hands the field's COM devices panel to the
		// main application and starts reading; a read start failure is shown in a dialog.
		this.clearAllFields(this);
		this.mainAppTS.setWeighUnitVersionVisible(false);
		
		this.mainAppTS.setCOMPanel(this.idCodeField.getCOMDevicesPanel());
		
		try {
			this.idCodeField.startReading();
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error "+ e.getMessage());
		}
	}
	/**
	 * Sets the id code field of this panel editable
	 * @param enabled
	 */
	public void setEditable(boolean enabled) {
		this.idCodeField.setEditable(enabled);
	}
	/**
	 * Unregister COMPort + hide flag pane
	 */
	@Override
	public void close() {
		// Stops reading, hides the message flag pane, removes the COM panel and saves the counts
		// when counting is on. A stop failure is shown but does not prevent the rest of the close.
		try {
			this.idCodeField.stopReading();
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error");
		}
		//in case of messageflagPane: close this !
		if (PWBSettings.messageFlagPane != null) {
			PWBSettings.messageFlagPane.setVisible(false);
		}
		
		this.mainAppTS.removeCOMPanel(this.idCodeField.getCOMDevicesPanel());		
		
		//When close of the scan panel, the info of the countinfo object is updated
		if (this.countScans) {
			this.updateCountInfo();
		}
	}
	
	/**
	 * Shows DialogAssignProduct with no id and mode 3 when generating, or with prevIDCode and mode
	 * 4 when adding a scanned id; it needs PWBSettings.client to be set. Cancel sets
	 * showErrorMessage back to true.
	 */
	private void generateOrCreateLabels(boolean generateID) {
		if (this.dlgAssignProduct == null) {
			this.dlgAssignProduct = new DialogAssignProduct(this.getDialogInfo(), (Frame)this.getTSParent());
		}
		String idCode = this.prevIDCode;
		this.dlgAssignProduct.showDialog(generateID ? null : idCode, PWBSettings.client.getCustomer(), PWBSettings.client, null, generateID ? 3 : 4);
		
		//check if answer is oke
		if (!this.dlgAssignProduct.isOkPressed()) {
			this.showErrorMessage = true;
			return;
		}
		
		// With charge setting 3 or 5 and no free-charge labels left for the client, the user is
		// asked whether the labels are invoiced.
		boolean shouldInvoiceLabels = false;
		String labelIDCode;
		try {
			//If there should be a question about invoicing them, call the function to fill this
			if ( (this.chargeResidentialLabels == 3) || (this.chargeResidentialLabels == 5) ) {
				if (!ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsFreeChargeLabels(PWBSettings.client.getID())) {
					int answer = JOptionPane.showOptionDialog(this, res.getString("txtLabelsInvoiced"), res.getString("titleQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
					shouldInvoiceLabels = (answer == JOptionPane.YES_OPTION);
				}
			}
			//get the number of labels to generate
			int size = this.dlgAssignProduct.getTabPaneProducts().getSelectedTSB().getCount();
			// One label per selected count, each fed back as a good read with updateLabel true. A
			// count of 3 prints three labels and runs three nested scans, even when this is called
			// from inside an outer scanPerformed.
			for(int i=0;i<size;i++) {
				labelIDCode = GenerateAndPrintLabels.generateAndPrintLabel(getDialogInfo(), this.dialogType, generateID ? null : idCode, shouldInvoiceLabels);
				this.scanPerformed(new ScanEvent(labelIDCode, true, null), true);
			}
			// Counters are reset only after all labels succeed; an exception stops the loop and is
			// shown in a dialog.
			this.dlgAssignProduct.resetCounters();
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Error");
		}
	}
	
	public void generateLabel() {
		this.generateOrCreateLabels(true);
	}
	/**
	 * Only acts when pressed is true; false is ignored.
	 */
	public void setGenLabel(boolean press) {
		if(press) {
			generateLabel();
		}
	}
	
	public void addUnknownID() {
		this.generateOrCreateLabels(false);
	}
	/**
	 * Only acts when pressed is true; false is ignored.
	 */
	public void setAddID(boolean press) {
		if (press) {
			this.addUnknownID();
		}
	}
	
	
	/**
	 * dialogType 19, 20 and 21 each map to a dialog code, and any other type asks for flags with
	 * an empty code.
	 */
	private ArrayList getSelectableFlags() throws Exception{
		String dialogCode = "";
		switch (this.dialogType) {
		case 19:
			dialogCode = "SoilReceiving";
			break;
		case 20:
			dialogCode = "OutscanSort";
			break;
		case 21:
			dialogCode = "Presort";
			break;
		}
		return ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).getAllSelectableFlagsForDialog((short) 4, dialogCode, true, false);
	}
	/**
	 * Returns true, meaning show the error, when generation is not allowed for the primary id
	 * configuration or the user answers No; only an explicit No counts, so closing the dialog
	 * continues as Yes. It returns false once the add flow has started.
	 */
	public boolean startShowScreensToAdd() {
		if (this.idCodeField.isGenerationAllowedForPrimaryIDCodeConfiguration()) {
			if (JOptionPane.showConfirmDialog(this, this.res1.getString("questionAddUniqueItem"), this.res1.getString("titleAddUniqueItem"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				return true;
			}
			else {
				//If client present and customer nr present, generate the ids directly, otherwise select a client first
				if ( (PWBSettings.client == null) || (PWBSettings.client.getCustomer() == null) || showClientSelectionScreenForNewIDs()) {
					//Obtain the customer number, if we must generate id the customer number must be known !!
					HashMap params = new HashMap();
					// The calling screen and mode let the client selection screen return here in
					// add-id mode, prefilled with the last item's customer number when one exists.
					params.put("callingScreen", new Integer(this.screenNumber));
					params.put("callingScreenMode", new Integer(this.getMode()));
					if (this.uniqueItemScanInfo != null) {
						params.put("customerNumber", new Long(this.uniqueItemScanInfo.getCustomerNumber()));
					}
					this.getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_ADD_ID, params);
				}
				else { //generate them directly otherwise
					this.addUnknownID();
				}
				// prevClient is recorded for types 20 and 21, and for type 19 only when the client
				// selection screen is used for new ids.
				if (this.dialogType == 20 || this.dialogType == 21
						|| (this.dialogType == 19 && showClientSelectionScreenForNewIDs())) {
					PWBSettings.prevClient = PWBSettings.client;
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Default true, so the client selection screen is always shown; subclasses override it to
	 * generate ids directly when a client with a customer is already selected.
	 */
	protected boolean showClientSelectionScreenForNewIDs() {
		return true;
	}
	
	/**
	 * Toolbar action that opens the flag placement dialog for the rejected item if there is one,
	 * otherwise for the accepted item.
	 */
	@SuppressWarnings("serial")
	protected class ActionPutFlag extends ActionTS {
		ActionPutFlag(DTODialogInfo dialogInfo, String text) {
			super(dialogInfo, text, 155, "/obvatia/ts/icons/placeflag.gif");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				URIScanInfo uniqueItemScanInfoSel = (PWBGenericScanPanel.this.rejectedUniqueItemScanInfo != null) ? 
						PWBGenericScanPanel.this.rejectedUniqueItemScanInfo : PWBGenericScanPanel.this.uniqueItemScanInfo;
				if (PWBSettings.messageFlagPane != null) {
					PWBSettings.messageFlagPane.setVisible(false);
				}
				// The dialog is built once with the selectable flags and keeps the title it was
				// given at creation.
				if (PWBGenericScanPanel.this.dlgPutFlag == null) {
					//if dialog does not exist: create it
					PWBGenericScanPanel.this.dlgPutFlag = new DialogPutFlag(this.getDialogInfo(), (Frame)PWBGenericScanPanel.this.getTSParent(), PWBGenericScanPanel.this.selectableFlags);
					PWBGenericScanPanel.this.dlgPutFlag.setTitle(PWBGenericScanPanel.this.getTitle());

					PWBGenericScanPanel.this.dlgPutFlag.setLocationRelativeTo((Frame)PWBGenericScanPanel.this.getTSParent());
				}
				PWBGenericScanPanel.this.dlgPutFlag.showSelectFlags(uniqueItemScanInfoSel.getId());
				
				// get back to scan panel
				PWBGenericScanPanel.this.idCodeField.requestFocus();
				
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			}
		}
	}
	
	/**
	 * Updates the image count on the same item the actions use, then lets the interface default do
	 * its part.
	 */
	@Override
	public void updateNumberOfImagesPerItem(int noOfImages){
		URIScanInfo uniqueItemScanInfoSel = (this.rejectedUniqueItemScanInfo != null) ? this.rejectedUniqueItemScanInfo : this.uniqueItemScanInfo;
		if(uniqueItemScanInfoSel != null) {
			uniqueItemScanInfoSel.setNoOfImages(noOfImages);
		}
		IParentOfImageViewerAndRecorderDialog.super.updateNumberOfImagesPerItem(noOfImages);
	}
	/**
	 * Toolbar action that opens the image viewer and recorder for the current item.
	 */
	@SuppressWarnings("serial")
	protected class ActionImage extends ActionTS {
		ActionImage(DTODialogInfo dialogInfo, String text) {
			super(dialogInfo, text, 114, 128, "/obvatia/icons/image4.gif");
			super.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				URIScanInfo uniqueItemScanInfoSel = (PWBGenericScanPanel.this.rejectedUniqueItemScanInfo != null) ? 
						PWBGenericScanPanel.this.rejectedUniqueItemScanInfo : PWBGenericScanPanel.this.uniqueItemScanInfo;
				if (PWBSettings.messageFlagPane != null) {
					PWBSettings.messageFlagPane.setVisible(false);
				}
				// Any earlier viewer is disposed, so each press builds a fresh dialog for the
				// current item.
				if (PWBGenericScanPanel.this.dlgImageViewerAndRecorder != null) {
					PWBGenericScanPanel.this.dlgImageViewerAndRecorder.dispose();
					PWBGenericScanPanel.this.dlgImageViewerAndRecorder = null;
				}
				PWBGenericScanPanel.this.dlgImageViewerAndRecorder = new DialogImageViewerAndRecorder(this.getDialogInfo(), (Frame)PWBGenericScanPanel.this.getTSParent(), PWBGenericScanPanel.this, DialogImageViewerAndRecorder.Mode.VIEW_AND_RECORDER, DialogImageViewerAndRecorder.ScreenMode.TS_CLIENT, DialogImageViewerAndRecorder.PackageType.RESIDENTIAL, uniqueItemScanInfoSel.getId());
				// Lightweight customer, client, product and size objects are rebuilt from the scan
				// info, with descriptions in the current language, for the dialog header.
				Customer customer = new Customer(uniqueItemScanInfoSel.getCustomerID());
				customer.setNumber(uniqueItemScanInfoSel.getCustomerNumber());
				customer.setName(uniqueItemScanInfoSel.getCustomerName());
				Client client = new Client((uniqueItemScanInfoSel.getClientID()));
				client.setClientNumber(uniqueItemScanInfoSel.getClientNumber());
				client.setName(uniqueItemScanInfoSel.getClientName());
				Product product = new Product(uniqueItemScanInfoSel.getProductID());
				product.setCode(uniqueItemScanInfoSel.getProductCode());
				product.addDescription(new DescriptionObject('X', ABSSettings.getCurrentLanguage(), uniqueItemScanInfoSel.getProductDescription()));
				SizeDefinition size = new SizeDefinition(uniqueItemScanInfoSel.getSizeID());
				size.setCode(uniqueItemScanInfoSel.getSizeCode());
				size.addDescription(new DescriptionObject('X', ABSSettings.getCurrentLanguage(), uniqueItemScanInfoSel.getSizeDescription()));
				PWBGenericScanPanel.this.dlgImageViewerAndRecorder.showDialog(uniqueItemScanInfoSel.getUriPrimaryID(), customer, false, null, null, client, product, size);
				// get back to scan panel
				PWBGenericScanPanel.this.idCodeField.requestFocus();
				
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			}
		}
	}
	
	@SuppressWarnings("serial")
	protected class ActionReLabel extends ActionTS {
		ActionReLabel(DTODialogInfo dialogInfo, String text) {
			super(dialogInfo, text, 117, "/obvatia/ts/icons/relabel.gif");
			setEnabled(true);
		}
		@Override
		public void setEnabled(boolean enabled) {
			// Enabled only when requested and a label printer is attached; setEnabled(true)
			// without a printer leaves the action disabled.
			super.setEnabled(enabled && PWBSettings.isLabelPrinterAttached);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			URIScanInfo uniqueItemScanInfoSel = (PWBGenericScanPanel.this.rejectedUniqueItemScanInfo != null) ? 
					PWBGenericScanPanel.this.rejectedUniqueItemScanInfo : PWBGenericScanPanel.this.uniqueItemScanInfo;
			try {
				if (PWBSettings.messageFlagPane != null) {
					PWBSettings.messageFlagPane.setVisible(false);
				}
				// Reprints for the selected item on the configured printer, passing -1 when no
				// delivery note is selected.
				IPrintQueue printQueue = ProxyAppServer.getInstance().getPWBMgr(this.getDialogInfo()).reprintLabel(uniqueItemScanInfoSel.getId(), PWBSettings.labelPrinter.getID(), (PWBSettings.clientDeliveryNote == null) ? -1L : PWBSettings.clientDeliveryNote.getID(), -1L);
				// When the returned printer has generatePrintFile equal to 1, the client prints
				// the queue directly, passing the server name and port.
				if ( (printQueue != null) && (printQueue.getLabelPrinter() != null) && (printQueue.getLabelPrinter().getGeneratePrintFile() == 1) ) {
					ProxyAppServer.getInstance().getApplicationAccessHelperMgr(getDialogInfo()).printLabelDirectly(printQueue.getStringBuilderToPrint(), printQueue, ProxyAppServer.getInstance().getServerName(), ProxyAppServer.getInstance().getPortNumber());
				}
				//get back to scan panel
				PWBGenericScanPanel.this.idCodeField.grabFocus();
				
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, res1.getString("Failed_to_reprint"));
			}
		}
	}
	
	@SuppressWarnings("serial")
	protected class ActionNewLabel extends ActionTS {
		/**
		 * Set by the owning screen; true sends the user to client selection in new-label mode
		 * instead of generating right away.
		 */
		private boolean shouldSelectClient = false;
		ActionNewLabel(DTODialogInfo dialogInfo, String text) {
			super(dialogInfo, text, 119, "/obvatia/ts/icons/newlabel.gif");
			setEnabled(true);
		}
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled && PWBSettings.isLabelPrinterAttached);
		}
		public void setShouldSelectClient(boolean select) {
			this.shouldSelectClient = select;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (this.shouldSelectClient) {
				if (PWBSettings.messageFlagPane != null) {
					PWBSettings.messageFlagPane.setVisible(false);
				}
				HashMap params = new HashMap();
				params.put("callingScreen", new Integer(PWBGenericScanPanel.this.screenNumber));
				params.put("callingScreenMode", new Integer(PWBGenericScanPanel.this.getMode()));
				if (PWBGenericScanPanel.this.uniqueItemScanInfo != null) {
					params.put("customerNumber", new Long(PWBGenericScanPanel.this.uniqueItemScanInfo.getCustomerNumber()));
				}
				PWBGenericScanPanel.this.getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_NEW_LABEL, params);
			}
			else {
				// Restores the client and delivery note selection for this screen before
				// generateLabel runs.
				PWBSettings.restoreClientDNSelectionForSoilReceivingInscan(PWBGenericScanPanel.this.screenNumber);
				PWBGenericScanPanel.this.generateLabel();
			}
		}
	}
	
	/**
	 * Toolbar action that changes product, size, finishing method, washing process or colour of
	 * the current item through DialogAssignProduct in mode 2.
	 */
	@SuppressWarnings("serial")
	public class ActionModify extends ActionTS {
		public boolean outscan;
		ActionModify(DTODialogInfo dialogInfo, String text) {
			super(dialogInfo, text, 155, "/obvatia/ts/icons/Modify.gif");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
				
				URIScanInfo uniqueItemScanInfoSel = (PWBGenericScanPanel.this.rejectedUniqueItemScanInfo != null) ? 
							PWBGenericScanPanel.this.rejectedUniqueItemScanInfo : PWBGenericScanPanel.this.uniqueItemScanInfo;
					// The dialog is static, so all panels share one instance.
					if (PWBGenericScanPanel.dlgAssignProduct == null) {
						PWBGenericScanPanel.dlgAssignProduct = new DialogAssignProduct(this.getDialogInfo(), (Frame)PWBGenericScanPanel.this.getTSParent());
					}
					Customer cust = new Customer(uniqueItemScanInfoSel.getCustomerID());
					cust.setNumber(uniqueItemScanInfoSel.getCustomerNumber());
					cust.setName(uniqueItemScanInfoSel.getCustomerName());
					Client c = new Client(uniqueItemScanInfoSel.getClientID());
					c.setClientNumber(uniqueItemScanInfoSel.getClientNumber());
					c.setName(uniqueItemScanInfoSel.getClientName());
					c.setCustomer(cust);
					PWBGenericScanPanel.dlgAssignProduct.showDialog(PWBGenericScanPanel.this.prevIDCode, cust, c, uniqueItemScanInfoSel, 2);
					//check if answer is oke
					if (!PWBGenericScanPanel.dlgAssignProduct.isOkPressed()) {
						PWBGenericScanPanel.this.idCodeField.grabFocus();
						return;
					}
					try {
						// A missing washing process or colour is sent as -1.
						long wpID = (PWBGenericScanPanel.dlgAssignProduct.getWashingProcess() == null) ? -1l : PWBGenericScanPanel.dlgAssignProduct.getWashingProcess().getID();
						long colorID = (PWBGenericScanPanel.dlgAssignProduct.getColor() == null) ? -1l : PWBGenericScanPanel.dlgAssignProduct.getColor().getID();
						// The server is updated only when outscan is true; otherwise only the
						// displayed fields change.
						if (this.outscan) {
							ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).modifyProduct(uniqueItemScanInfoSel.getId(), PWBGenericScanPanel.dlgAssignProduct.getProduct().getID(), PWBGenericScanPanel.dlgAssignProduct.getSizeDefinition().getID(), PWBGenericScanPanel.dlgAssignProduct.getFinishingMethod().getID(), wpID, colorID, -1l, this.outscan);
						}
						// A missing description in the current language is displayed as null next
						// to the code.
						DescriptionObject dObj = PWBGenericScanPanel.dlgAssignProduct.getProduct().getDescription(ABSSettings.getCurrentLanguage());
						PWBGenericScanPanel.this.txtProduct.setText(PWBGenericScanPanel.dlgAssignProduct.getProduct().getCode(), (dObj == null) ? null : dObj.getDescription());
						dObj = PWBGenericScanPanel.dlgAssignProduct.getSizeDefinition().getDescription(ABSSettings.getCurrentLanguage());
						PWBGenericScanPanel.this.txtSize.setText(PWBGenericScanPanel.dlgAssignProduct.getSizeDefinition().getCode(), (dObj == null) ? null : dObj.getDescription());
						dObj = PWBGenericScanPanel.dlgAssignProduct.getFinishingMethod().getDescription(ABSSettings.getCurrentLanguage());
						PWBGenericScanPanel.this.txtFinishingMethod.setText(PWBGenericScanPanel.dlgAssignProduct.getFinishingMethod().getCode(), (dObj == null) ? null : dObj.getDescription());
						PWBGenericScanPanel.this.idCodeField.grabFocus();			
					}
					catch (Exception ex) {
						ExceptionHandler.handleWithDialog(ex, PWBGenericScanPanel.this.res.getString("Error"));
					}
		}
		public void setOutscan(boolean outscan) {
			this.outscan = outscan;
		}
	}
	 
	//Assigns a product to the scanned item
	public boolean assignItem(URIScanInfo uisi) {
		// Uses the id code field's current text and mode 1. It returns false on cancel, otherwise
		// the result of PWBSettings.assignProduct.
		if (this.dlgAssignProduct == null) {
			this.dlgAssignProduct = new DialogAssignProduct(this.getDialogInfo(), (Frame)this.getTSParent());
		}
		Customer cust = new Customer(uisi.getCustomerID());
		cust.setNumber(uisi.getCustomerNumber());
		cust.setName(uisi.getCustomerName());
		Client c = new Client(uisi.getClientID());
		c.setClientNumber(uisi.getClientNumber());
		c.setName(uisi.getClientName());
		c.setCustomer(cust);
		this.dlgAssignProduct.showDialog(this.idCodeField.getText(), cust, c, null, 1);
		//check if answer is oke
		if (!this.dlgAssignProduct.isOkPressed()) {
			return false;
		}
		return PWBSettings.assignProduct(this.getDialogInfo(), uisi, this.dlgAssignProduct.getProduct(), this.dlgAssignProduct.getSizeDefinition(), this.dlgAssignProduct.getFinishingMethod(), this.dlgAssignProduct.getWashingProcess(), this.dlgAssignProduct.getColor());
	}
	
	/**
	 * Attaches the same consumer the constructor uses when the field is enabled.
	 */
	public void addScanListener() {
		this.idCodeField.setScanConsumer((scanEvent) -> {
			scanPerformed((ScanEvent)scanEvent);
		});
	}
	
	public void removeScanListener() {
		// With a null consumer, scans are no longer passed to this panel.
		this.idCodeField.setScanConsumer(null);
	}
	/**
	 * Stamps today and adds one to both totals; the batch number is copied only when a batch is
	 * selected.
	 */
	public void incrementCountInfo() {
		this.countInfo.setCountDate(new Date(System.currentTimeMillis()));
		//The countinfo is incremented
		this.countInfo.setBatchTotal(this.countInfo.getBatchTotal() + 1);
		this.countInfo.setDayTotal(this.countInfo.getDayTotal() + 1);
		if (PWBSettings.batch != null) {
			this.countInfo.setCurrentBatchNo(String.valueOf(PWBSettings.batch.getBatchNumber()));
		}
	}
	/**
	 * Zeroes both totals for today without saving; updateCountInfo persists them.
	 */
	public void initializeCountInfo() {
		this.countInfo.setCountDate(new Date(System.currentTimeMillis()));
		this.countInfo.setBatchTotal(0);
		this.countInfo.setDayTotal(0);
		if (PWBSettings.batch != null) {
			this.countInfo.setCurrentBatchNo(String.valueOf(PWBSettings.batch.getBatchNumber()));
		}
	}

	public boolean isCountScans() {
		return this.countScans;
	}

	public void setCountScans(boolean countScans) {
		this.countScans = countScans;
	}

	//saves the count info
	public void updateCountInfo() {
		// If the local batch total is exactly one more than the stored one and the day totals
		// match, the stored batch total is kept before saving. For example, local batch 6 and day
		// 20 against stored batch 5 and day 20 saves batch 5. Failures are only logged.
		try {
			CountInfo countInfoDB = ProxyAppServer.getInstance().getConfigurationMgr(this.getDialogInfo()).getCountInfoForResidentials(ABSSettings.getWorkstationSettings().getID(), this.dialogType);
			if ( (this.countInfo.getBatchTotal() == (countInfoDB.getBatchTotal() + 1)) && 
					(countInfoDB.getDayTotal() == this.countInfo.getDayTotal()) )
				this.countInfo.setBatchTotal(countInfoDB.getBatchTotal());
			ProxyAppServer.getInstance().getConfigurationMgr(this.getDialogInfo()).updateCountInfo(this.countInfo);
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "Cannot save count info !");
		}	
	}
}
