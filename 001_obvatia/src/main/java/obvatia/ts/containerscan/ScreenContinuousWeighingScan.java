/*
 * Runs a touchscreen screen for continuous soil weighing, one container at a time. A scan loads
 * the container type, tare and any stored customer, and starts weight capture. The operator then
 * picks a soil weighing category and a gross weight comes from the scale or the keyboard. The next
 * scan or Accept saves the on-screen container as a weighing ticket line through the server and
 * adds it to the ticket table; Print sends the selected tickets to be processed and printed.
 * Screen state lives in prevScanInfo, lastWcc and the enabled state of btnCancel, which marks a
 * record in progress.
 */
package obvatia.ts.containerscan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.ScreenEntityFieldsTS;
import obvatia.ts.TSSettings;
import obvatia.ts.TextFieldTS;
import obvatia.ts.fields.CustomerTS;
import obvatia.ts.fields.WeighingCategoryTS;
import obvatia.ts.fields.WeightTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

/**
 * initialize builds every widget that jbInit and createToolBar later place and wire, so jbInit
 * relies on those fields being non-null; stateChanged is the single dispatcher for change events
 * from the scan field, the customer and category fields, the weight field and the ticket table.
 */
public class ScreenContinuousWeighingScan extends ScreenEntityFieldsTS{

	/**
	 * Shared static bundle; the scan override in initialize reassigns it to the same bundle name,
	 * so every instance sees that assignment.
	 */
	private static ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppContinuousSoilWeighing_Res");

	//if the scanned ID is equal to the dummy ID, it means that an action capture weight was performed
	private static final String DUMMY_ID_CAPTURE_WEIGHT = "9999999999999999";

	private ButtonTS btnStopAndExit;
	private ButtonTS btnCaptureWeight;
	private ButtonTS btnPrint;
	private ButtonTS btnAccept;
	/**
	 * Its enabled state doubles as the "record in progress" flag: processPreviousScan, the scan
	 * override and shutDownApplication read it, and actionCancel and ActionAccept clear it.
	 */
	private ButtonTS btnCancel;

	private ButtonTS noteUp;
	private ButtonTS noteDown;
	private ButtonTS selectAll;
	
	private JABSFaddingLabel lblPreviousScan;
	private JABSFaddingLabel lblWeighingTickets;
	
	private ContainerIDCodeTS containerIDCode;
	private JLabel lblContainerIdCode;
	private JLabel lblContainerType;
	private JLabel lblTareWeight;
	private JLabel lblCustomer;
	private JLabel lblWeighingCat;
	private JLabel lblGross;
	private JLabel lblNett;
	private JLabel lblUnit;
	private JLabel lblUnit1;
	private JABSRedisplayField  txtWeighingCat;
	private JABSRedisplayField txtContainerType;
	private JABSRealRedisplayField txtNett;
	private JABSRealRedisplayField txtTareWeight;
	private WeightTS tsGrossWeight;
	private TextFieldTS txtCustomer;
	
	private ActionAccept actionAccept;
	private ActionCaptureWeight actionCaptureWeight;
	private ActionCancel actionCancel;
	private ActionStop actionStop;

	private ActionMoveUp actionMoveNoteUp;
	private ActionMoveDown actionMoveNoteDown;
	private ActionSelectAll actionSelectAll;
	
	
	private ActionPrint actionPrint;

	private CustomerTS tsCustomer;

	private WeighingTicketForContainerTable weighingTicketsTable;
    /**
     * Scan info of the container currently on screen, or null when none; set by
     * actionContainerScanned, cleared by actionCancel, and the source of container and tare data
     * in saveRecord and redisplayWeight.
     */
    ContainerScanInfo prevScanInfo;
	private WeighingCategoryTS tsWeighingCat;

	/**
	 * Last non-null weighing category picked; saveRecord stores this rather than the field's
	 * current value, and customerChanged restores it when the new customer's list contains it.
	 */
	private WeighingCategory lastWcc;

	private ActionF2 actionF2;
	private ActionF3 actionF3;

	private ButtonTS buttonF2;
	private ButtonTS buttonF3;
	
	public ScreenContinuousWeighingScan(DTODialogInfo dialogInfo, MainApplicationTS parentTS)
	{
		super(dialogInfo);
		setTSParent(parentTS);
	}

