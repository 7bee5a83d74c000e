/*
 * Runs a clean-room packing screen in which six box buttons, each tied to a numbered location,
 * receive scanned items that are booked onto a packing note; full boxes are then stickered and
 * released. Scans come in through the inherited scan-panel hooks. validateIDCode sends container
 * scans to checkContainer, item scans to checkUniqueItemAndGeneratePackingNote and packing-note
 * numbers to checkPackingNote, while checkORPack handles packs checked against the customer picked
 * with the search button. setScreenFields, processScan and processORPack then write the result to
 * the server and to the box buttons. All these paths share the boxes list, the current packing
 * note and line, the selected customer and distribution point, and screenState. The first accepted
 * item creates the note, and the close button prints, processes and releases everything before the
 * screen is reset.
 */
package obvatia.ts.cleanroom;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.product.Product;
import obvatia.bl.scan.CleanRoomBoxLocation;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.WarningException;
import obvatia.forms.delivery.PrintDeliveryNoteReport;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonSearchUI;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.JCleanRoomScanPanelUI;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.CustomerSearchDialog;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Fills the scan-panel hooks the base class calls (validateIDCode, checkORPack, setScreenFields,
 * processScan and others); idCodeField, idCodeLabel, dialogType, uniqueItemScanInfo and
 * flagsDialog are not declared here and come from the base class.
 */
public class ScreenCleanRoom extends JCleanRoomScanPanelUI implements ActionListener{

	private ButtonTSUI btnPrintBoxSticker;
	private ButtonTSUI btnClosePrint;
	private ButtonTSUI btnReprint;
	private ButtonTSUI btnExit;
	private ButtonSearchUI	btnSearch;
	/**
	 * Created empty in setInitialMode and only handed back by generateAndPrintDeliveryNotes;
	 * nothing in this class adds to it.
	 */
	private ArrayList deliveryNotes;

	private ABSResourceBundle res = ABSResourceBundle.getBundle("TSCleanRoom_Res");

	//NORTH PANEL
	private JLabel lblNoteNumber;
	private JLabel lblCustomer;
	private JLabel lblDeliveryDate;
	private JLabel lblDepartment;
	private JABSRoundTextField txtNoteNumber;
	/**
	 * txtCustomer and txtDepartment hold "number | name" text, and
	 * checkUniqueItemAndGeneratePackingNote compares a scanned item against that exact text, so
	 * every place that fills them must keep the same format.
	 */
	private JABSRoundTextField txtCustomer;
	private JABSRoundTextField txtDeliveryDate;
	private JABSRoundTextField txtDepartment;
	private JLabel lblProduct;
	private JLabel lblSize;
	private JLabel lblFinishingM;
	/**
	 * These three are labels, not text fields, showing the last item placed in a box;
	 * setScreenFields(UniqueItemScanInfo) fills them and resetScreenFields clears them.
	 */
	private JLabel txtProduct;
	private JLabel txtSize;
	private JLabel txtFinishingM;

	//SOUTH PANEL
	private CleanRoomTable cleanRoomTable;

	//NORTH PANEL
	private List<BoxButtonCR> boxes = new ArrayList<BoxButtonCR>(6);

	/**
	 * Result of the last box placement: setScreenFields(UniqueItemScanInfo) sets it true,
	 * setScreenFields(String) sets it in confirm mode, isScanOk returns it and checkContainer
	 * reads it before adding a waiting pack.
	 */
	boolean scanOk;

	/**
	 * Within this class it moves to STATE_ITEM_SCANNED_CONFIRM_BOX when a pack waits for its box,
	 * and back to STATE_PACKINGNOTE_IN_PROGRESS once checkContainer books that pack.
	 */
	private int screenState;
	public final static int STATE_NO_PACKINGNOTE = 1;
	public final static int STATE_PACKINGNOTE_IN_PROGRESS = 2;
	public final static int STATE_ITEM_SCANNED_NO_BOX = 3;
	public final static int STATE_ITEM_SCANNED_CONFIRM_BOX = 4;

	private PackingNote currentPackingNote;
	private PackingNoteLine currentPackingNoteLine;
	/**
	 * Set only by the search button and cleared by resetScreenFields; checkORPack refuses every
	 * pack until both are set, and creates the note for them.
	 */
	private Customer currentCustomer;
	private DistributionPoint currentDistributionPoint;

	/**
	 * ID codes scanned into the current note, used to refuse a code scanned twice; setInitialMode
	 * and resetScreenFields replace it with a new list.
	 */
	private ArrayList uiListOfCurrentPN;
	
	/**
	 * Read once in the constructor and left at 0 if the setting cannot be read. With 0 the scan
	 * label asks for a packing note and checkORPack may ask the product/size question; any other
	 * value asks for an item or box.
	 */
	private int cleanRoomBoxUsage;
	private Frame parentFrame;

	/**
	 * A value of 1 turns on confirm mode: after a pack is checked, the operator must scan the box
	 * that receives it (see setScreenFieldsORPack and checkContainer). Any other value, including
	 * the 0 kept when the setting cannot be read, places items straight away.
	 */
	private int confirmCleanRoomBox;
	/**
	 * Pack waiting for its box in confirm mode; setScreenFieldsORPack sets it, and checkContainer
	 * books and clears it.
	 */
	private UniqueItemScanInfo currentScannedPack;
	/**
	 * 1-based location of the box chosen by the last box scan in confirm mode;
	 * setScreenFields(UniqueItemScanInfo) uses it instead of the location the server suggests.
	 */
	private byte currentLocation;
	
	/**
	 * Kept for the reprint dialog: the last note closed in mode 1, every box number stickered
	 * since the screen opened, and the last box stickered with the single-box button.
	 */
	private PackingNote prevDeliveryNote;
	private ArrayList prevBoxes = new ArrayList<String>();
	private String lastBox;
	
	/**
	 * Both settings are read before any panel is built, because contentPanelN picks its scan label
	 * from cleanRoomBoxUsage; a failed read is only logged. The search listener built in
	 * northPanel uses btnClosePrint and btnPrintBoxSticker, which toolbarPanel creates before it.
	 */
	public ScreenCleanRoom(DTODialogInfo info, Frame parentFrame) throws Exception {
		super(info, parentFrame);
		this.parentFrame = parentFrame;
		
		try{
			this.cleanRoomBoxUsage = ProxyAppServer.getInstance().getIntegerSettingValue("CLEANROOMBOXUSAGE");
		}catch(Exception ex){
			ExceptionHandler.handleWithLogOnly(ex,ex.getMessage());
		}
		
		this.confirmCleanRoomBox = 0;
		try{
			this.confirmCleanRoomBox = ProxyAppServer.getInstance().getIntegerSettingValue("CONFIRMCLEANROOMBOX");
		}catch(Exception ex){
			ExceptionHandler.handleWithLogOnly(ex,ex.getMessage());
		}
		
		setContentNorth(contentPanelN());
		setContentSouth(contentPanelS());
		setSouthToolbar(toolbarPanel());
		setNorthToolbar(northPanel());

	}
	
	public CleanRoomTable getCleanRoomTable() {
		return cleanRoomTable;
	}
	
	/**
	 * Each new session gets empty delivery-note and scanned-code lists after the base reset.
	 */
	@Override
	    public void setInitialMode()
	    {
			super.setInitialMode();
			this.deliveryNotes = new ArrayList();
			this.uiListOfCurrentPN = new ArrayList();
	    }

	@SuppressWarnings("serial")
	private JPanel contentPanelS() {

		// The minimum size is pinned to the table's own preferred size before the preferred width
		// is widened to 7000, so the layout can shrink it back only to that natural size.
		cleanRoomTable = new CleanRoomTable(getDialogInfo(), 0);
		cleanRoomTable.setMinimumSize(cleanRoomTable.getPreferredSize());
		cleanRoomTable.setPreferredSize(new Dimension(7000, 185));

		return cleanRoomTable;
	}

	///////////////////////////
	// north panel - starts //
	//////////////////////////

