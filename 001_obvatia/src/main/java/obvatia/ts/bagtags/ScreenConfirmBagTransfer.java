/*
 * Runs a bag-tag scanning screen: each scanned code is looked up on the application server,
 * checked against the selected delivery date, added to a list of the five latest scans and a
 * running total, and then confirmed on the server. scanPerformed drives the path getBagTagURI,
 * validateURI(BagTagScanInfo), actionIDCodeScanned, then processBagTag, which prints or emails the
 * returned consignment notes through printConsignmentNoteReport and, unless the tag was flagged as
 * already confirmed, calls processFinished to drive a conveyor belt output over RMI. The fields
 * currentDate, currentCustomer, scannedBagTags, totalBags and alreadyConfirmed carry state between
 * these steps. The inherited timer and processing flag decide when the code field is cleared for
 * the next scan.
 */
package obvatia.ts.bagtags;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.conveyer.ConveyerBelt;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.JIDCodeLabel;
import obvatia.scan.ScanEvent;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonEarlier;
import obvatia.ts.ButtonLater;
import obvatia.ts.ButtonTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.ScreenTableTS;
import obvatia.ts.TSSettings;
import obvatia.ts.TextFieldTS;
import obvatia.ts.fields.DateRedisplayTS;
import obvatia.ts.pwb.PWBGenericScanPanel;
import obvatia.ts.pwb.PWBSettings;
import obvatia.ts.pwb.SpecialScansTableModel;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ExceptionHandler;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

public class ScreenConfirmBagTransfer extends PWBGenericScanPanel {

	private static final Logger logger = Logger.getLogger(ScreenConfirmBagTransfer.class);
	/**
	 * Result of the scan in progress: starts as the scanner's own result and is turned false by a
	 * failed lookup, a date mismatch or a failed confirmation.
	 */
	private boolean scanOk; 
			 
	// Resource bundle
	private transient ABSResourceBundle res;
	
	// Date switching
	private JLabel lblDate;
	private ButtonEarlier btnEarlier;
	private ButtonLater btnLater;
	private DateRedisplayTS tsDateSelection;

	//Last scans
	//total bag tags
	private JIDCodeLabel lblTotalBagTags; 
	private TextFieldTS txtTotalBagTags;
	private JABSFaddingLabel titleBagTag;
	private JABSFaddingLabel titleLastScans;
	private JABSFaddingLabel label1;
	private ScreenTableTS tableScans;
	private transient IABSTableModel tableModelScans;
	private transient TableColumnModel tableColumnModelScans;
	
	// Buttons
	private AbstractAction actionQuit;
	private ButtonTS btnQuit;

	/**
	 * Delivery date that scanned tags must match; set to today in initControls and changed only by
	 * navigate.
	 */
	private Date currentDate;
	/**
	 * Customer of the latest accepted scan; rebuilt only when the customer number changes.
	 */
	private Customer currentCustomer;
	/**
	 * Newest scan first, never more than five entries; this list is what the scans table shows.
	 */
	private ArrayList scannedBagTags; 
	/**
	 * Seeded in the constructor from the server count for this workstation and today, then raised
	 * by one per accepted scan.
	 */
	private int totalBags = 0;
	/**
	 * Plant language code read in processBagTag just before confirmation and passed on to the
	 * consignment note report.
	 */
	private String languageCode;
	private transient ABSResourceBundle resc;
	/**
	 * RMI stub for the conveyor belt; looked up only when the workstation has a positive digital
	 * output card number.
	 */
	private transient ConveyerBelt conveyerBelt;
	private Workstation workstation;
	/**
	 * True when the scanned tag's stay number is 20; processBagTag then skips processFinished.
	 */
	private boolean alreadyConfirmed;
	
	/**
	 * Passes 38 to the superclass and to PWBSettings, loads the unique id configurations of type 8
	 * for the current business unit, seeds the bag total and, for workstations with a digital
	 * output card, connects to the conveyor belt. A failed RMI lookup only shows a dialog and
	 * construction continues.
	 */
	public ScreenConfirmBagTransfer(DTODialogInfo dialogInfo, MainApplicationTS parentTS) throws Exception {
		super(dialogInfo, 38, parentTS, true);
		PWBSettings.initialize(dialogInfo, 38);
		
		// Load the unique id configurations used to recognise bag tags
		ArrayList configurations = ProxyAppServer.getInstance().
						getConfigurationMgrHelper(null).
								getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 
								8);
		// A null or empty configuration list aborts construction with the localized
		// msgDefineCodeRangesForBags text.
		if (configurations == null || configurations.isEmpty()) {
			throw new Exception (res.getString("msgDefineCodeRangesForBags"));
		}
		