	@Override
	protected void initialize()
	{
 
		lblContainerIdCode = new JLabel();
		lblContainerIdCode.setText(res.getString("screen.containerIdCode")); 
		lblContainerIdCode.setFont(TSSettings.BUTTON_DIGIT_FONT);
		
		// Subclass of the scan field so the record for the previous container is saved, with its
		// on-screen values, before the base handling takes the new ID.
		containerIDCode= new ContainerIDCodeTS(getDialogInfo(), 2, new String[]{"BAR","CHP","MAT","PRN"})
		{
			//Overriding code since we need to save the previous scan before handling the newly entered id.
			public void scanPerformed(ScanEvent event) {
				// The sentinel ID only triggers a weight capture; no validation or save happens
				// and the base handling is skipped.
				if (DUMMY_ID_CAPTURE_WEIGHT.equals(event.getIDCode())) {
					actionCaptureWeight();
					return;
				}
				res = ABSResourceBundle.getBundle("TSAppContinuousSoilWeighing_Res");				
				// Checks run only while a record is in progress; failing one shows an error and
				// drops the new scan, leaving the previous container on screen unsaved.
				if ((btnCancel.isEnabled()) && (tsCustomer.getDataObject() == null)){
					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),res.getString("error.noCustomerDefined"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				if ((btnCancel.isEnabled()) && (tsWeighingCat.getDataObject() == null)){
					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),res.getString("error.noWCDefined"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Net uses the tare shown in the field, e.g. gross 120 and tare 150 give -30,
				// which blocks the scan below; with no previous scan the check is skipped.
				double g = tsGrossWeight.getGrossWeight();
				double t = txtTareWeight.getValue();
				double n = g - t;

				// if negative net weight one cannot continue
				if ((prevScanInfo != null) && (n < 0.0D)){
					String msg = res.getString("MsgContainerID") + " " + prevScanInfo.getContainerIDCode() + "\r\n" + res.getString("MsgNegativeWeightNotAllowed");
					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),msg,res.getString("error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Saving must precede super.scanPerformed so that prevScanInfo and the field
				// values still describe the old container when saveRecord reads them.
				processPreviousScan();
				super.scanPerformed(event);
			}
		};
		containerIDCode.setParent(this);
		containerIDCode.setAllowContainerScanned(true);

		lblPreviousScan= new JABSFaddingLabel();
		lblPreviousScan.setText(res.getString("screen.previousScan")); 
		lblContainerType = new JLabel();
		lblContainerType.setText(res.getString("screen.containerType")); 
		lblContainerType.setFont(TSSettings.TEXT_FIELD_FONT);

		txtContainerType = new JABSRedisplayField();
		txtContainerType.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtContainerType.setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtContainerType.setFont(TSSettings.TEXT_FIELD_FONT);

		lblTareWeight = new JLabel();
		lblTareWeight.setText(res.getString("screen.tareWeight")); 
		lblTareWeight.setFont(TSSettings.TEXT_FIELD_FONT);

		txtTareWeight = new JABSRealRedisplayField();
		txtTareWeight.setFont(TSSettings.TEXT_FIELD_FONT);
		txtTareWeight.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtTareWeight.setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtTareWeight.setEnabled(false);
		
		lblCustomer = new JLabel();
		lblCustomer.setText(res.getString("screen.customer")); 
		lblCustomer.setFont(TSSettings.TEXT_FIELD_FONT);

		txtCustomer = new TextFieldTS();
		txtCustomer.setEditable(false);
		
		// Mirrors the selected customer into the read-only txtCustomer as "number | name", or
		// blank for null, before storing the object.
		tsCustomer = new CustomerTS(getDialogInfo(), false, false) {
			public void setDataObject(Object dataObject) {
				Customer cust = (Customer)dataObject;
				if (cust == null) {
					txtCustomer.setText("");
				} else {
					txtCustomer.setText(cust.getNumber() + " | " + cust.getName());
				}
				super.setDataObject(cust);
			}
		};
		tsCustomer.setNoOfRedisplays(0);
		
		lblWeighingCat = new JLabel();
		lblWeighingCat.setText(res.getString("screen.weighingCat")); 
		lblWeighingCat.setFont(TSSettings.TEXT_FIELD_FONT);
		txtWeighingCat = new JABSRedisplayField();
		txtWeighingCat.setFont(TSSettings.TEXT_FIELD_FONT);
		txtWeighingCat.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtWeighingCat.setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		
		// A category with no description in the current language shows as its code followed by " |
		// " and an empty description.
		tsWeighingCat = new WeighingCategoryTS(getDialogInfo(), false) {
            // Show the selected weighing category in the redisplay field.
            public void setDataObject(Object dataObject) {
                WeighingCategory wc = (WeighingCategory) dataObject;
                if (wc == null) {
                	txtWeighingCat.setText("");
                } else {
                	String desc = (wc.getDescription(ABSSettings.getCurrentLanguage()) == null)? "" :
                		wc.getDescription(ABSSettings.getCurrentLanguage()).getDescription();
                	txtWeighingCat.setText(wc.getCode() + " | " + desc);
                }
                super.setDataObject(wc);
            }
		};
		tsWeighingCat.setNoOfRedisplays(0);
		
		lblGross = new JLabel();
		lblGross.setText(res.getString("screen.gross")); 
		lblGross.setFont(TSSettings.TEXT_FIELD_FONT);
		// Weight field that, when no scale is attached, locks itself once a value is set, computes
		// net from the displayed tare, and either flags a negative net or sends focus back to the
		// scan field.
		tsGrossWeight = new WeightTS(getDialogInfo(), true) {
			
			protected void actionsAfterSetText(String setText) {
				// With a scale attached this hook changes nothing; the other place net is
				// recomputed is redisplayWeight, reached through stateChanged.
				if (tsGrossWeight.isWeighingScaleAttached()) 
					return;

				tsGrossWeight.setFocused(false);
				tsGrossWeight.setEnabled(false);
				((TextFieldTS)tsGrossWeight.getTextField()).setEnabled(false);
				((TextFieldTS)tsGrossWeight.getTextField()).setEditable(false);
				//Calculate the nett weight
				double g = tsGrossWeight.getGrossWeight();
				double t = txtTareWeight.getValue();
				double n = g - t;
				txtNett.setValue(n);
				// The negative net is still displayed before the error, e.g. gross 80 and tare 95
				// show -15.
				if (n < 0.0) {
					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),ScreenContinuousWeighingScan.res.getString("MsgNegativeWeightNotAllowed"),ScreenContinuousWeighingScan.res.getString("error"),JOptionPane.ERROR_MESSAGE);
					// Keeps Cancel and Capture Weight enabled so the operator can weigh again or
					// abandon the record.
					actionWeightError();
				} else {
					setFocusedField(containerIDCode);
					containerIDCode.setFocused(true);					
				}
			}
			
			// Handles a weight typed into the text field; it repeats the lock, net and focus steps
			// of actionsAfterSetText after passing the typed text to setText.
			public void actionPerformed(ActionEvent e){//On manually entered weight
				super.actionPerformed(e);
				if (e.getSource() == txtEntity){
                    try {
                    	// Text that setText cannot accept throws; the catch below only logs it and
                    	// resets the weight to zero.
                    	setText(txtEntity.getText());
        				if (tsGrossWeight.isWeighingScaleAttached()) 
        					return;

        				tsGrossWeight.setFocused(false);
        				tsGrossWeight.setEnabled(false);
        				((TextFieldTS)tsGrossWeight.getTextField()).setEnabled(false);
        				((TextFieldTS)tsGrossWeight.getTextField()).setEditable(false);
        				//Calculate the nett weight
        				double g = tsGrossWeight.getGrossWeight();
        				double t = txtTareWeight.getValue();
        				double n = g - t;
        				txtNett.setValue(n);
        				if (n < 0.0) {
        					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),ScreenContinuousWeighingScan.res.getString("MsgNegativeWeightNotAllowed"),ScreenContinuousWeighingScan.res.getString("error"),JOptionPane.ERROR_MESSAGE);
        					actionWeightError();
        				} else {
        					setFocusedField(containerIDCode);
        					containerIDCode.setFocused(true);					
        				}
                    }catch (Exception ex){
                            ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
                            setWeight(0.0D, null);
                    }
				}
			}
			
		}; 
		tsGrossWeight.getTextField().setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		tsGrossWeight.getTextField().setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		tsGrossWeight.getTextField().setFont(TSSettings.TEXT_FIELD_FONT);
		tsGrossWeight.setParent(this);
		

