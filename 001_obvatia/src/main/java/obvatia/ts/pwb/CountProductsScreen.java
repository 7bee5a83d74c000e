/*
 * A touch-screen panel on which an operator counts products per product button for the current
 * batch, client and client delivery note, in one of several modes set by setMode. setInitialMode
 * works out the customer, rebuilds the header and product tabs through jbInit, adjusts which
 * controls are visible for the mode and fills the header through setClientDeliveryNote. The
 * toolbar actions change the count on the tab panel's active count button. Scan, OK, change client
 * and client reselection all go through processCountings, which stores the changed counts in
 * PWBSettings.countings, processes them for the mode, resets counters and then moves to another
 * screen through parentTS.showScreen. setMode and setTSParent must run before setInitialMode, and
 * getToolBar must run before it too, because setInitialMode uses the toolbar, OK and completeness
 * buttons that getToolBar creates.
 */
package obvatia.ts.pwb;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.comm.IUnloader;
import obvatia.forms.JABSPanel;
import obvatia.forms.customer.JABSRedisplayCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.button.JABSButton;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.ts.TextFieldTS;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

public class CountProductsScreen extends JABSPanel implements IScreenTS, IUnloader {
  
    /**
     * Resource bundle that supplies every label, button caption and message text on this screen.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
    protected int screenNumber;
    JABSFaddingLabel titleSoilReceivingCountProducts;
  
    JLabel lblCustomer;
    JABSRedisplayCustomer txtCustomer;
    protected JABSButton btnInstructions;
    JLabel lblClient;
    TextFieldTS txtClient;
    JLabel lblNote;
    TextFieldTS txtNote;
    JLabel lblBatch;
    TextFieldTS txtBatch;
    JABSRedisplayField batchColor;

    JLabel lblBoxNumber;
    TextFieldTS txtBoxNumber;
  
    JABSFaddingLabel titleProducts;
    
    ActionTS actionScan;
    ActionTS actionPlus1;
    ActionTS actionPlus5;
    ActionTS actionPlus10;
    ActionTS actionClear;
    ActionTS actionMinus1;
    ActionTS actionOk;
    ActionTS actionChangeClient;
    ActionTS actionCompletness;
    ActionTS actionChangeCustomer;
    
    ButtonTS btnScan;
    ButtonTS btnPlus1;
    ButtonTS btnPlus5;
    ButtonTS btnPlus10;
    ButtonTS btnClear;
    ButtonTS btnMinus1;
    ButtonTS btnOk;
    ButtonTS btnChangeClient;
    ButtonTS btnCompletness;
    ButtonTS btnChangeCustomer;

    /**
     * Derived in setInitialMode from the customer, then the client's customer, then the batch's
     * customer, and 0 when none is set; jbInit passes it to the tab panel.
     */
    long customerID;
    Frame parent;
    /**
     * The note last handed to setClientDeliveryNote; the change-client action falls back to
     * PWBSettings.clientDeliveryNote when this is null.
     */
    ClientDeliveryNote clientDeliveryNote;
    /**
     * Read once per instance from an application server setting and passed to
     * getBatchProductionCode when the batch text is built.
     */
    int settingBatchCodeUsage =
        ProxyAppServer.getInstance().getIntegerSettingValue("BATCHCODEUSAGE");
    public static final int MODE_SOIL_RECEIV = 1;  
    public static final int MODE_INSCAN_BULK = 2;
    public static final int MODE_OUTSCAN_SORT = 3;
    public static final int MODE_ASSIGN_PRODUCTS = 4;
    public static final int MODE_SOIL_COUNT_APP = 5;
    public static final int MODE_SERVICE_REGISTRATION = 6;
    
    /**
     * One of the MODE_ constants; it selects the header layout, the OK caption, where the actions
     * navigate and how processCountings hands the counts on.
     */
    int mode;
    IMainApplicationTS parentTS;
    ABSGridBagPanel northPanel;
    /**
     * Product tab panel that is recreated on every jbInit; its currentCountButton is the button
     * that the +1, +5, +10, Clear and -1 actions change.
     */
    TabbedPaneProducts tabPanel;
    /**
     * Grid panel that holds the six count buttons; it is created in getToolBar.
     */
    private JPanel toolbar;
    private boolean showSequence;
    /**
     * Set by processCountings when the batch is found already closed, so that the OK action stops
     * before printing or navigating.
     */
    private boolean batchClosedByOtherUser;

    /**
     * When this setting equals 1, OK in bulk inscan mode prints batch cards before it returns to
     * the inscan screen.
     */
    private int ssPrintBatchCards =
      ProxyAppServer.getInstance().getIntegerSettingValue("PRINTBATCHCARDS");
    
    /**
     * The constructor builds no components; the layout is built by setInitialMode through jbInit.
     */
    public CountProductsScreen(DTODialogInfo dialogInfo) throws Exception {
      super(dialogInfo);
    }

    public void selectNextField() {
    }

    public void setScreenNumber(int screenNumber) {
      this.screenNumber = screenNumber;
    }

