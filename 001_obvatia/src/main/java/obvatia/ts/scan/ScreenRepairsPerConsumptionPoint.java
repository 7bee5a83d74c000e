package obvatia.ts.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.bl.scan.RepairHistory;
import obvatia.forms.JABSPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadListener;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.ts.TextFieldTS;
import obvatia.ts.pwb.PWBSettings;
import obvatia.ts.pwb.TabbedPaneProducts;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 *  Defines <code>ScreenRepairsPerConsumptionPoint</code> of touch screen that provides the interface 
 *  that the user will use to count the repairs per consumption point.
 */
public class ScreenRepairsPerConsumptionPoint extends JABSPanel implements IScreenTS, KeypadListener {
	
	/**
	 * Resource bundle file, which holds corresponding file names for each of the defined locales.
	 */
	private ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppServiceChargeRegistration_Res");

	private Color backgroundDisabled = UIManager.getColor("ScrollBar.foreground");
	
    private JABSFaddingLabel titleCountProductsPerConsumptionPoint;
    private JLabel lblCustomer;
    private TextFieldTS txtCustomer;
    private JLabel lblDepartment;
    private TextFieldTS txtDepartment;
    private JLabel lblDistribPoint;
    private TextFieldTS txtDistribPoint;
    private JLabel lblDate;
    private TextFieldTS txtDate;
    private JABSFaddingLabel titleProducts;

    private ActionTS actionSaveAndProcess;
    private ActionTS actionPlus1;
    private ActionTS actionPlus5;
    private ActionTS actionPlus10;
    private ActionTS actionClear;
    private ActionTS actionMinus1;
    private ActionTS actionCancel;

    private ButtonTS btnSaveAndProcess;
    private ButtonTS btnPlus1;
    private ButtonTS btnPlus5;
    private ButtonTS btnPlus10;
    private ButtonTS btnClear;
    private ButtonTS btnMinus1;
    private ButtonTS btnCancel;

    private IMainApplicationTS parentTS; //Reference to parent screen.
    
    private ABSGridBagPanel northPanel;
    private TabbedPaneProducts tabPanel; 
    /**
     * This is set by +1, +5, +10, -1 and by the tab panel. It is cleared after a successful save
     * or a cancel.
     */
    private boolean somethingChanged;
    /**
     * Same index as tabPanel.countButtons, with null for inactive buttons.
     */
    private RepairHistory[] repairHistoryList;
    private ArrayList<RepairHistory> notSavedRepairHistoryList;
    private Frame parentFrame;
    /**
     * When true, a successful save or a cancel shuts the parent application down instead of
     * returning to the registration screen.
     */
    private boolean closeScreen;
    private ArrayList failedData; // data of the last save that the server did not accept
	
    
    
    
    /**
     * The panels are not built here. jbInit runs from setInitialMode, so the fields stay null
     * until the screen is first shown.
     */
    public ScreenRepairsPerConsumptionPoint(DTODialogInfo dialogInfo, Frame parentFrame){
    	super(dialogInfo);
    	this.parentFrame = parentFrame;
    	somethingChanged = false;
    	closeScreen = false;
    }
	
    @Override
    public void selectNextField() {
    }

    @Override
    public void setScreenNumber(int i) {
    	
    }
    
    
    