		lblNett = new JLabel();
		lblNett.setText(res.getString("screen.nett"));
		lblNett.setFont(TSSettings.TEXT_FIELD_FONT);

		txtNett = new JABSRealRedisplayField();
		txtNett.setFont(TSSettings.TEXT_FIELD_FONT);
		txtNett.setPreferredSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtNett.setMinimumSize(TSSettings.TEXT_FIELD_SIZE_SHORT);
		txtNett.setEnabled(false);

		lblUnit = new JLabel();
		lblUnit.setFont(TSSettings.TEXT_FIELD_FONT);
		lblUnit1= new JLabel();
		lblUnit1.setFont(TSSettings.TEXT_FIELD_FONT);
		// One server setting supplies the unit label shown after both the gross and the net
		// fields.
		String weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
		lblUnit.setText(weightUnit);
		lblUnit1.setText(weightUnit);
		
		lblWeighingTickets = new JABSFaddingLabel();
		lblWeighingTickets.setText(res.getString("table.WeighingTickets"));
		
		noteUp = new ButtonTS();
		noteDown = new ButtonTS();
		selectAll = new ButtonTS();
		noteUp.setPreferredSize(new Dimension(40,40));
		noteDown.setPreferredSize(new Dimension(40,40));
		selectAll.setPreferredSize(new Dimension(40,40));	
		
		actionMoveNoteUp = new ActionMoveUp(getDialogInfo(), "");
		actionMoveNoteDown = new ActionMoveDown(getDialogInfo(), "");
		actionSelectAll = new ActionSelectAll(getDialogInfo(), "");
		
		noteUp.setAction(actionMoveNoteUp);
		noteDown.setAction(actionMoveNoteDown);
		selectAll.setAction(actionSelectAll);
		
		// Ticket navigation starts disabled; actionAfterIdCodeScanned, actionCancel,
		// actionWeightError, ActionAccept and updateButtons enable it from the table's selection.
		noteUp.setEnabled(false);
		noteDown.setEnabled(false);
		selectAll.setEnabled(false);

		// Registered entity fields are the ones whose change events stateChanged matches by
		// source.
		addEntityField(containerIDCode);
		addEntityField(tsCustomer);
		addEntityField(tsGrossWeight);
		addEntityField(tsWeighingCat);

	    // stateChanged enables Print from this table's selection whenever an event from the table
	    // arrives.
	    weighingTicketsTable = new WeighingTicketForContainerTable(getDialogInfo(),this);
        weighingTicketsTable.setPreferredSize(new Dimension(600,200));

		// F2 opens the customer search and F3 the weighing category search, both through the
		// fields' clickButton.
		actionF2 = new ActionF2(getDialogInfo(), "F2 Search");
		buttonF2 = new ButtonTS();
		buttonF2.setAction(actionF2);