    /**
     * Fills the header fields from the batch, the customer, the client and the given note. The
     * batch text is the production code, then " - " and the note's sequence number only when
     * showSequence is on and the note is present, then a comma and the colour description; for
     * example code B7, sequence 3 and colour Red give "B7 - 3, Red". This expects
     * PWBSettings.batch to be set, because both batch lines dereference it without a check.
     */
    public void setClientDeliveryNote(ClientDeliveryNote cdn) {
        txtBatch.setText(PWBSettings.batch.getBatchProductionCode(settingBatchCodeUsage) + 
            (isShowSequence() && cdn != null ? (" - " + cdn.getSequenceNumber()) : "" )+ ", " + PWBSettings.batch.getBatchColor().getDescription());
        batchColor.setBackground(ABSStringUtils.getColorFromHexaValue(PWBSettings.batch.getBatchColor().getScreenColor()));
        
      // The customer name falls back in order from PWBSettings.customer to the client's customer
      // to the batch's customer, and is empty when none of them is set.
      clientDeliveryNote = cdn;
      if (PWBSettings.customer != null) {
        txtCustomer.setText(PWBSettings.customer.getNumber() + " " + PWBSettings.customer.getName());
      }
      else if(PWBSettings.client != null  && PWBSettings.client.getCustomer() != null) {
        txtCustomer.setText(PWBSettings.client.getCustomer().getNumber() + " " +
            PWBSettings.client.getCustomer().getName());
      } else if(PWBSettings.batch != null  && PWBSettings.batch.getCustomer() != null) {
        txtCustomer.setText(PWBSettings.batch.getCustomer().getNumber() + " " +
            PWBSettings.batch.getCustomer().getName());
      } else {
        txtCustomer.setText("");
      }

      // The note's client is shown only when it differs by ID from PWBSettings.client or no client
      // is selected. Otherwise the current client is shown as number and name, with ", " and the
      // first name added when the first name is non-empty, for example "42 Smith, Ann".
      if (cdn != null && cdn.getClient() != null && 
          (PWBSettings.client == null || cdn.getClient().getID() != PWBSettings.client.getID()))
      {
        // reload an incomplete client but keep its customer
        if (cdn.getClient().getClientNumber() <= 0 || cdn.getClient().getName() == null) {
          try {
            // The reloaded client replaces the note's client object, so its customer is kept first
            // and attached again afterwards. If the load fails, the trace is printed and the
            // incomplete client is shown as it is.
            Customer savCustomer = cdn.getClient().getCustomer();
              cdn.setClient((Client)ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClient(
                  cdn.getClient().getID()));
            cdn.getClient().setCustomer(savCustomer);
          } catch (Exception ex) {
              ex.printStackTrace();
          }
        }
        (txtClient).setText(cdn.getClient().getClientNumber() + " " + cdn.getClient().getName());
        
        // The tab panel enables buttons for this client ID, with the accept-all-products flag true
        // only when the customer has residential settings that accept all products.
        if (tabPanel != null) {
            Customer customer = cdn.getClient().getCustomer();
            tabPanel.applyEnabledButtonsMaskForClient(cdn.getClient().getID(), 
                customer != null && customer.getCustomerResidentialSettings() != null &&
                    customer.getCustomerResidentialSettings().isAcceptAllProducts());
        }
      
      } else if (PWBSettings.client != null) {
          
          (txtClient).setText(PWBSettings.client.getFirstName() != null && ! PWBSettings.client.getFirstName().isEmpty() ?  PWBSettings.client.getClientNumber() + " " + PWBSettings.client.getName() + ", " + PWBSettings.client.getFirstName() : PWBSettings.client.getClientNumber() + " " + PWBSettings.client.getName());

          // Here PWBSettings.customer takes precedence over the client's own customer when the
          // accept-all flag is taken for the button mask.
          if (tabPanel != null) {
              Customer customer = PWBSettings.customer != null ? PWBSettings.customer : PWBSettings.client.getCustomer();
              tabPanel.applyEnabledButtonsMaskForClient(PWBSettings.client.getID(), 
                  customer != null && customer.getCustomerResidentialSettings() != null &&
                      customer.getCustomerResidentialSettings().isAcceptAllProducts());
          }

      } else {
        (txtClient).setText("");
      }

      // The note and box numbers are shown as plain numbers, and both fields are cleared when no
      // note is given.
      if (cdn != null) {
          (txtNote).setText( cdn.getNoteNumber() +"" );
          (txtBoxNumber).setText(cdn.getBoxNumber() + "");
      }
      else {
          (txtNote).setText("");
          (txtBoxNumber).setText("");
      }
      
      // prefill the count buttons with the quantities already counted out
      if (mode == MODE_OUTSCAN_SORT && PWBSettings.FILLDEFAULTCOUNTEDOUT && cdn != null) {
        // Each stored delivery note line is compared with every count button, so the work grows
        // with lines times buttons.
        try {
        java.util.List lines = ProxyAppServer.getInstance().
              getPWBMgr(getDialogInfo()).getAllClientDeliveryNoteLines(cdn.getID());
          if (lines != null) {
            Iterator it = lines.iterator();
            while (it.hasNext()) {
              ClientDeliveryNoteLine cdnl = (ClientDeliveryNoteLine) it.next();
              Iterator it2 = tabPanel.countButtons.iterator();
              while (it2.hasNext()) {
                TabbedPaneProducts.CountButton cb = (TabbedPaneProducts.CountButton) it2.next();
                // A line matches an enabled button only when product, size definition and
                // finishing method IDs are all equal; several buttons can match one line.
                if (cb.isEnabled() && 
                    cb.getTouchScreenButton().getProduct().getID() == 
                      cdnl.getProduct().getID() &&
                      cb.getTouchScreenButton().getSizeDefinition().getID()  == 
                        cdnl.getSizeDefinition().getID() &&
                        cb.getTouchScreenButton().getFinishingMethod().getID() == 
                          cdnl.getFinishingMethod().getID()) {
                  // Previous and initial counts get the same counted-out quantity, so
                  // processCountings sees no difference between them for this button.
                  cb.setPrevCount(cdnl.getQtyCountedOut());
                  cb.setInitialCount(cdnl.getQtyCountedOut());
                }
              }
            }
          }
      } catch(Exception ex) {
    	  // A failed load is reported in a dialog and the header stays as filled above.
    	  ExceptionHandler.handleWithDialog(ex, res.getString("Error1"));
      }
    }
      
    }

