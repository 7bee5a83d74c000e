/*
 * A touch-screen Swing screen for a container shipping scan. The operator scans a container, then
 * one or more packing notes, captures a gross weight from a scale, by hand or from a barcode, and
 * processes the load on the server, which may then print reports. Changes in the three entity
 * fields arrive in stateChanged, which sends them to the container, packing note or weight
 * handlers. The packing note table holds the collected notes, fills the calculated weight and,
 * through updateButtons, decides which buttons are enabled. createToolBar needs the table built in
 * initialize, and setInitialMode needs the buttons from createToolBar.
 */
package obvatia.ts.containerscan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.ScreenEntityFieldsTS;
import obvatia.ts.TSSettings;
import obvatia.ts.UI.JFlagsDialogUI;
import obvatia.ts.counting.DialogSelectDate;
import obvatia.ts.fields.DateRedisplayTS;
import obvatia.ts.pwb.EmployeeDialog;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class ScreenContainerScan extends ScreenEntityFieldsTS
{
	/**
	 * Shared by all instances; every label, button caption and message on this screen is looked up
	 * in this bundle by key.
	 */
	private static ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");
	private ButtonTS btnProcess;
	private ButtonTS btnStopAndExit;
	private ButtonTS btnCaptureWeight;
	private ButtonTS btnDetails;
	private ButtonTS btnRemove;
	private ButtonTS noteUp;
	private ButtonTS noteDown;
	private JABSFaddingLabel previousScan1Label;
	private JABSFaddingLabel previousScan2Label;
	private JABSFaddingLabel dummyLabel;
	private JABSFaddingLabel dummyLabel2;
	private JABSFaddingLabel lblPackingNotesTable;
	private PackingNoteIDCodeTS packingNoteIDCode;
	private ContainerIDCodeTS containerIDCode;
	private JLabel lblCartID;
	private JLabel lblCartType;
	private JLabel lblCustomer;
	private JLabel lblDepartment;
	private JLabel lblDeliveryDate;
	private JLabel lblCalculatedWeight;
	private JLabel lblRealWeight;
	private JLabel packingNoteLabel;
	private JLabel lblWeightUnit;
	private JLabel lblTareWeight;
	private JLabel lblGrossWeight;
	private JABSRedisplayField txtCustomer;
	private JABSRedisplayField txtDepartment;
	private JABSRedisplayField txtCartType;
	private JABSRealRedisplayField txtCalculatedWeight;
	private JABSRealRedisplayField txtTareWeight;
	/**
	 * Net product weight, which the operator may edit. Pressing Enter in it recomputes gross as
	 * net plus tare, and a gross weight change writes net back into it.
	 */
	private transient JABSRealRedisplayFieldEditable tsWeight;
	/**
	 * Gross weight entity field. Its change events make stateChanged recompute the net weight and
	 * run the check that may process the container.
	 */
	private transient ContainerWeightTS tsGrossWeight;
	private DateRedisplayTS tsDeliveryDate;
	private ActionDetails actionDetails;
	private ActionCaptureWeight actionCaptureWeight;
	private ActionProcess actionProcess;
	private ActionStop actionStop;
	private ActionMoveUp actionMoveNoteUp;
	private ActionMoveDown actionMoveNoteDown;
	private PakingNoteTable packingNotesTable;
	/**
	 * Delivery date sent to the server on processing. It starts as the latest delivery date of the
	 * notes, may be replaced by the date dialog, and is null after that dialog is cancelled.
	 */
	private Date selectedDate;
	/**
	 * Read from a server setting in initialize. A value above zero, together with the workstation
	 * flag, makes processing ask for an employee number first.
	 */
	private int empIDRecordedAtProcessDN;

	/**
	 * 
	 * @param dialogInfo
	 * @param parentTS
	 */
	public ScreenContainerScan(DTODialogInfo dialogInfo, MainApplicationTS parentTS) {
		super(dialogInfo);		
		// Kept for getTSParent, which is used for the COM panel, as owner frame of dialogs and for
		// shutdown.
		setTSParent(parentTS);
	}
	@Override
	protected void initialize()
	{
	    // One decimals setting serves both the editable net field and the tare field, so they
	    // format alike; the calculated weight field uses a fixed 2 decimals.
	    int decimals = ProxyAppServer.getInstance().getIntegerSettingValue("WEIGHTDECIMALSMANUALINPUT");
        empIDRecordedAtProcessDN = ProxyAppServer.getInstance().getIntegerSettingValue("EMPIDRECORDEDATPROCESSDN");
        tsWeight = new JABSRealRedisplayFieldEditable(10, decimals);				
        tsWeight.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		tsWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		tsWeight.setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		tsWeight.setEnabled(true);
		tsWeight.setEditable(true);
		tsWeight.setHorizontalAlignment(SwingConstants.LEFT);
		// Runs on the field's action event. Failures such as a non-numeric net or an empty tare
		// make Double.valueOf throw, and are only logged, so the gross field keeps its old value.
		tsWeight.addActionListener(
											new java.awt.event.ActionListener(){
				            						public void actionPerformed(java.awt.event.ActionEvent e){
				            							try {
				            							  actionCalculateGrossWeight();
				            							} catch (Exception e1) {
				            								ExceptionHandler.handleWithLogOnly(e1, "");
				            							}	
				            						
				            						}
				            	});		
		
		tsGrossWeight = new ContainerWeightTS(getDialogInfo());
		tsGrossWeight.getTextField().setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		tsGrossWeight.getTextField().setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		tsGrossWeight.getTextField().setFont(TSSettings.TEXT_FIELD_FONT);
		tsGrossWeight.setParent(this);
		dummyLabel = new JABSFaddingLabel();
		dummyLabel.setText("     ");
		dummyLabel2 = new JABSFaddingLabel();
		dummyLabel2.setText("     ");
		lblCartID = new JLabel();
		lblCartID.setText(res.getString("screen.cartid"));
		lblCartID.setFont(TSSettings.BUTTON_DIGIT_FONT);

		// Container scan field, given the same four source codes as the packing note field below.
		containerIDCode = new ContainerIDCodeTS(getDialogInfo(),1,new String[]{"BAR","CHP","MAT","PRN"});
		containerIDCode.setParent(this);
		previousScan1Label = new JABSFaddingLabel();
		previousScan1Label.setText(res.getString("screen.previousscan"));
		lblCartType = new JLabel();
		lblCartType.setText(res.getString("screen.carttype"));
		lblCartType.setFont(TSSettings.BUTTON_FONT);
		txtCartType = new JABSRedisplayField();
		txtCartType.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		
		packingNoteLabel = new JLabel();
		packingNoteLabel.setText(res.getString("screen.packingNote"));
		packingNoteLabel.setFont(TSSettings.BUTTON_DIGIT_FONT);

		packingNoteIDCode = new PackingNoteIDCodeTS(getDialogInfo(),new String[]{"BAR","CHP","MAT","PRN"});
		packingNoteIDCode.setParent(this);
		// Both scan fields write to one shared message area, which jbInit places at the bottom of
		// the screen.
		packingNoteIDCode.setMessageArea(containerIDCode.getMessageArea());
		previousScan2Label = new JABSFaddingLabel();
		previousScan2Label.setText(res.getString("screen.previousscan"));
		lblCustomer = new JLabel();
		lblCustomer.setText(res.getString("screen.lblcustomer"));
		lblCustomer.setFont(TSSettings.BUTTON_FONT);
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);
		lblDeliveryDate = new JLabel();
		lblDeliveryDate.setText(res.getString("screen.lbldeliverydate"));
		lblDeliveryDate.setFont(TSSettings.TEXT_FIELD_FONT);
		lblDepartment = new JLabel();
		lblDepartment.setText(res.getString("screen.lbldepartment"));
		lblDepartment.setFont(TSSettings.BUTTON_FONT);
		txtDepartment = new JABSRedisplayField();
		txtDepartment.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);
		lblPackingNotesTable = new JABSFaddingLabel();
		lblPackingNotesTable.setText(res.getString("screen.lblpacknotes"));
		lblCalculatedWeight = new JLabel();
		lblCalculatedWeight.setText(res.getString("screen.lblCalculatedW")+" ");
		lblCalculatedWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		txtCalculatedWeight = new JABSRealRedisplayField(10, 2);
		txtCalculatedWeight.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtCalculatedWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		txtCalculatedWeight.setEditable(false);
		txtCalculatedWeight.setBackground(Color.WHITE);
		lblRealWeight = new JLabel();
		lblRealWeight.setText(res.getString("screen.lblRealWeight")+" ");
		lblRealWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		
		lblTareWeight = new JLabel();
		lblTareWeight.setText(res.getString("screen.lblTareWeight")+" ");
		lblTareWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		
		lblGrossWeight = new JLabel();
		lblGrossWeight.setText(res.getString("screen.lblGrossWeight")+" ");
		lblGrossWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		
		// Display only; it is filled from the scanned container's tare weight and cleared by
		// resetFields.
		txtTareWeight = new JABSRealRedisplayField(10, decimals);				
		txtTareWeight.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtTareWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		txtTareWeight.setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtTareWeight.setEnabled(false);

				
		tsDeliveryDate = new DateRedisplayTS();
		tsDeliveryDate.setPreferredSize(TSSettings.MIN_TEXT_FIELD_SIZE_2);		
		tsDeliveryDate.setFont(TSSettings.BUTTON_FONT);		

		noteUp = new ButtonTS();
		noteDown = new ButtonTS();
		noteUp.setPreferredSize(new Dimension(40, 40));
		noteDown.setPreferredSize(new Dimension(40, 40));
		
		actionMoveNoteUp = new ActionMoveUp(getDialogInfo(),"");
		actionMoveNoteDown = new ActionMoveDown(getDialogInfo(),"");
		noteUp.setAction(actionMoveNoteUp);
		noteDown.setAction(actionMoveNoteDown);
		// Both move buttons start disabled; updateButtons enables each one only when a row is
		// selected and the table can move in that direction.
		noteUp.setEnabled(false);
		noteDown.setEnabled(false);
		String weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
		lblWeightUnit = new JLabel();
		lblWeightUnit.setFont(TSSettings.TEXT_FIELD_FONT);
		lblWeightUnit.setText(" "+weightUnit);
		lblWeightUnit.setVisible(true);

		// stateChanged compares event sources with these three fields, so each of them must be the
		// same instance that is registered here.
		addEntityField(containerIDCode);
		addEntityField(packingNoteIDCode);
		addEntityField(tsGrossWeight);
		// The table gets this screen and the calculated weight field, which it fills from the
		// notes it holds.
		packingNotesTable = new PakingNoteTable(getDialogInfo(), this);
		packingNotesTable.setTxtCalculatedWeight(txtCalculatedWeight);

	}
	@Override
	protected void jbInit()
	{

		panelKeypad = new JPanel();
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
		int rowIndex = 1;
		// displayWithLabel returns the next free row. The cart type label and field go two and one
		// rows above it in column 4; for example, a start at row 1 that returns 3 puts the label
		// in row 1 and the field in row 2.
		rowIndex = containerIDCode.displayWithLabel(rowIndex, 1, 3, 2, gridBagPanel, lblCartID);
		JPanel panelType = new JPanel(new FlowLayout());
		panelType.add(lblCartType);
		panelType.add(txtCartType);
		gridBagPanel.addComponent(lblCartType, rowIndex-2, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0, 0.0, new Insets(11, 0, 0, 0));
		gridBagPanel.addComponent(txtCartType, rowIndex-1, 4, 1, 1);
		// The post-increment places the label on the current row and then moves to the next one.
		gridBagPanel.addFilledComponent(previousScan1Label, rowIndex++, 1, 4, 1, GridBagConstraints.HORIZONTAL);
		rowIndex = packingNoteIDCode.displayWithLabel(rowIndex, 1, 4, 2, gridBagPanel, packingNoteLabel);
		gridBagPanel.addFilledComponent(previousScan2Label, rowIndex++, 1, 4, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblCustomer, rowIndex, 1, 1, 1);
		gridBagPanel.addComponent(txtCustomer, rowIndex, 2, 1, 1);
		gridBagPanel.addAnchoredComponent(this.lblDeliveryDate, rowIndex, 3, 1, 1, GridBagConstraints.EAST);
		gridBagPanel.addComponent(tsDeliveryDate, rowIndex++, 4, 1, 1);
		gridBagPanel.addComponent(lblDepartment, rowIndex, 1, 1, 1);
		gridBagPanel.addComponent(txtDepartment, rowIndex, 2, 2, 1);
		JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));
		panel.add(noteDown);
		panel.add(noteUp);
		gridBagPanel.addAnchoredComponent(panel, rowIndex++, 4, 1, 1, GridBagConstraints.EAST);
		gridBagPanel.addFilledComponent(lblPackingNotesTable, rowIndex++, 1, 4, 1, GridBagConstraints.HORIZONTAL);
		packingNotesTable.setPreferredSize(new Dimension(850,180));
		gridBagPanel.addComponent(packingNotesTable, rowIndex++, 1, 4, 1);
		gridBagPanel.addFilledComponent(dummyLabel, rowIndex++, 1, 4, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblCalculatedWeight, rowIndex, 1, 1, 1);
		Box box = Box.createHorizontalBox();
		box.add(txtCalculatedWeight);
		box.add(lblWeightUnit);
		gridBagPanel.addComponent(box, rowIndex, 2, 1, 1);
		gridBagPanel.addComponent(lblRealWeight, rowIndex, 3, 1, 1);
		Box boxReal = Box.createHorizontalBox();
		boxReal.add(tsWeight);
		boxReal.add(lblWeightUnit);
		gridBagPanel.addComponent(boxReal, rowIndex, 4, 1, 1);
		rowIndex++;
		gridBagPanel.addComponent(lblTareWeight, rowIndex, 1, 1, 1);
		Box box2 = Box.createHorizontalBox();
		box2.add(txtTareWeight);
		box2.add(lblWeightUnit);
		gridBagPanel.addComponent(box2, rowIndex, 2, 1, 1);
		gridBagPanel.addComponent(lblGrossWeight, rowIndex, 3, 1, 1);
		// display returns the row the gross field ended on, and the unit box is added to that same
		// row in column 2.
		rowIndex = tsGrossWeight.display(rowIndex, 4, gridBagPanel);			
		Box box3 = Box.createHorizontalBox();
		box3.add(lblWeightUnit);
		gridBagPanel.addComponent(box3, rowIndex, 2, 1, 1);
		rowIndex++;
		// The message area spans five columns and four rows and takes all extra space through its
		// 1.0 weights.
		gridBagPanel.addComponent(containerIDCode.getMessageArea(), rowIndex, 1, 5, 4, GridBagConstraints.NORTH, GridBagConstraints.BOTH, 1.0, 1.0, new Insets(0, 0, 0, 0));
		// The keypad sits in column 5 from row 1 over 16 rows, anchored top right beside the whole
		// form.
		gridBagPanel.addAnchoredComponent(panelKeypad, 1, 5, 1, 16, GridBagConstraints.NORTHEAST);
		this.add(gridBagPanel, BorderLayout.CENTER);
	}


	@Override
	protected Box createToolBar() {
		// Each action binds its own function key (F2, F7, F10, Escape) together with an icon, as
		// set in the action classes below.
		actionDetails = new ActionDetails(getDialogInfo(), res.getString("button.details"));
		actionCaptureWeight = new ActionCaptureWeight(getDialogInfo(), res.getString("button.captureweight"));
		actionProcess = new ActionProcess(getDialogInfo(), res.getString("button.process"));
		actionStop = new ActionStop(getDialogInfo(), res.getString("button.stop"));

		Box toolBarPanel = Box.createHorizontalBox();
		btnProcess = new ButtonTS();
		btnProcess.setAction(actionProcess);
		btnStopAndExit = new ButtonTS();
		btnStopAndExit.setAction(actionStop);
		btnCaptureWeight = new ButtonTS();
		btnCaptureWeight.setAction(actionCaptureWeight);
		
		btnDetails = new ButtonTS();
		btnDetails.setAction(actionDetails);
		// Details and Remove stay disabled until updateButtons sees a selected row in the table.
		btnDetails.setEnabled(false);
		btnRemove = new ButtonTS();
		// Uses the table's own remove action, so packingNotesTable must already exist, which
		// initialize ensures.
		btnRemove.setAction(packingNotesTable.getRemoveAction());
		btnRemove.setEnabled(false);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 4, 4, 1));
		panel.add(btnDetails);
		panel.add(btnRemove);
		panel.add(btnCaptureWeight);
		panel.add(btnProcess);		
		toolBarPanel.add(panel);
       	toolBarPanel.add(Box.createHorizontalGlue());		
       	toolBarPanel.add(btnStopAndExit);
       	
		return toolBarPanel;
	}

	@Override
	public void setInitialMode()
	{
		//reset fields per scan.
		packingNoteIDCode.clear();
		containerIDCode.clear();

		setFocusedField(containerIDCode);
		containerIDCode.setFocused(true);
		// The COM device panels of both scanner fields are shown side by side in the parent's COM
		// area.
		JPanel comPanel = new JPanel(new GridLayout(1,2));
		comPanel.setOpaque(false);
		comPanel.add(containerIDCode.getCOMDevicesPanel());
		comPanel.add(packingNoteIDCode.getCOMDevicesPanel());
		getTSParent().setCOMPanel(comPanel);
		
		// With a scale attached, Capture Weight is available at once; without one, it is enabled
		// only after the first packing note is scanned.
		btnCaptureWeight.setEnabled(tsGrossWeight.isWeighingScaleAttached());
		btnProcess.setEnabled(false);

	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Sends each change to its handler by comparing the event source with the registered
		// fields.
		if (e.getSource() == containerIDCode){
			actionContainerScanned(containerIDCode.getContainerScanInfo());
		}else if (e.getSource() == packingNoteIDCode){
			actionPackingNoteScanned(packingNoteIDCode.getPackingNote());
		}else if (e.getSource() == tsGrossWeight){
			// Net weight is recomputed before actionWeightCaptured, because that method may
			// process the container straight away.
			actionCalculateRealWeight();
			actionWeightCaptured();
		}

	}

	/**
	 *
	 * @param scanInfo The object received by the ScanMgr when scanning a container
	 */
	private void actionContainerScanned(ContainerScanInfo scanInfo){
		// Tests the field's current scan info rather than the parameter; stateChanged passes that
		// same object, and a null value clears the container data below.
		if (containerIDCode.getContainerScanInfo() != null){
			txtCartType.setText(scanInfo.getContainerTypeCode()+" | "+scanInfo.getContainerTypeDescr());
			packingNoteIDCode.setFocused(true);
			setFocusedField(packingNoteIDCode);
			previousScan1Label.setText(res.getString("screen.previousscan")+"    "+scanInfo.getContainerIDCode());
			// The tare goes both into the gross field and, formatted, into the tare display that
			// the net and gross calculations parse.
			tsGrossWeight.setTareWeight(containerIDCode.getContainerScanInfo().getTareWeight());
			tsWeight.setText("");
			// Formatted in the default locale, so 12.5 shows as "12,5" where a comma is the
			// decimal separator; the calculations turn commas back into dots before parsing.
			txtTareWeight.setText(""+NumberFormat.getInstance(Locale.getDefault()).format(scanInfo.getTareWeight()));
			ArrayList<PackingNote> packingNotes = null;
			try {
				// Loads the notes already scanned for this container on the server. A failure is
				// reported and the loop below is skipped.
				packingNotes = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getScannedPackingNoteForContainer(scanInfo.getContainerID());
			} catch (Exception ex)
			{
				ExceptionHandler.handle(ex);
			}
			if (packingNotes != null && !packingNotes.isEmpty())
			{
				for (PackingNote pn: packingNotes)
				{
					try
					{
						// Each earlier note number is written into the packing note field one
						// after another. A failure on one note is only logged, and the remaining
						// notes still run.
						packingNoteIDCode.setText(String.valueOf(pn.getNoteNumber()));
					}catch (Exception ex)
					{
						ExceptionHandler.handleWithLogOnly(ex, "");
					}
					
				}
			}

		}else{
			txtCartType.setText("");
			previousScan1Label.setText(res.getString("screen.previousscan"));
			tsGrossWeight.setTareWeight(0.0);
			
		}

	}
	
	private void actionPackingNoteScanned(PackingNote pn){
		// A note was added: the header shows this note's customer, date and department, and the
		// note goes into the table.
		if (pn != null){
			txtCustomer.setText(pn.getCustomer().getNumber()+" | "+pn.getCustomer().getName());
			tsDeliveryDate.setDate(pn.getDeliveryDate());
			txtDepartment.setText(pn.getDepartment().getNumber()+" | "+pn.getDepartment().getDescription());
			packingNotesTable.addPackingNote(pn);
			previousScan2Label.setText(res.getString("screen.previousscan")+"     "+pn.getNoteNumber());
			// The container field stays disabled while notes are collected. It is enabled again
			// after processing, or when a note is removed and no row is left selected.
			containerIDCode.setEnabled(false);
			// Without a scale, capturing a weight only makes sense once a note exists, so the
			// button is enabled here.
			if (!tsGrossWeight.isWeighingScaleAttached()){
				btnCaptureWeight.setEnabled(true);
			}
			packingNoteIDCode.setFocused(true);
			packingNoteIDCode.getTextField().requestFocus();
			
			//showInstructions
			showInstructions(pn.getCustomer().getID());
			

		}else {		//rare case when we add a packingnote and then remove it
			// A null note clears the header fields. The container field is enabled again only when
			// the table has no selected row left.
			txtCustomer.setText("");
			tsDeliveryDate.setDate(null);
			txtDepartment.setText("");
			previousScan2Label.setText(res.getString("screen.previousscan"));
			if (!packingNotesTable.hasSelectedRow()){
				containerIDCode.setEnabled(true);
			}
			if (!tsGrossWeight.isWeighingScaleAttached()){
				btnCaptureWeight.setEnabled(false);
			}
		}
	}