		actionF3 = new ActionF3(getDialogInfo(), "F3 Search");
		buttonF3 = new ButtonTS();
		buttonF3.setAction(actionF3);
	}

	/**
	 * Lays out a six-column grid with the keypad in column 7; rowIndex++ inside a call places that
	 * component on the current row and then moves on.
	 */
	protected void jbInit()
	{
		panelKeypad = new JPanel();
		panelKeypad.setEnabled(true);
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
// row 1
		int NO_OF_COLS;
		int rowIndex = 1;
		NO_OF_COLS = 6;
		// displayWithLabel returns the next free row, which the rows below build on.
		rowIndex = containerIDCode.displayWithLabel( rowIndex,
				1,
				NO_OF_COLS, 
				2, 
				gridBagPanel,lblContainerIdCode);
// row 2
		NO_OF_COLS = 6;
        gridBagPanel.addFilledComponent(lblPreviousScan, rowIndex++, 1, NO_OF_COLS, 1, 2);
        gridBagPanel.addComponent(lblContainerType, rowIndex, 1, 1, 1);
        gridBagPanel.addFilledComponent(txtContainerType, rowIndex, 2, 3, 1,2);
        gridBagPanel.addComponent(lblTareWeight, rowIndex, 5, 1, 1);
        gridBagPanel.addComponent(txtTareWeight, rowIndex++, 6, 1, 1);
// row 3
		gridBagPanel.addComponent(lblCustomer, rowIndex, 1, 1, 1);
        gridBagPanel.addFilledComponent(txtCustomer, rowIndex, 2, 4, 1,2);
        gridBagPanel.addComponent(buttonF2, rowIndex++, 6);
// row 4
		gridBagPanel.addComponent(lblWeighingCat, rowIndex, 1, 1, 1);
        gridBagPanel.addFilledComponent(txtWeighingCat, rowIndex, 2, 4, 1,2);
        gridBagPanel.addComponent(buttonF3, rowIndex++, 6);
       
//row 5
		gridBagPanel.addComponent(lblGross, rowIndex, 1, 1, 1);
        tsGrossWeight.display(rowIndex, 2, gridBagPanel,1,true,false);
        gridBagPanel.addComponent(lblUnit, rowIndex, 3, 1, 1);
		ABSGridBagPanel p2 = new ABSGridBagPanel(getDialogInfo());
		p2.addComponent(lblNett, 1, 1, 1, 1);
		p2.addComponent(txtNett, 1, 2, 1, 1);
		p2.addComponent(lblUnit1, 1, 3, 1, 1);
		// The net field, its label and unit sit together in a sub-panel spanning grid columns 4
		// and 5, beside the gross weight.
		gridBagPanel.addComponent(p2, rowIndex++, 4, 2, 1,   13, GridBagConstraints.HORIZONTAL);
//row 6
		gridBagPanel.addFilledComponent(lblWeighingTickets, rowIndex++, 1, 6, 1, GridBagConstraints.HORIZONTAL);

//row 7-11
		final int NO_OF_ROWS;
		NO_OF_ROWS = 5;
		ABSGridBagPanel p3 = new ABSGridBagPanel(getDialogInfo());
		// The table takes five columns and five rows; the up, down and select-all buttons stack in
		// column 6 beside it.
		p3.addFilledComponent(weighingTicketsTable, rowIndex, 1, 5 , NO_OF_ROWS, GridBagConstraints.HORIZONTAL);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(noteUp, BorderLayout.NORTH);
		panel.add(noteDown, BorderLayout.CENTER);
		panel.add(selectAll, BorderLayout.SOUTH);
		p3.addComponent(panel, rowIndex, 6, 1 ,NO_OF_ROWS);
		gridBagPanel.addFilledComponent(p3, rowIndex, 1, 6 , NO_OF_ROWS, GridBagConstraints.HORIZONTAL);
// row 12
		rowIndex += NO_OF_ROWS;
		NO_OF_COLS = 2;
		JPanel errorPanel = new JPanel(new GridLayout(2,1));
		errorPanel.add(containerIDCode.getMessageArea());
		// The scan field's message area spans all seven columns over two rows and takes the spare
		// space in both directions.
		gridBagPanel.addComponent(errorPanel, rowIndex,1,7,2,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
				1.0, 1.0, new Insets(0,0,0,0));
		rowIndex += 2;
		// display keyboard
		gridBagPanel.addComponent(panelKeypad, 1, 7, 1, 16,   12, GridBagConstraints.BOTH);
		this.add(gridBagPanel, BorderLayout.CENTER);
	}