  /**
   * Creates the header components and the product tab panel and lays them out. It reads mode,
   * parent, customerID and parentTS, so these must be set before setInitialMode calls it. parentTS
   * is cast to Frame here, so the main application must be a Frame.
   */
  private void jbInit() throws Exception {
        
      titleSoilReceivingCountProducts = new JABSFaddingLabel();
      titleSoilReceivingCountProducts.setText(res.getString("titleSoilReceivingCountProducts_Text"));
      titleSoilReceivingCountProducts.setFont(TSSettings.TITLE_LABEL_FONT);
      
      lblCustomer = new JLabel();
      lblCustomer.setText(res.getString("lblCustomer_Text"));
      lblCustomer.setFont(TSSettings.TEXT_FIELD_FONT);
      
      txtCustomer = new JABSRedisplayCustomer(getDialogInfo(),(Frame)parentTS,
          "TSSoilReceiving", null);
      txtCustomer.setPreferredSize(new Dimension(300, 35));
      txtCustomer.setFont(TSSettings.TEXT_FIELD_FONT);
      // Display-only field; the operator cannot edit the customer here.
      txtCustomer.setEnabled(false);
          
      btnInstructions = new JABSButton(true);
      btnInstructions.setIcon((ABSIconProvider.getInstance()).getImageIcon("/obvatia/icons/info.gif"));
      btnInstructions.setPreferredSize(ABSGridBagPanel.TOUCH_FIELD);
      // Shows the manual information for PWBSettings.customer and does nothing when no customer is
      // set; setInitialMode decides whether the button is enabled.
      btnInstructions.addActionListener(
          (ActionEvent evt) -> {
            if (PWBSettings.customer != null) {
              txtCustomer.showManualInfo(PWBSettings.customer);
            }
            }
      );
        
      btnInstructions.setEnabled(false);
      
      lblClient = new JLabel();
      lblClient.setText(res.getString("lblClient_Text1"));
      lblClient.setFont(TSSettings.TEXT_FIELD_FONT);
      
      txtClient = new TextFieldTS();
      txtClient.setPreferredSize(new Dimension(300, 35));
      txtClient.setEnabled(false);
      
      lblNote = new JLabel();
      lblNote.setText(res.getString("lblNote_Text"));
      lblNote.setFont(TSSettings.TEXT_FIELD_FONT);
      
      txtNote = new TextFieldTS();
      txtNote.setPreferredSize(new Dimension(200, 35));
      txtNote.setEnabled(false);
      
      lblBatch = new JLabel();
      lblBatch.setText(res.getString("lblBatch_Text2"));
      lblBatch.setFont(TSSettings.TEXT_FIELD_FONT);
      
      txtBatch = new TextFieldTS();
      txtBatch.setPreferredSize(new Dimension(200, 35));
      txtBatch.setEnabled(false);
    
      batchColor = new JABSRedisplayField();
      batchColor.setPreferredSize(TSSettings.COLOR_TEXT_FIELD_SIZE_2);
      
      // The change-client button is created here, but setInitialMode shows it only in outscan sort
      // mode.
      actionChangeClient = new ActionChangeClient(getDialogInfo());
      btnChangeClient = new ButtonTS();
      btnChangeClient.setAction(
          actionChangeClient);
          
          
      lblBoxNumber = new JLabel();
      lblBoxNumber.setText(res.getString("lblBoxNumber_Text"));
      
      txtBoxNumber = new TextFieldTS();
      txtBoxNumber.setFont(TSSettings.TEXT_FIELD_FONT);
      txtBoxNumber.setPreferredSize(new Dimension(100, 45));
      txtBoxNumber.setEnabled(false);
      
      titleProducts = new JABSFaddingLabel();
      titleProducts.setFont(TSSettings.TEXT_FIELD_FONT);
      titleProducts.setText(res.getString("titleProducts_Text1"));
      
      actionChangeCustomer = new ActionChangeCustomer(getDialogInfo());
      btnChangeCustomer = new ButtonTS();
      btnChangeCustomer.setAction(
          actionChangeCustomer);
      
      // Anonymous subclass that routes the tab panel's reselect callbacks to reselectClientCount
      // and its enable callback to enableButtonsOnScreen on this screen.
      tabPanel = new TabbedPaneProducts(mode, parent, 1) {
        public void reselectClient() {
           reselectClientCount(null);
         }
        
        public void reselectClient(SelectionCriteria sc) {
          reselectClientCount(sc);
        }
        
        public void reselectClient(SelectionCriteria sc, CountButton countButton) {
          reselectClientCount(sc, countButton);
        }
        
        public void enableButtons(boolean b) {
          enableButtonsOnScreen(b);
        }
      };
      
      // customerID is computed in setInitialMode before jbInit runs, so the tab panel receives the
      // current customer.
      tabPanel.setCustomerID(customerID);
      tabPanel.setParentTS(parentTS);
      
      northPanel = new ABSGridBagPanel(getDialogInfo());
      northPanel.addComponent(lblCustomer, 1, 1);
      northPanel.addFilledComponent(txtCustomer, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);
      northPanel.addComponent(btnInstructions, 1, 4);
      northPanel.addComponent(btnChangeCustomer, 1, 5);
      northPanel.addComponent(lblClient, 2, 1);
      northPanel.addFilledComponent(txtClient, 2, 2, 3, 1, GridBagConstraints.HORIZONTAL);
      northPanel.addComponent(lblNote, 1, 5);
      northPanel.addComponent(txtNote, 1, 6);
      northPanel.addComponent(lblBatch, 2, 5);
      northPanel.addComponent(txtBatch, 2, 6);
      northPanel.addComponent(batchColor, 2, 7);
      northPanel.addComponent(btnChangeClient, 2, 5);
      northPanel.addComponent(lblBoxNumber, 1, 6);
      northPanel.addComponent(txtBoxNumber, 2, 6);
      northPanel.addFilledComponent(titleProducts, 3, 1, 7, 1, GridBagConstraints.HORIZONTAL);
      
      // Header on top and product tabs filling the rest; the toolbar from getToolBar is placed by
      // the caller.
      this.setLayout(new BorderLayout());
      
      this.add(northPanel, BorderLayout.NORTH);
      this.add(tabPanel, BorderLayout.CENTER);
      
    }