/**
 * Actions to be performed after any capture of the weight whether manually or by scanning the barcode or by bypassing weighing scale if attached.
 */

	private void actionWeightCaptured()
	{
		// Process requires a gross weight above zero and a selected note; updateButtons applies
		// the same rule.
		btnProcess.setEnabled(tsGrossWeight.getGrossWeight() >0 && packingNotesTable.hasSelectedRow());
		// Without a scale, focus goes back to the packing note field for the next scan, and the
		// deviation is recomputed.
		if (!tsGrossWeight.isWeighingScaleAttached()){
			packingNoteIDCode.setFocused(true);
			setFocusedField(packingNoteIDCode);
			updateDeviation();
		}
		// A weight taken from a barcode processes the container at once, with no press on Process,
		// provided a note and a positive gross weight exist.
		if (tsGrossWeight.getGrossWeight() >0 && packingNotesTable.hasSelectedRow() && packingNoteIDCode.isBarcodeWeightScanned())  
		{
			actionProcessContainer();
		}
	}



	/**
	 * Calculates real product weight from tare and gross weight.
	 */
	private void actionCalculateRealWeight()
	{
		// Net equals gross minus tare, with commas turned into dots before parsing. For example,
		// gross "125,5" and tare "20" give "105.5". An empty or non-numeric text makes
		// Double.valueOf throw NumberFormatException, and nothing in this method catches it.
		tsWeight.setText(String.valueOf(Double.valueOf((tsGrossWeight.getText().replace(',','.'))).doubleValue()-Double.valueOf((txtTareWeight.getText().replace(',','.'))).doubleValue()));
	}
	/**
	 * Calculates gross weight from tare and real weight if both are entered manually/edited. If no tare weight is registered, no Gross is calculated
	 */
	private void actionCalculateGrossWeight() throws Exception
	{
		// Gross equals net plus tare. For example, net "105,5" and tare "20" give "125.5". With no
		// tare shown, parsing the empty text throws, the caller only logs it, and no gross is set.
		tsGrossWeight.setText(String.valueOf(Double.valueOf((tsWeight.getText().replace(',','.'))).doubleValue()+Double.valueOf((txtTareWeight.getText().replace(',','.'))).doubleValue()));
	}

	@Override
	public void close()
	{
		// Releases the COM ports held by both scanner fields.
		containerIDCode.closeComPorts();
		packingNoteIDCode.closeComPorts();
	}

	public ContainerScanInfo getContainerScanInfo(){
		if (containerIDCode != null){
			return containerIDCode.getContainerScanInfo();
		}
		return null;
	}
	
	public long getCustomerOfPackingNotes(){ 
		// Returns the customer id the table reports for the notes it holds.
		return packingNotesTable.getPackingNoteCustomerID();
	}

	public boolean isPackingNoteAlreadyScanned(String note){
		// Answered from the table's own contents, so only notes currently in the table count.
		return packingNotesTable.containsNote(note);
	}

	public void updateButtons(){
		// A selected row enables Remove and Details, and each move button only where the table can
		// move in that direction.
		if (packingNotesTable.hasSelectedRow()){
			btnRemove.setEnabled(true);
			btnDetails.setEnabled(true);
			noteUp.setEnabled(packingNotesTable.canNavigateUpDown(true));
			noteDown.setEnabled(packingNotesTable.canNavigateUpDown(false));

		}else{
			btnRemove.setEnabled(false);
			btnDetails.setEnabled(false);
			noteUp.setEnabled(false);
			noteDown.setEnabled(false);
		}
		// Process is enabled only for a gross weight above zero with a selected row, the same rule
		// as in actionWeightCaptured.
		btnProcess.setEnabled(tsGrossWeight.getGrossWeight() >0 && packingNotesTable.hasSelectedRow());

	}

	public void putFocusBackOnPackingNote(){
		packingNoteIDCode.setFocused(true);
		setFocusedField(packingNoteIDCode);
	}

	public void updateDeviation(){
		// Delegates to the gross field, which holds both the tare and the gross weight.
		tsGrossWeight.calculateDeviation();
	}

	public double getTotalCalculatedWeight(){
		// The table fills this field from its notes, so this is the total calculated weight of the
		// notes currently held.
		return txtCalculatedWeight.getValue();
	}

	private void actionProcessContainer(){
		// A chain of checks comes before the server call, and each can stop with a return:
		// weighing category products, weight deviation confirmation, delivery date choice and
		// employee number.
		try {
			//check if the packing notes contain products with a weighing category
			ArrayList<Long> noteIds = packingNotesTable.getListWithpackingNoteIds();
			// The server returns the product codes of lines in these notes that have a weighing
			// category; any returned code blocks processing.
			ArrayList<String> productCodes = ProxyAppServer.getInstance().getDeliveryMgr(
						getDialogInfo()).existsWeighingCategoryForPackingNoteLines(noteIds);
			if((productCodes != null) && !productCodes.isEmpty()){
				StringBuilder message = new StringBuilder("");
				
				// The message places the code list between two keyed texts, singular or plural.
				// For example, codes A1 and B2 give products1 + " A1, B2 " + products2.
				if (productCodes.size()==1){
					message.append(res.getString("error.weighingCategory.product1") + " ");
				} else {
					message.append(res.getString("error.weighingCategory.products1") + " ");
				}
				for(int i = 0; i < productCodes.size(); i++){
					message.append(productCodes.get(i));
					if (i < (productCodes.size() - 1)) {
						message.append(", ");
					}
				}
				if (productCodes.size()==1){
					message.append(" " + res.getString("error.weighingCategory.product2"));
				} else {
					message.append(" " + res.getString("error.weighingCategory.products2"));
				}
				OptionPaneTS.showMessageDialog(getParent(),message.toString(),res.getString("error"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			long weightOverrideSystemUserID = -1L;

			// Long.MIN_VALUE from verifyWeightDeviation means stop. Any other value is sent to the
			// server as the override user, and it stays -1 when no confirmation is needed.
			if(tsGrossWeight.shouldBeConfirmedByUser()){
				weightOverrideSystemUserID = tsGrossWeight.verifyWeightDeviation();
				if(weightOverrideSystemUserID == Long.MIN_VALUE) return;
			}

			// The default date is the latest delivery date among the notes; the dialog may replace
			// it.
			selectedDate = packingNotesTable.getMaxDeliveryDate();
			//if deliveryDates are different then let user select preferred date
			if (packingNotesTable.differentDeliveryDates()){
				Customer cust = packingNotesTable.getPackingNoteCustomer();
				// The customer's delivery schemes are loaded and set on the customer before it is
				// handed to the date dialog.
				List schemes = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).getCustomerDeliverySchemes(cust.getID());
				cust.setAllDeliverySchemes(schemes);
				
				// The dialog subclass writes its result back through setSelectedDate: OK stores
				// the dialog's current date and Cancel stores null.
				DialogSelectDate selectDate = new DialogSelectDate(getDialogInfo(), (Frame)this.getTSParent(), cust, null, null, 1)
				{
					@Override
					protected void okAction() {
						ScreenContainerScan.this.setSelectedDate(this.getCurrentDeliveryDate());
						setVisible(false);
						dispose();
					}
					@Override
					protected void cancelAction() {
						ScreenContainerScan.this.setSelectedDate(null);
						dispose();
					}
				};
				selectDate.setCurrentDeliveryDate(selectedDate);
				selectDate.setVisible(true);
				// selectedDate is read after setVisible returns; a cancel leaves it null and
				// processing stops.
				if (selectedDate==null){	//stop if user pressed cancel
					return;
				}
			}	
			// check if we have to ask for an Employee
			long employeeID = -1L;
			// An employee number is asked for only when the server setting is above zero and the
			// workstation requires one; an id of zero or less stops processing.
			if(empIDRecordedAtProcessDN > 0 && ABSSettings.getWorkstationSettings().isDelNoteReqEmployeeNumber()){
				EmployeeDialog dlg = new EmployeeDialog(getDialogInfo(),(Frame) this.getTSParent());
				dlg.setVisible(true);
				employeeID = dlg.getEmployeeID();
				if(employeeID <= 0L){
					dlg.dispose();
					return;
				}
				else{
					dlg.dispose();
				} 
			}
			
			// The server call receives the container, all notes, the date as a long, the real
			// weight from the gross field, the calculated weight, the override user and the
			// employee.
			ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).processContainerForContainerShippingScan(
							containerIDCode.getContainerScanInfo(),
							packingNotesTable.getPackingNotes(),
							ABSDateUtils.fromDateToLong(selectedDate),
							tsGrossWeight.getRealWeight(),
							txtCalculatedWeight.getValue(),
							weightOverrideSystemUserID,
							employeeID);
			
			// Printing errors are only logged, so a failed print still resets the screen after the
			// server has processed the container.
			try{
				String languageCode = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage().getCode();
				// A workstation value of 1 prints delivery notes and 3 prints packing lists; any
				// other value prints nothing.
				if ((ABSSettings.getWorkstationSettings()).getDelNotePrintAndProcessing()==1) {	//print delivery note
					printReportDeliveryNote(packingNotesTable.getListWithpackingNoteNumbers(),languageCode,false);
				}else if ((ABSSettings.getWorkstationSettings()).getDelNotePrintAndProcessing()==3) {	//print packing list
					printReportPackingNote(packingNotesTable.getListWithpackingNoteNumbers(),languageCode,false);
				}
			}catch (Throwable th){
				ExceptionHandler.handleWithLogOnly(th, th.getMessage());
			}
			// Reached only after the server call succeeded. Any earlier failure skips the reset,
			// so the operator can retry with the same data.
			updateScreenAfterProcessing();
		}
		catch (Throwable th){
			ExceptionHandler.handleWithDialog(th, th.getMessage());
		}
	}
	
	private void updateScreenAfterProcessing(){
		// Returns the screen to its start state: an empty table, cleared weights and the container
		// field enabled and focused.
		btnProcess.setEnabled(false);
		resetFields();
		packingNoteIDCode.clear();
		containerIDCode.setEnabled(true);
		containerIDCode.setFocused(true);
		setFocusedField(containerIDCode);
		// Same rule as setInitialMode: Capture Weight stays enabled only with a scale attached.
		btnCaptureWeight.setEnabled(tsGrossWeight.isWeighingScaleAttached());		
	}

	private void resetFields(){
		// Clears the table, header, tare and all weight fields. The gross field's tare is set back
		// to zero so the next container starts from none.
		packingNotesTable.clearTable();
		txtCustomer.setText("");
		txtDepartment.setText("");
		tsDeliveryDate.setDate(null);
		tsGrossWeight.clearField();
		tsGrossWeight.setTareWeight(0.0);
		tsWeight.clearField();
		txtCalculatedWeight.setValue(0.0);
		txtCartType.setText("");
		previousScan2Label.setText(res.getString("screen.previousscan"));
		txtTareWeight.clearField();
	}


	public void updateAfterPackingNoteTableCleared(){
			// Clears only the note-derived header fields and recomputes the deviation; buttons and
			// the container field are left as they are.
			txtCustomer.setText("");
			tsDeliveryDate.setDate(null);
			txtDepartment.setText("");
			updateDeviation();
	}
	
	private void setSelectedDate(Date selectedDate) {
		// Private, so only the date dialog callbacks inside this class set the date.
		this.selectedDate = selectedDate;
	}
	
	public Date getSelectedDate() {
		return selectedDate;
	}
	
	/**
	 * F2: opens the details dialog for the selected note, and shows any error in a dialog.
	 */
	private class ActionDetails extends ActionTS {
        ActionDetails(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, KeyEvent.VK_F2, "/obvatia/ts/icons/Find.gif");
        }
        @Override
        public void actionPerformed(ActionEvent event){
			try{
				packingNotesTable.openDialogFromSelectedRow();
			}catch(Exception e){
				ExceptionHandler.handleWithDialog(e, "Error "+e.getMessage());
			}
        }
    }
	
	/**
	 * F7: the same path that processAfterBARCODEWEIGHT uses.
	 */
	private class ActionCaptureWeight extends ActionTS {
        ActionCaptureWeight(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, KeyEvent.VK_F7, "/obvatia/ts/icons/container.gif");
        }
        @Override
        public void actionPerformed(ActionEvent event){
			actionCaptureWeight();
		}

    }

	/**
	 * F10: runs the full processing chain with all of its checks.
	 */
	private class ActionProcess extends ActionTS {
        ActionProcess(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, KeyEvent.VK_F10, "/obvatia/ts/icons/Process.gif");
        }
        @Override
        public void actionPerformed(ActionEvent event){
        	actionProcessContainer();
        }
    }

	/**
	 * Escape: asks for confirmation only while a note row is selected. A NO answer returns;
	 * otherwise the ports are closed, the table is destroyed and the parent is shut down.
	 */
	private class ActionStop extends ActionTS {
        ActionStop(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, KeyEvent.VK_ESCAPE, "/obvatia/ts/icons/Cancel.gif");
        }
        @Override
        public void actionPerformed(ActionEvent event){
        	//ask for confirmation
        	if (packingNotesTable.hasSelectedRow()){
	            int option = JOptionPane.showConfirmDialog(ScreenContainerScan.this, 
				        res.getString("endProcessQuestion"),
	                    res.getString("msgWarning"),
				        JOptionPane.YES_NO_OPTION); 
	            if (option == JOptionPane.NO_OPTION)
	            	return;
        	}

        	ScreenContainerScan.this.close();
        	ScreenContainerScan.this.packingNotesTable.destroy();
        	getTSParent().shutDown();
        }
    }
	
	/**
	 * Page Up moves the table selection up; Page Down below moves it down.
	 */
	private class ActionMoveUp extends ActionTS {
        ActionMoveUp(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, KeyEvent.VK_PAGE_UP, "/obvatia/ts/icons/MoveUp.gif");
        }
        @Override
        public void actionPerformed(ActionEvent event){
        	packingNotesTable.navigateUpDown(true);	//up
        }
	}
	
	private class ActionMoveDown extends ActionTS {
        ActionMoveDown(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, KeyEvent.VK_PAGE_DOWN, "/obvatia/ts/icons/MoveDown.gif");
        }
        @Override
        public void actionPerformed(ActionEvent event){
        	packingNotesTable.navigateUpDown(false); //down
        }

    }

	/**
	 * Text field whose setEnabled always passes true, so the net weight stays editable even when
	 * other code calls setEnabled(false) on it.
	 */
	private class JABSRealRedisplayFieldEditable extends JABSRealTextField
	{
		private static final long serialVersionUID = 1L;
		
		public JABSRealRedisplayFieldEditable(int columns, int decimals) {
    		super(columns, decimals);
    	}
    	@Override
		public void setEnabled(boolean enabled){	//field should always be enabled
    		super.setEnabled(true);
    	}
    }
	
	/**
	 * Fetches the instructions for the "ContainerShippingScan" screen, keyed by customer id, and
	 * shows a flags dialog only when this customer has entries. A fetch failure is reported and
	 * nothing is shown.
	 */
	private void showInstructions(long customerID){
		HashMap<Long, ArrayList<byte[]>> hmUserInstructions = null;
		try{
			hmUserInstructions = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).getInstructionsPerScreen(null, "ContainerShippingScan");
		}catch(Exception e){
			ExceptionHandler.handle(e);
		}
		if(hmUserInstructions != null){
			ArrayList userInstructions = hmUserInstructions.get(customerID);
			if(userInstructions != null && !userInstructions.isEmpty()){
				JFlagsDialogUI flagsDialog = new JFlagsDialogUI(getDialogInfo(), (Frame) this.getTSParent(), "", new ArrayList<>(), null, hmUserInstructions.get(customerID));
				flagsDialog.setVisible(true);
			}
		}
	}
	
	/**
	 * Opens ReportEngineNew by passing all necessary variables for creating 1 or more Delivery note reports based on the packingNoteNumbers passed as argument  
	 * @param packingNoteNumbers
	 * @param languageCode
	 * @param filterOnLanguage
	 * @throws Exception
	 */
	private void printReportDeliveryNote(long[] packingNoteNumbers,String languageCode, boolean filterOnLanguage) throws Exception{
		
		// A null or empty array prints nothing and makes no server call.
		if(packingNoteNumbers ==null  || packingNoteNumbers.length==0)
			return;
		
		ReportEngineNew reportEngineNew=null;
	
		reportEngineNew = new ReportEngineNew("DeliveryNote.rpt");
						
		List<ReportParam> parameters = new ArrayList();
		
		for (int i =0; i<packingNoteNumbers.length; i++){
			// One parameter row per note number, each with the value 1 and the language code.
			ReportParam rp = new ReportParam(packingNoteNumbers[i],1,languageCode);
			parameters.add(rp);
		}
		// The server stores the parameter rows and returns a run id; the report reads its notes
		// through that id.
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(parameters);
		reportEngineNew.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		reportEngineNew.setParameter("{?REPRINT}", String.valueOf(false));
		reportEngineNew.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnLanguage));
		reportEngineNew.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(languageCode));
		
		PrintingEngineManager.getInstance().print(reportEngineNew);
	}
	/**
	 * Opens ReportEngineNew by passing all necessary variables for creating 1 or more packing list reports based on the packingNoteNumbers passed as argument 
	 * @param packingNoteNumbers
	 * @param languageCode
	 * @param filterOnLanguage
	 * @throws Exception
	 */
	private void printReportPackingNote(long[] packingNoteNumbers,String languageCode, boolean filterOnLanguage) throws Exception{
		
		// A null or empty array prints nothing, the same rule as for delivery notes.
		if(packingNoteNumbers ==null || packingNoteNumbers.length==0)
			return;
		
		ReportEngineNew reportEngineNew=null;
		reportEngineNew = new ReportEngineNew("Packingnote.rpt");
						
		List<ReportParam> parameters = new ArrayList();
		
		for (int i =0; i<packingNoteNumbers.length; i++){
			// Packing list parameters carry only the note number, with no language code.
			ReportParam rp = new ReportParam(packingNoteNumbers[i]);
			parameters.add(rp);
		}
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(parameters);
		reportEngineNew.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		reportEngineNew.setParameter("{?REPRINT}", String.valueOf(false));
		reportEngineNew.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnLanguage));
		reportEngineNew.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(languageCode));
		// Only the packing list report gets this extra parameter, fixed to false.
		reportEngineNew.setParameter("{?PARAM_EXCLUDEBULKPUTUP}", "false");
		PrintingEngineManager.getInstance().print(reportEngineNew);
	}

	/**
	 * When the weight was not registered through weighing scale 
	 * this function will simulate that actionCaptureWeight was triggered as if there was a weighing scale attached.
	 */
	public void processAfterBARCODEWEIGHT(){
		// Takes the same path as the Capture Weight button.
		actionCaptureWeight();	//BARCODEWEIGHT was received		
		
	}

	private void actionCaptureWeight(){
		// With a scale, event sending is started and the init string is sent to the scale; no
		// weight is read in this method. Without a scale, focus moves to the gross field for
		// manual entry.
		if (tsGrossWeight.isWeighingScaleAttached()){
		 	tsGrossWeight.startSendingEvents();
		 	tsGrossWeight.sendInitStringWScale();
		}else {
			setFocusedField(tsGrossWeight);
			tsGrossWeight.setFocused(true);
			tsGrossWeight.getTextField().requestFocus();
		}
	}
	
}