// ToolBar
	protected Box createToolBar() {
		// btnCancel is created here, and the scan override, processPreviousScan and
		// shutDownApplication read it, so the toolbar has to exist before a scan is handled.
		actionCancel = new ActionCancel(getDialogInfo(), res.getString("button.cancel") );
		actionCaptureWeight = new ActionCaptureWeight(getDialogInfo(), res.getString("button.captureweight") );
		actionAccept = new ActionAccept(getDialogInfo(), res.getString("button.accept") );
		actionStop = new ActionStop(getDialogInfo(), res.getString("button.stop") );

		actionPrint = new ActionPrint(getDialogInfo(), res.getString("button.print") );

		Box toolBarPanel = Box.createHorizontalBox();

		btnAccept = new ButtonTS();
		btnAccept.setAction(actionAccept);
		btnStopAndExit = new ButtonTS();
		btnStopAndExit.setAction(actionStop);
		btnCaptureWeight = new ButtonTS();
		btnCaptureWeight.setAction(actionCaptureWeight);

		btnPrint = new ButtonTS();
		btnPrint.setAction(actionPrint); 
		// Print and Cancel start disabled: nothing is selected and no record is in progress yet.
		btnPrint.setEnabled(false);
		btnCancel = new ButtonTS();
		btnCancel.setAction(actionCancel);
		btnCancel.setEnabled(false);
	    

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 4, 4, 1));
		panel.add(btnAccept);
		panel.add(btnCancel);
		panel.add(btnCaptureWeight);
		panel.add(btnPrint);
		toolBarPanel.add(panel);
		// Glue pushes Stop and Exit to the far right, away from the working buttons.
		toolBarPanel.add(Box.createHorizontalGlue());
		toolBarPanel.add(btnStopAndExit);
	 
		return toolBarPanel;
	}
	
	/**
	 * Resets to waiting for a scan: actionCancel discards any record in progress, the gross field
	 * is locked, focus moves to the scan field and the scanner's COM panel is handed to the
	 * parent; actionPrint calls this too.
	 */
	public void setInitialMode() {
		
		actionCancel();
		
		tsGrossWeight.setFocused(false);
		tsGrossWeight.setEnabled(false);
		((TextFieldTS)tsGrossWeight.getTextField()).setEnabled(false);
		((TextFieldTS)tsGrossWeight.getTextField()).setEditable(false);
		
		setFocusedField(containerIDCode);
		containerIDCode.setFocused(true);
		
		JPanel comPanel = new JPanel(new GridLayout(1,2));
		comPanel.setOpaque(false);
		comPanel.add(containerIDCode.getCOMDevicesPanel());
		getTSParent().setCOMPanel(comPanel);
	}

	public void stateChanged(ChangeEvent e) {
		if (e.getSource()== containerIDCode) {
			// Second place the sentinel is caught, for scans reported as a state change rather
			// than through scanPerformed.
			if (containerIDCode.getContainerScanInfo() != null) {
				String idCode = containerIDCode.getContainerScanInfo().getContainerIDCode();
				if ((idCode != null) && (idCode.equals(DUMMY_ID_CAPTURE_WEIGHT))) {
					actionCaptureWeight();
					return;
				}
			}
			actionContainerScanned(containerIDCode.getContainerScanInfo());
		} else if (e.getSource() == weighingTicketsTable) {
			btnPrint.setEnabled(weighingTicketsTable.hasSelectedRow());

		} else if (e.getSource() == tsCustomer) {
			customerChanged();
		} else if (e.getSource() == tsWeighingCat) {
		    WeighingCategory wc = (WeighingCategory)tsWeighingCat.getDataObject();
			// A null selection leaves lastWcc unchanged, so saveRecord still stores the previous
			// pick.
			if (wc != null)
				lastWcc = wc; //keep the last value picked
			tsGrossWeight.setWeighingCategory(wc);
			
			//Set a focus on the Gross weight only if there is no weighing scale configured
			if(!tsGrossWeight.isWeighingScaleConfigured() && !"".equals(txtWeighingCat.getText()))
			{
				setFocusedField(tsGrossWeight);
				tsGrossWeight.setFocused(true);
				((TextFieldTS)tsGrossWeight.getTextField()).setEnabled(true);
				((TextFieldTS)tsGrossWeight.getTextField()).setEditable(true);
				tsGrossWeight.getTextField().requestFocus();
			}
		} else if (e.getSource() == tsGrossWeight) {
			redisplayWeight();
		}
	}

	/**
	 * Saves only while a record is in progress; the fields are cleared afterwards but prevScanInfo
	 * is kept.
	 */
	private void processPreviousScan() {
		if (!btnCancel.isEnabled())
			return;					// no record in progress
		saveRecord(prevScanInfo);
		clearFields();
	}

	// *****************************************************************************
	/**
	 * Called synchronously after ID code scanned.
	 */
	private void actionContainerScanned(ContainerScanInfo scanInfo) {
		// Set even when the scan field has no info, so prevScanInfo becomes null in that case.
		prevScanInfo = scanInfo;
		//chek if have an ID code.
		if (containerIDCode.getContainerScanInfo() != null) {
			//set the description of the container type received from id scanned.
			txtContainerType.setText(scanInfo.getContainerTypeCode() + " | " + scanInfo.getContainerTypeDescr());
			txtTareWeight.setValue(scanInfo.getTareWeight());
			// A positive customer ID means a customer was stored earlier; a Customer is built from
			// the scan info's ID, number and name rather than loaded.
			if (scanInfo.getCustomerID() > 0) { //got a customer prevously saved
				Customer cust = new Customer(scanInfo.getCustomerID());
				cust.setNumber(scanInfo.getCustomerNumber());
				cust.setName(scanInfo.getCustomerName());
				tsCustomer.setDataObject(cust);
			} else //no customer prevously
				tsCustomer.setDataObject(null);
			// Weight capture starts as soon as the container's details are shown.
			actionCaptureWeight();
		
			lblPreviousScan.setText(res.getString("screen.previousScan") + "    " +  scanInfo.getContainerIDCode());
		} else {
			// Without scan info there is no customer, so category search is turned off.
			buttonF3.setEnabled(false);
		}
		
		actionAfterIdCodeScanned();
	}
	
	public void close() {
		setFocusedField(containerIDCode);
		containerIDCode.closeComPorts();
	}

	/**
	 * Return the containerScan info from the current scanned id
	 * @return {@link ContainerScanInfo}
	 */
	public ContainerScanInfo getContainerScanInfo() {
		if (containerIDCode != null) {
			return containerIDCode.getContainerScanInfo();
		}
		return null;
	}

	/**
	 * With a selected row, up and down follow canNavigateUpDown (true for up); select-all is only
	 * ever disabled here, when no row is selected.
	 */
	public void updateButtons() {
		if (weighingTicketsTable.hasSelectedRow()) {
			if (weighingTicketsTable.canNavigateUpDown(true)) {
				noteUp.setEnabled(true);
			} else {
				noteUp.setEnabled(false);
			}
			if (weighingTicketsTable.canNavigateUpDown(false)) {
				noteDown.setEnabled(true);
			} else {
				noteDown.setEnabled(false);
			}
		} else {
			selectAll.setEnabled(false);
			noteUp.setEnabled(false);
			noteDown.setEnabled(false);
		}
	}
	
	public void shutDownApplication() {
		String msg;
		// Leaving is refused while a record is in progress; it must be accepted or cancelled
		// first.
		if ((btnCancel.isEnabled()) ) { // while processing
			msg = res.getString("msgQuit1") + "\n" +res.getString("msgQuit2");
			OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing) getTSParent(), msg,
					res.getString("error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// With rows still in the table the operator chooses Cancel (index 0) or Print (index 1);
		// only Print continues, selecting all rows and printing before the exit.
		if (weighingTicketsTable.getNumberOfRowsInGrid() > 0) {
			Object[] options = new Object[2];
            options[0] = new ButtonTS();
            ((ButtonTS)options[0]).setText(res.getString("btn.cancel"));
            ((ButtonTS)options[0]).setIconResource("/obvatia/ts/icons/Cancel.gif");
 
            options[1] = new ButtonTS();
            ((ButtonTS)options[1]).setText(res.getString("btn.print"));
            ((ButtonTS)options[1]).setIconResource("/obvatia/ts/icons/Print.gif");

			msg = res.getString("msgQuit3") + "\n" +res.getString("msgQuit4");
			int answ = OptionPaneTS.showOptionsDialog(
					(TSAppContinuousSoilWeighing) getTSParent(), msg,
					res.getString("error"), JOptionPane.ERROR_MESSAGE,
					JOptionPane.QUESTION_MESSAGE, options);
			if (answ == 1) {
				weighingTicketsTable.selectAll();
				actionPrint();
			}
			else
				return;
		}
		close();
		getTSParent().shutDown();
	}

	/**
	 * Redisplay the net weight. Called when the actual weight changes
	 */
	private void redisplayWeight() {
		if (prevScanInfo == null) {
			txtTareWeight.clearField();
			txtNett.clearField();
			return;
		}
		double g = tsGrossWeight.getGrossWeight();
		double t = prevScanInfo.getTareWeight();
		double n = g - t;
		txtTareWeight.setValue(t);
		txtNett.setValue(n);
		if (n < 0.0D) {
			OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),
							res.getString("MsgNegativeWeightNotAllowed"), 
							res.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	

	/**
	 * Reset all the fields not related to the selectd weighing ticket.
	 * Keyboard is clear, keyboard, textfields, labels
	 */
	private void clearFields() {
		containerIDCode.clear();
		txtContainerType.clearField();
		txtTareWeight.clearField();
		txtCustomer.setText("");
		txtWeighingCat.setText("");
		tsGrossWeight.clearField();
		txtNett.clearField();
}
	
	
	/*******************************************************************************/
	
	private void customerChanged(){
		Customer c = (Customer)tsCustomer.getDataObject();
		// -1 stands for no customer, which skips the server lookup and is still passed to
		// setCustomerID.
		long customerId = (c == null)? -1 : c.getID();

		ArrayList data = null;
		try
		{
			if (customerId > 0) {
				// Today's date, taken from the clock, is the date each customer-category link is
				// checked against.
				Date today = new Date(System.currentTimeMillis());

				ArrayList wCategPerCust = ProxyAppServer.getInstance().getContractMgr(getDialogInfo()).getAllWeighingCategoryPerCustomersByBU(
						customerId, ABSSettings.getCurrentBusinessUnit().getID(), true, false);
				
				if (wCategPerCust != null && !wCategPerCust.isEmpty()) {
					for (Iterator it = wCategPerCust.iterator(); it.hasNext(); ) {
						WeighingCategoryPerCustomer wcpc = (WeighingCategoryPerCustomer)it.next();
					
						if (wcpc.getWeighingCategory().isActive() && wcpc.isActive(today) && wcpc.isWeightSoiled() == true){
							if (data == null)
								data = new ArrayList();
							data.add(wcpc.getWeighingCategory());
						}
					}

				//Only weight is soiled are important for continuous soil weighing, don't get the not weight soil.
				}
			}
		}
		catch(Exception e){
			// A lookup failure is only logged; if no match was collected yet, data stays null and
			// the no-category branch runs.
			ExceptionHandler.handleWithLogOnly(e, "");
		}
		tsWeighingCat.setCustomerID(customerId); 
        
		//Continuous Soil Weighing – handle weighing category
		if (data == null || data.isEmpty()) {
			buttonF3.setEnabled(false);
			tsWeighingCat.setDataObject(null);
			// The message appears only for a real customer, not when the customer was cleared.
			if (customerId > 0)
				OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),
					res.getString("msgNoSoilWeighingCategories"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
		} else if (data.size() == 1) {
			buttonF3.setEnabled(false);
			WeighingCategory wc = (WeighingCategory)data.get(0);
			String desc = (wc.getDescription(ABSSettings.getCurrentLanguage()) == null)? "" :
				wc.getDescription(ABSSettings.getCurrentLanguage()).getDescription();
			// The overridden setDataObject on the next line rewrites this field as "code |
			// description".
			txtWeighingCat.setText(wc.getCode(), desc);
			tsWeighingCat.setDataObject(wc);
			
			//Set a focus on the Gross weight only if there is no weighing scale configured
			if(!tsGrossWeight.isWeighingScaleConfigured() && !"".equals(txtWeighingCat.getText()))
			{
				setFocusedField(tsGrossWeight);
				tsGrossWeight.setFocused(true);
				((TextFieldTS)tsGrossWeight.getTextField()).setEnabled(true);
				((TextFieldTS)tsGrossWeight.getTextField()).setEditable(true);
				tsGrossWeight.getTextField().requestFocus();
			}
		} else {
			// Relies on WeighingCategory equality; a null lastWcc finds no match and leaves the
			// field empty for the operator to choose with F3.
			if (data.contains(lastWcc))
				tsWeighingCat.setDataObject(lastWcc);
			else
				tsWeighingCat.setDataObject(null);
			buttonF3.setEnabled(true);
		}
	}
	
	/**
	 * Record buttons follow whether a scan is loaded; F2 is enabled only when the scan carries a
	 * negative customer ID, meaning no stored customer.
	 */
	private void actionAfterIdCodeScanned() {
		//enable/disable the buttons
		boolean b = containerIDCode.getContainerScanInfo() != null;
		btnCancel.setEnabled(b);
		btnCaptureWeight.setEnabled(b);
		buttonF2.setEnabled(b && containerIDCode.getContainerScanInfo().getCustomerID() < 0);
		boolean hasRowSelected = weighingTicketsTable.hasSelectedRow();
		noteUp.setEnabled(hasRowSelected);
		noteDown.setEnabled(hasRowSelected);
		selectAll.setEnabled(hasRowSelected);
	}
	
	/**
	 * Drops the record without saving: disabling btnCancel ends the record in progress, and
	 * prevScanInfo is reset after the fields are cleared.
	 */
	private void actionCancel() {
		btnCancel.setEnabled(false);
		btnCaptureWeight.setEnabled(false);
		buttonF2.setEnabled(false);
        buttonF3.setEnabled(false);
		boolean b = weighingTicketsTable.hasSelectedRow();
		noteUp.setEnabled(b);
		noteDown.setEnabled(b);
		selectAll.setEnabled(b);
		clearFields();
		//set on null, the initial value
		prevScanInfo = null;
	}

	/**
	 * Leaves the record in progress (btnCancel stays enabled) but disables both searches until the
	 * weight is redone.
	 */
	private void actionWeightError() {
		btnCancel.setEnabled(true);
		btnCaptureWeight.setEnabled(true);
		buttonF2.setEnabled(false);
        buttonF3.setEnabled(false);	
		boolean b = weighingTicketsTable.hasSelectedRow();
		noteUp.setEnabled(b);
		noteDown.setEnabled(b);
		selectAll.setEnabled(b);
}

	// ********** Action methods  ************************************************

	private class ActionCancel extends ActionTS {

		ActionCancel(DTODialogInfo dialogInfo, String desc ) {
			// Bound to Escape.
			super(dialogInfo, desc, KeyEvent.VK_ESCAPE,  "/obvatia/ts/icons/Cancel.gif");
		}

		public void actionPerformed(ActionEvent e) {
			actionCancel();
		}
	}

	private class ActionCaptureWeight  extends ActionTS {

		ActionCaptureWeight (DTODialogInfo dialogInfo, String desc )  {
			// Bound to F7; the same capture runs for the sentinel scan and after every container
			// scan.
			super(dialogInfo, desc,  KeyEvent.VK_F7, "/obvatia/ts/icons/container.gif");
		}

		public void actionPerformed(ActionEvent e) {
			actionCaptureWeight();
		}
	}
	
	private class ActionAccept extends ActionTS {
		ActionAccept(DTODialogInfo dialogInfo, String desc ) {
			super(dialogInfo, desc,  KeyEvent.VK_F4, "/obvatia/ts/icons/Ok.gif"); 
		}

		/**
		 * Bound to F4; it runs the same customer, category and negative-net checks as the scan
		 * override, gated on prevScanInfo rather than on btnCancel.
		 */
		public void actionPerformed(ActionEvent e) {
			 if ((prevScanInfo != null) && 
					 (tsCustomer.getDataObject() == null)){
					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),res.getString("error.noCustomerDefined"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
					return;
			}
			 if ((prevScanInfo != null) && 
					 (tsWeighingCat.getDataObject() == null)){
					OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),res.getString("error.noWCDefined"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
					return;
			}
			
//			Calculate the nett weight
			double g = tsGrossWeight.getGrossWeight();
			double t = txtTareWeight.getValue();
			double n = g - t;
			
			// if negative net weight one cannot continue
			if ((prevScanInfo != null) && (n < 0.0D)){
				String msg = res.getString("MsgContainerID") + " " + prevScanInfo.getContainerIDCode() + "\r\n" + res.getString("MsgNegativeWeightNotAllowed");
				OptionPaneTS.showMessageDialog((TSAppContinuousSoilWeighing)getTSParent(),msg,res.getString("error"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Saves the on-screen record; disabling btnCancel below stops the next scan from
			// saving it again.
			processPreviousScan();
			// Clears the customer so the mirrored text is blanked for the next container.
			tsCustomer.setDataObject(null);
			tsGrossWeight.setFocused(false);
			tsGrossWeight.setEnabled(false);
			((TextFieldTS)tsGrossWeight.getTextField()).setEnabled(false);
			((TextFieldTS)tsGrossWeight.getTextField()).setEditable(false);
			setFocusedField(containerIDCode);
			containerIDCode.setFocused(true);	
			
			btnCancel.setEnabled(false);
			btnCaptureWeight.setEnabled(false);
			buttonF2.setEnabled(false);
			boolean b = weighingTicketsTable.hasSelectedRow();
			noteUp.setEnabled(b);
			noteDown.setEnabled(b);
			selectAll.setEnabled(b);
		}
	}

	private class ActionStop extends ActionTS {

		ActionStop(DTODialogInfo dialogInfo, String desc ) {
			// Bound to F10; it goes through the same shutdown checks as any exit request.
			super(dialogInfo, desc, KeyEvent.VK_F10,  "/obvatia/ts/icons/No.gif");
		}

		public void actionPerformed(ActionEvent e) {
			shutDownApplication();
		}
	}


	private class ActionPrint extends ActionTS {

		ActionPrint(DTODialogInfo dialogInfo, String desc) {
			// Bound to F8.
			super(dialogInfo, desc, KeyEvent.VK_F8, "/obvatia/ts/icons/Print.gif"); 
		}

		public void actionPerformed(ActionEvent e) {
			actionPrint();
		}
	}
	
	/**
	 * Collects the distinct tickets behind the selected lines, has the server process them, prints
	 * them unless the workstation only weighs, removes them from the table and resets the screen;
	 * errors go to a dialog.
	 */
	private void actionPrint() {
		try
		{
			// The finally block restores the cursor on every path, including the early return for
			// an empty selection.
			getTSParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
	
			//get the selected lines then process them
			ArrayList<WeighingTicketLine> lines = weighingTicketsTable.getSelectedWeighingTicketLines();
			if (lines == null || lines.isEmpty())
				return;
	
			Iterator<WeighingTicketLine> it = lines.iterator();
			ArrayList<WeighingTicket> tickets = new ArrayList<WeighingTicket>();
			WeighingTicketLine line = null;
			//Determine the weighing ticket for each selected
			while (it.hasNext()) { 
				line = it.next();
				if (!tickets.contains(line.getWeighingTicket()))
					tickets.add(line.getWeighingTicket());
			}
			//Process the selected one
			long[] weighingTicketIds = new long[tickets.size()];
			// Parallel to the ID array: position i holds the same ticket's number, which is what
			// the report takes.
			long[] weighingTicketNumbers = new long[tickets.size()];
			for (int i = 0; i < tickets.size(); i++) {
				weighingTicketIds[i] = tickets.get(i).getID();
				weighingTicketNumbers[i] = tickets.get(i).getTicketNumber();
			}
			ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processMultipleWeighingTickets(weighingTicketIds);
			// print tickets
			if (!ABSSettings.getWorkstationSettings().isWeightOnlyProcessing()) {
				String languageCode = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage().getCode();
				printReport(weighingTicketNumbers, languageCode, false);
			}
			weighingTicketsTable.removeProcessedTickets(tickets);
			// setInitialMode also runs actionCancel, so any record in progress is discarded.
			setInitialMode(); //reset the comPort
		} catch (ServerArchipelException sae) {
			ExceptionHandler.handleWithDialog(sae, "");
		}
		catch(Throwable ex){
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
		finally{
			getTSParent().setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Guarded because the sentinel scan can arrive before tsGrossWeight exists; it starts weight
	 * events and sends the scale its initialisation string.
	 */
	private void actionCaptureWeight() {
		if (tsGrossWeight != null) {
			tsGrossWeight.startSendingEvents();
			tsGrossWeight.sendInitStringWScale();
		}
	}

	private class ActionMoveUp extends ActionTS  {

		ActionMoveUp(DTODialogInfo dialogInfo, String desc )  { 
			super(dialogInfo, desc, KeyEvent.VK_PAGE_UP, "/obvatia/ts/icons/MoveUp.gif");
		}

		public void actionPerformed(ActionEvent e) {
			// true moves the table selection up and false down, matching canNavigateUpDown.
			weighingTicketsTable.navigateUpDown(true);
		}
	}

	private class ActionMoveDown extends ActionTS  {      
		ActionMoveDown(DTODialogInfo dialogInfo, String desc )   { 
			super(dialogInfo, desc,KeyEvent.VK_PAGE_DOWN, "/obvatia/ts/icons/MoveDown.gif");
		}

		 public void actionPerformed(ActionEvent e) {
			 weighingTicketsTable.navigateUpDown(false);
		 }
	}

	private class ActionSelectAll extends ActionTS {      
		ActionSelectAll(DTODialogInfo dialogInfo, String desc )   { 
			// Bound to Insert; the table's selectAll is also used by shutDownApplication before
			// printing.
			super(dialogInfo, desc, KeyEvent.VK_INSERT, "/obvatia/ts/icons/selectall.gif");
		}

		 public void actionPerformed(ActionEvent e) {
			 //Select / Deselect all the line
			 weighingTicketsTable.selectAll();
			}
	}

	/**
	 * Builds a line from the scan's container and type IDs, the displayed tare, the current gross
	 * weight, a zero soil portion and lastWcc; the server stores it and the returned line is added
	 * to the table, while on failure the error is handled and the unsent line is returned.
	 */
	public WeighingTicketLine saveRecord(ContainerScanInfo scanInfo) {
		WeighingTicketLine wtl = new WeighingTicketLine();
		wtl.setContainerType(new ContainerType(scanInfo.getContainerTypeID()));
		wtl.setTareWeight(txtTareWeight.getValue());
		wtl.setGrossWeight(tsGrossWeight.getGrossWeight());
		wtl.setSoilPortion(0.0);
		wtl.setContainer(new Container(scanInfo.getContainerID()));

		try
		{
			Customer c = (Customer)tsCustomer.getDataObject();	
			// One open ticket per customer in the table: two containers for the same customer
			// become two lines on one ticket.
			WeighingTicket wt = weighingTicketsTable.getWeighingTicketForCustomer(c.getID());
			if (wt == null) { //no weighting ticket already defined for this customer
				wt = new WeighingTicket();
				// A new ticket records the workstation that created it.
				wt.setCreationWorkstation(ABSSettings.getWorkstationSettings());
			}
			wt.setCustomer(c);
			wtl.setWeighingTicket(wt);
			wtl.setWeighingCategory(lastWcc);
			wtl = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).updateContainerAndCreateWeighingTicketLine(wtl);
			weighingTicketsTable.addNewLine(wtl);
		} catch(Exception e) {ExceptionHandler.handle(e); }
		return wtl;
	}
	
	private class ActionF2 extends ActionTS {
		ActionF2(DTODialogInfo dialogInfo, String desc )  { 
			super(dialogInfo, desc, KeyEvent.VK_F2, "/obvatia/ts/icons/Find.gif");
		}

		public void actionPerformed(ActionEvent e) {
			tsCustomer.clickButton();
		}
	}
	
	private class ActionF3 extends ActionTS {
		ActionF3(DTODialogInfo dialogInfo, String desc )  { 
			super(dialogInfo, desc, KeyEvent.VK_F3, "/obvatia/ts/icons/Find.gif");
		}

		public void actionPerformed(ActionEvent e) {
			tsWeighingCat.clickButton();
		}
	}

	/**
	 * Stores one report parameter per ticket number, each tagged with the business unit ID, and
	 * gets back a run ID that the report reads them by; null or empty input prints nothing.
	 */
	private void printReport(long[] ticketNumbers, String languageCode,boolean isreprint) throws Exception{

	  	 if (ticketNumbers == null || ticketNumbers.length == 0) {
	  		 return;
	  	 }
		 ReportEngineNew ren = new ReportEngineNew("SoilWeighingTicket.rpt");
	  	 List<ReportParam> parameters = new ArrayList<ReportParam>();

		 for(int i= 0; i< ticketNumbers.length ;i++){
			 ReportParam rp = new ReportParam(ticketNumbers[i]);    
			 rp.setNumber9Value(ABSSettings.getCurrentBusinessUnit().getID());
			 parameters.add(rp);
		 }

		 long reportRunID = (ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo())).createReportParams(parameters);
		 
		 ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		 // REPRINT is sent as false on every call, while isreprint feeds the customer-language
		 // filter parameter.
		 ren.setParameter("{?REPRINT}", String.valueOf(false));
		 ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(isreprint));
		 ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(languageCode));
		 PrintingEngineManager.getInstance().print(ren);
	}

	
	
	
	
}