    /**
     * Creates fresh actions and buttons on every call and returns them in a horizontal box. The
     * six count buttons share a grid panel, and the completeness and OK buttons follow it in the
     * box.
     */
    public Box getToolBar() {
        actionScan = new ActionScan(getDialogInfo());
        actionPlus1 = new ActionPlus1(getDialogInfo());
        actionPlus5 = new ActionPlus5(getDialogInfo());
        actionPlus10 = new ActionPlus10(getDialogInfo());
        actionClear = new ActionClear(getDialogInfo());
        actionMinus1 = new ActionMinus1(getDialogInfo());

        actionCompletness = new ActionCompletness(getDialogInfo());
        actionOk = new ActionOk(getDialogInfo());
        Box toolBarPanel = Box.createHorizontalBox();
        
        btnScan = new ButtonTS();
        btnScan.setAction(
            actionScan);
        btnScan.setMargin(new Insets(5, 5, 5, 5));
        
        btnPlus1 = new ButtonTS();
        btnPlus1.setAction(
            actionPlus1);
        btnPlus1.setMargin(new Insets(5, 5, 5, 5));
        
        btnPlus5 = new ButtonTS();
        btnPlus5.setAction(
            actionPlus5);
        btnPlus5.setMargin(new Insets(5, 5, 5, 5));
        
        btnPlus10 = new ButtonTS();
        btnPlus10.setAction(
            actionPlus10);
        btnPlus10.setMargin(new Insets(5, 5, 5, 5));
        
        btnClear = new ButtonTS();
        btnClear.setAction(
            actionClear);
        btnClear.setMargin(new Insets(5, 5, 5, 5));
        
        btnMinus1 = new ButtonTS();
        btnMinus1.setAction(
            actionMinus1);
        btnMinus1.setMargin(new Insets(5, 5, 5, 5));
        
        
        btnCompletness = new ButtonTS();
        btnCompletness.setAction(
            actionCompletness);
        btnCompletness.setMargin(new Insets(5, 5, 5, 5));
        
        btnOk = new ButtonTS();
        btnOk.setAction(
            actionOk);

        btnOk.setMargin(new Insets(5, 5, 5, 5));
        toolbar = new JPanel();
        // One row of eight equal cells with 2 px horizontal and 1 px vertical gaps; six buttons
        // are added to it.
        toolbar.setLayout(new GridLayout(1,8, 2, 1));
        toolbar.add(btnScan);
        toolbar.add(btnPlus1);
        toolbar.add(btnPlus5);
        toolbar.add(btnPlus10);
        toolbar.add(btnClear);
        toolbar.add(btnMinus1);
        toolBarPanel.add(toolbar);
        
        toolBarPanel.add(btnCompletness);
        toolBarPanel.add(btnOk);
        
        return toolBarPanel;
      }
    
    /**
     * In the three scanning modes the active button is released and the counts are processed with
     * clearClient false, so the selected client stays set; then the matching scan screen is
     * opened.
     */
    private class ActionScan extends ActionTS {
      ActionScan(DTODialogInfo dialogInfo) {
          super(dialogInfo, res.getString("Scan"), 211, "/obvatia/ts/icons/inscan4.gif");
      }