	private JPanel northPanel(){
		JPanel content = new JPanel(new FlowLayout(FlowLayout.LEFT));
		content.setPreferredSize(new Dimension(800, 100));

		btnSearch = new ButtonSearchUI();

		// Starts an outscan session by hand: first the customer, then the distribution point, then
		// any open packing note for them. It is refused while a packing note is current, so the
		// customer cannot change in the middle of a note.
		btnSearch.addActionListener(
				e -> {

					if(getCurrentPackingNote()==null){

					//Customer
					CustomerSearchDialog dlg = new CustomerSearchDialog(getDialogInfo(), parentFrame);
					dlg.setVisible(true);
					// Only a close method of 1 continues; any other way of closing the dialog
					// leaves the screen as it was.
					if(dlg.getCloseMethod() == 1){

						//set Customer
						Customer cust  = (Customer) dlg.getSelectedObject();

						if(cust != null){
							setCurrentCustomer(cust);
							txtCustomer.setText(String.valueOf(cust.getNumber()) + " | " + cust.getName());
						}else{
							return;
						}

						// Starts as an empty list, so a failed lookup still leads to the
						// distribution-point dialog below instead of a null.
						List<StandardDelivery> dpList = new ArrayList<StandardDelivery>();
						try{

							dpList = ProxyAppServer.getInstance().getContractMgr(getDialogInfo()).getAllStandardDeliverysPerCustomer(cust.getID(), true);

						} catch (Exception ex1) {
							ExceptionHandler.handle(ex1);
						}
						//DistributionPoint
						DistributionPointSearchDialog dlg1 = new DistributionPointSearchDialog(getDialogInfo(), parentFrame, cust.getID());

						// With exactly one standard delivery the dialog is skipped and that
						// delivery is used; zero or several show the dialog. Example: a customer
						// with one delivery goes straight to the packing-note lookup.
						if(dpList.size() != 1){
						dlg1.setVisible(true);
						}

						if(dlg.getCloseMethod() == 1 || !dlg1.isVisible()){
							//set distributionpoint
							StandardDelivery sd = null;
							if(dpList.size() == 1){
								sd = dpList.get(0);
							}else{
								sd = (StandardDelivery) dlg1.getSelectedObject();
							}
							// Returning no selection stops here, but the customer chosen above
							// stays set.
							if(sd != null){
								txtDepartment.setText(sd.getDistributionPoint().getDepartment().getNumber() + " | " + sd.getDistributionPoint().getDepartment().getDescription());
								setCurrentDistributionPoint(sd.getDistributionPoint());
							}else{
								return;
							}
							// A null packing note is not an error: the customer and distribution
							// point stay set, so checkORPack creates the note on the first pack
							// scanned.
							PackingNote pn = null;
							try{
								pn = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getPackingNoteForORPackCRBL(ABSSettings.getWorkstationSettings().getPlantDepartment().getID(),sd.getDistributionPoint().getID());
							}catch (Exception ex2) {
								ExceptionHandler.handle(ex2);
							}
							if(pn != null){
								setCurrentPackingNote(pn);
								btnClosePrint.setEnabled(true);

								txtNoteNumber.setText(String.valueOf(pn.getNoteNumber()));
								txtDeliveryDate.setText(String.valueOf(pn.getDeliveryDate()));

								ArrayList crblForPN = null;
								try {
									crblForPN = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getCRBLsForPackingNoteAndWorkstation(ABSSettings.getWorkstationSettings().getID(), pn.getID());
								} catch (Exception ex3) {
									ExceptionHandler.handle(ex3);
								}
								// Rebuilds the box buttons from the locations the server saved for
								// this workstation and note, and enables the sticker button once
								// any is returned. Location n maps to index n-1, and a location
								// that has a product also gets its quantity and the
								// product-assigned status; location 3 with 5 items sets
								// boxes.get(2) to count 5. A location outside 1–6 matches no index
								// and is skipped.
								if(crblForPN != null){
									Iterator it  = crblForPN.iterator();
									int i = 0;
									while(it.hasNext()){
										CleanRoomBoxLocation crbl = (CleanRoomBoxLocation) it.next();
										btnPrintBoxSticker.setEnabled(true);
										for(i = 1; i <= 6; i++){
										    if(crbl.getLocation() == i){
										    	boxes.get(i-1).setCRBL(crbl);
										    	boxes.get(i-1).setBoxStatus(BoxButtonCR.BOXSTATUS_BOX_ASSIGNED);
										    	if(crbl.getProduct()!=null) {
										    		boxes.get(crbl.getLocation()-1).setCRBL(crbl);
										    		boxes.get(crbl.getLocation()-1).setProductCount(crbl.getQuantity());
										    		boxes.get(crbl.getLocation()-1).setBoxStatus(BoxButtonCR.BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED);
										    	}
										    }
										}
									}
								}
								updateCleanRoomBoxTable(cleanRoomTable,pn);
							}
						}
					}
				}else{
					// Shown while a packing note is still open; it must be closed before a new
					// search.
					JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgPackingNoteStillInProgrees"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				}
			});

		lblNoteNumber = new JLabel(res.getString("lblNoteNumber"));
		lblCustomer = new JLabel(res.getString("lblCustomer"));
		lblDeliveryDate = new JLabel(res.getString("lblDeliveryDate"));
		lblDepartment = new JLabel(res.getString("lblDepartment"));

		txtNoteNumber = new JABSRoundTextField(30);
		txtCustomer = new JABSRoundTextField(30);
		txtDeliveryDate = new JABSRoundTextField(30);
		txtDepartment = new JABSRoundTextField(30);

		txtNoteNumber.setPreferredSize(new Dimension(180,35));
		txtCustomer.setPreferredSize(new Dimension(370,35));
		txtDeliveryDate.setPreferredSize(new Dimension(180,35));
		txtDepartment.setPreferredSize(new Dimension(370,35));

		// The four header fields are display-only; the search, scan and packing-note paths fill
		// them and resetScreenFields clears them.
		txtNoteNumber.setEnabled(false);
		txtCustomer.setEnabled(false);
		txtDeliveryDate.setEnabled(false);
		txtDepartment.setEnabled(false);

		txtNoteNumber.setFont(TSSettingsNewTS.FONT_TEXT);
		txtCustomer.setFont(TSSettingsNewTS.FONT_TEXT);
		txtDeliveryDate.setFont(TSSettingsNewTS.FONT_TEXT);
		txtDepartment.setFont(TSSettingsNewTS.FONT_TEXT);

		lblNoteNumber.setFont(TSSettingsNewTS.LABEL_HEADER_SCREEN);
		lblCustomer.setFont(TSSettingsNewTS.LABEL_HEADER_SCREEN);
		lblDeliveryDate.setFont(TSSettingsNewTS.LABEL_HEADER_SCREEN);
		lblDepartment.setFont(TSSettingsNewTS.LABEL_HEADER_SCREEN);

		ABSGridBagPanel contentGrid = new ABSGridBagPanel(getDialogInfo());

		contentGrid.addComponent(btnSearch, 1,1,1,2,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 10, 0, 10));
		contentGrid.addComponent(lblNoteNumber, 1,2,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 10, 0, 5));
		contentGrid.addComponent(txtNoteNumber, 1,3,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 0, 0, 10));
		contentGrid.addComponent(lblCustomer, 1,4,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 0, 0, 5));
		contentGrid.addComponent(txtCustomer, 1,5,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 0, 0, 10));

		contentGrid.addComponent(lblDeliveryDate, 2,2,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 10, 0, 5));
		contentGrid.addComponent(txtDeliveryDate, 2,3,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 0, 0, 10));
		contentGrid.addComponent(lblDepartment, 2,4,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 0, 0, 5));
		contentGrid.addComponent(txtDepartment, 2,5,1,1,GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5, 0, 0, 10));

		content.add(contentGrid);
		
		return content;
	}

	///////////////////////////
	// center panel - starts //
	///////////////////////////

	private JPanel contentPanelN(){

		JPanel content = new JPanel();

		// With box usage 0 the operator is asked for a packing note, otherwise for an item or box;
		// checkContainer sets the item/box prompt again after a confirmed box.
		if(this.cleanRoomBoxUsage == 0) {
			idCodeLabel.setText(res.getString("lblScanPackingNote"));
		}else {
			idCodeLabel.setText(res.getString("lblScanItemBox"));
		}
		idCodeLabel.setFont(TSSettingsNewTS.DATEFIELD);
		idCodeField.setFont(TSSettingsNewTS.DATEFIELD);

		lblProduct = new JLabel(res.getString("lblProduct"));
		lblSize = new JLabel(res.getString("lblSize"));
		lblFinishingM = new JLabel(res.getString("lblFinishingM"));

		txtProduct = new JLabel("");
		txtSize = new JLabel("");
		txtFinishingM = new JLabel("");

		lblProduct.setFont(TSSettingsNewTS.FONT_TEXT);
		lblSize.setFont(TSSettingsNewTS.FONT_TEXT);
		lblFinishingM.setFont(TSSettingsNewTS.FONT_TEXT);

		txtProduct.setFont(TSSettingsNewTS.FONT_TEXT);
		txtSize.setFont(TSSettingsNewTS.FONT_TEXT);
		txtFinishingM.setFont(TSSettingsNewTS.FONT_TEXT);

		txtProduct.setPreferredSize(new Dimension(120, 30));

		idCodeField.setColumns(17);

		ABSGridBagPanel idCodeBtnBoxesP = new ABSGridBagPanel(getDialogInfo());
		idCodeBtnBoxesP.addComponent(idCodeLabel, 1, 1, 2, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10));
		idCodeBtnBoxesP.addComponent(idCodeField, 2, 1, 2, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0));
		idCodeBtnBoxesP.addComponent(lblProduct, 3, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10));
		idCodeBtnBoxesP.addComponent(txtProduct, 3, 2, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0));
		idCodeBtnBoxesP.addComponent(lblSize, 4, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10));
		idCodeBtnBoxesP.addComponent(txtSize, 4, 2, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
		idCodeBtnBoxesP.addComponent(lblFinishingM, 5, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10));
		idCodeBtnBoxesP.addComponent(txtFinishingM, 5, 2, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));

		// Creates the six buttons in location order, so at start boxes.get(n-1) is location n.
		// Each gets an empty location record for this workstation and user, and box 1 starts as
		// the current box.
		for(int i = 1; i <= 6; i++){
		    BoxButtonCR box = new BoxButtonCR(getParentFrame());

		    CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
		    crbl.setWorkstation(ABSSettings.getWorkstationSettings());
		    crbl.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
		    crbl.setLocation((byte)i);
		    box.setCRBL(crbl);

		    if(i==1){
		    	box.setBoxCurrent(true);
		    }
		    
		    box.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e) {

					// A box that already holds products opens its details. The scanner ports are
					// closed before the dialog is shown and reopened after setVisible returns; a
					// failure to reopen is only logged.
					if(((BoxButtonCR)e.getSource()).getProductCount() != 0 && ((BoxButtonCR)e.getSource()).getBoxStatus() == BoxButtonCR.BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED){

						idCodeField.closeComPorts();

						BoxDetailsDlg detailsDlg = new BoxDetailsDlg(getDialogInfo(), parentFrame, ((BoxButtonCR)e.getSource()), getCurrentPackingNote(), dialogType);
						detailsDlg.setVisible(true);
						if(getCurrentPackingNote() != null){
							updateCleanRoomBoxTable(cleanRoomTable, getCurrentPackingNote());
						}
						
						try {
							idCodeField.openComPorts();
						} catch (Exception ex) {
							ExceptionHandler.handleWithLogOnly(ex, res.getString("msgCannotOpenComports"));
						}
						
					}else if(getCurrentBox().getBoxStatus() == BoxButtonCR.BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED && ((BoxButtonCR)e.getSource()).getBoxStatus() == BoxButtonCR.BOXSTATUS_AVAILABLE){
						
						//MOVE CONTAINER
						CleanRoomBoxLocation fromLocationCRBL = getCurrentBox().getCRBL();
						// Pressing an available location while the current box holds products
						// moves that container there. The server move runs first; then the two
						// buttons swap location records, statuses and locations, and the product
						// count is copied to the target. getCurrentBox here is still the box that
						// was current before this press.
						fromLocationCRBL.setWorkstation(ABSSettings.getWorkstationSettings());
						int fromStatus = getCurrentBox().getBoxStatus();
						int fromLocation = getCurrentBox().getBoxLocation();
						int fromProductCount = getCurrentBox().getProductCount();
						
						CleanRoomBoxLocation toLocationCRBL = ((BoxButtonCR)e.getSource()).getCRBL();
						int toStatus = ((BoxButtonCR)e.getSource()).getBoxStatus();
						int toLocation = toLocationCRBL.getLocation();
						
						try {
							ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).moveContainerForCleanRoom(fromLocationCRBL, toLocation);
						} catch (Exception ex) {
							ExceptionHandler.handleWithDialog(ex, res.getString("msgCannotMoveContainer"));
						}
						
						//SET FIELDS
						((BoxButtonCR)e.getSource()).setCRBL(fromLocationCRBL);
						((BoxButtonCR)e.getSource()).setBoxStatus(fromStatus);
						((BoxButtonCR)e.getSource()).setBoxLocation(toLocation);
						((BoxButtonCR)e.getSource()).setProductCount(fromProductCount);
						
						// The old current box takes the target's empty record and its available
						// status, so it shows as free at its old location.
						getCurrentBox().setCRBL(toLocationCRBL);
						getCurrentBox().setBoxStatus(toStatus);
						getCurrentBox().setBoxLocation(fromLocation);
					}

					//mark the pressed box as current
					for(int j = 1; j <= 6; j++){
					    // Makes the pressed box the only current one; pressing the fourth box sets
					    // index 3 true and the other five false. This runs after either action
					    // above, and also when neither applies.
					    boxes.get(j-1).setBoxCurrent(boxes.get(j-1) == e.getSource());
					}
			    }
				@Override
			    public void mouseReleased(MouseEvent e) { }
		    });
		    
		    boxes.add(box);
		}

		ABSGridBagPanel allContent = new ABSGridBagPanel(getDialogInfo());

		//Column 1
		allContent.addComponent(boxes.get(1), 1, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0, 0, 0));
		allContent.addComponent(boxes.get(2), 1, 2, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 60, 0, 0));
		allContent.addComponent(boxes.get(3), 1, 3, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 60, 0, 0));
		allContent.addComponent(boxes.get(4), 1, 4, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 35, 0, 0));

		//Column 2
		allContent.addComponent(boxes.get(0), 2, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 0, 0));
		allContent.addComponent(idCodeBtnBoxesP, 2, 2, 2, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 35, 0, 0));
		allContent.addComponent(boxes.get(5), 2, 4, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 35, 0, 0));

		content.add(allContent);

		return content;
	}

	/////////////////////////
	// toolbar panel - start //
	//////////////////////////
	private JPanel toolbarPanel() {

		ABSGridBagPanel toolbarPanel = new ABSGridBagPanel(getDialogInfo());

		Dimension d;
		d = TSSettingsUI.DIM_MENU_BUTTON;
		Font f = TSSettingsUI.MENU_FONT;

		btnPrintBoxSticker = new ButtonTSUI(res.getString("btnPrintBoxSticker"), true);
		btnPrintBoxSticker.setPreferredSize(d);
	    btnPrintBoxSticker.setFont(f);
		// Stickers and releases only the current box, and only when it holds products (status
		// neither available nor box-assigned) and a packing note is open. The box number is kept
		// for reprinting before releaseBox clears the record. dialogType is set to 46 first, which
		// makes later scans item scans.
		btnPrintBoxSticker.addActionListener(e -> {
			
			dialogType = 46;
			if(getCurrentBox().getBoxStatus() != BoxButtonCR.BOXSTATUS_AVAILABLE
					&& getCurrentBox().getBoxStatus() != BoxButtonCR.BOXSTATUS_BOX_ASSIGNED
					&& getCurrentPackingNote() != null){
				//PRINT STICKER
				TSSettingsCR.printContainerSticker(getCurrentPackingNote().getID(), String.valueOf(getCurrentBox().getBoxNumber()));
				this.lastBox = getCurrentBox().getBoxNumber();
				prevBoxes.add(getCurrentBox().getBoxNumber());
				//RELEASE BOX
				releaseBox(getCurrentBox());
			}

			// The close button is enabled once no box still has a container with an ID above 0;
			// releaseBox gives a box a fresh record without a container, so releasing the last
			// loaded box enables it.
			boolean existsBoxInProgress = false;
			
			for(int i = 0; i < 6; i++){
			    if(boxes.get(i).getCRBL().getContainer()!=null && boxes.get(i).getCRBL().getContainer().getID() > 0){
			        existsBoxInProgress = true;
			        break;
			    }
			}

			
			//SET ENABLING
			if(!existsBoxInProgress) {
				btnClosePrint.setEnabled(true);
			}
		});
		btnPrintBoxSticker.setEnabled(false);

		btnClosePrint = new ButtonTSUI("", true);

		String buttonString = "";
		// DelNotePrintAndProcessing sets the close behaviour: 1 and 3 label the button
		// close-and-print, 2 labels it close, and any other value hides it, leaving its text
		// empty.
		if(ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 1){
			buttonString = res.getString("btnClosePrint");
		} else if(ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 2){
			buttonString = res.getString("btnClose");
		} else if(ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 3){
			buttonString = res.getString("btnClosePrint");
		}else {
			btnClosePrint.setVisible(false);
		}

		btnClosePrint.setText(buttonString);
		btnClosePrint.setPreferredSize(d);
	    btnClosePrint.setFont(f);
		// Closes the current note according to the same setting and then frees the screen.
		// dialogType becomes 45, so the next scan is read as a container.
		btnClosePrint.addActionListener(e -> {

			dialogType = 45;
			
            PackingNote packingNote;

			try{
				if(getCurrentPackingNote() != null){
					// Mode 3 stickers every box that holds products, releases those boxes and
					// prints the packing note without processing it.
					if(ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 3){
						
						//STICKERS
						for(int j = 1; j <= 6; j++){
							if(boxes.get(j-1).getBoxStatus()!= BoxButtonCR.BOXSTATUS_AVAILABLE
									&& boxes.get(j-1).getBoxStatus() != BoxButtonCR.BOXSTATUS_BOX_ASSIGNED){
								//PRINT STICKER
								TSSettingsCR.printContainerSticker(getCurrentPackingNote().getID(), boxes.get(j-1).getBoxNumber());
								this.prevBoxes.add(boxes.get(j-1).getBoxNumber());
							}
						}
						
						
						//RELEASE LOCATION
						List<BoxButtonCR> boxesToPrint = getBoxesToPrintSticker();
						
						packingNote = getCurrentPackingNote();
						
						// The boxes to release were collected before this loop, because releaseBox
						// sets each one to available, which would drop it from
						// getBoxesToPrintSticker.
						for(BoxButtonCR box : boxesToPrint){
							//RELEASE BOX
							releaseBox(box);
						}
						
						//PRINT PACKING NOTE
						TSSettingsCR.printPackingNote(getDialogInfo(), packingNote, "TSCleanRoom");

					}else if(ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 1){

						//STICKERS
						for(int j = 1; j <= 6; j++){
							if(boxes.get(j-1).getBoxStatus()!= BoxButtonCR.BOXSTATUS_AVAILABLE
									&& boxes.get(j-1).getBoxStatus() != BoxButtonCR.BOXSTATUS_BOX_ASSIGNED){
								//PRINT STICKER
								TSSettingsCR.printContainerSticker(getCurrentPackingNote().getID(), boxes.get(j-1).getBoxNumber());
								this.prevBoxes.add(boxes.get(j-1).getBoxNumber());
							}
						}
						
						//RELEASE LOCATION
						List<BoxButtonCR> boxesToPrint = getBoxesToPrintSticker();
						
						// Mode 1 does what mode 3 does and then turns the packing note into a
						// delivery note on the server; only this mode records the note for the
						// reprint dialog.
						packingNote = getCurrentPackingNote();
						
						for(BoxButtonCR box : boxesToPrint){
							//RELEASE BOX
							releaseBox(box);
						}

						//PRINT PACKING NOTE
						TSSettingsCR.printPackingNote(getDialogInfo(), packingNote, "TSCleanRoom");

						//PROCESS PACKING NOTE
						processPackingNoteToDeliveryNote(packingNote);
						
						this.prevDeliveryNote = packingNote;

					}else if(ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 2){
						//PROCESS PACKING NOTE
						packingNote = getCurrentPackingNote();
						// Mode 2 only processes the note: no stickers and no print.
						// resetScreenFields below still releases every box.
						processPackingNoteToDeliveryNote(packingNote);
					}

					// Reprint is enabled after any close that had a note, although only mode 1
					// updates prevDeliveryNote.
					btnReprint.setEnabled(true);
				}

				// Runs even when no note was open: it clears the fields and releases all six
				// boxes. An exception anywhere above skips both the reset and the clearing of the
				// current note.
				resetScreenFields();
				//FREE THE SCREEN FOR A NEW PACKINGNOTE
				setCurrentPackingNote(null);
				
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, res.getString("msgFailedContainer"));
			}
		});
		btnClosePrint.setEnabled(false);

		btnReprint = new ButtonTSUI(res.getString("btnReprint"), true);
		btnReprint.setPreferredSize(d);
	    btnReprint.setFont(f);
		btnReprint.addActionListener(
				e -> {
					
					// Passes the reprint dialog the last processed note, the box numbers gathered
					// so far and the last single box stickered; the note and the last box stay
					// null until a close or sticker print sets them.
					CleanRoomReprintOptions reprintOption = new CleanRoomReprintOptions(getDialogInfo(), parentFrame, prevDeliveryNote, prevBoxes, lastBox);
					reprintOption.setVisible(true);
					
				});
		btnReprint.setEnabled(false);

		btnExit = new ButtonTSUI(res.getString("btnExit"));
		btnExit.setPreferredSize(d);
	    btnExit.setFont(f);
		btnExit.addActionListener(
				e -> {
					// Exit asks for confirmation only when some box still holds a product. Either
					// way the user's logout is recorded before System.exit ends the whole
					// application.
					boolean existCRBLLoading = false;
							for(int i = 0; i < 6; i++){
							    if(boxes.get(i).getCRBL()!=null && boxes.get(i).getCRBL().getProduct() != null) {
							    	existCRBLLoading = true;
							    	break;
							    }
							}
							if(existCRBLLoading){
							int ans = JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgPackingNoteNotFinished"), res.getString("msgQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if(ans == JOptionPane.YES_OPTION){
								ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
								System.exit(0);
							}
						}else{
							ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
							System.exit(0);
						}
				});

		toolbarPanel.addFilledComponent(btnPrintBoxSticker, 1, 1, 2);
		toolbarPanel.addFilledComponent(btnClosePrint, 1, 2, 2);
		toolbarPanel.addFilledComponent(btnReprint, 1, 3, 2);

		toolbarPanel.addComponent(btnExit, 1, 4, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,new Insets(0, 50, 0, 0));

		toolbarPanel.setPreferredSize(new Dimension(300,100));
		return toolbarPanel;
	}


	@Override
	protected UniqueItemScanInfo getUniqueItemScanInfo(String idCode)
			throws Exception {

		// The server lookup depends on dialogType: 46 uses the scan lookup, 27 validates against
		// an empty PackingNote, and every other value returns null.
		UniqueItemScanInfo uisi = null;

		if(dialogType == 46) {
			uisi = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getUniqueItemInfoForScan(idCode, dialogType);
		}
		if(dialogType == 27){
			uisi = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).validateDeliveryNote_UniqueItem(idCode, null, new PackingNote(), 27);
		}
		return uisi;
	}


	/**
	 * Returns the lowest-indexed box flagged current. If none is flagged, a new unattached button
	 * is returned, so callers never get null, but changes to that button reach none of the six
	 * boxes.
	 */
	private BoxButtonCR getCurrentBox() {
		for(int j = 1; j <= 6; j++){
		    if(boxes.get(j-1).isBoxCurrent()){
		        return boxes.get(j-1);
		    }
		}
		return new BoxButtonCR(getParentFrame());
	}
	
	
	/**
	 * Boxes that hold products: any status other than available or box-assigned, such as
	 * product-assigned or confirm.
	 */
	private List<BoxButtonCR> getBoxesToPrintSticker() {
		List<BoxButtonCR> boxesToPrint = new ArrayList<BoxButtonCR>();
		for(int j = 1; j <= 6; j++){
			if(boxes.get(j-1).getBoxStatus() != BoxButtonCR.BOXSTATUS_AVAILABLE
					&& boxes.get(j-1).getBoxStatus() != BoxButtonCR.BOXSTATUS_BOX_ASSIGNED){
				boxesToPrint.add(boxes.get(j-1));
			}
		}
		return boxesToPrint;
	}
	
	/**
	 * Counts locations whose status is available; with two boxes holding only a container and one
	 * holding products, 3 of the 6 are available.
	 */
	private int getAvailableLocationsNumber() {
	    int available = 0;
	    for(int j = 1; j <= 6; j++){
	        if(boxes.get(j-1).getBoxStatus() == BoxButtonCR.BOXSTATUS_AVAILABLE){
	            available++;
	        }
	    }
	    return available;
	}
	
	/**
	 * Frees one location on the server, then gives the button a fresh record for the same location
	 * and the available status. The location is read from the button, which after a move can
	 * differ from its index. If the server call throws, a dialog is shown and the button keeps its
	 * old record and status.
	 */
	private void releaseBox(BoxButtonCR box) {
		
	    try {
	        
			//UPDATE TABLE FOR RELEASING LOCATION
			box.getCRBL().setWorkstation(ABSSettings.getWorkstationSettings());
			ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).releaseLocationForCleanRoom(box.getCRBL());

			//SET BOX AS AVAILABLE
			int location = box.getBoxLocation();
			CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
			crbl.setWorkstation(ABSSettings.getWorkstationSettings());
			crbl.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
			crbl.setLocation((byte)location);
			box.setCRBL(crbl);
			box.setBoxStatus(BoxButtonCR.BOXSTATUS_AVAILABLE);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, res.getString("msgCannotReleaseBox"));
		}
	    
	}

	/**
	 * Checks a scanned container in this order: a free location exists, the code is a known
	 * container, it is not linked to another note, it is active today, and its business unit and
	 * customer fit. In confirm mode it then books the waiting pack. Each refusal shows its own
	 * message and returns false.
	 */
	private boolean checkContainer(String idCode) {

		if(getAvailableLocationsNumber()==0) {
			JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgNoLocationAvailable"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// A failed lookup shows a dialog and continues with null, which then gets the not-found
		// message.
		Container container = null;
		try {
			container = (Container) ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getContainer(idCode);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("msgFailedContainer"));
		}

		if(container == null){
			// The code is tried as an item only to choose the message: a non-pool item gets its
			// own error, and anything else gets the container-not-found error.
			UniqueItemScanInfo uisi = null;
			try{
				uisi = getUniqueItemScanInfo(idCode);
			}catch(Exception ex){
				//IGNORE;
			}
			
			if(uisi != null && !uisi.isPoolItem()) {
				JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgProductNonPool"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			}else {
				JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgContainerNotExist"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			}
			
			return false;
		}
		
		boolean isBoxLinkedToPN = false;
		
		// A true result refuses the container; a failed check shows a dialog and leaves the flag
		// false.
		try{
			isBoxLinkedToPN = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).existsCRBLForOtherPN(container.getID());
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("msgFailedContainer"));
		}

		if(isBoxLinkedToPN){
			JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgContainerLinkedToPN"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		//ACTIVE - INACTIVE DATE
		if(ABSDateUtils.compareSQLDates(container.getDateActive(), new Date(System.currentTimeMillis())) <= 0 &&
				ABSDateUtils.compareSQLDates(container.getDateInactive(), new Date(System.currentTimeMillis())) > 0){
			//BU CHECK
			if(container.getOwnerBusinessUnit() != null &&
					container.getOwnerBusinessUnit().getID() != ABSSettings.getCurrentBusinessUnit().getID() && !container.isUsedByOtherBU()){
				// Refuses a container owned by another business unit unless it is marked as usable
				// by other units; a container with no owner unit passes.
				JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgContainerOtherBu"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			//CUSTOMER CHECK
			if(container.getOwnerCustomer() != null && getCurrentPackingNote() != null){
				// Runs only when the container has an owner customer and a note is open.
				// Owned-container values 0, 1 and 2 require the owner to be the note's customer, 3
				// requires the customer's master account, and any other value accepts the
				// container.
				boolean check = true;
				switch(getCurrentPackingNote().getCustomer().getOwnedContainer()){
					case 0: 
						if(container.getOwnerCustomer().getID() != getCurrentPackingNote().getCustomer().getID()) {
							check = false;
						}
						break;
					case 1:
						if(container.getOwnerCustomer().getID() != getCurrentPackingNote().getCustomer().getID()) {
							check = false;
						}
						break;
					case 2:
						if(container.getOwnerCustomer().getID() != getCurrentPackingNote().getCustomer().getID()) {
							check = false;
						}
						break;
					case 3:
						if(container.getOwnerCustomer().getID() != getCurrentPackingNote().getCustomer().getMasterAccount().getID()) {
							check = false;
						}
						break;
					default:
						break;
				}
				if(!check){
					JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgContainerOtherCustomer"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// In confirm mode with a pack waiting, a container already shown in a box that holds a
			// different product is refused; otherwise the state returns to in-progress and the
			// pack is booked.
			if(getScreenState() == STATE_ITEM_SCANNED_CONFIRM_BOX && currentScannedPack != null) {
				
				for(int j = 1; j <= 6; j++) {
					if(boxes.get(j-1).getBoxNumber() != null && boxes.get(j-1).getBoxNumber().equals(container.getPrimaryID())){
						if(boxes.get(j-1).getCRBL()!=null && boxes.get(j-1).getCRBL().getProduct()!=null&&boxes.get(j-1).getCRBL().getProduct().getID()!= currentScannedPack.getProductID()) {
							JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgBoxAlreadyAssigned"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}

				// set the new state
				setScreenState(STATE_PACKINGNOTE_IN_PROGRESS);

				//process the scan
				try {
					// Books the waiting pack on the server against the current box; a failure is
					// shown in a dialog and the steps below still run.
					processORPack(currentScannedPack);
				} catch (Exception e) {
					ExceptionHandler.handleWithDialog(e, e.getMessage());
				}
				
				for(int j = 0; j < 6; j++){
				    // Boxes that were marked for confirmation with this product go back to
				    // product-assigned.
				    if(boxes.get(j).getCRBL()!=null && boxes.get(j).getCRBL().getProduct()!=null && boxes.get(j).getCRBL().getProduct().getID()==currentScannedPack.getProductID()&& boxes.get(j).getBoxStatus() == BoxButtonCR.BOXSTATUS_CONFIRM){
				        boxes.get(j).setBoxStatus(BoxButtonCR.BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED);
				    }
				}
				
				// setScreenFields(idCode) places or finds the box and sets scanOk and
				// currentLocation; the pack is added to that box's count only when scanOk is true.
				setScreenFields(idCode);
				if(scanOk) {
					setScreenFields(currentScannedPack);
				}else {
					return false;
				}
				
				idCodeLabel.setText(res.getString("lblScanItemBox"));
				idCodeLabel.setForeground(Color.BLACK);
				currentScannedPack = null;
				
				if(getCurrentPackingNote() != null){
					txtNoteNumber.setText(String.valueOf(getCurrentPackingNote().getNoteNumber()));
					txtDeliveryDate.setText(String.valueOf(getCurrentPackingNote().getDeliveryDate()));
				}

				
			}
			
			// Reached for every accepted container, whether in confirm mode or not.
			btnPrintBoxSticker.setEnabled(true);
			return true;
		}else{
			// Reached when either date test fails: compareSQLDates of the active date against
			// today must be 0 or less, and of the inactive date against today above 0.
			JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgContainerActive"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	@Override
	protected void clearAllFields() {
		// Only the scan input is cleared; the header, box and table state stay as they are.
		idCodeField.setText("");

	}
	
	/**
	 * Nothing is done at scan start or end on this screen.
	 */
	@Override
	protected void scanStart() {
	}

	@Override
	protected void scanEnd(boolean scanOk) {

	}

	/**
	 * While a pack waits for its box (state 4), only a container scan (dialogType 45) gets
	 * through.
	 */
	@Override
	protected boolean validateIDCode(String idCode) throws Exception {
		if(getScreenState() == STATE_ITEM_SCANNED_CONFIRM_BOX && dialogType != 45){
			JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgFirstScanBox"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		boolean isValidIDCode = false;

		// A dialogType of 47 reads the code as a packing-note number; any value not handled here
		// leaves the code invalid.
		switch(dialogType){
		//SCAN CONTAINER
		case 45:
			isValidIDCode = checkContainer(idCode);
			break;
		//SCAN ITEM FOR NEW PACKING NOTE
		case 46:
			// Recorded before the check because the check adds the code to the list itself. A
			// failed check removes it again only if it was not there before. Example: a new code
			// refused for a customer mismatch is removed, while a duplicate keeps its earlier
			// entry.
			boolean alreadyPacked = uiListOfCurrentPN.contains(idCode);
			isValidIDCode = checkUniqueItemAndGeneratePackingNote(idCode);
			//REMOVE FROM CURRENT PACKINGNOTE LIST
			if(!isValidIDCode && !alreadyPacked && uiListOfCurrentPN.contains(idCode)) {
				uiListOfCurrentPN.remove(idCode);
			}
			break;
		case 47:
				isValidIDCode = checkPackingNote(idCode);
			break;
		}
		
		// The close button is enabled after any branch once a note is current, even when this scan
		// was refused.
		if(getCurrentPackingNote() != null) {
			btnClosePrint.setEnabled(true);
		}
		
		return isValidIDCode;
	}

	/**
	 * Checks one item scanned for the clean room, creates the packing note on the first valid
	 * item, and creates a packing-note line for every item that reaches that point. Server
	 * validation, flag, treatment and product-list checks follow the line creation; a false return
	 * or an exception refuses the item.
	 */
	private boolean checkUniqueItemAndGeneratePackingNote(String idCode) throws Exception {

		if(!uiListOfCurrentPN.isEmpty() && uiListOfCurrentPN.contains(idCode)){
			JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgUIAlreadyPacked"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		//ADD TO ARRAY
		uiListOfCurrentPN.add(idCode);

		UniqueItemScanInfo uisi = null;
		// A scan info already held by the base class is reused; otherwise it is looked up
		// according to dialogType.
		if(uniqueItemScanInfo != null){
			uisi = uniqueItemScanInfo;
		}else{
			uisi = getUniqueItemScanInfo(idCode);
		}

		if(uisi == null){
			return false;
		}
		
		// Once the header shows a customer and a department, the item's own "number | name" texts
		// must match them exactly.
		if(txtCustomer.getText() != null && !"".equals(txtCustomer.getText())&& txtDepartment != null && !"".equals(txtDepartment.getText())) {
			if(!((uisi.getCustomerNumber() + " | " + uisi.getCustomerName()).equals(txtCustomer.getText()) && (uisi.getDepartmentNumber()+" | "+uisi.getDepartmentDescription()).equals(txtDepartment.getText()))) {
			JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgIDNotMatchingCustDep"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
			}
		}
		
		//CHECK IF THE CUSTOMER OR DISTRIBUTION POINT OF THIS UI MATCHES WITH VALUES OF PACKINGNOTE
		if(getCurrentPackingNote() != null){

			// With a note open, the item must belong to the note's customer and distribution
			// point, and a box must already hold its product; existsBoxForProduct also makes that
			// box current.
			if(getCurrentPackingNote().getCustomer().getID() != uisi.getCustomerID() ||
					getCurrentPackingNote().getDistributionPoint().getID() != uisi.getDistributionPointID()){
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgWrongCustDistributionPointOfID"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				return false;
			}

		    if(!existsBoxForProduct(uisi)){
		    	JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgFirstScanBox"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		        return false;
		    }

		}else{
			// Without a note, some box must have a container and no product yet;
			// existsAvailableBoxes makes the first such box current.
			if(!existsAvailableBoxes()){
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgNoBoxAvailable"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		        return false;
		    }
		}
		
		//FOR THE FIRST SCAN => CREATE PACKING NOTE
		if(getCurrentPackingNote() == null){
			if(!createPackingNoteForCRBL(uisi)){
				return false;
			}
			// The header is filled from the new note, in the same "number | name" format the
			// comparison above relies on.
			txtNoteNumber.setText(String.valueOf(getCurrentPackingNote().getNoteNumber()));
			txtDeliveryDate.setText(String.valueOf(getCurrentPackingNote().getDeliveryDate()));
			txtCustomer.setText(String.valueOf(getCurrentPackingNote().getCustomer().getNumber()) + " | " + getCurrentPackingNote().getCustomer().getName());
			txtDepartment.setText(getCurrentPackingNote().getDistributionPoint().getDepartment().getNumber() + " | " + getCurrentPackingNote().getDistributionPoint().getDepartment().getDescription());

			//Printing button for Print/Close
			btnClosePrint.setEnabled(true);
		}
		
		//create the packing note line
		if(getCurrentPackingNote() != null){
			if(!createPackingNoteLine(uisi.getId())){
				return false;
			}
		}
		
		PackingNote pn = getCurrentPackingNote();

		if(pn != null){

			try {
				// Validates again with the note's customer. A WarningException is rethrown as a
				// plain Exception with the same message, and a null result refuses the item.
				uisi = ProxyAppServer.getInstance().getScanMgr(getDialogInfo())
						.validateDeliveryNote_UniqueItem(idCode, pn.getCustomer(), pn, 11);

				if(uisi == null){
					return false;
				}

			} catch (WarningException we) {
				throw new Exception(we.getMessage());
			}

			// CHECK FLAGS
			// if there is a flag in the UI that prohibits delivery -> stop the is
			if(uisi.getFlags() != null){
				// Any flag that prohibits delivery stops the scan with an exception instead of a
				// false return.
				Iterator flagIterator = uisi.getFlags().iterator();
				while(flagIterator.hasNext()){
					Flag fl = (Flag)flagIterator.next();
					if(fl.isProhibitDelivery()){
						throw new Exception(res.getString("msgFlagProhibitDelivery"));
					}
				}
			}

			// Use Treatment Check
			if(getUseTreatmentCheck() == 1) {
			    List flagList = null;
			    int treatmentCheckNeeded = 0;
			    try {
				treatmentCheckNeeded = ProxyAppServer.getInstance().getScanMgr(getDialogInfo())
				.treatmentCheckNeeded(-1, uisi);
				flagList = ProxyAppServer.getInstance().getScanMgr(getDialogInfo())
						.getAllUniqueItemFlags(uisi.getId(), false);
			    } catch(Exception e) {
				ExceptionHandler.handle(e);
			    }
			    // A treatment-check result of 2 refuses the item; any other non-zero result with
			    // flags found replaces the item's flags with that list. A failed server call
			    // leaves the result at 0 and changes nothing.
			    if(treatmentCheckNeeded == 2) {
				return false; // Stop the scan of this garment
			    } else if(treatmentCheckNeeded != 0
			    	&&  flagList != null && !flagList.isEmpty()){
			    	uisi.setFlags(flagList);
			    }
			}

		    // The finishing method is resolved from the customer's contract for this product and
		    // size before the line lookup below, which matches on it.
		    uisi.setFinishingMethodID(ProxyAppServer.getInstance().getContractMgr(getDialogInfo())
		    		.getFinishingMethodForProductSizeFM(uisi.getCustomerID(), uisi.getProductID(), uisi.getSizeID(), uisi.getFinishingMethodID()));

			// If no line of this note matches product, size and finishing method, the product must
			// be on the customer's product list for today, and a note with origin 0 also needs a
			// yes to the product/size question.
			boolean existItem = existsItemAndSelect(uisi);
			if(!existItem){
				ProductListPerCustomer plpc = null;
				plpc = ProxyAppServer.getInstance().getProductMgr(getDialogInfo()).
						getProductListPerCustomerBasicInfo(ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())),
								uisi.getCustomerID(),
								uisi.getProductID(),
								uisi.getSizeID(), -1L);

				// if no productlistpercustomer record found
				if(plpc == null){
					JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgProductListPerCustomerNotFound"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					return false;
				}

				if(pn.getOrigin() == 0){
					int result = JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgProduct/Size"), res.getString("msgQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if(result == JOptionPane.NO_OPTION){
						return false;
					}

					plpc.getCustomer();
				}
			}
		}// packing note	

		return true;
	}	

	/**
	 * Checks a pack scanned in outscan mode against the customer and distribution point chosen
	 * with the search button, and creates the note on the first pack. A null return refuses the
	 * pack, and a workstation with OutscanORPacks set to 1 refuses every pack here.
	 */
	@Override
	protected UniqueItemScanInfo checkORPack(String idCode) throws Exception {


		//WORKSTATION CHECK
		if(ABSSettings.getWorkstationSettings().getOutscanORPacks() == 1){
			return null;
		}

		if(getCurrentCustomer() != null && getCurrentDistributionPoint() != null){

	    
		    UniqueItemScanInfo uisi = getUniqueItemScanInfo(idCode);
	
		    if(uisi == null){
		        return null;			        
		    }
		    
		    // The pack's own customer and distribution point are replaced by the selected ones
		    // before the note and line are created.
		    uisi.setCustomerID(getCurrentCustomer().getID());
		    uisi.setDistributionPointID(getCurrentDistributionPoint().getID());

		    // Outside confirm mode, with a note open but no empty container box and no box for
		    // this product, the first box whose record has no product is made current; this also
		    // matches a box without a container. If every box holds a product, the operator must
		    // scan a box first. existsBoxForProduct runs only when existsAvailableBoxes returns
		    // false, and each marks its match current.
		    if(getCurrentPackingNote() != null && this.confirmCleanRoomBox == 0 && !existsAvailableBoxes() && !existsBoxForProduct(uisi)){
		        
		    	boolean existsBox = false;
		    	for(int i = 0; i < 6; i++){
				    if(boxes.get(i).getCRBL() != null && 
				    	boxes.get(i).getCRBL().getProduct() == null){
				    	existsBox = true;
				        boxes.get(i).setBoxCurrent(existsBox);
				        break;
				    }
				}
		    	
		    	if(!existsBox){
			        JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgFirstScanBox"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			        return null;
		    	}
		    			        
		    }
		    
		    //FOR THE FIRST SCAN => CREATE PACKING NOTE
		    	if(getCurrentPackingNote() == null){
		
		        if(!createPackingNoteForORPack(uisi, getCurrentCustomer(), getCurrentDistributionPoint())){
		            return null;
		        }
		    }
		    	
			// The note cannot be null here: it already existed, or createPackingNoteForORPack
			// returned true, which requires a current note.
			txtNoteNumber.setText(String.valueOf(getCurrentPackingNote().getNoteNumber()));
			txtDeliveryDate.setText(String.valueOf(getCurrentPackingNote().getDeliveryDate()));
		
			//Printing button for Print/Close
			btnClosePrint.setEnabled(true);
		
		    // ---------------------------------------------------------------------------------------------------------
		
		    //create the packing note line
		    if(getCurrentPackingNote() != null){
		        if(!createPackingNoteLine(uisi.getId())){
		            return null;
		        }
		    }
		
		    PackingNote pn = getCurrentPackingNote();
		
		    if(pn != null){

				// CHECK FLAGS
				// if there is a flag in the UI that prohibits delivery -> stop the is
				if(uisi.getFlags() != null){
				    Iterator flagIterator = uisi.getFlags().iterator();
				    while(flagIterator.hasNext()){
				        Flag fl = (Flag)flagIterator.next();
				        if(fl.isProhibitDelivery()){
				            throw new Exception(res.getString("msgFlagProhibitDelivery")); //$NON-NLS-1$
				        }
				    }
				}
		
				if(uisi.getExpirationDate() != null){
				    // A pack whose expiration date compares 0 or less against the note's delivery
				    // date is refused; a note without a delivery date skips this test.
				    if(pn.getDeliveryDate() != null && ABSDateUtils.compareSQLDates(uisi.getExpirationDate(),pn.getDeliveryDate()) <= 0) {
				        JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgPackExpired"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				        return null;
				    }
		
				}
		
				boolean existItem = existsItemAndSelect(uisi);
		
		
				if(!existItem){
				    ProductListPerCustomer plpc = null;
				    plpc = ProxyAppServer.getInstance().getProductMgr(getDialogInfo()).
				    getProductListPerCustomerBasicInfo(ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())),
				            uisi.getCustomerID(),
				            uisi.getProductID(),
				            uisi.getSizeID(),
				            -1L);
		
				    // if no productlistpercustomer record found
				    if(plpc == null){
				        JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgProductListPerCustomerNotFound"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				        return null;
				    }
		
				    // With box usage set, a pack with no matching line is accepted once the
				    // product list has it, without asking.
				    if(pn.getOrigin() == 0 && this.cleanRoomBoxUsage == 0){ //SHOW MSG ONLY IF CLEANROOMBOXUSAGE == 0
				        int result = JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgProduct/Size"), res.getString("msgQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		
				        if(result == JOptionPane.NO_OPTION){
				            return null;
				        }
				    }
				}
		    }
		    
		    // In confirm mode the pack is not placed yet: the prompt turns red and asks for a box,
		    // and every box already holding this product is marked for confirmation.
		    if(this.confirmCleanRoomBox == 1){
		    	idCodeLabel.setText(res.getString("lblScanBoxForItem"));
		    	idCodeLabel.setForeground(Color.RED);

		    	//find the product in the boxes
		    	for(int i = 0; i < 6; i++){
		    	    if(boxes.get(i).getCRBL()!=null && boxes.get(i).getCRBL().getProduct()!=null && boxes.get(i).getCRBL().getProduct().getID()==uisi.getProductID()){
		    	        boxes.get(i).setBoxStatus(BoxButtonCR.BOXSTATUS_CONFIRM);
		    	    }
		    	}
		    }
		
		    return uisi;

		}else{
			JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgSelectCustomerDistrbutionPoint"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Loads an existing note by the scanned number for this workstation's plant department and
	 * shows it; unlike the search button, it does not reload the boxes. A code that is not a
	 * number throws inside the try, goes to the handler, and the scan is refused.
	 */
	private boolean checkPackingNote(String idCode) {

		PackingNote pn = null;

		//Now get the packingnote with this id
		try{
			pn = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getPNForCRBLWorkstationPlantDep(Long.parseLong(idCode), ABSSettings.getWorkstationSettings().getPlantDepartment().getID());
		}catch(Exception e){
			ExceptionHandler.handle(e);
		}

		if(pn != null){
			setCurrentPackingNote(pn);
			updateCleanRoomBoxTable(cleanRoomTable, pn);
			txtNoteNumber.setText(String.valueOf(getCurrentPackingNote().getNoteNumber()));
			txtDeliveryDate.setText(String.valueOf(getCurrentPackingNote().getDeliveryDate()));
			txtCustomer.setText(String.valueOf(getCurrentPackingNote().getCustomer().getNumber()) + " | " + getCurrentPackingNote().getCustomer().getName());
			txtDepartment.setText(getCurrentPackingNote().getDistributionPoint().getDepartment().getNumber() + " | " + getCurrentPackingNote().getDistributionPoint().getDepartment().getDescription());
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Looks for a line of the current note with the same product, size and finishing method, and
	 * selects it. The list from getCollection_2 only sets how many rows are checked; the rows
	 * themselves are read from the table model by index, and that index is converted to a view row
	 * before selecting. Needs a current note.
	 */
	public boolean existsItemAndSelect(UniqueItemScanInfo uniqueitemScan) throws Exception{

		boolean existItem = false;

		//Get the lines of the current packing note
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packingnote_id", 1, Long.valueOf(getCurrentPackingNote().getID()), 9);
		List lines = this.cleanRoomTable.getCollection_2(sc);
		if(lines != null && !lines.isEmpty()){

			PackingNoteLine row = null;
			int i;
			for(i = 0; i < lines.size(); i++){
				row = (PackingNoteLine) this.cleanRoomTable.getTableModel().getObjectAt(i);
				if(row.getProduct().getID() == uniqueitemScan.getProductID()
						&& row.getSizeDefinition().getID() == uniqueitemScan.getSizeID()
						&& row.getFinishingMethod().getID() == uniqueitemScan.getFinishingMethodID()
						){
					existItem = true;
					i = cleanRoomTable.getTable().convertModelRowToViewRow(i);
					cleanRoomTable.getTable().setRowSelectionInterval(i, i);
					break;
				}
			}
		}

		return existItem;
	}

    /**
     * Finds the first box whose record holds this product and marks it current; the other boxes
     * keep their current flags, and getCurrentBox returns the lowest-indexed flagged box.
     */
    public boolean existsBoxForProduct(UniqueItemScanInfo uisi) {

    	boolean existsBox = false;
    	for(int i = 0; i < 6; i++){
		    if(boxes.get(i).getCRBL() != null && 
		    	boxes.get(i).getCRBL().getProduct() != null && 
		    	boxes.get(i).getCRBL().getProduct().getID() == uisi.getProductID()){
		        boxes.get(i).setBoxCurrent(true);
		        existsBox = true;
		        break;
		    }
		}
    	return existsBox;
	}
    
    /**
     * Finds the first box that has a container but no product yet and marks it current in the same
     * way.
     */
    public boolean existsAvailableBoxes() {
	
    	boolean isBoxAvailable = false;
    	for(int i = 0; i < 6; i++){
		    if(boxes.get(i).getCRBL().getContainer()!= null && 
		    	boxes.get(i).getCRBL().getProduct() == null){
		        boxes.get(i).setBoxCurrent(true);
		        isBoxAvailable = true;
		        break;
		    }
		}
    	return isBoxAvailable;
	}

	/**
	 * Attaches the MaxXX washes flag automatically based on the unique item scan info.
	 * @param uniqueItemScanInfo the scanned unique item
	 */
	public void attachMaxXXWashesFlag(UniqueItemScanInfo uniqueItemScanInfo){
	    Flag flagMaxXXWashes = null;
	    try {
	        // Nothing is attached when the server has no automatic flag for this case; the flags
	        // are reloaded only when the server reports the flag attached, and any failure shows a
	        // dialog with an empty message.
	        flagMaxXXWashes = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getAutoFlag(6);
	        //No need to continue
	        if(flagMaxXXWashes == null) {
	            return; // No need to do anything
	        }
	
	        //Could have been attached but the amount of washes changed
	        boolean maxXXWashesFlagAttached =
	            ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).attachMaxXXWashesFlag(uniqueItemScanInfo.getId(),
	                    11);
	        if(maxXXWashesFlagAttached) {
	            uniqueItemScanInfo.setFlags(ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getAndRefreshUniqueItemFlagsPerDialog(uniqueItemScanInfo.getId(),15));
	        }
	    } catch (Exception e) {
	        ExceptionHandler.handleWithDialog(e,"");
	    }
	}

	/**
	 * Read from the server on every call, unlike the two settings cached in the constructor.
	 */
	private int getUseTreatmentCheck() {
		return ProxyAppServer.getInstance().getIntegerSettingValue("USETREATMENTCHECK");
	}
	
	@Override
    protected boolean isScanOk()
    {
	    return this.scanOk;
	    }

	/**
	 * Places one item into a box. A new location record for the product gets its location from the
	 * server, or from the last box scan in confirm mode, and only locations 1–6 change anything.
	 * scanOk is set true even when no box is updated.
	 */
	@Override
	protected void setScreenFields(UniqueItemScanInfo uisi) {
		
		scanOk = true;
		
		CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
    	crbl.setWorkstation(ABSSettings.getWorkstationSettings());
    	crbl.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
    	
    	Product prod = new Product(uisi.getProductID());
    	prod.setDescription(uisi.getProductDescription());
    	crbl.setProduct(prod);
    	
    	int location = 0;
    	
    	try {
			// A failed lookup leaves the location at 0, so apart from the dialog nothing below
			// runs unless confirm mode supplies a location.
			location = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getProductLocationForCleanRoom(crbl);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("msgFailedGetProductLocation"));
		}
    	
    	crbl.setLocation((byte)location);
    	
    	if(getCurrentPackingNote() != null){
    		crbl.setPackingNote(this.getCurrentPackingNote());
    	}
    	
    	if(this.confirmCleanRoomBox == 1){
    		crbl.setLocation(currentLocation);
    		location = currentLocation;
    	}
    	
    	// The new record takes the box's container and a quantity one above the box's count, at
    	// index location-1. Example: location 3 holding 4 items sends 5 for boxes.get(2), and the
    	// button then shows 5.
    	if(location > 0 && location <= 6){
    		
    		//INSERT PRODUCT LOCATION
	    	crbl.setContainer(boxes.get(location-1).getCRBL().getContainer());
	    	crbl.setStatus((byte)1);
	    	crbl.setQuantity(boxes.get(location-1).getProductCount()+1);
	    	try {
				ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).updateCleanRoomBoxLocation(crbl);
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, res.getString("msgFailedGetProductLocation"));
			}
	    	
			//SET ITEM IN THE BOX
			boxes.get(location-1).setCRBL(crbl);
			boxes.get(location-1).setProductCount(boxes.get(location-1).getProductCount() + 1);
			boxes.get(location-1).setBoxStatus(BoxButtonCR.BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED);
			
			txtProduct.setText(uisi.getProductCode() + " " + uisi.getProductDescription());
			
			//GENERATE ALL CODES (INSTEAD OF DESCRIPTIONS)
			ArrayList sizeAndFMDesc = null;
			try {
				sizeAndFMDesc = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getSizeAndFinishingMethodCodes(uisi.getId());
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
			// These are fallbacks for when the server returns no codes: size ID plus description,
			// and finishing code plus description with null parts left blank. A non-empty server
			// list supplies the size at index 0 and the finishing method at index 1.
			String sizeCode = uisi.getSizeID() + " " + uisi.getSizeDescription();
			String fmCode = (uisi.getFinishingMethodCode() != null? uisi.getFinishingMethodCode() : "") + " " 
					+ (uisi.getFinishingMethodDescr() != null? uisi.getFinishingMethodDescr() : "");
			if(sizeAndFMDesc != null && !sizeAndFMDesc.isEmpty()){
				sizeCode = (String) sizeAndFMDesc.get(0);
				fmCode = (String) sizeAndFMDesc.get(1);
			}
			
			txtSize.setText(sizeCode);
			txtFinishingM.setText(fmCode);
    	}
    	
	}
	
	/**
	 * Defers a pack in confirm mode: it waits in currentScannedPack, and state 4 makes
	 * validateIDCode accept only a container until checkContainer books it.
	 */
	@Override
	protected void setScreenFieldsORPack(UniqueItemScanInfo uisi){

		//set the state to 4
		setScreenState(STATE_ITEM_SCANNED_CONFIRM_BOX);
		currentScannedPack = uisi;

	}
	
	/**
	 * Puts a scanned container into the first available location, or in confirm mode finds the box
	 * that already holds it, and records that box as the target for the waiting pack. Only the
	 * lowest-indexed available box is considered, the loop stops there either way, and with no
	 * available box nothing changes. Any exception, including one from a container that cannot be
	 * found, ends in the failed-container dialog.
	 */
	@Override
	protected void setScreenFields(String idCode) {

		try{
			
			Container container = (Container) ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getContainer(idCode);
			
			for(int i = 1; i <= 6; i++){
				//AVAILABLE
			    if(boxes.get(i-1).getBoxStatus() == BoxButtonCR.BOXSTATUS_AVAILABLE){
			    	if(!isBoxDiplayed(container.getPrimaryID())){
			    		
						//INSERT CONTAINER TO TABLE
				    	CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
				    	crbl.setContainer(container);
				    	crbl.setLocation((byte)i);
				    	// A container-only record is written with status 0 here, and
				    	// setScreenFields(UniqueItemScanInfo) writes status 1 once a product is
				    	// added.
				    	crbl.setStatus((byte)0);
				    	crbl.setWorkstation(ABSSettings.getWorkstationSettings());
				    	crbl.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
				    	
				    	if(getCurrentPackingNote() != null){
				    		crbl.setPackingNote(this.getCurrentPackingNote());
				    	}
				    	
						ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).addCleanRoomContainer(crbl);
						//SET BOX AS ASSIGNED
				        boxes.get(i-1).setCRBL(crbl);
				        boxes.get(i-1).setBoxStatus(BoxButtonCR.BOXSTATUS_BOX_ASSIGNED);
				        
				        //FOR CONFIRM CLEAN ROOM BOX CASE
			    		if(this.confirmCleanRoomBox == 1 && currentScannedPack != null){
			    			this.currentLocation = (byte)i;
			    			boxes.get(i-1).setBoxCurrent(true);
			    			scanOk = true;
			    		}
				        
				        break;
			    	}else{
			    		
			    		//FOR CONFIRM CLEAN ROOM BOX CASE
			    		if(this.confirmCleanRoomBox == 1 && currentScannedPack != null){

			    			// Searches all six boxes for this container. A box holding another
			    			// product refuses it with scanOk false; otherwise its index becomes
			    			// the target location and the box is made current.
			    			for(int j = 1; j <= 6; j++){
						    	if(boxes.get(j-1).getBoxNumber() != null && boxes.get(j-1).getBoxNumber().equals(container.getPrimaryID())){
						    		if(boxes.get(j-1).getCRBL() != null && boxes.get(j-1).getCRBL().getProduct() != null && boxes.get(j-1).getCRBL().getProduct().getID() != currentScannedPack.getProductID()){
										JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgBoxAlreadyAssigned"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
										scanOk = false;
										return;
						    		}
					    			this.currentLocation = (byte)j;
					    			boxes.get(j-1).setBoxCurrent(true);
					    			scanOk = true;
						    	}
						    }
			    			
			    		}
			    		
			    		break;
			    	}
			    }
			}
			
			
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("msgFailedContainer"));
		}


	}
	
	/**
	 * True when any box's number equals the given code, compared with equals, so the text must
	 * match exactly.
	 */
	private boolean isBoxDiplayed(String boxNumber){
		
		for(int i = 1; i <= 6; i++){
		    if(boxes.get(i-1).getBoxNumber() != null && boxes.get(i-1).getBoxNumber().equals(boxNumber)){
		        return true;
		    }
		}
		
		return false;
	}
	
	@Override
	protected void actionsBeforeProcess() {
	}

	/**
	 * Sends an item scan to the server against the current box's record and the current line and
	 * note, then refreshes the table and clears the line so the next item gets a new one. The loop
	 * keeps the last flagged box, so with several flagged the highest index is used; with none, an
	 * empty record is sent. Needs a current note.
	 */
	@Override
	protected void processScan(UniqueItemScanInfo uisi) throws Exception {

		CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
		for(int j = 1; j <= 6; j++){
		    if(boxes.get(j-1).isBoxCurrent()){
		    	crbl = boxes.get(j-1).getCRBL();
		    }
		}
		
		ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).processGarmentScanForCRBL(
        		crbl, 
        		uisi.getId(), 
        		flagsDialog != null?flagsDialog.getScanFlags():null, 
        		true, 
        		uisi.getCustomerID(), 
        	    getCurrentPackingNoteLine(), 
        	    false,
        	    getCurrentPackingNote().getID());

		updateCleanRoomBoxTable(cleanRoomTable, getCurrentPackingNote());
		this.setCurrentPackingNoteLine(null);

	}

	@Override
	protected void actionsAfterProcess() {
	}

	/**
	 * Same flow as processScan, but it books the pack through the outscan call for the delivery
	 * note.
	 */
	@Override
	protected void processORPack(UniqueItemScanInfo uisi) throws Exception{

	    CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
		for(int j = 1; j <= 6; j++){
		    if(boxes.get(j-1).isBoxCurrent()){
		    	crbl = boxes.get(j-1).getCRBL();
		    }
		}
		
		ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).processOutScanOnDeliveryNoteForCRBLORPack(
        		crbl,
                uisi.getId(),
                flagsDialog != null?flagsDialog.getScanFlags():null,
                true,
                uisi.getCustomerID(),
                getCurrentPackingNoteLine(),
                false,
                getCurrentPackingNote().getID());
		

		updateCleanRoomBoxTable(cleanRoomTable,
				getCurrentPackingNote());
		this.setCurrentPackingNoteLine(null);

	}

	/**
	 * Reloads the note's lines into the table and moves the selection to the current line; a
	 * failed or empty load leaves the table as it was. The index ends on the matching line, or on
	 * the last line when nothing matches: with three lines and the current one second, 1 is passed
	 * on, and with no match, 2.
	 */
	public void updateCleanRoomBoxTable(CleanRoomTable cleanRoomTable, PackingNote pn) {
		List packingNoteLines = new ArrayList();

		try{
			packingNoteLines = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getAllPackingNoteLinesCRBL(pn);	
		}catch(Exception e){
			ExceptionHandler.handle(e);
		}

		if(packingNoteLines != null && !packingNoteLines.isEmpty()){
			
			cleanRoomTable.setCleanRoomItems(packingNoteLines);
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("packingnote_id", 1, Long.valueOf(pn.getID()), 9);
			cleanRoomTable.populate(sc);

			Iterator pnlIter = packingNoteLines.iterator();
			PackingNoteLine pnLine;
			int i = -1;
			while(pnlIter.hasNext()){
				pnLine = (PackingNoteLine)pnlIter.next();
				i++;
				if(pnLine != null){
					if(getCurrentPackingNoteLine() != null){
						if(pnLine.getID() == getCurrentPackingNoteLine().getID()){
							break;
						}
					}
				}
			}
			
			cleanRoomTable.setSelectedColumnIndex(i);

		}
	}

	/**
	 * Processes the note on the server for this workstation's plant; errors go to the caller, so
	 * in the close button they skip the reset.
	 */
	public void processPackingNoteToDeliveryNote(PackingNote packingNote) throws Exception {
		ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processDeliveryNote(packingNote,
        		ABSSettings.getWorkstationSettings().getPlant(),
                false, false);
	}

	/**
	 * Only returns the focus to the scan field; no state is cleared.
	 */
	public void cleanScreen(){
		idCodeField.requestFocus();
	}

	/**
	 * Returns the list created in setInitialMode as it is; nothing is generated or printed here.
	 */
	public ArrayList generateAndPrintDeliveryNotes(){


		return deliveryNotes;

	}

	/**
	 * Prints each non-null note as a delivery note; the first failure ends the loop and is handled
	 * once, so the notes after it are not printed.
	 */
	public void actionReprint(ArrayList deliveryNotes) {


		try {
			if(deliveryNotes != null && !deliveryNotes.isEmpty()){
				Iterator it = deliveryNotes.iterator();
				while(it.hasNext()){
					PackingNote pn = (PackingNote)it.next();
					if(pn != null){
						PrintDeliveryNoteReport pdr = new PrintDeliveryNoteReport(getDialogInfo(), "TSPacking", -1);
						pdr.printDeliveryNote(null, pn, false);
					}
				}
			}

		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}

	}

	/**
	 * Creates the note for a clean-room item and links every box's location record to it on the
	 * server, including boxes without a container. If the create fails, the current note keeps its
	 * previous value and false is returned; a note with ID 0 or less also returns false but stays
	 * current.
	 */
	public boolean createPackingNoteForCRBL(UniqueItemScanInfo uisi){
	
			try {
				setCurrentPackingNote(ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).createPackingNoteForCRBL(uisi, ABSSettings.getWorkstationSettings().getPlantDepartment().getID()));
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, res.getString("msgFailedPackingNote"));
			}
			
			if(getCurrentPackingNote() != null){

				//UPDATE TABLE CONTAINER WITH PN
				for(int i = 0; i < 6; i++){
				    if(boxes.get(i).getCRBL()!=null){
				    	CleanRoomBoxLocation crbl = boxes.get(i).getCRBL();
				    	crbl.setPackingNote(getCurrentPackingNote());
				    	try {
							ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).updateCleanRoomBoxLocation(crbl);
						} catch (Exception e) {
							ExceptionHandler.handleWithDialog(e, res.getString("msgFailedGetProductLocation"));
						}
				    }
				}
				
				return getCurrentPackingNote().getID() > 0;
			}

	    return false;
	}

	/**
	 * Same as createPackingNoteForCRBL, but for the selected customer and distribution point; it
	 * also enables the close button and updates only boxes that hold a container.
	 */
	public boolean createPackingNoteForORPack(UniqueItemScanInfo uisi, Customer customer,DistributionPoint distributionPoint){

		try {
			setCurrentPackingNote(ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).createPackingNoteForORPackCRBL(uisi, ABSSettings.getWorkstationSettings().getPlantDepartment().getID(), customer, distributionPoint));
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("msgFailedPackingNote"));
		}

	if(getCurrentPackingNote() != null){
		
		//Printing button for Print/Close
		btnClosePrint.setEnabled(true); 
		
		//UPDATE TABLE CONTAINER WITH PN
		for(int i = 0; i < 6; i++){
		    if(boxes.get(i).getCRBL() != null && boxes.get(i).getCRBL().getContainer()!=null){
		    	CleanRoomBoxLocation crbl = boxes.get(i).getCRBL();
		    	crbl.setPackingNote(getCurrentPackingNote());
		    	try {
					ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).updateCleanRoomBoxLocation(crbl);
				} catch (Exception e) {
					ExceptionHandler.handleWithDialog(e, res.getString("msgFailedGetProductLocation"));
				}
		    }
		}
		
		return getCurrentPackingNote().getID() > 0;
	}

		return false;
	}

    /**
     * Stores the new line as current and returns whether a line is set. After a failure the
     * previous line remains; processScan and processORPack set it back to null after each use.
     */
    public boolean createPackingNoteLine(long uiID) {
	try {
		setCurrentPackingNoteLine(ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).createPackingNoteLineForCRBL(uiID, getCurrentPackingNote()));
	} catch (Exception e) {
		ExceptionHandler.handleWithDialog(e, res.getString("msgFailedPackingNoteLine"));
	}

    return getCurrentPackingNoteLine() != null;
    }


	/**
	 * @param screenState the screenState to set
	 */
	public void setScreenState(int screenState) {
		this.screenState = screenState;
	}


	/**
	 * @return the screenState
	 */
	public int getScreenState() {
		return screenState;
	}


	/**
	 * @param currentPackingNote the currentPackingNote to set
	 */
	public void setCurrentPackingNote(PackingNote currentPackingNote) {
		this.currentPackingNote = currentPackingNote;
	}


	/**
	 * @return the currentPackingNote
	 */
	public PackingNote getCurrentPackingNote() {
		return currentPackingNote;
	}
	/**
	 * @param currentPackingNoteLine the currentPackingNoteLine to set
	 */
	public void setCurrentPackingNoteLine(PackingNoteLine currentPackingNoteLine) {
		this.currentPackingNoteLine = currentPackingNoteLine;
	}

	/**
	 * @return the currentPackingNoteLine
	 */
	public PackingNoteLine getCurrentPackingNoteLine() {
		return currentPackingNoteLine;
	}

	/**
	 * Clears the screen for a new note: header and item fields, the table (repopulated with a note
	 * ID of -1), the selected customer and distribution point, the scanned-code list, and all six
	 * boxes, each released on the server. The current note itself is left for the caller to clear.
	 */
	public void resetScreenFields(){
		txtProduct.setText("");
		txtSize.setText("");
		txtFinishingM.setText("");
		txtNoteNumber.setText("");
		txtDeliveryDate.setText("");
		btnClosePrint.setEnabled(false);
		btnPrintBoxSticker.setEnabled(false);
		cleanRoomTable.setCleanRoomItems(null);
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packingnote_id", 1, Long.valueOf(-1L), 9);
		cleanRoomTable.populate(sc);
		txtCustomer.setText("");
		txtDepartment.setText("");
		setCurrentPackingNoteLine(null);
		setCurrentCustomer(null);
		setCurrentDistributionPoint(null);
		uiListOfCurrentPN = new ArrayList();
		for(BoxButtonCR box: this.boxes) {
			//RELEASE BOX
			releaseBox(box);
		}
	}

	/**
	 * @param currentCustomer the currentCustomer to set
	 */
	public void setCurrentCustomer(Customer currentCustomer) {
		this.currentCustomer = currentCustomer;
	}

	/**
	 * @return the currentCustomer
	 */
	public Customer getCurrentCustomer() {
		return currentCustomer;
	}

	/**
	 * @param currentDistributionPoint the currentDistributionPoint to set
	 */
	public void setCurrentDistributionPoint(
			DistributionPoint currentDistributionPoint) {
		this.currentDistributionPoint = currentDistributionPoint;
	}

	/**
	 * @return the currentDistributionPoint
	 */
	public DistributionPoint getCurrentDistributionPoint() {
		return currentDistributionPoint;
	}

}