		idCodeField.setUniqueIdConfigurations(configurations);
		
		// The count is taken for this workstation and the current system date, not for the date
		// chosen later on the screen.
		totalBags = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).
			getNumberOfScannedBags(ABSSettings.getWorkstationSettings().getID(),
											ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())));
		txtTotalBagTags.setText(String.valueOf(totalBags));
		
		
		workstation = ABSSettings.getWorkstationSettings();
		// Same test as in processFinished: only a positive card number makes the screen use the
		// conveyor belt.
		if(workstation.getDigitalOutputCardNumber()>0) {
			String absConveyerBeltRMI32BitHost = MainApplicationTS.getABSConveyerBeltRMI32BitHost();
			long absConveyerBeltRMI32BitPort = MainApplicationTS.getABSConveyerBeltRMI32BitPort();
			try {
				// The RMI name has the form //host:port/conveyerBelt, with host and port taken
				// from MainApplicationTS.
				conveyerBelt = (ConveyerBelt)Naming.lookup("//"+absConveyerBeltRMI32BitHost+":"+absConveyerBeltRMI32BitPort+"/conveyerBelt");
				logger.info("Successfully connected to "+absConveyerBeltRMI32BitHost+":"+absConveyerBeltRMI32BitPort);
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, "ABSConveyerBeltRMI32Bit application is not running on "+absConveyerBeltRMI32BitHost+":"+absConveyerBeltRMI32BitPort);
			}
		}

	}

	/**
	 * Processing
	 */
	public void scanPerformed(ScanEvent se) {
		
		// Handles one scanner event. For a good read it looks up and validates the tag; on success
		// it plays the good sound, colors the panels OK and confirms the tag through
		// processBagTag, otherwise it disables the bottom toolbar, plays the error sound and
		// colors the panels as an error.
		BagTagScanInfo bagTagInfo = null;
		boolean display;

        try {

            txtMessageArea.setText("");
            // While processing is true, a timer tick in actionPerformed does not clear the code
            // field.
            processing = true;
            scanStart();
            // The field stays locked until processBagTag re-arms it, or until the finally block
            // below clears it.
            idCodeField.setEditable(false);
            display = false;

            if (PWBSettings.messageFlagPane != null) {
                PWBSettings.messageFlagPane.setVisible(false);
            }

            scanOk = se.isScanOk();
            long diffTime = 0;

            if (scanOk) {
                long ctime = System.currentTimeMillis();
                try {
                    bagTagInfo = getBagTagURI(se.getIDCode());
                    // Stored in a static field of TSAppBagTransfer so the latest scan info can be
                    // read from there.
                    TSAppBagTransfer.bagTagScanInfo = bagTagInfo;
                    prevIDCode = se.getIDCode();
                    // Read before validation so that processBagTag later knows whether to skip the
                    // conveyor output.
                    alreadyConfirmed = bagTagInfo.getStayNr()==20;
  	      
                      // Only a tag whose delivery date equals currentDate reaches the list, the
                      // customer field and the counter.
                      if(validateURI(bagTagInfo)){                      
                        actionIDCodeScanned(bagTagInfo);
                    } else {
                        scanOk = false;
                    }
                } catch (Exception ex) {
                    // When processException returns false, the method ends with no sound and no
                    // timer start; the finally block still resets processing and clears the field.
                    if (!processException(ex, se)) {
                        return;
                    }
                    scanOk = false;
                }
                diffTime = System.currentTimeMillis() - ctime;
            }

			if (scanOk) {// has scan been scanOK?
				SoundPlayer.playSound(ABSSoundsProvider.getInstance().
						getGoodScanningSound(false));
				idCodePanel.setBackground(ABSScanSettings.COLOR_OK);
		
				txtMessageArea.setBackground(ABSScanSettings.COLOR_OK);
				prevIDCode = se.getIDCode();
				titlePreviousScan.setText(res.getString("titlePreviousScan") + " " + prevIDCode);
				PWBSettings.lastIDCode = prevIDCode;				
                // Confirmation starts only after the OK sound and colors, so the operator sees the
                // accepted state while the server call runs.
                processBagTag(bagTagInfo);
			} else {
				disableBottomToolBar();
				
				SoundPlayer.playSound(ABSSoundsProvider.getInstance().
						getErrorScanningSound(false));
				idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);

				txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
				// show the scanner's error message only when the scan itself failed
				if (!se.isScanOk()) 
					txtMessageArea.setText(se.getErrorMessage());
			}
            // The timer starts on both the success and the error path; its tick in actionPerformed
            // clears the field later.
            timer.start();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Error " + ex.getMessage());
            scanOk = false;
        } finally {
            processing = false;
            // If the timer never started, for example after the early return or an exception, the
            // field is cleared at once so the next scan starts empty.
            if (!timer.isRunning()) {
                clearIDCode();
            }
        }
    }	

	/**
	 * Handles idCode scan.
	 * 
	 * @param uri
	 *            idCode scan information.
	 */
	protected void actionIDCodeScanned(BagTagScanInfo uri) {
		if (uri == null) {
			return;
		}

		// Consecutive scans of the same customer number reuse the Customer object; otherwise it is
		// rebuilt from the scan's id, name and number.
		if (currentCustomer == null || currentCustomer.getNumber() != uri.getCustomerNumber()){
			currentCustomer = new Customer(uri.getCustomerID()); 
			currentCustomer.setName(uri.getCustomerName());
			currentCustomer.setNumber(uri.getCustomerNumber());
		}	
	
		txtCustomer2.setCustomer(currentCustomer,true);
		
		// The instructions button is enabled only when setCustomer left the field with the
		// COLOR_USERINFO background.
		if(txtCustomer2.getBackground()==ABSSettings.COLOR_USERINFO && currentCustomer != null){
			btnInstructions.setEnabled(true);
		}else{
			btnInstructions.setEnabled(false);
		}
		txtCustomer2.setText(String.valueOf(uri.getCustomerNumber()), uri.getCustomerName());
		if (scannedBagTags == null) {
			scannedBagTags = new ArrayList(5);
		}

		// Keep only the five most recent scans
		if (scannedBagTags.size() == 5) {
			scannedBagTags.remove(4);
		}

		// Example: with A,B,C,D,E stored (newest first), scanning F removes E at index 4 and
		// inserts F at index 0, giving F,A,B,C,D.
		scannedBagTags.add(0, uri);
		tableModelScans.populate(scannedBagTags);
		// Counts every accepted scan; there is no check for the same tag scanned twice.
		totalBags++;
		txtTotalBagTags.setText(String.valueOf(totalBags));
		
	}	

	protected void scanStart() {}
	protected void scanEnd(){
	}


	/**
	 * One synchronized listener serves both the timer and the date buttons. A timer tick stops the
	 * timer and clears the code field unless a scan is still being processed. The buttons are told
	 * apart by their class.
	 */
	public synchronized void actionPerformed(ActionEvent e) {

		if (e.getSource() == timer) {
			if (timer.isRunning()) {
				timer.stop();
			}
			if (!processing) {
				clearIDCode();
			}
		}

		if (e.getSource() instanceof ButtonEarlier) {
			navigate(false);
		} else if (e.getSource() instanceof ButtonLater) {
			navigate(true);
		}
	}
	
	/**
	 * The generic scan hooks return null and false here; scanPerformed uses getBagTagURI and the
	 * BagTagScanInfo overload of validateURI instead.
	 */
	@Override
	protected URIScanInfo getURI(String idCode) throws Exception {
		return null;
	}


	@Override
	protected boolean validateURI(URIScanInfo uri) throws Exception {
		return false;
	}

	/**
	 * Asks the server scan manager for the tag's scan info, which includes its customer, delivery
	 * date, stay number and scan time.
	 */
	protected BagTagScanInfo getBagTagURI(String idCode) throws Exception {
		return ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getBagTagScanInfo(idCode);
	}

	/**
	 * Accepts the tag only when compareSQLDates finds its delivery date equal to currentDate;
	 * otherwise it writes the tag's delivery date to the message area and returns false. The
	 * caller must pass a non-null uri.
	 */
	protected boolean validateURI(BagTagScanInfo uri)  {
	
		if(ABSDateUtils.compareSQLDates(uri.getDeliveryDate(), currentDate)!= 0) {
			txtMessageArea.setText(res.getString("txtBagTagHasDeliveryDate") + " " + uri.getDeliveryDate().toString());
			return false;
		}
		return true;
	
	}	
	

	@Override
	protected void processURI(URIScanInfo uri, boolean accepted,
			ArrayList scanFlags, boolean updateLabel) throws Exception {
	}

	/**
	 * Confirms the transfer on the server, which returns consignment notes. When any are returned
	 * it prints or emails them and shows the "document printed" dialog unless the first note goes
	 * by email, then runs processFinished unless alreadyConfirmed is set. The inner finally always
	 * resets processing, clears the field and restarts reading, even when confirmation or printing
	 * fails.
	 */
	protected void processBagTag(BagTagScanInfo uri)  throws Exception {
        boolean isConsignmentNoteToEmail;
		List<ConsignmentNote> consNotes = null;
		try {
			
			idCodeField.setEditable(false);
			// Read before the server call so the print step has a language even if confirmation
			// fails.
			languageCode = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage().getCode();
			consNotes = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).confirmBagTagTransfer(uri);
			
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Error " + ex.getMessage());
			scanOk = false;
		} finally {
			try {
				// Only the first note decides the dialog: it is skipped when the customer, the
				// department or the delivery point flag is set. Example: customer flag false,
				// department null, delivery point flag true gives email and no dialog.
				if(consNotes!=null && !consNotes.isEmpty()){
					ConsignmentNote cn = consNotes.get(0);
					isConsignmentNoteToEmail = cn.getCustomer().isConsignmentnoteToEmail() || (cn.getDepartment()!=null && cn.getDepartment().isConsignmentnoteToEmail()) || (cn.getDeliveryPoint()!=null && cn.getDeliveryPoint().isConsignmentnoteToEmail());
					printConsignmentNoteReport(languageCode, consNotes);
					if(!isConsignmentNoteToEmail)
						OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(), res.getString("msgDocPrinted"), null, JOptionPane.INFORMATION_MESSAGE);
				}
				// Runs whenever alreadyConfirmed is false, whether or not the confirmation call
				// succeeded.
				if(!alreadyConfirmed)
					processFinished();
			}
			catch(Exception rrr){
				// Printing or conveyor errors go only to standard error so that the finally block
				// still re-arms the scanner.
				rrr.printStackTrace();
			}
			finally {
				processing = false;
				clearIDCode();
				// Restarts reading; the field was made non-editable in scanPerformed and again at
				// the start of this method.
				idCodeField.startReading();			
			}
		}
	}
	

	/**
	 * Builds every widget of the screen, sets currentDate to today and loads two bundles: res for
	 * the screen texts and resc for print error messages.
	 */
	@Override
	protected void initControls() {
		super.initControls();
		
        // The bundles must be loaded before the getString calls below.
        res = ABSResourceBundle.getBundle("TSAppBagTransfer_Res");
        resc = ABSResourceBundle.getBundle("ConsignmentNote_Res");
		
		// Create date switch
		lblDate = new JLabel();
		lblDate.setText(res.getString("lblDate"));
		lblDate.setFont(TSSettings.TEXT_FIELD_FONT);
		lblDate.setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);

		tsDateSelection = new DateRedisplayTS();
		tsDateSelection.setPreferredSize(TSSettings.MIN_TEXT_FIELD_SIZE);
		tsDateSelection.setFont(TSSettings.BUTTON_DIGIT_FONT);
		tsDateSelection.setEnabled(true);
		// The date field is read-only; only the Earlier and Later buttons change the date.
		tsDateSelection.setEditable(false);

		currentDate = new Date(System.currentTimeMillis());
		tsDateSelection.setDate(currentDate);

		btnEarlier = new ButtonEarlier();
		btnEarlier.addActionListener(this);
		btnEarlier.setPreferredSize(new Dimension(100, 88));
		btnEarlier.setFont(TSSettings.BUTTON_BIG_FONT);

		btnLater = new ButtonLater();
		btnLater.addActionListener(this);
		btnLater.setPreferredSize(new Dimension(100, 88));
		btnLater.setFont(TSSettings.BUTTON_BIG_FONT);
		
		titleBagTag = new JABSFaddingLabel();
		titleBagTag.setText(res.getString("titleBagTag"));
		titleBagTag.setFont(TSSettings.TEXT_FIELD_FONT);

		idCodeLabel = new JIDCodeLabel();
		idCodeLabel.setFont(TSSettings.TEXT_FIELD_FONT);
		idCodeLabel.setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);

		idCodeField = new JIDCodeFieldNew(getDialogInfo());
		idCodeField.setEditable(true);

		idCodePanel = new JPanel();
		idCodePanel.add(idCodeLabel);
		idCodePanel.add(idCodeField);

		lblCustomer.setFont(TSSettings.TEXT_FIELD_FONT);
		txtCustomer2.setPreferredSize(new Dimension(400, 35));

		// The lambda reads currentCustomer when it is clicked, so it shows the customer of the
		// latest accepted scan.
		btnInstructions.addActionListener(evt -> {
					txtCustomer2.showManualInfo(currentCustomer);
		});

		titlePreviousScan.setFont(TSSettings.TEXT_FIELD_FONT);
	
		titleLastScans = new JABSFaddingLabel();
		titleLastScans.setText(res.getString("titleLastScans"));
		titleLastScans.setFont(TSSettings.TEXT_FIELD_FONT);

		// The scans table is display-only: delete and save do nothing and createNewLine returns
		// null.
		tableScans = new ScreenTableTS(getDialogInfo(), false) {
			@Override
			protected void deleteRecord(long id) throws Exception {
			}

			@Override			
			protected void saveCurrentRecord() throws Exception {
			}
			@Override
			protected IABSTableModel createTableModel() {
				// The model is also kept in tableModelScans so that actionIDCodeScanned can call
				// populate on it.
				tableModelScans = new SpecialScansTableModel() {
					// Each row has nine cells by position; cells 2 to 6 are blank, and the column
					// model below shows only 0, 1, 7 and 8: tag code, customer number, customer
					// name and scan time.
					protected ArrayList mapObjectToRow(Object obj) {
						ArrayList row = new ArrayList();
						row.add(0, ((BagTagScanInfo) obj).getBagTagIDCode());
						row.add(1, Long.valueOf(((BagTagScanInfo) obj).getCustomerNumber()));
						row.add(2, "");
						row.add(3, "");
						row.add(4, "");
						row.add(5, "");
						row.add(6, "");
						row.add(7, ((BagTagScanInfo) obj).getCustomerName());
						row.add(8, ((BagTagScanInfo) obj).getScanTime());
						return row;
					}
				};
				return tableModelScans;
			}
			@Override
			protected TableColumnModel createTableColumnModel() {
				tableColumnModelScans = new DefaultTableColumnModel();
				// Each TableColumn takes a model index and a width, so the screen order maps to
				// model cells 0, 1, 7 and 8.
				tableColumnModelScans.addColumn(new TableColumn(0, 200));
				tableColumnModelScans.addColumn(new TableColumn(1, 200));
				tableColumnModelScans.addColumn(new TableColumn(7, 400));
				tableColumnModelScans.addColumn(new TableColumn(8, 50));
				return tableColumnModelScans;
			}

			protected Object createNewLine() {
				return null;
			}
		};
		tableScans.setPreferredSize(new Dimension(300, 200));

		label1 = new JABSFaddingLabel();
		label1.setText(" ");	
		
		lblTotalBagTags = new JIDCodeLabel();
		lblTotalBagTags.setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);
		lblTotalBagTags.setText(res.getString("lblTotalBagTags"));
		
		txtTotalBagTags = new TextFieldTS();
		txtTotalBagTags.setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);
		txtTotalBagTags.setEnabled(false);		
		
        // The message area shows a centered, bold paragraph in the message font with 10 points
        // above; setParagraphAttributes with true replaces the existing attributes.
        txtMessageArea = new JTextPane();
        txtMessageArea.setEditable(false);
        txtMessageArea.setFont(ABSScanSettings.MESSAGE_FONT);
        SimpleAttributeSet set = new SimpleAttributeSet(txtMessageArea.getCharacterAttributes());
        txtMessageArea.getStyledDocument();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
        StyleConstants.setBold(set, true);
        StyleConstants.setFontFamily(set, ABSScanSettings.MESSAGE_FONT.getFamily());
        StyleConstants.setFontSize(set, ABSScanSettings.MESSAGE_FONT.getSize());
        StyleConstants.setSpaceAbove(set, 10);
        txtMessageArea.setParagraphAttributes(set, true);

	}

	/**
	 * Places the date row and the scan field in the header, the customer and scans grid in the
	 * content panel, and the message area in the footer.
	 */
	@Override
	protected void layoutControls() {

		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());

		ABSGridBagPanel gridDate = new ABSGridBagPanel(getDialogInfo());
		gridDate.addComponent(lblDate, 1, 1);
		gridDate.addComponent(btnEarlier, 1, 2);
		gridDate.addComponent(tsDateSelection, 1, 3);
		gridDate.addComponent(btnLater, 1, 4);
		gridDate.addFilledComponent(titleBagTag, 2, 1, 6, 1, GridBagConstraints.HORIZONTAL);

		headerPanel.add(gridDate, BorderLayout.NORTH);
		headerPanel.add(idCodePanel, BorderLayout.WEST);

		// Whatever the superclass supplies for the space next to the code field goes on the east
		// side; null leaves it empty.
		Component rigthComponent = getComponentNextToIdCode();
		if (rigthComponent != null)
			headerPanel.add(rigthComponent, BorderLayout.EAST);

        // Min, max and preferred heights are all 65, so the message strip keeps a fixed height
        // while its width varies.
        msgAreaPanel = new JABSFaddingLabel();
        msgAreaPanel.setMinimumSize(new Dimension(10, 65));
        msgAreaPanel.setMaximumSize(new Dimension(5000, 65));
        msgAreaPanel.setPreferredSize(new Dimension(700, 65));
        msgAreaPanel.setLayout(new BorderLayout());
		msgAreaPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
		msgAreaPanel.add(txtMessageArea, BorderLayout.CENTER);
		msgAreaPanel.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);

		JPanel footerPanel = new JPanel();
		footerPanel.setLayout(new BorderLayout());

		footerPanel.add(msgAreaPanel, BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		this.add(headerPanel, BorderLayout.NORTH);
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(footerPanel, BorderLayout.SOUTH);

		contentPanel.setLayout(new BorderLayout());

		// Grid rows: 1 previous-scan title, 2 customer and instructions, 3 last-scans title, 4
		// table, 5 spacer label, 6 bag total.
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
		gridBagPanel.addFilledComponent(titlePreviousScan, 1, 1, 9, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblCustomer, 2, 1);
		gridBagPanel.addComponent(txtCustomer2, 2, 2, 3, 1);
		gridBagPanel.addComponent(btnInstructions, 2, 5, 1, 1);
		gridBagPanel.addFilledComponent(titleLastScans, 3, 1, 9, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addFilledComponent(tableScans, 4, 1, 9, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addFilledComponent(label1, 5, 1, 9, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblTotalBagTags, 6, 1);
		gridBagPanel.addComponent(txtTotalBagTags, 6, 2);

		contentPanel.add(gridBagPanel, BorderLayout.NORTH);
	}

	/**
	 * The toolbar holds only the Quit button, placed on the right.
	 */
	@Override
	protected Box createToolBar() {

		actionQuit = new ActionQuit(getDialogInfo(), res.getString("btnQuit"));

		Box toolBarPanel = Box.createHorizontalBox();

		btnQuit = new ButtonTS();
		btnQuit.setAction(actionQuit);

		Insets actionInsets = new Insets(5, 2, 6, 3);
		btnQuit.setMargin(actionInsets);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(btnQuit, BorderLayout.EAST);

		toolBarPanel.add(panel);

		return toolBarPanel;
	}

	/**
	 * Any change moves focus to the next field; errors are shown in a dialog with an empty
	 * message.
	 */
	public void stateChanged(ChangeEvent e) {
		try {
			selectNextField();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
		}
	}
	
	@Override
	public void setInitialMode() {
		
	}
	
	@Override
	public void close() {
		
	}
	
	/**
	 * Labelled "F10 " plus the text and bound to the F10 key; it calls close on the screen, then
	 * asks the TS parent to shut down.
	 */
	private class ActionQuit extends ActionTS {
		ActionQuit(DTODialogInfo dialogInfo, String description) {
			super(dialogInfo, "F10 " + description, KeyEvent.VK_F10, "/obvatia/ts/icons/Cancel.gif");
		}

		public void actionPerformed(ActionEvent e) {
			ScreenConfirmBagTransfer.this.close();
			ScreenConfirmBagTransfer.this.getTSParent().shutDown();
		}		
	}

	/**
	 * Steps currentDate by one day. Reaching today plus six disables Later, and reaching today
	 * minus six disables Earlier; each step re-enables the opposite button. Example: from today
	 * the 10th, six presses of Later reach the 16th and disable Later, and one press of Earlier
	 * returns to the 15th and enables Later again.
	 */
	private void navigate(boolean later) {		
		if(later) {		
			currentDate = ABSDateUtils.getDatePlusDays(currentDate, 1);
			if ( (ABSDateUtils.compareSQLDates(currentDate, ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), 6)) == 0))
			{
				btnLater.setEnabled(false);
			} else
				btnLater.setEnabled(true);
			btnEarlier.setEnabled(true);				
		} else {
			currentDate = ABSDateUtils.getDatePlusDays(currentDate, -1);
			if ( (ABSDateUtils.compareSQLDates(currentDate, ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), -6)) == 0))
			{
				btnEarlier.setEnabled(false);
			} else 
				btnEarlier.setEnabled(true);		
			btnLater.setEnabled(true);
		}
    tsDateSelection.setDate(currentDate);
	}
	
    /**
     * Builds a ConsignmentNote.rpt engine for each note with full-range filters. Email notes get
     * their own report run, a background PDF export, an optional order form and EMAILSTATUS 1. The
     * remaining notes are printed together in one run, followed by an order form for an ORDER
     * customer and EMAILSTATUS 0. The return value is the email flag of the last note handled;
     * errors are reported and the method returns.
     */
    public boolean printConsignmentNoteReport(String languageCode, List<ConsignmentNote> consNotes) {

        boolean isConsignmentNoteToEmail = false;

        try {
            Plant plant = (Plant) ProxyAppServer.getInstance().getPlantMgr(getDialogInfo())
                    .genericLoad(ABSSettings.getCurrentBusinessUnit().getPlant().getID(), Plant.class);
            Language language = plant.getLanguage();

            ArrayList parameters = new ArrayList();
            Iterator it = consNotes.iterator();
            ReportEngineNew ren;

            // When this path is null or empty, email notes are neither exported nor added to the
            // print list.
            String pdfExportPath = ProxyAppServer.getInstance().getStringSettingValue("PDFEXPORTPATH");
            ConsignmentNote cn = new ConsignmentNote();
            ren = null;
            while (it.hasNext()) {
                cn = (ConsignmentNote) it.next();
                // Same three-level email test as in processBagTag, but computed for each note.
                isConsignmentNoteToEmail = cn.getCustomer().isConsignmentnoteToEmail() || (cn.getDepartment()!=null && cn.getDepartment().isConsignmentnoteToEmail()) || (cn.getDeliveryPoint()!=null && cn.getDeliveryPoint().isConsignmentnoteToEmail());
                ren = new ReportEngineNew("ConsignmentNote.rpt");
                ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
                ren.setParameter("{?PARAM_CORRECTIONTICKETS}", String.valueOf(Boolean.TRUE));
                ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(" "));
                ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf("ZZZZZZZZZZZZ"));
                ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(0000));
                ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(999999));
                ren.setParameter("{?PARAM_MIN_DELIVERYPOINT}", String.valueOf(" "));
                ren.setParameter("{?PARAM_MAX_DELIVERYPOINT}", String.valueOf("ZZZZZZZZZZZZ"));
                ren.setParameter("{?PARAM_EXTERNAL_ORDER_NUMBER}", String.valueOf(""));

                if (isConsignmentNoteToEmail) {
                    if(pdfExportPath!=null && !"".equals(pdfExportPath)) {
                        List<ReportParam> parametersCN = new ArrayList<ReportParam>();
                        // One parameter row for this note is stored on the server, and the
                        // returned run id tells the report which rows to read.
                        ReportParam rp = new ReportParam(cn.getID(), 1, languageCode);
                        parametersCN.add(rp);
                        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(parametersCN);
                        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
                        ren.setPdfExportPath(pdfExportPath);
                        ren.setInvoiceInfo(new ReportInvoiceInfo(cn.getNoteNumber(), 4, cn.getCustomer().getNumber(), ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"), 0));
                        PrintingEngineManager.getInstance().connectReportServer();
                        Workstation ws = ABSSettings.getWorkstationSettings();
                        final ReportEngineNew expRen = ren;
                        final String wsDesc = ws != null ? ws.getDescription() : null;

                        // The export runs on its own thread so the screen does not wait for the
                        // report server; failures are reported with the Cannot_Print text from
                        // resc.
                        new Thread() {
                            public void run() {
                                try {
                                    PrintingEngineManager.getInstance().exportReportOnServerAndReturnPageCount(expRen, wsDesc, "PDF", null, 0);
                                }
                                catch(Exception ex) {
                                    ExceptionHandler.handle(ex, resc.getString("Cannot_Print"));
                                }
                            }
                        }.start();

                        // An order form is emailed only for ORDER customers whose email flag is
                        // set at their consignment note level: level 1 checks the customer, level
                        // 2 the department and level 3 the delivery point.
                        if("ORDER".equals(cn.getCustomer().getCommunicationMethod().getCode()) &&
                                ((cn.getCustomer().getConsignmentNoteLevel()==1 && cn.getCustomer().isConsignmentnoteToEmail()) ||
                                        (cn.getCustomer().getConsignmentNoteLevel()==2 && cn.getDepartment()!=null && cn.getDepartment().isConsignmentnoteToEmail()) ||
                                        (cn.getCustomer().getConsignmentNoteLevel()==3 && cn.getDeliveryPoint()!=null && cn.getDeliveryPoint().isConsignmentnoteToEmail()))){
                            //<< Orderform
                            ReportEngineNew ren2 = prepareOrderFormReport(language,plant);
                            ReportParam rp2 = new ReportParam(cn.getCustomer().getID());
                            rp2.setDateValue1(cn.getDeliveryDate());
                            if(cn.getRoute()!=null)
                                rp2.setNumber2Value(cn.getRoute().getID());
                            // rp2 is appended to the same list, so this run covers the note row
                            // plus the customer, date and route row.
                            parametersCN.add(rp2);
                            reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(parametersCN);
                            ren2.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
                            ren2.setPdfExportPath(pdfExportPath);
                            ren2.setInvoiceInfo(new ReportInvoiceInfo(cn.getNoteNumber(), 4, cn.getCustomer().getNumber(), ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"), 0));
                            PrintingEngineManager.getInstance().connectReportServer();
                            final ReportEngineNew expRen2 = ren2;
                            new Thread() {
                                public void run() {
                                    try {
                                        PrintingEngineManager.getInstance().exportReportOnServerAndReturnPageCount(expRen2, wsDesc, "PDF", null, 0);
                                    }
                                    catch(Exception ex) {
                                        ExceptionHandler.handle(ex, resc.getString("Cannot_Print"));
                                    }
                                }
                            }.start();
                            //Orderform >>
                        }
                        // EMAILSTATUS is set to 1 right after the export threads start, without
                        // waiting for them to finish.
                        ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateColumn("CONSIGNMENTNOTE", "EMAILSTATUS", cn.getID(), 1, 4);
                    }
                } else
                    parameters.add(new ReportParam(cn.getID()));
            }

            // ren is the engine built for the last note in the loop. Example: N1 emailed and N2,
            // N3 printed gives one print run whose id covers N2 and N3.
            if (!parameters.isEmpty()) {

                long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(parameters);
                ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
                PrintingEngineManager.getInstance().print(ren);

                //<< Orderform
                if("ORDER".equals(cn.getCustomer().getCommunicationMethod().getCode())){
                    ren = prepareOrderFormReport(language,plant);
                    ReportParam rp2 = new ReportParam(cn.getCustomer().getID());
                    rp2.setDateValue1(cn.getDeliveryDate());
                    if(cn.getRoute()!=null)
                        rp2.setNumber2Value(cn.getRoute().getID());
                    parameters.add(rp2);
                    reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(parameters);
                    ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
                    PrintingEngineManager.getInstance().print(ren);
                }
                //Orderform >>

                ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateColumn("CONSIGNMENTNOTE", "EMAILSTATUS", cn.getID(), 0, 4);
            }
        }
        catch(Exception ex) {
            ExceptionHandler.handle(ex, resc.getString("Cannot_Print"));
        }
        // Reflects only the last note in the list.
        return isConsignmentNoteToEmail;
    }

	/**
	 * Sends the workstation's digital output settings, with a final value of 100, to the conveyor
	 * belt, then sets the board output. It does nothing unless the card number is positive, and a
	 * RemoteException shows a dialog.
	 */
	public void processFinished() {
		if(workstation.getDigitalOutputCardNumber()>0){
			try {
				conveyerBelt.setParameter(workstation.getDigitalOutputNumberOfCards(), workstation.getDigitalOutputCardNumber(),workstation.getDigitalOutputPortNumber(),workstation.getDigitalOutputChannelNumber(),100);
				conveyerBelt.setBoardOutput();
			} catch (RemoteException e) {
				ExceptionHandler.handleWithDialog(e, res.getString("startConveyerBelt_message"));
			}
		} 
	}
	
	/**
	 * Builds an OrderForm.rpt engine with full department and distribution point ranges and the
	 * plant's name and address. Null street, phone and fax are replaced by empty strings on the
	 * plant object itself. An exception during setup is reported and the engine is still returned.
	 */
	private ReportEngineNew prepareOrderFormReport(Language language,Plant plant){
		ReportEngineNew ren = new ReportEngineNew("OrderForm.rpt");
		try{
			ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
			ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(" "));
			ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf("ZZZZZZZZZZZZ"));
			ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(0));
			ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(999999));
			ren.setParameter("{?PARAM_MIN_DISTRIBUTIONPOINT}", String.valueOf(0));
			ren.setParameter("{?PARAM_MAX_DISTRIBUTIONPOINT}", String.valueOf(999999));
			if(plant.getAddress().getStreet()==null)
				plant.getAddress().setStreet("");
			if(plant.getPhoneNo()==null)
				plant.setPhoneNo("");
			if(plant.getFaxNo()==null)
				plant.setFaxNo("");
			ren.setParameter("{?PARAM_PLANT}",plant.getName());
			ren.setParameter("{?PARAM_PLANT_CITY}",plant.getAddress().getCity());
			ren.setParameter("{?PARAM_PLANT_ZIPCODE}",plant.getAddress().getZipCode());
			ren.setParameter("{?PARAM_PLANT_STATE}",plant.getAddress().getState());
			String hlpStr = "";
			if(plant.getAddress().getStreet()!=null)
				hlpStr = plant.getAddress().getStreet();
			ren.setParameter("{?PARAM_PLANT_ADDRESS}",hlpStr);
			hlpStr = "";
			if(plant.getPhoneNo()!=null)
				hlpStr = plant.getPhoneNo();
			ren.setParameter("{?PARAM_PLANT_PHONE}",hlpStr);
			hlpStr = "";
			if(plant.getFaxNo()!=null)
				hlpStr = plant.getFaxNo();
			ren.setParameter("{?PARAM_PLANT_FAX}",hlpStr);
			ren.setParameter("{?PARAM_PAGE_PER_DEPARTMENT}",String.valueOf(false));
		}catch (Exception ex) {
			ExceptionHandler.handle(ex, resc.getString("Cannot_Print_OrderForm"));
		}
		return ren;
	}
	
}