      public void actionPerformed(ActionEvent e) {
        if ((mode == MODE_INSCAN_BULK) || (mode == MODE_OUTSCAN_SORT) 
            || (mode == MODE_SOIL_RECEIV)) {
            // deselect active button
            if (tabPanel.currentCountButton != null) {
              tabPanel.currentCountButton.dezactivate(false);            
            }
            processCountings(false);
        }
        
        if (mode == MODE_INSCAN_BULK) {
          parentTS.showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_BULK);
        }
        if (mode == MODE_SOIL_RECEIV) {
          parentTS.showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_PER_CLIENT);
        } 

        if (mode == MODE_OUTSCAN_SORT) {
          // in case of outscan the batch is sorted first instead of scanned
          if(!PWBSettings.sortBatch(getDialogInfo())) {
            return;
          }
          
          boolean bulk = false;
          // The outscan screen opens in bulk mode only when the customer's residential settings
          // ask for bulk outscan; otherwise it opens in sort mode.
          if (PWBSettings.customer != null && 
            PWBSettings.customer.getCustomerResidentialSettings() != null &&
            PWBSettings.customer.getCustomerResidentialSettings().isOutscanBulk()) {
            bulk = true;
          }
          parentTS.showScreen(PWBSettings.SCREEN_OUTSCAN, bulk ? ScreenOutscan.MODE_BULK : ScreenOutscan.MODE_OUTSCANSORT);
          
        }
      } 
      
    }
    
    /**
     * Each of the +1, 5, 10, Clear and -1 actions acts only on the active count button and does
     * nothing when no button is active.
     */
    private class ActionPlus1 extends ActionTS {
      ActionPlus1(DTODialogInfo dialogInfo) {
          super(dialogInfo, "+1", 0, null);
      }
      
      public void actionPerformed(ActionEvent e) {
        if (tabPanel.currentCountButton != null) {
          tabPanel.currentCountButton.addValueCount(1);
        }
      }                
    }
    
    /**
     * The caption is "5" while the action adds 5 to the active button.
     */
    private class ActionPlus5 extends ActionTS {
      ActionPlus5(DTODialogInfo dialogInfo) {
          super(dialogInfo, "5", 0, null);
        }
      
        public void actionPerformed(ActionEvent e) {
          if (tabPanel.currentCountButton != null) {
            tabPanel.currentCountButton.addValueCount(5);
          }
        }        
    }
    
    private class ActionPlus10 extends ActionTS {
      ActionPlus10(DTODialogInfo dialogInfo) {
          super(dialogInfo, "10", 0, null);
      }
      
      public void actionPerformed(ActionEvent e) {
        if (tabPanel.currentCountButton != null) {
          tabPanel.currentCountButton.addValueCount(10);
        }
      }
      
    }
    
    private class ActionClear extends ActionTS {
      ActionClear(DTODialogInfo dialogInfo) {
          super(dialogInfo, res.getString("Clear"), 0, null);
      }
      
      public void actionPerformed(ActionEvent e) {
        if (tabPanel.currentCountButton != null) {
          tabPanel.currentCountButton.clear();
        }
      }
    }
    private class ActionMinus1 extends ActionTS {
      ActionMinus1(DTODialogInfo dialogInfo) {
          super(dialogInfo, "-1", 0, null);
      }
      
      public void actionPerformed(ActionEvent e) {
        if (tabPanel.currentCountButton != null) {
          tabPanel.currentCountButton.decrease();
        }
      }
      
    } 
    
    /**
     * Saves the counts with clearClient true and then ends the step for the mode. In soil
     * receiving mode processCountings itself moves to client selection. Bulk inscan may print
     * batch cards and returns to the bulk inscan screen, and outscan sort opens the quit-batch
     * dialog.
     */
    private class ActionOk extends ActionTS {
      ActionOk(DTODialogInfo dialogInfo) {
          super(dialogInfo, res.getString("btnEndBatch"), 121, "/obvatia/ts/icons/Ok.gif");
      }
      
      public void actionPerformed(ActionEvent e) {

        if (tabPanel.currentCountButton != null) {
           tabPanel.currentCountButton.dezactivate(false);
         }

        processCountings();
        // The batch was closed by someone else and processCountings has already shown the message
        // and moved to batch selection, so nothing more is done.
        if (batchClosedByOtherUser) {
          return;
        }
        
        if (mode == MODE_INSCAN_BULK) {
          
          if (ssPrintBatchCards == 1 && PWBSettings.batch != null) {
            
            ScreenSelectClient.printBatchCards(getDialogInfo(), "SoilReceiving", 
                PWBSettings.batch.getID());
            
          }
          
          parentTS.showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_BULK);
        }

        if (mode == MODE_OUTSCAN_SORT) {
          actionQuitBatch();
        }
      }
    }
    
    /**
     * Looks through the workstation's serial port configurations for a device of one specific type
     * and brand. The flag is true when at least one configuration matches, and it is passed to the
     * quit-batch dialog.
     */
    public void actionQuitBatch() {
      
      boolean hasPaterNoster = false;
      
      List comportConfigurations = ABSSettings.getWorkstationSettings().getComportConfigurations();
      Iterator it = comportConfigurations.iterator();
      while (it.hasNext()) {
        ComportConfiguration cc = (ComportConfiguration) it.next();
        if (cc.getSerialDevice().getDevicetype().equals("SRT") &&
            cc.getSerialDevice().getBrandtype().equals("PNTechnico")) {
          hasPaterNoster = true;
        }
      }
      
      QuitBatchDialog dlg =
        new QuitBatchDialog(getDialogInfo(), parentTS, this, null, hasPaterNoster, false, false);
      dlg.setVisible(true);
    }
    
    /**
     * Shorthand for reselection without a count button to keep active.
     */
    public void reselectClientCount(SelectionCriteria sc) {
        reselectClientCount(sc, null);
    }
    
    /**
     * Saves the counts and clears the client, then keeps countButton as the active button for the
     * next screen. When no customer is selected, the batch's customer is used, which needs
     * PWBSettings.batch to be set. The extra selection criteria are passed only to a soil
     * receiving application, and then the bulk client selection screen is opened.
     */
    public void reselectClientCount(SelectionCriteria sc, TabbedPaneProducts.CountButton countButton) {
        processCountings(true, countButton);
        if (PWBSettings.customer == null) {
            PWBSettings.customer = PWBSettings.batch.getCustomer();
        }
        if (parentTS instanceof TSAppSoilReceiving && sc != null) {
          ((TSAppSoilReceiving) parentTS).setAdditionalSC(sc);
        }
        parentTS.showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_COUNT_BULK);
    }
    
    /**
     * Default path: the client is cleared and no button stays active.
     */
    public void processCountings() {
        processCountings(true);
    }
    
    
    public void processCountings(boolean clearClient) {
        processCountings(clearClient, null);
    }
    
    /**
     * Checks that the batch is still open, collects the counts worth saving into
     * PWBSettings.countings, hands them to PWBSettings.processCountings with flags that depend on
     * the mode, and resets the counters of buttons that were counted. Finally it makes countButton
     * the active button, which is null on most paths.
     */
    public void processCountings(boolean clearClient, TabbedPaneProducts.CountButton countButton) {
        // Cleared on every call so that a closed batch from an earlier call does not block this
        // one.
        batchClosedByOtherUser = false;
        
        if (PWBSettings.batch != null) {
          try {
            // A closed batch stops processing before any count is collected. If the check itself
            // fails, the error is handled and processing goes on.
            if (PWBSettings.isBatchClosed(PWBSettings.batch.getID())) {
              OptionPaneTS.showMessageDialog(this,
                  res.getString("msgBatchClosedByOtherUser"),  
                      res.getString("Error"), 
                          2);
              if (parentTS != null) {
                parentTS.showScreen(PWBSettings.SCREEN_SELECT_BATCH);
              }
              batchClosedByOtherUser = true;
              return;
            }
          } catch (Exception e) {
        	  ExceptionHandler.handle(e);
          }
        }
        
        // Example: count 0 with initial 3 and previous 0 is included, count 0 with both at 3 is
        // skipped, and count 2 is always included.
        ArrayList countings = new ArrayList();
        Iterator it = tabPanel.countButtons.iterator();
        TabbedPaneProducts.CountButton cb = null;
        while (it.hasNext()) {
      	  cb = (TabbedPaneProducts.CountButton)it.next();
      	  TouchScreenButton tsb = cb.getTouchScreenButton();
          // a count of 0 is also taken when it differs from the initial count,
          // so that a previously counted quantity can be reset
          if (tsb.getCount() > 0 || (tsb.getCount() == 0 && cb.getInitialCount() != cb.getPrevCount())) {
        	  countings.add(tsb);            
          }
        }
        // Replaces any earlier list, so only this call's counts are processed.
        PWBSettings.countings = countings;
        
        // Only soil receiving clears the client: the current client becomes prevClient, and the
        // client, last URI and previous delivery note are reset before the counts are processed
        // and the per-client selection screen is opened.
        if (mode == MODE_SOIL_RECEIV) {
            if (clearClient) {
              PWBSettings.prevClient = PWBSettings.client;
              PWBSettings.client = null;
              PWBSettings.lastURI = null;
              ClientDeliveryNote cdn = null;
              PWBSettings.setPrevClientDeliveryNote(cdn);
            }
          
            PWBSettings.processCountings(getDialogInfo(), false, true);
            parentTS.showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_PER_CLIENT);
        }
        // The outscan and bulk inscan modes process the counts but stay on this screen; bulk
        // inscan passes the negation of PWBSettings.outscan as its second flag.
        if (mode == MODE_OUTSCAN_SORT) {
          PWBSettings.processCountings(getDialogInfo(), false, false);
        }
        if (mode == MODE_INSCAN_BULK) {
          PWBSettings.processCountings(getDialogInfo(), true, (!PWBSettings.outscan));
        }
        // Only buttons with a positive count are reset; zero-count buttons keep their values.
        it = tabPanel.countButtons.iterator();
        while (it.hasNext()) {
      	  cb = (TabbedPaneProducts.CountButton)it.next();
      	  TouchScreenButton tsb = cb.getTouchScreenButton();
          if (tsb.getCount() > 0) {
            cb.resetCounters();
          }
        }
        tabPanel.currentCountButton = countButton;
    }      

    /**
     * Must be called before setInitialMode, because jbInit and the actions use parentTS.
     */
    public void setTSParent(IMainApplicationTS mainAppTS) {
        this.parentTS = mainAppTS;
    }

    public void addKeyadNumeric(KeypadNumeric keypad) {
    }

    public void removeKeyadNumeric(KeypadNumeric keypad) {
    }

    public String getTitle() {
        return res.getString("Soil_Count");
    }

    /**
     * Must be called before setInitialMode, because jbInit builds the tab panel for this mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    
    /**
     * Prepares the screen each time it is shown: it works out the customer ID, rebuilds or keeps
     * the layout, sets visibility and captions for the mode, and fills the header from
     * PWBSettings.clientDeliveryNote.
     */
    public void setInitialMode() {
    
        customerID = 0;
        if (PWBSettings.customer != null) {

            customerID = PWBSettings.customer.getID();
        } else if(PWBSettings.client != null && PWBSettings.client.getCustomer() != null) {
            customerID = PWBSettings.client.getCustomer().getID(); 
        } else if(PWBSettings.batch != null && PWBSettings.batch.getCustomer() != null) {
            customerID = PWBSettings.batch.getCustomer().getID();
        }

        // the screen is rebuilt unless a bulk inscan is in progress with an active button
        if (mode != MODE_INSCAN_BULK || tabPanel == null || tabPanel.currentCountButton == null) {
          if (northPanel != null) {
            remove(northPanel);
            remove(tabPanel);
          }
          try {
              jbInit();
          } catch (Exception e) {
        	  ExceptionHandler.handleWithDialog(e, e.getMessage());
          }
        }

        titleSoilReceivingCountProducts.setText(
                res.getString("titleSoilReceivingCountProducts_Text"));

        // Outscan sort shows the change-client, completeness and box number controls and hides the
        // note; every other mode does the opposite.
        if (mode == MODE_OUTSCAN_SORT) {
          titleSoilReceivingCountProducts.setText(
            res.getString(" titleSoilReceivingCountProducts_Text"));
          lblBatch.setVisible(false);
          btnChangeClient.setVisible(true);
          btnCompletness.setVisible(true);
          lblNote.setVisible(false);
          txtNote.setVisible(false);
          lblBoxNumber.setVisible(true);
          txtBoxNumber.setVisible(true);
        } else {
          lblBatch.setVisible(true);
          btnChangeClient.setVisible(false);
          btnCompletness.setVisible(false);
          toolbar.remove(btnCompletness);
          lblNote.setVisible(true);
          txtNote.setVisible(true);
          lblBoxNumber.setVisible(false);
          txtBoxNumber.setVisible(false);
        }
        
        txtBatch.setVisible(mode != MODE_OUTSCAN_SORT);
        batchColor.setVisible(mode != MODE_OUTSCAN_SORT);
      
        // Runs after jbInit so that the header fields it fills belong to the current layout.
        setClientDeliveryNote(PWBSettings.clientDeliveryNote);
        setPreferredSize(new Dimension(700, 400));
        
        // When the bulk inscan layout was kept, the button that was active before is activated
        // again.
        if (mode == MODE_INSCAN_BULK && tabPanel.currentCountButton != null) {
          tabPanel.currentCountButton.activate();
        }

        // The OK caption depends on the mode; outscan sort and every other mode use the end-batch
        // caption.
        if (mode == MODE_INSCAN_BULK) {
          btnOk.setText(res.getString("btnBatchComplete"));
        } else
          if (mode == MODE_SOIL_RECEIV) {
            btnOk.setText(res.getString("btnClientComplete"));
          } else {
            btnOk.setText(res.getString("btnEndBatch"));
          }
        
        
        // only for mode = MODE_INSCAN_BULK allowed to select customer    
        btnChangeCustomer.setVisible(mode == MODE_INSCAN_BULK && PWBSettings.batch.getCustomer() == null);
        
        // The instructions button is enabled only when the customer field's background is the
        // identical user-info colour object and a customer is set.
        txtCustomer.setCustomer(PWBSettings.customer, null, false, true);
        if (txtCustomer.getBackground() == ABSSettings.COLOR_USERINFO && PWBSettings.customer != null) {
          btnInstructions.setEnabled(true);
        } else {
          btnInstructions.setEnabled(false);
        }
    }

    public void close() {
    }

    public void stateChanged(ChangeEvent e) {
    }
    

    public void keypadTextEntered(String keypadText) {
  }
    
    /**
     * Saves the counts, looks up the customer and reloads its residential settings, may print the
     * delivery note and then opens client selection for outscan. The customer comes from
     * PWBSettings.customer, then the current client, then the note's client.
     */
    private class ActionChangeClient extends ActionTS {
        ActionChangeClient(DTODialogInfo dialogInfo) {
        super(dialogInfo, res.getString("Change_Client"), 113, "/obvatia/ts/icons/Find.gif");
        }
        
        public void actionPerformed(ActionEvent e) {

           if (tabPanel.currentCountButton != null) {
            tabPanel.currentCountButton.dezactivate(false);
           }

        processCountings();
        Customer cust = null;
        if (PWBSettings.customer != null) {
          cust = PWBSettings.customer;
        } else if(PWBSettings.client != null) {
          cust = PWBSettings.client.getCustomer();
        }
                   
        // The note falls back to the one held in PWBSettings when this screen has none.
        if (clientDeliveryNote == null) {
          clientDeliveryNote = PWBSettings.clientDeliveryNote;                
        }
        if (cust == null && clientDeliveryNote != null) {
            cust = clientDeliveryNote.getClient().getCustomer();
            
        }
        
        try {
          // Existing settings are reloaded by their ID; a customer without settings is replaced by
          // the customer returned from loadCustomerResidentialSettings. Any failure is shown in a
          // dialog and the action continues.
          if (cust != null && cust.getCustomerResidentialSettings() != null) {
            CustomerResidentialSettings crs = (CustomerResidentialSettings)
                ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericLoad(
                    cust.getCustomerResidentialSettings().getID(), 
                    CustomerResidentialSettings.class);
            cust.setCustomerResidentialSettings(crs);
          } else if (cust != null && cust.getCustomerResidentialSettings() == null) {
              cust = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).
                  loadCustomerResidentialSettings(cust);
          }
        } catch (Throwable th) {
        	ExceptionHandler.handleWithDialog(th, th.getMessage());
        }
        
        // The delivery note is printed only when the print setting is 4 or 5;
        // PWBSettings.clientDeliveryNote is preferred over this screen's note.
        if (cust != null && cust.getCustomerResidentialSettings() != null && 
          (cust.getCustomerResidentialSettings().getPrintClientDeliveryNote() == 4 ||
            cust.getCustomerResidentialSettings().getPrintClientDeliveryNote() == 5)) {

          PrintClientDeliveryNoteUtil.actionPrintClientDeliveryNote(
              getDialogInfo(), PWBSettings.clientDeliveryNote == null ? clientDeliveryNote : 
                PWBSettings.clientDeliveryNote, "OutscanSort", res.getString("Error1")); 
        }
        parentTS.showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_CHANGE_CLIENT_OUTSCAN);
        
        
      }
    }    
      
                                 
    /**
     * Opens the completeness dialog with the main application cast to JFrame as its owner.
     */
    private class ActionCompletness extends ActionTS {
      ActionCompletness(DTODialogInfo dialogInfo) {
        super(dialogInfo, res.getString("Completness"), 120, 
            "/obvatia/ts/icons/completeness.gif");
      }
      
      public void actionPerformed(ActionEvent e) {
        CompletenessDialog dlg = new CompletenessDialog(getDialogInfo(), (JFrame)parentTS);
        dlg.setVisible(true);
      }
    }
    
    /**
     * Opens client selection in customer-selection mode; setInitialMode shows this button only in
     * bulk inscan mode when the batch has no customer.
     */
    private class ActionChangeCustomer extends ActionTS {
        ActionChangeCustomer(DTODialogInfo dialogInfo) {
          super(dialogInfo, res.getString("Change_Customer"), KeyEvent.VK_C, 
              "/obvatia/ts/icons/Find.gif");
      }
      
      public void actionPerformed(ActionEvent e) {
          parentTS.showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_SELECT_CUSTOMER);
      }
    }
    
    /**
     * Called by the tab panel; it toggles only the Clear and -1 buttons.
     */
    public void enableButtonsOnScreen(boolean b) {
      btnClear.setEnabled(b);
      btnMinus1.setEnabled(b);
    }
    
    /**
     * Releases the active count button when the argument is true, which needs an active button to
     * be set.
     */
    public void setDezactivate(boolean b) {
       if (b) {
         tabPanel.currentCountButton.unselect();
         tabPanel.currentCountButton = null;  
       }
    }
    
    /**
     * Toggles every toolbar button and the change-client button, but leaves the change-customer
     * button as it is.
     */
    public void enableAllButtons(boolean b) {
      btnScan.setEnabled(b);
      btnPlus1.setEnabled(b);
      btnPlus5.setEnabled(b);
      btnPlus10.setEnabled(b);
      btnClear.setEnabled(b);
      btnMinus1.setEnabled(b);
      btnCompletness.setEnabled(b);
      btnOk.setEnabled(b);
      btnChangeClient.setEnabled(b);
    }

    /**
     * Printing runs on a new thread, so the call returns right away and the screen stays
     * responsive.
     */
    public void printReport(ArrayList<ClientDeliveryNote> cdns, boolean printDeliveryNotes, 
        boolean printCustomerStickers) {
        (new PrintThread(getDialogInfo(), cdns, printDeliveryNotes, printCustomerStickers)).start();
    }
    
    /**
     * Carries the notes and print flags to a background thread that prints the delivery notes and
     * customer stickers.
     */
    private class PrintThread extends Thread {

        ArrayList cdns;
        boolean printDeliveryNotes;
        boolean printCustomerStickers;
        private DTODialogInfo dialogInfo;
        
        PrintThread(DTODialogInfo dialogInfo, ArrayList cdns, boolean printDeliveryNotes, boolean printCustomerStickers) {
            this.dialogInfo = dialogInfo;
            this.cdns = cdns;
            this.printDeliveryNotes = printDeliveryNotes;
            this.printCustomerStickers = printCustomerStickers;
        }

		@Override
        public void run() {
            PrintClientDeliveryNoteUtil.printClientDeliveryNotesAndStickersAtOutscan(
                dialogInfo, cdns, res.getString("Error1"), 
                    printDeliveryNotes, printCustomerStickers);
        }
    }
 
    /**
     * @param showSequence The showSequence to set.
     */
    public void setShowSequence(boolean showSequence) {
      // Takes effect the next time setClientDeliveryNote builds the batch text; the text shown now
      // is not refreshed.
      this.showSequence = showSequence;
    }

    /**
     * @return Returns the showSequence.
     */
    public boolean isShowSequence() {
      return showSequence;
    }
}