    /**
     * Each product defined on the screen is linked to a RepairHistory (which is already set on the server)
     * or a new RepairHistory is created and linked.
     * @param repairHistories repairHistories already set on the server
     * */
    private void mapTabButtonsToRepairHistories(ArrayList repairHistories) {
    	// && binds tighter than ||. The method returns when both lists are null, or when there are
    	// no count buttons. In that case repairHistoryList keeps whatever it held before.
    	if (repairHistories == null && notSavedRepairHistoryList==null || tabPanel.countButtons == null || tabPanel.countButtons.isEmpty()) 
    		return;
    	// The array index follows countButtons. getDataToSave reads it by the same index, so the
    	// button order must not change between mapping and saving.
    	repairHistoryList= new RepairHistory[tabPanel.countButtons.size()];
    	TabbedPaneProducts.CountButton cb = null;
		TouchScreenButton tsb = null;
		RepairHistory rh = null, rhAux = null;
		Iterator itrh = null;
    	boolean found=false, found2=false, found3=false;
    	int sumRepairQuantities = 0;
    	int sumRepairQuantitiesNotSaved = 0;

    	for (int i = 0; i < tabPanel.countButtons.size(); i++) {
    		cb = (TabbedPaneProducts.CountButton)tabPanel.countButtons.get(i);
			tsb = cb.getTouchScreenButton();
    		// A set ownership filter permanently deactivates and disables buttons of the other
    		// ownership. Those buttons get a null entry below and are skipped when saving.
    		if (PWBSettings.serviceReg_customerOwned != null) {
    			if (tsb.isCustomerOwned() != PWBSettings.serviceReg_customerOwned) {
    				tsb.setActive(false);
    				cb.disableButton();
    			}
    		}
    		if(tsb.isActive() == false) {
    			repairHistoryList[i] = null;
    		}else {
        		found = false;
        		rh = null;
        		sumRepairQuantities = 0;
        		if (repairHistories != null) {
        			// Without a unique item the id is -1, so only entries with no wearer
        			// employment, product or unique item can match.
        			long uid = PWBSettings.serviceReg_uniqueItem != null ? PWBSettings.serviceReg_uniqueItem.getID() : -1;
	        		itrh = repairHistories.iterator();
	        		// The loop stops at the first match, so each active button takes over at most
	        		// one server entry. Removing it keeps a later button with the same repair type
	        		// and ownership from claiming the same entry. For example, two matching
	        		// entries go one to each of two such buttons.
	        		while (found == false && itrh.hasNext()) {
	        			rh = (RepairHistory)itrh.next();
	        			found =    tsb.getRepairType().getID() == rh.getRepairType().getID() 
	        					&& rh.isCustomerOwned() == tsb.isCustomerOwned()
	        					&& (
	        							(rh.getWearerEmployment() == null && rh.getProduct()==null && rh.getUniqueItem() == null ) 
	        							|| 
	        							(rh.getUniqueItem() != null && rh.getUniqueItem().getID() == uid)
	        					   );
	        			if (found) {
	        				sumRepairQuantities += rh.getQuantity();
	        				itrh.remove();
	        			}
	        		}
        		}
        		
        		found3=false;
        		sumRepairQuantitiesNotSaved = 0;
  			  	// Each matching unsaved entry counts as one, whatever its quantity, so three such
  			  	// entries add 3. Entries stay in the list, so every button with the same repair
  			  	// type and ownership counts them.
  			  	if (notSavedRepairHistoryList != null) {
  			  		itrh = notSavedRepairHistoryList.iterator();
  		  			while(itrh.hasNext()) {
  		  				rhAux  = (RepairHistory)itrh.next();
  		  			    found2 = tsb.getRepairType().getID() == rhAux.getRepairType().getID()
  		  			    	  && rhAux.isCustomerOwned() == tsb.isCustomerOwned();
  		  			    if(found2) {
  		  			    	sumRepairQuantitiesNotSaved++;
  		  			    	found3 = true;
  		  			    }
  		  			}
  			  	}
        		
        		
        		// A button with no server entry gets a new entry flagged 'I' with quantity 0 and
        		// prevCount 0. It is saved only once its count is not zero.
        		if (found == false) {
    				rh = new RepairHistory();
    	        	rh.setSupplier(null);
    	        	rh.setCurrency(null);
    	        	rh.setCustomer(PWBSettings.customer);
    	        	rh.setDistributionPoint(PWBSettings.distribPoint); 
    	            rh.setWearerEmployment(PWBSettings.serviceReg_wearerEmployment);
                    rh.setProduct(PWBSettings.serviceReg_product);
                    rh.setRepairType(tsb.getRepairType());
                    rh.setUniqueItem(PWBSettings.serviceReg_uniqueItem) ;
                    // Without a selected date, the repair date, year, week and day stay unset.
                    if(PWBSettings.dateSelection != null) {
                    	rh.setRepairDate(ABSDateUtils.getTimestampForDateWithSystemTime(PWBSettings.dateSelection));
                    	rh.setYear(ABSDateUtils.getYearNumber(PWBSettings.dateSelection));
                    	rh.setWeek(ABSDateUtils.getWeekNumber(PWBSettings.dateSelection));
                    	rh.setDay(ABSDateUtils.getABSDayOfWeek(PWBSettings.dateSelection));
                    }
                    rh.setBusinessUnit(ABSSettings.getCurrentBusinessUnit()); 
                    // Pool is true only for a unique item whose pool item value is 1.
                    rh.setPool(PWBSettings.serviceReg_uniqueItem != null && PWBSettings.serviceReg_uniqueItem.getPoolItem() == 1);
                    rh.setUnitPrice(0d);
                    rh.setPricePerMinute(0d);
                    // Status is 1 only when the customer's variable services value is 1, otherwise
                    // 0.
                    rh.setStatus(PWBSettings.customer.getVariableServices() == 1 ? 1 : 0);
                    // The invoiced business unit takes the id of the button's finishing method, or
                    // null without one.
                    rh.setInvoicedBusinessUnit(tsb.getFinishingMethod() != null ? new BusinessUnit(tsb.getFinishingMethod().getID()) : null);
                    rh.setPrimaryID(PWBSettings.serviceReg_uniqueItem != null ? PWBSettings.serviceReg_uniqueItem.getPrimaryID() : null);
                    rh.setAmount(0d);
                    rh.setQuantity(0);
                    // Minutes start at the repair type's default time.
                    rh.setMinutes(tsb.getRepairType().getDefaultTime());
                    rh.setCustomerOwned(tsb.isCustomerOwned());
                    cb.setPrevCount(0);
                    rh.setDbFlag('I');
                    // Unsaved quantities are added to this button's count, both for new and
                    // existing entries.
                    if (found3) {
    					cb.addValueCount(sumRepairQuantitiesNotSaved);
    					cb.sumUpCount();
                    }
    			}
    			else {
    				// The count starts from the summed server quantity, and the entry is flagged
    				// 'U' so saving updates it.
    				cb.setPrevCount(sumRepairQuantities);
    				if (found3) {
    					cb.addValueCount(sumRepairQuantitiesNotSaved);
    					cb.sumUpCount();
                    }
                    rh.setDbFlag('U');
    			}
        		repairHistoryList[i] = rh;
    		}
        }
    }
   
    
    
    
	/**
	 * Called when a customer and/or a consumption point is selected. Updates the labels of all the fields
	 * displaying the information concerning the consumption point and also updates the displayed 
	 * products after the proxy is called and the RepairHistory entries for the selected date are retrieved.
	 */
    public void setDistributionPoint() {
    	if (PWBSettings.customer != null) {
    		try {
    			// A failure in setting the customer or the client mask is only handled quietly.
    			// The text fields are still filled and the server is still queried.
    			tabPanel.setCustomerID(PWBSettings.customer.getID());
    			
    			
    			if(PWBSettings.client != null) {
    				Customer customer = PWBSettings.customer;
    				tabPanel.applyEnabledButtonsMaskForClient(
    					PWBSettings.client.getID(),
   						customer.getCustomerResidentialSettings() != null && customer.getCustomerResidentialSettings().isAcceptAllProducts()
   					);
    			}
    		}
    		catch(Exception e) {
    			ExceptionHandler.handle(e, "");
    		}
    		txtCustomer.setText(PWBSettings.customer.getNumber() + " | " + PWBSettings.customer.getName());
    	}
    	else {
    		txtCustomer.setText("");
    	}
        if (PWBSettings.department != null) {
            txtDepartment.setText(PWBSettings.department.getNumber() + " | " + PWBSettings.department.getDescription());
        }
        else {
    		txtDepartment.setText("");
    	}
        if (PWBSettings.distribPoint != null) {
        	txtDistribPoint.setText(PWBSettings.distribPoint.getDistributionPointNumber()+ " | " +  PWBSettings.distribPoint.getDescription());
        }
        else {
        	txtDistribPoint.setText("");
        }
        
        if(PWBSettings.dateSelection != null) {
        	txtDate.setText("" + PWBSettings.dateSelection);
        }else {
        	txtDate.setText("");
        }
        
		ArrayList repairHistories = null;
		try{
  			long uiId = -1;
				
  			if (PWBSettings.serviceReg_uniqueItem != null) {
  				uiId = PWBSettings.serviceReg_uniqueItem.getID();
  			}
  				
			// Customer and consumption point must both be set here. Otherwise the exception goes
			// to the dialog handler and the buttons are not mapped.
			repairHistories = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).
										        		getAllRepairHistoriesForTsServiceRegistration(
												        		PWBSettings.customer.getID(),
												        		PWBSettings.distribPoint.getID(),
												        		ABSDateUtils.fromDateToLong(PWBSettings.dateSelection),
																uiId
				                						  	 );
			// The mapping removes the matched entries from repairHistories.
			mapTabButtonsToRepairHistories(repairHistories);
		}
		catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "");
		}
    }
    
	
    /**
     * Initializes the panel used by this screen to present information to the user.
     * Defines all the panels and their components from the upper part of the screen and creates and 
     * arranges the <code><b>tabPanel</b></code> on the central part of this screen.
     */
    private void jbInit() {
    	
        titleCountProductsPerConsumptionPoint = new JABSFaddingLabel();
        titleCountProductsPerConsumptionPoint.setText(res.getString("TSTitle"));
        titleCountProductsPerConsumptionPoint.setFont(TSSettings.TITLE_LABEL_FONT);
        lblCustomer  = new JLabel();
        lblCustomer.setText(res.getString("lblCustomer_Text"));
        lblCustomer.setFont(TSSettings.TEXT_FIELD_FONT);
        txtCustomer = new TextFieldTS();
        txtCustomer.setPreferredSize(new Dimension(300, 30));
        txtCustomer.setEnabled(false);
        lblDepartment = new JLabel();
        lblDepartment.setText(res.getString("lblDepartment"));
        lblDepartment.setFont(TSSettings.TEXT_FIELD_FONT);
        txtDepartment = new TextFieldTS();
        txtDepartment.setPreferredSize(new Dimension(300, 30));
        txtDepartment.setEnabled(false);
        lblDistribPoint = new JLabel();
        lblDistribPoint.setText(res.getString("lblConsPoint_Text"));
        lblDistribPoint.setFont(TSSettings.TEXT_FIELD_FONT);
        txtDistribPoint = new TextFieldTS();
        txtDistribPoint.setPreferredSize(new Dimension(300, 30));
        txtDistribPoint.setEnabled(false);
        lblDate = new JLabel();
        lblDate.setText(res.getString("lblDate_Text"));
        lblDate.setFont(TSSettings.TEXT_FIELD_FONT);
        txtDate = new TextFieldTS();
        txtDate.setPreferredSize(new Dimension(100, 30));
        txtDate.setEnabled(false);
        titleProducts = new JABSFaddingLabel();
        titleProducts.setFont(TSSettings.TEXT_FIELD_FONT);
        titleProducts.setText(res.getString("titleServiceCharges_Text1"));
        
        // The anonymous subclass routes enabling to Clear and -1 only. Its change signal sets
        // somethingChanged, which makes Cancel ask before discarding.
        tabPanel = new TabbedPaneProducts(6, parentFrame, 3) {
        	
			@Override
			public void enableButtons(boolean b) {
				enableButtonsOnScreen(b);
				
			}

			@Override
			public void setSomethingChangedForParent() {
				somethingChanged = true;
				
			}};
			 
	        northPanel = new ABSGridBagPanel(getDialogInfo());
	        northPanel.addComponent(lblCustomer,1,1);
	        northPanel.addComponent(txtCustomer,1,2);
	        northPanel.addComponent(lblDepartment, 2,1);
	        northPanel.addComponent(txtDepartment, 2, 2);
	        northPanel.addComponent(lblDistribPoint, 3, 1);
	        northPanel.addComponent(txtDistribPoint, 3, 2);
	        northPanel.addComponent(lblDate, 1, 3);
	        northPanel.addComponent(txtDate, 1, 4);
	        northPanel.addFilledComponent(titleProducts, 4,1,4,1, 2);
			setLayout(new BorderLayout());
		    
			add(northPanel, BorderLayout.NORTH);
			add(tabPanel, BorderLayout.CENTER);
	    
    }

    /**
     * Defines all the buttons on the toolbar of the screen. Sets all the 
     * <code><b>ActionTS</b></code> of each button used on this screen.
     * @see ActionTS
     */
    @Override
    public Box getToolBar() {
    	
      // initialise actions
      actionSaveAndProcess  = new ActionSaveAndProcess(getDialogInfo());
	  actionPlus1           = new ActionPlus1(getDialogInfo());
	  actionPlus5           = new ActionPlus5(getDialogInfo());
	  actionPlus10          = new ActionPlus10(getDialogInfo());
	  actionClear           = new ActionClear(getDialogInfo());
	  actionMinus1          = new ActionMinus1(getDialogInfo());
	  actionCancel          = new ActionCancel(getDialogInfo());
	  ActionTS actionManualEntry = new ActionManualEntry(getDialogInfo());

      Box toolBarPanel = Box.createHorizontalBox();

      btnSaveAndProcess = new ButtonTS();
	  btnSaveAndProcess.setAction(actionSaveAndProcess);
	  btnSaveAndProcess.setMargin(new Insets(5, 5, 5, 5));
      btnPlus1 = new ButtonTS();
	  btnPlus1.setAction(actionPlus1);
	  btnPlus1.setMargin(new Insets(5, 5, 5, 5));
      btnPlus5 = new ButtonTS();
	  btnPlus5.setAction(actionPlus5);
	  btnPlus5.setMargin(new Insets(5, 5, 5, 5));
      btnPlus10 = new ButtonTS();
	  btnPlus10.setAction(actionPlus10);
	  btnPlus10.setMargin(new Insets(5, 5, 5, 5));
	  ButtonTS btnManualEntry = new ButtonTS();
	  btnManualEntry.setAction(actionManualEntry);
	  btnManualEntry.setMargin(new Insets(5, 5, 5, 5));
	  btnClear = new ButtonTS();
	  btnClear.setAction(actionClear);
	  btnClear.setMargin(new Insets(5, 5, 5, 5));
	  btnMinus1 = new ButtonTS();
	  btnMinus1.setAction(actionMinus1);
	  btnMinus1.setMargin(new Insets(5, 5, 5, 5));
      btnCancel = new ButtonTS();
	  btnCancel.setAction(actionCancel);
	  btnCancel.setMargin(new Insets(5, 5, 5, 5));

      JPanel panel = new JPanel();
 	  // One row with eight cells, one for each toolbar button.
 	  panel.setLayout(new GridLayout(1, 8, 2, 1));
 	  panel.add(btnSaveAndProcess);
 	  panel.add(btnPlus1);
 	  panel.add(btnPlus5);
      panel.add(btnPlus10);
      panel.add(btnManualEntry);
      panel.add(btnClear);
      panel.add(btnMinus1);
 	  panel.add(btnCancel);
 	  
      toolBarPanel.add(panel);

      return toolBarPanel;
    }

    /**
     * Sets the value of the field <code><b>closeScreen</b></code>.
     */
    public void setCloseScreen(boolean closeScreen) {
    	this.closeScreen = closeScreen;
    }

    /**
     * Verifies if this screen should close or not.
     * @return Value of the field <code><b>closeScreen</b></code>
     */
    public boolean isCloseScreen() {
    	return closeScreen;
    }

    /**
     * No information is needed from the parent application: default
     * implementation.
     */
	@Override
	public void setMode(int mode) {
		
	}
   
	/**
	 * Gets the list of RepairHistory objects that need to be transmitted to the server,
	 * or null if there are no count buttons.
	 */		
	private ArrayList getDataToSave(){
	    if (tabPanel.countButtons == null || tabPanel.countButtons.isEmpty()){	    	
	       return null;
	    }
	    ArrayList dataToSave=new ArrayList();
	    RepairHistory rh = null;
	    TouchScreenButton tsb = null;
	    TabbedPaneProducts.CountButton cb = null;
        for(int i=0; i<tabPanel.countButtons.size(); i++) {
        	cb = (TabbedPaneProducts.CountButton)tabPanel.countButtons.get(i);
            tsb = cb.getTouchScreenButton();
		    if(tsb.isActive()) {
		        rh = repairHistoryList[i];
		        // An entry is sent when its count differs from the stored quantity, or when it is
		        // not an update. New 'I' entries therefore go out again on every save until they
		        // become updates.
		        if(rh != null && (rh.getQuantity() != cb.getPrevCount() || rh.getDbFlag() != 'U')) {
		            rh.setQuantity(cb.getPrevCount());
		            // A new entry with count 0 is left out. For example, 'I' with count 0 is
		            // skipped, 'U' with quantity 3 and count 3 is skipped, and 'U' with count 5 is
		            // set to 5 and sent.
		            if(rh.getQuantity() != 0 || rh.getDbFlag() != 'I')
		                dataToSave.add(rh);
		        }
		    }
	    }
	    return dataToSave;
	}	    

	public void setNotSavedRepairHistoryList(ArrayList<RepairHistory> notSavedRepairHistoryList) {
		this.notSavedRepairHistoryList = notSavedRepairHistoryList;
	}
	public ArrayList<RepairHistory> getNotSavedRepairHistoryList() {
		return notSavedRepairHistoryList;
	}
	
	
	/**
	 * Sends the counted repairs to the server where they can be saved into 
	 * the database. After that all display objects are reset to their defaults.<BR>
	 */
	private class ActionSaveAndProcess extends ActionTS{

		ActionSaveAndProcess(DTODialogInfo dialogInfo){
			super(dialogInfo, "<html><body><center>F10 " + res.getString("lblSave") + " &<br/>" + res.getString("lblProcess") + "</center></body></html>",
			      KeyEvent.VK_F10,"/obvatia/ts/icons/Ok.gif");
		}	
  		/**
	     * Sends the counted repairs to the server where they can be saved into 
	     * the database. After that the screen is reset to its defaults.
	     * @param e ActionEvent with the source of the action
	     */
		@Override
		public void actionPerformed(ActionEvent e){
		    if(tabPanel.currentCountButton  != null) {
		   	  // This must come before getDataToSave, which reads prevCount of every button.
		   	  tabPanel.currentCountButton.dezactivate(false); // update of data related to the CountButton just left
		    }
			ArrayList data = getDataToSave();
			// Entries from the last rejected save are added unless contains already finds them.
			// This happens only when there are count buttons, because otherwise data is null.
			if(failedData != null && data != null) {
				for(Object o : failedData) {
					if(!data.contains(o)) data.add(o);
				}
			}
			processCountings(data);
			// A non-null failedData means the server call just failed. The screen stays open with
			// its counts so the user can press save again.
			if(failedData != null) {
				return;
			}
			somethingChanged = false;
			if(isCloseScreen()) {
				parentTS.shutDown();
			}
			else {
				parentTS.showScreen(PWBSettings.SCREEN_SERVICE_CHARGE_REGISTRATION);
				// Screen 10 must be a ScreenSelectConsumptionPoint, or this cast throws
				// ClassCastException.
				IScreenTS screen = parentTS.getScreen(10);
				ScreenSelectConsumptionPoint screenSCP = (ScreenSelectConsumptionPoint)screen;
				screenSCP.getTsCustomer().setFocused(true);
			}
		}
	}	
	
	   /**
     * ActionTS related to the button which modifies the current value of the
     * <code><b>currentCountButton</b></code>, adding 1.
     */
	private class ActionPlus1 extends ActionTS {

		ActionPlus1(DTODialogInfo dialogInfo){
			super(dialogInfo, "+1", 0, null);
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(tabPanel.currentCountButton == null) return;
			tabPanel.currentCountButton.addValueCount(1);
			somethingChanged = true;
		}
	}	 
	
    
	   /**
     * ActionTS related to the button which modifies the current value of the
     * <code><b>currentCountButton</b></code>, adding 5.
     */
	private class ActionPlus5 extends ActionTS {

		ActionPlus5(DTODialogInfo dialogInfo){
			super(dialogInfo, "5", 0, null);
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(tabPanel.currentCountButton == null) 
				return;
			tabPanel.currentCountButton.addValueCount(5);
			somethingChanged = true;
		}
	}
	
	   /**
     * ActionTS related to the button which modifies the current value of the
     * <code><b>currentCountButton</b></code>, adding 10.
     */
	private class ActionPlus10 extends ActionTS {

		ActionPlus10(DTODialogInfo dialogInfo){
			super(dialogInfo, "10", 0, null);
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(tabPanel.currentCountButton == null) {
				return;
			}
			tabPanel.currentCountButton.addValueCount(10);
			somethingChanged = true;
		}
	}
   
	
	   /**
     * ActionTS related to the button which opens up a separate dialog with a numeric keypad; the value
     * entered by the user is added to the <code><b>currentCountButton</b></code>.
     */
	private class ActionManualEntry extends ActionTS {
		
		JDialog manualEntryDlg = null;

		ActionManualEntry(DTODialogInfo dialogInfo){
			super(dialogInfo, "", 0, "/obvatia/ts/icons/baseline_keyboard_black_18dp.png");
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(tabPanel.currentCountButton == null){
				return;
			}
			KeypadNumeric keypad = new KeypadNumeric(getDialogInfo(), 3){
				@Override
				public void actionPerformed(ActionEvent e){
					if(e.getSource() == btnOk){
						// The dialog is hidden and made non-modal before the count changes, so
						// control returns from the blocking setVisible below.
						manualEntryDlg.setVisible(false);
						manualEntryDlg.setModal(false);
						tabPanel.currentCountButton.addValueCount(Integer.valueOf(getTextfromTextField()));
						setText("");
					}
					else{
						super.actionPerformed(e);
					}
				}
			};
			keypad.setType(1);
			// Four characters keep the manual value at most 9999.
			keypad.setMaximumNoOfChar(4);
			keypad.addKeypadListener(ScreenRepairsPerConsumptionPoint.this);
			if(manualEntryDlg == null) {
				manualEntryDlg = new JDialog(parentFrame, true);
				manualEntryDlg.getContentPane().add(keypad);
				manualEntryDlg.pack();
				manualEntryDlg.setTitle(res.getString("titleManualEntry"));
				manualEntryDlg.setLocationRelativeTo(null);
			}
			// The dialog was created modal, so setVisible blocks until the keypad's OK hides it.
			// Modality was cleared on OK and is switched back on afterwards for the next opening.
			manualEntryDlg.setSize(250, 350);
			manualEntryDlg.setVisible(true);
			manualEntryDlg.setModal(true);
			manualEntryDlg.setAlwaysOnTop(true);
			
		}
	}
	
	
	
		   /**
     * ActionTS related to the button which clears the content of the <code><b>currentCountButton</b></code> in question.
     */
	private class ActionClear extends ActionTS {

		ActionClear(DTODialogInfo dialogInfo){
			super(dialogInfo, res.getString("Clear"), 0, null);
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(tabPanel.currentCountButton != null) {
				tabPanel.currentCountButton.clear();
			}
		}
	}
	
	
	
	
	
	
    /**
     * ActionTS related to the button which modifies the current value of the
     * <code><b>currentCountButton</b></code>, decreasing it by 1.
     */
	private class ActionMinus1 extends ActionTS {

		ActionMinus1(DTODialogInfo dialogInfo){
			super(dialogInfo, "-1", 0, null);
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(tabPanel.currentCountButton == null){
				return;
			}
			tabPanel.currentCountButton.decrease();
			somethingChanged = true;
		}
	}	
		
	
	private class ActionCancel extends ActionTS{

		ActionCancel(DTODialogInfo dialogInfo){
			super(dialogInfo, 7);
		}	
		@Override
		public void actionPerformed(ActionEvent e){
			if(somethingChanged) {
				int opt =
				OptionPaneTS.showConfirmDialog(
				    ScreenRepairsPerConsumptionPoint.this,
					res.getString("AbortQuestion"),
					res.getString("Warning"),
					2,
					3);
				if(opt == 2 || opt == -1) { // The answer is cancel or the dialog was closed.
					return;
				}
			}
			somethingChanged = false;
			// Cancel resets the counts without sending anything. When nothing changed, the
			// question is skipped.
			resetButtonCounters();
			tabPanel.currentCountButton = null;
			if(isCloseScreen()) {
				parentTS.shutDown();
			}
			else {
				parentTS.showScreen(PWBSettings.SCREEN_SERVICE_CHARGE_REGISTRATION);
			}
		}
	}
	
	
	
	private void resetButtonCounters() {
		Iterator it = tabPanel.countButtons.iterator();
		TabbedPaneProducts.CountButton cb;
		TouchScreenButton tsb;
		while(it.hasNext()) {
			cb = (TabbedPaneProducts.CountButton)it.next();
			tsb = cb.getTouchScreenButton();
			// Only active buttons with a positive count are reset.
			if(tsb.isActive() && tsb.getCount() > 0) {
				cb.resetCounters();
			}	
		}
	}
	
	

	
    /**
     * Method that sends to the server the ArrayList of <code><b>RepairHistory</b></code> objects that 
     * have to be saved, then resets the counters of the buttons.
     * @param data ArrayList of <code><b>RepairHistory</b></code> objects
     */
	public void processCountings(ArrayList data){
		// This is cleared first, so a successful or empty save drops the earlier failure. With
		// null or empty data no server call is made, but the counters are still reset.
		failedData = null;
		if(data != null && !data.isEmpty()){	
			try{
			    ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).updateRepairHistoriesForTsServiceRegistration(data);
			}
			catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, "");
				// On failure the method returns before resetting the counters, so the counts stay
				// on screen and the same entries are merged into the next save.
				failedData = data;
				return;
			}
		}
		resetButtonCounters();
		tabPanel.currentCountButton = null;
    }
	

	
	/**
	* Method to receive the reference to the generic parent <code><b>IApplicationTS</b></code> structure.
	* When we use <code><b>IMainApplicationTS</b></code> we do not have to know explicit which application
	* is our parent, we only need the list of methods exported by <code><b>IMainApplicationTS</b></code> to be able to 
	* use our parent application.
	* @param mainAppTS reference to the <code><b>IMainApplicationTS</b></code> interface
	* @see IMainApplicationTS
	*/
  	@Override
  	public void setTSParent(IMainApplicationTS mainAppTS){
	  this.parentTS = mainAppTS;
	}

   
	  
  	/**
  	 * Does nothing, we do not use a <code><b>KeypadNumeric</b></code> component.
  	 */
	@Override
	public void addKeyadNumeric(KeypadNumeric keypad){}

  	/**
  	 * Does nothing, we do not use a <code><b>KeypadNumeric</b></code> component.
  	 */	
  	@Override
  	public void removeKeyadNumeric(KeypadNumeric keypad){}

  	/**
  	 * This screen has no title.
  	 */	
	@Override
	public String getTitle(){
		return null;
	}
	
	/**
	 * Sets the initial data of the <code><b>ScreenRepairsPerConsumptionPoint</b></code> 
	 */	
	@Override
	public void setInitialMode() {
	    // Each time we run the screen we need to have the tabbedPane correctly updated. 
		if(tabPanel == null || tabPanel.currentCountButton == null) {
			// On the first run there are no panels to remove yet.
			if(northPanel != null) {
				remove(northPanel);
				remove(tabPanel);
			}
			   try{
				      jbInit();
			   }
			   catch(Exception e){
			        ExceptionHandler.handleWithDialog(e, e.getMessage());
		       }
		}
		titleCountProductsPerConsumptionPoint.setText(res.getString("TSTitle"));
		lblDate.setVisible(true);
    	txtDate.setVisible(true);
    	lblDistribPoint.setVisible(true);
    	txtDistribPoint.setVisible(true);
		setDistributionPoint();
		setPreferredSize(new Dimension(700, 400));
		// The kept selection is reactivated after the data is reloaded.
		if(tabPanel.currentCountButton != null) {
			tabPanel.currentCountButton.activate();
		}
	} 
	
	@Override
	public void close() {
	}
	
	@Override
	public void stateChanged(ChangeEvent ce) {
	}

	@Override
	public void keypadTextEntered(String keypadText) {
	}
	
	/**
	 * Only Clear and -1 follow the tab panel's enable state.
	 */
	public void enableButtonsOnScreen(boolean b) {
		btnClear.setEnabled(b);
		btnMinus1.setEnabled(b);
		
	}
	
	/**
	 * When b is true, a count button must be selected.
	 */
	public void setDezactivate(boolean b) {
		if(b) {
            tabPanel.currentCountButton.unselect();
            tabPanel.currentCountButton = null;
		}
	}

	/**
	 * Enables or disables all the buttons on the toolbar of this screen.
	 */
	public void enableAllButtons(boolean b) {
		btnSaveAndProcess.setEnabled(b);
		btnPlus1.setEnabled(b);
  	 	btnPlus5.setEnabled(b);
        btnPlus10.setEnabled(b);
        btnClear.setEnabled(b);
        btnMinus1.setEnabled(b);
        btnCancel.setEnabled(b);
				 
	}
}
