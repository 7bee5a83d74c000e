/*
 * Lets an operator choose the batch, ID code, customer, route and presort number to work on before
 * starting an outscan sort, a count or a late scan. initialize builds the fields, jbInit lays them
 * out and createToolBar builds the action buttons. stateChanged reacts to a change in any field,
 * fills the dependent fields and copies each choice into the static PWBSettings fields, which
 * prepareOutscanSort and the target screens read. setInitialMode runs when the screen is entered:
 * it restores a batch kept in PWBSettings if that batch is still usable, and otherwise resets
 * every field. A remembered batch and presort pair stops the reopen question for a closed presort
 * batch from being asked twice for the same combination.
 */
package obvatia.ts.pwb;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.PresortBatch;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.ScreenEntityFieldsTS;
import obvatia.ts.fields.BatchTS;
import obvatia.ts.fields.CustomerTS;
import obvatia.ts.fields.IIDCodeParent;
import obvatia.ts.fields.RouteTS;
import obvatia.ts.fields.ScanIDCodeTS;
import obvatia.ts.fields.WeekTS;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;

/**
 * This class is designed for selecting Outscan batches (TSOutscanSelectbbatch)
 * 
 */
public class ScreenOutscanSelectBatch extends ScreenEntityFieldsTS implements IIDCodeParent
{
   /**
    * Loaded in initialize; createToolBar and the action constructors call getString on it, so they
    * need initialize to have run first.
    */
   transient ABSResourceBundle res;
   
   /**
    * Read-only year field, set to the current year in initialize; stateChanged unboxes its value
    * as an Integer.
    */
   transient EntityFileldTS tsYear;
   transient WeekTS tsWeek;
   transient BatchTS tsBatch;
   transient CustomerTS tsCustomer;
   transient RouteTS tsRoute;
   transient EntityFileldTS tsPresort;
   /**
    * Scanned ID code field; this screen registers itself as its parent, and getURI and validateURI
    * below are the parent methods.
    */
   transient ScanIDCodeTS tsIDCode;
   /**
    * Stays null unless isAllowedToCreateBatch() was true when the toolbar was built.
    */
   ActionTS actionCreateBatch; 
   ActionTS actionOutscanSort;
   ActionTS actionCount;
   ActionTS actionLateScan;
   ActionTS actionQuit;
   
   /**
    * Set only through setCreatedBatch, which also puts the batch into the batch field.
    */
   Batch createdBatch;
   
   /**
    * Module flags, read once from the app server in initialize.
    */
   boolean hasSpecialResidentialScans;
   boolean hasInternalCalc;

   /**
    * Created the first time checkSpecialScan needs it, then reused.
    */
   OutscanSortSpecialScanDialog dlg;
   
   ScreenResidentialSpecialScans screenResidentialSpecialScans;
   
   //these fields are used for answering on questions into the same message only when the same batch+presort combination is choosen
   private Batch alreadyAnsweredBatch = null;
   /**
    * Together with a null alreadyAnsweredBatch, -1 means no declined pair is stored;
    * refreshAnsweredFields puts both back to these values.
    */
   private int alreadyAnsweredPresort = -1;
   
   /**
    * Setting RESERVEBOXFORSPECIALSCAN; decides which lookup and which follow-up screen
    * checkSpecialScan uses.
    */
   protected boolean reserveBoxesForSpecialScan;
   /**
    * Setting USEFMPERBATCH; above zero, setInitialMode also asks whether the batch is closed for
    * this workstation.
    */
   private int ssUseFMPerBatch;
   
   public ScreenOutscanSelectBatch(DTODialogInfo dialogInfo)
   {
      super(dialogInfo);
   }
  
   /**
    * Keeps createdBatch and the batch field holding the same batch.
    */
   public void setCreatedBatch(Batch createdBatch)
   {
   	this.createdBatch = createdBatch;
   	tsBatch.setDataObject(createdBatch);
   }
   
   /**
    * Reads the settings and module flags, then builds every entry field and registers it; the
    * fields start on the current year and week.
    */
   protected void initialize() 
   {                                          
      res = ABSResourceBundle.getBundle("TSPWB_Res");
      hasSpecialResidentialScans = ProxyAppServer.getInstance().hasModule(ABSModules.SPECIALRESIDENTIALSCANS);
      hasInternalCalc = ProxyAppServer.getInstance().hasModule(ABSModules.INTERNALCALC);

      reserveBoxesForSpecialScan = ProxyAppServer.getInstance().getBooleanSettingValue("RESERVEBOXFORSPECIALSCAN");
      ssUseFMPerBatch = ProxyAppServer.getInstance().getIntegerSettingValue("USEFMPERBATCH");
      
      // The override shows the value as text; it calls toString on the value, so callers must pass
      // a non-null object.
      tsYear = new EntityFileldTS(getDialogInfo(),res.getString("Year"), 40)
      {
          public void setDataObject(Object dataObject)
          {
              super.setDataObject(dataObject);
              txtEntity.setText(dataObject.toString());
          }
      };
      // The year is fixed to the current one here and disabled, so it changes only in code, such
      // as stateChanged copying the year of a batch date.
      tsYear.setDataObject(ABSDateUtils.getYearNumber(new java.sql.Date(System.currentTimeMillis())));
      tsYear.setEnabled(false);
      tsWeek = new WeekTS(getDialogInfo(), tsYear);
      tsWeek.setDataObject(ABSDateUtils.getWeekNumber(new java.sql.Date(System.currentTimeMillis())));
      
      // A batch must be chosen; the picker starts on the current year and week.
      tsBatch = new BatchTS(getDialogInfo());
      tsBatch.setNotNull(true);
      tsBatch.setFromOutscanScreen();
      tsBatch.setYear(ABSDateUtils.getYearNumber(new java.sql.Date(System.currentTimeMillis())));
      tsBatch.setWeek(new java.sql.Date(System.currentTimeMillis()));
      tsCustomer = new CustomerTS(getDialogInfo(),false, false,true);
      tsCustomer.setNotNull(false);
      tsCustomer.setNoOfRedisplays(1);
      // Customers offered must be active, in the current business unit and match the two PWB
      // filters; with INTERNALCALC the business unit is matched on a different column.
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("active_YN", 1, "Y", 9);
      if(hasInternalCalc)
      {
         sc.addCondition("BUSSINESSUNIT_ID_DorPorInternal", 1, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getID()), 9); 
      }
      else
      {
         sc.addCondition("DPbusinessunit_id", 1, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getID()), 9); 
      }
      sc.addCondition("filterForPWB", 1, Boolean.TRUE, 9);
      sc.addCondition("filterForPWBScannedOut", 1, Integer.valueOf(0), 9);

      tsCustomer.setAdditionalSC(sc);
      // The merchandise type 5 here is the same value this screen passes to
      // getDeliveryDaysPerCustomer and getAllRoutes.
      tsRoute = new RouteTS(getDialogInfo());
      tsRoute.setInRoute(true);
      tsRoute.setTypeOfMerchandise(5);
      tsRoute.setHasINTERNALCALC(hasInternalCalc);
      // The presort field overrides setDataObject to check a number before accepting it; rejected
      // input ends as a recursive setDataObject(null), which blanks the text.
      tsPresort = new EntityFileldTS(getDialogInfo(), res.getString("Pre_Sort"), 30)
      {
         public void setDataObject(Object dataObject)
         {
            Batch b = (Batch)tsBatch.getDataObject();
            // Checks run only when a value is given, PWBSettings.hasResidentDelNote is set and a
            // batch is chosen; otherwise the value is accepted unchecked.
            if(dataObject != null && PWBSettings.hasResidentDelNote && b != null)
            {
               //if batch is presort, and presort equal:0
               if(b.isPresortBatch() && ((Integer)dataObject).intValue()==0)
               {
                  // Example: presort 0 on a batch whose isPresortBatch() is true shows the error
                  // and clears the field.
                  OptionPaneTS.showMessageDialog((JFrame)getTSParent(),
                       res.getString("msgPresortBatchGreaterThanZero"),res.getString("Error"),JOptionPane.ERROR_MESSAGE);
                  this.setDataObject(null);
                  return;
               }
               //if presort is not defined for customer
               Customer customer = (Customer)tsCustomer.getDataObject();
               // With no customer selected the check that the presort is defined for the customer
               // is skipped.
               if(customer!=null)
               {
                  boolean presortExists = false;
                  try
                  {
                     // A server failure is only logged and presortExists stays false, so it is
                     // reported to the user as an undefined presort.
                     presortExists = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).isPresortDefinedForCustomer(customer.getID(), (Integer)dataObject);
                  }catch(Exception e){
                     ExceptionHandler.handleWithLogOnly(e, "");
                  }
                  if(!presortExists)
                  {            
                     OptionPaneTS.showMessageDialog((JFrame)getTSParent(),
                       res.getString("msgPresortNotDefined"),res.getString("Error"),JOptionPane.ERROR_MESSAGE);
                     this.setDataObject(null);
                     return;
                  }
               }              
               // Loads the presort batch for this batch and number; if that fails, the error is
               // shown and the value is dropped.
               PresortBatch pb = null;
               try
               {
                  pb = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getPresortBatch(b.getID(), (Integer)dataObject);
               }catch(Exception e){
                  ExceptionHandler.handle(e);
                  this.setDataObject(null);
                  return;
               }
               //if presort batch is in closed state -> ask user to reopen
               if(pb != null && pb.isClosed())
               {
                  //the same message has already been answered
                  if(pb.getBatch().equals(alreadyAnsweredBatch) && pb.getPresortNumber() == alreadyAnsweredPresort)
                  {
                     // The same pair was declined before, so the field is cleared without asking
                     // again. Example: declining presort 3 of batch B and typing 3 again clears
                     // silently, while typing 4 asks.
                     this.setDataObject(null);
                     return;
                  }                  
                  else if(pb.getRdnCreated() == 2)
                  {
                     // When getRdnCreated() returns 2 the closed presort batch is refused outright
                     // and no answer is remembered, so the error shows on every attempt.
                     OptionPaneTS.showMessageDialog((JFrame)getTSParent(),
                         res.getString("msgPresortBatchIsClosed"),res.getString("Error"),JOptionPane.ERROR_MESSAGE);
                     this.setDataObject(null);
                     return;
                  }
                  else
                  {
                     int answer = OptionPaneTS.showConfirmDialog((JFrame)getTSParent(),
                          res.getString("msgPresortBatchIsClosed_Reopen_1")+"\n"+
                          res.getString("msgPresortBatchIsClosed_Reopen_2"),
                          res.getString("Question"),
                          JOptionPane.YES_NO_OPTION,
                          JOptionPane.QUESTION_MESSAGE);
                     // A "No" is remembered as the batch and presort pair, then the value is
                     // dropped.
                     if(answer!=JOptionPane.YES_OPTION)
                     {
                        alreadyAnsweredBatch = pb.getBatch();
                        alreadyAnsweredPresort = pb.getPresortNumber();
                        this.setDataObject(null);
                        return;
                     }
                     try
                     {
                        // Reopens on the server before the value is accepted; if the reopen fails,
                        // the value is dropped.
                        ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).reopenPresortBatch(b.getID(), (Integer)dataObject);
                     }catch(Exception e){
                        ExceptionHandler.handle(e);
                        this.setDataObject(null);
                        return;
                     }
                  }
               }
            }            
            // Reached when the checks pass or are skipped, and also for null.
            super.setDataObject(dataObject);
            if(dataObject != null)
            {
               // An accepted number clears the remembered declined pair and is published as
               // PWBSettings.presortNumber for the later screens.
               refreshAnsweredFields();
               txtEntity.setText(dataObject.toString());
               PWBSettings.presortNumber = (Integer)dataObject;
            }
            else
            {
               txtEntity.setText("");
            }
         }
         
         // Integer.valueOf throws NumberFormatException for text that is not a number, and that
         // exception passes to the caller.
         public void setText(String text) throws Exception
         {
            setDataObject(Integer.valueOf(text));
         }
         
      };
      // Like the batch field, the ID code field starts on the current year and week and uses the
      // unique-id configurations from PWBSettings.
      tsIDCode = new ScanIDCodeTS(getDialogInfo(), 1);
      tsIDCode.setIDCodeParent(this);
      tsIDCode.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
      tsIDCode.setYear(ABSDateUtils.getYearNumber(new java.sql.Date(System.currentTimeMillis())));
      tsIDCode.setWeek(new java.sql.Date(System.currentTimeMillis()));
      

      // Registered in the same order that jbInit lays the fields out.
      addEntityField(tsYear);
      addEntityField(tsWeek);
      addEntityField(tsBatch);
      addEntityField(tsIDCode);
      addEntityField(tsCustomer);
      addEntityField(tsRoute);
      addEntityField(tsPresort);
   }
   
   /**
    * Each branch tests a different field as the event source, so one event runs at most one
    * branch; then the next field is selected. The button enabling at the end is outside the try,
    * so it runs even after an error.
    */
   public void stateChanged(ChangeEvent e)
   {
      try
      { 
         if(e.getSource()==tsWeek || e.getSource()==tsYear)
         {
            Calendar cal = ABSCalendar.getInstance();
            // A null year or week makes the unboxing throw, and the catch below shows the error in
            // a dialog.
            int year = ((Integer)tsYear.getDataObject()).intValue();
            int week = ((Integer)tsWeek.getDataObject()).intValue();
            Batch batch = (Batch)tsBatch.getDataObject();

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.WEEK_OF_YEAR, week);
            tsBatch.setYear(year);
            tsIDCode.setYear(year);

            // If the chosen batch is dated in the selected year and week, the exact batch date
            // stays the week anchor. Example: a batch in week 12 with week 12 selected keeps its
            // date, but selecting week 13 sets week 13 on both the batch and ID code fields.
            if(batch != null && batch.getBatchDate() != null &&
                  ABSDateUtils.getYearNumber(batch.getBatchDate()) == year &&
                  ABSDateUtils.getWeekNumber(batch.getBatchDate()) == week)
            {
               tsBatch.setWeek(batch.getBatchDate());            
               cal.set(Calendar.DAY_OF_WEEK,ABSDateUtils.getABSDayOfWeek(batch.getBatchDate()));
            }
            else
            {
               tsBatch.setWeek(week);
               tsIDCode.setWeek(week);
            }

            // Route stops are matched against the date the batch field now holds.
            tsRoute.setActiveRouteStopDate(tsBatch.getBatchDate());
         }         

         if(e.getSource()==tsBatch || e.getSource()==tsIDCode)
         {
            Batch batch = null;
            if(e.getSource()==tsBatch)//batch updated
            {
               // A new batch resets the published presort to 0 and clears an enabled presort
               // field, so a presort from the previous batch is not carried over.
               batch = (Batch)tsBatch.getDataObject();
               PWBSettings.batch = batch;
               PWBSettings.presortNumber = 0;
               
               if(tsPresort.isEnabled())
                  tsPresort.setDataObject(null);               
               
               // The scanned ID code is cleared when it does not refer to the same Batch instance
               // as the batch field.
               Batch b = (Batch)tsIDCode.getDataObject();
               if(b==null || b != tsBatch.getDataObject())
               {
                 tsIDCode.clear();
                 tsIDCode.setBtnFindEnabled(false);
               }        
               
               //when batch is changing => we need to clear answered batch-presort combination
               refreshAnsweredFields();
            }
            else //tsIDCode
            {
               // A scanned code carries its own batch, which is copied into the batch field, and
               // its presort number becomes the published presort.
               batch = (Batch)tsIDCode.getDataObject();
               tsBatch.setDataObject(batch);
               if(batch != null)
                  PWBSettings.presortNumber = tsIDCode.getPresortNumber();
               
               tsIDCode.setBtnFindEnabled(true);
            }

            // Customer and route follow the batch. Both can be edited only while the batch status
            // is 0, and with no batch both are disabled.
            PWBSettings.customer = batch==null?null:batch.getCustomer();
            tsCustomer.setDataObject(null);
            if(batch != null && batch.getCustomer() != null)
            {
                tsCustomer.setDataObject(batch.getCustomer());
            }
            else
            {
                PWBSettings.customer = null;
                PWBSettings.client = null;
                tsCustomer.setDataObject(null);
            }
            tsCustomer.setEnabled(batch != null?batch.getStatus() == 0:false);

            
            if(batch != null && batch.getRoute() != null)
            {
                tsRoute.setDataObject(batch.getRoute());
            }
            else
            {
                tsRoute.setDataObject(null);
            }
            tsRoute.setEnabled(batch != null?batch.getStatus() == 0:false);
            // Year and week follow the batch date, so the year field changes here even though it
            // is disabled.
            if(batch != null)
            {
               int year = ABSDateUtils.getYearNumber(batch.getBatchDate());
               int week = ABSDateUtils.getWeekNumber(batch.getBatchDate());
               tsYear.setDataObject(year);
               tsWeek.setDataObject(week);
            }                
            tsRoute.setActiveRouteStopDate(tsBatch.getBatchDate());
            
            // checkSpecialScan reads PWBSettings.batch, not the local batch variable.
            if(batch!=null && hasSpecialResidentialScans)
            {
               checkSpecialScan();
            }
         }
         
         if(e.getSource()==tsCustomer)
         {
            // The presort field is disabled and emptied first, and enabled again below only for a
            // presort customer.
            Customer customer = (Customer) tsCustomer.getDataObject(); 
            tsPresort.setEnabled(false);
            tsPresort.setDataObject(null);
            if (customer != null) 
            {
                try 
                {
                    // A NoDataFoundException is handled just below; any other failure goes to the
                    // outer catch and its dialog.
                    CustomerResidentialSettings crs = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getCustomerResidentialSettings(
                            customer.getID());
                    
                    // Delivery days are loaded with merchandise type 5 and stored on the Customer
                    // object.
                    customer.setPwbDeliveryDays(ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo())
                          .getDeliveryDaysPerCustomer(customer.getID(),5));
                                                                   
                    // Both checks only warn while the published batch has status 0; the customer
                    // is still accepted.
                    if(crs.getInscanBulkAllowed() != 0 && 
                    		PWBSettings.batch != null && 
                    		PWBSettings.batch.getStatus() == 0) 
                    {
                    	 OptionPaneTS.showMessageDialog((JFrame)getTSParent(),
                    	    res.getString("Customer_must_be"), 
                    			res.getString("Warning"), 
                    			JOptionPane.WARNING_MESSAGE); 
                    }
                                     
                    if(crs.getOutRegistration() != 0 && 
                    		PWBSettings.batch != null && 
                    		PWBSettings.batch.getStatus() == 0) 
                    {
                    	 OptionPaneTS.showMessageDialog((JFrame)getTSParent(),res.getString("msgPDCustomer54"), 
                    			res.getString("Warning"), 
                    			JOptionPane.WARNING_MESSAGE); 
                    }
                    // prepareOutscanSort later reads isOutscanBulk from these settings through
                    // PWBSettings.customer.
                    customer.setCustomerResidentialSettings(crs);
                    
                    tsPresort.setEnabled(crs.isPresortCustomer());
                    
                    // If the presort field is empty and there is no resident delivery note, it
                    // defaults to 1. Otherwise it takes the published presort when above 0, is
                    // cleared when 0, and is left unchanged when negative. Each value set runs the
                    // presort checks above.
                    if(tsPresort.isEnabled())
                    {
                       if(tsPresort.getDataObject()==null && !PWBSettings.hasResidentDelNote)
                       {
                          tsPresort.setDataObject(Integer.valueOf(1));
                       }
                       else
                       {
                          if (PWBSettings.presortNumber > 0)
                          {
                          	tsPresort.setDataObject(PWBSettings.presortNumber);
                          }
                          else if (PWBSettings.presortNumber == 0) 
                          	tsPresort.setDataObject(null);
                       }
                    }
                    else
                    {
                       tsPresort.setDataObject(null);
                    }

                // Choosing a customer publishes it and moves the current client to prevClient, so
                // a client must be picked again.
                PWBSettings.customer = customer;

                PWBSettings.prevClient = PWBSettings.client;
                PWBSettings.client = null;
                
            } catch (NoDataFoundException ex) {
               // A customer without residential settings is rejected and the local variable is
               // nulled, so the route step below clears the route too; focus still moves to
               // presort.
               ExceptionHandler.handleWithDialog(ex, res.getString("Customer_residential"));
                tsCustomer.setDataObject(null);
                PWBSettings.customer = null;
                customer =null;
            }

            tsPresort.setFocused(true);
            setFocusedField(tsPresort);
           } 
           else
           {
               PWBSettings.customer = null;
           }
           // In route mode, a new customer with no route gets its last outbound route, and no
           // customer clears the route.
           if (PWBSettings.SCAN_BY_ROUTE) 
           {
              tsRoute.setCustomer(customer);
              if (customer != null && tsRoute.getDataObject() == null) 
              {
                  tsRoute.setDataObject(RouteTS.getLastOutRoute(tsRoute.getAllRoutes(-1,
                          customer, 5)));
              }
              if(customer == null) 
              {
                 tsRoute.setDataObject(null);
              }            
           }
         }
         
         if(e.getSource() == tsRoute)
         {
         	// Published for the later screens.
         	PWBSettings.route = (Route)tsRoute.getDataObject();
         }
         selectNextField();
      }
      catch(java.lang.Exception ex)
      {
         ExceptionHandler.handleWithDialog(ex,ex.getMessage());
      }
      
      // Outscan sort and Count need a published batch and, when the presort field is enabled, a
      // presort value. Example: a presort customer with an empty presort disables both buttons.
      if (tsPresort.isEnabled())
      	actionOutscanSort.setEnabled((PWBSettings.batch!=null)&&(tsPresort.getDataObject()!=null));
      else
      	actionOutscanSort.setEnabled(PWBSettings.batch!=null);
      if (tsPresort.isEnabled())
          actionCount.setEnabled((PWBSettings.batch!=null)&&(tsPresort.getDataObject()!=null));
      else
          actionCount.setEnabled(PWBSettings.batch!=null);
   }
   
   /**
    * Disables both buttons and opens the scanner ports. If PWBSettings holds a batch that reloads
    * with a status other than 4, it is restored and the method returns early; otherwise, or after
    * an error, every field is reset.
    */
   public void setInitialMode()
   {
      actionOutscanSort.setEnabled(false);
      actionCount.setEnabled(false);
      
      try
      {
         tsIDCode.getIDCodeField().openComPorts();
      }catch(java.lang.Exception exception){
         ExceptionHandler.handle(exception);
      }
      
      if(PWBSettings.batch != null) 
      {
          try
          {
             // Reloads the batch from the server so the status checked below is current, not the
             // copy held in PWBSettings.
             Batch b = (Batch)ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(PWBSettings.batch.getID(), Batch.class);

             //if setting USE FM 0/1 (each workstation individually) is set ->check if batch is closed for this workstation
             if(ssUseFMPerBatch > 0 && ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).isBatchClosedForThisWorkstation(b.getID(), ProxyAppServer.getInstance().getWorkstationID()))
                b.setStatus(4);            
             
             // Status 4, whether from the server or set just above for a batch closed at this
             // workstation, skips restoring and falls through to the reset.
             if(b.getStatus() != 4)
             {
                tsBatch.refresh();
                Batch oldBatch = (Batch)tsBatch.getDataObject();
                tsBatch.setDataObject(PWBSettings.batch);
                
                // Only when the field already held this batch are the status, the editable fields
                // and an empty customer or route restored from it.
                if(PWBSettings.batch.equals(oldBatch))
                {
                   PWBSettings.batch.setStatus(b.getStatus());
                   tsCustomer.setEnabled(PWBSettings.batch.getStatus()==0);
                   tsRoute.setEnabled(PWBSettings.batch.getStatus()==0);
                   
                   tsPresort.setEnabled(PWBSettings.batch.isPresortBatch());
                   
                   if(tsCustomer.getDataObject()==null&&PWBSettings.batch.getCustomer()!=null)
                   {
                      PWBSettings.customer = PWBSettings.batch.getCustomer();
                      tsCustomer.setDataObject(PWBSettings.batch.getCustomer());
                      
                      if(PWBSettings.batch.getRoute() != null)
                         tsRoute.setDataObject(PWBSettings.batch.getRoute());
                      else
                         tsRoute.setDataObject(null);
                      
                      tsRoute.setActiveRouteStopDate(tsBatch.getBatchDate());
                   }
                }
                // For a presort batch, a selected presort that the server reports closed is
                // cleared, which leaves both buttons disabled; with no presort selected, the
                // buttons stay off.
                if(b.isPresortBatch())
                {
                   boolean presortClosed = tsPresort.getDataObject()==null?false:ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).isPresortBatchClosed(b.getID(), ((Integer)tsPresort.getDataObject()).intValue());
                   if(presortClosed)
                     tsPresort.setDataObject(null);
                   else
                   {
                      actionOutscanSort.setEnabled(tsPresort.getDataObject()!=null);
                      actionCount.setEnabled(tsPresort.getDataObject()!=null);
                   }
                }
                else
                {
                   actionOutscanSort.setEnabled(true);
                   actionCount.setEnabled(true);
                }
                // Skips the reset below, so the restored selection stays.
                return;
             }
          }catch(Exception ex){
            // A failure shows a dialog and falls through to the full reset.
            ExceptionHandler.handleWithDialog(ex, "Error");
          }
      }
      // Full reset: no batch, customer, route, ID code or presort is left, focus is on the batch
      // field and the declined pair is forgotten.
      tsBatch.setDataObject(null);
      tsBatch.refresh();
      tsCustomer.setDataObject(null);
      tsCustomer.setShowInstructions(true,(JFrame)getTSParent(),"TSOutscanSort");
      tsRoute.setDataObject(null);
      tsBatch.setFocused(true);
      setFocusedField(tsBatch);
      
      tsIDCode.clear(); 
      tsIDCode.setBtnFindEnabled(false);
     
      // In this reset the route field is hidden unless scanning by route is on.
      if (!PWBSettings.SCAN_BY_ROUTE)
      {
            tsRoute.setVisible(false);
      }
       getTSParent().setWeighUnitVersionVisible(false);
     
      
      tsPresort.setDataObject(null);
      tsPresort.setEnabled(false);
      
      refreshAnsweredFields();
   }
   
   /**
    * Creates the actions and places them in one row; returns the box the screen uses as its
    * toolbar.
    */
   protected Box createToolBar()
   {
      actionOutscanSort = new ActionOutscanSort(getDialogInfo());
      actionCount = new ActionCount(getDialogInfo());
      actionLateScan = new ActionLateScan(getDialogInfo());
      actionQuit = new ActionQuit(getDialogInfo());
      
      Box toolBarPanel = Box.createHorizontalBox();
      ButtonTS btnCreateBatch = null;
      // The create-batch button exists only when batch creation is allowed; otherwise the
      // five-column grid holds four buttons.
      if (isAllowedToCreateBatch())
      {
         actionCreateBatch = new ActionCreateBatch(getDialogInfo(), res.getString("Create_Batch1"));
         btnCreateBatch = new ButtonTS();
         btnCreateBatch.setAction(actionCreateBatch);
      }
      ButtonTS btnOutscanSort = new ButtonTS();
      btnOutscanSort.setAction(actionOutscanSort);
      ButtonTS btnCount = new ButtonTS();
      btnCount.setAction(actionCount);
      ButtonTS btnLateScan = new ButtonTS();
      btnLateScan.setAction(actionLateScan);
      // Late scan is hidden when the special residential scans module is present.
      btnLateScan.setVisible(!hasSpecialResidentialScans);
      ButtonTS btnQuit = new ButtonTS();
      btnQuit.setAction(actionQuit);
      
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(1,5,4,1));
      if(btnCreateBatch != null)
         panel.add(btnCreateBatch);
      panel.add(btnOutscanSort);
      panel.add(btnCount);      
      panel.add(btnLateScan);
      panel.add(btnQuit);
      
      toolBarPanel.add(panel);
      // Gives the toolbar box a height of 55 pixels.
      toolBarPanel.add(Box.createRigidArea(new java.awt.Dimension(1,55)));
      
      return toolBarPanel;
   }

   /**
    * Finds out whether the published batch has special scans, either as a list of customers or,
    * when boxes are reserved, as a yes or no from the server. A lookup failure is only logged, and
    * nothing found means nothing is shown.
    */
   public void checkSpecialScan() 
   {
      java.util.ArrayList customersList = null;
      boolean specialScansExists = false;
      try
      {
         if(!reserveBoxesForSpecialScan)
         {
            customersList = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).getCustomersWithSpecialScan(PWBSettings.batch.getID());
         }
         else
         {
            //when boxes are reserved we only need to know whether any special scan exists for the batch
            specialScansExists = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsResidentialSpecialScansForBatch(PWBSettings.batch.getID());
         }
      }catch(Exception e){
         ExceptionHandler.handleWithLogOnly(e, e.getMessage());
         return;
      }
      if(!specialScansExists && (customersList==null || customersList.isEmpty()))
         return;
            
      // With reserved boxes, the special-scans screen is opened with its reserve button enabled
      // and is told it was opened from this screen; otherwise the dialog lists the customers.
      if (hasSpecialResidentialScans && reserveBoxesForSpecialScan)
      {
         getTSParent().showScreen(PWBSettings.SCREEN_SPECIAL_SCANS);
         ((ScreenResidentialSpecialScans)getTSParent().getCurrentScreen()).setButtonReserveEnabled(true);
         ((ScreenResidentialSpecialScans)getTSParent().getCurrentScreen()).setFromScreenOutscanSelectBatch(true);
      }
      else 
      {
          // Built once per screen instance and filled again on each call.
          if (this.dlg == null) 
          {
              this.dlg = new OutscanSortSpecialScanDialog(getDialogInfo(),(JFrame) this.tsParent);
          }
          this.dlg.populate(customersList);
          this.dlg.setVisible(true);
      }
   }
   
   /**
    * Releases the scanner ports that setInitialMode opens.
    */
   public void close()
   {
      tsIDCode.closeComPorts();
   }
   
   /**
    * Each display call returns a row index, which is bumped by one before the next field. Below
    * the fields come a spacer, the ID code message area and the letters keypad, with the numeric
    * keypad in column 7 beside them.
    */
   protected void jbInit()
   {
      panelKeypad = new JPanel();
      panelKeypadLetters = new ABSGridBagPanel(getDialogInfo());
      ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
      
      int rowIndex = 1;
      rowIndex = tsYear.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      rowIndex = tsWeek.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      rowIndex = tsBatch.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      rowIndex = tsIDCode.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      rowIndex = tsCustomer.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      rowIndex = tsRoute.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      rowIndex = tsPresort.display(rowIndex,gridBagPanel,3);
      rowIndex++;
      
      JABSFaddingLabel dummy = new JABSFaddingLabel();
      dummy.setText("  ");
      gridBagPanel.addFilledComponent(dummy,rowIndex++,1,6,1,java.awt.GridBagConstraints.HORIZONTAL);
      gridBagPanel.addComponent(tsIDCode.getMessageArea(), rowIndex, 1, 6, 3, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.BOTH, 1.0, 1.0, new java.awt.Insets(0, 0, 0, 0));
      
      gridBagPanel.addComponent(panelKeypad, 1, 7, 2, rowIndex + 2);
      gridBagPanel.addComponent(panelKeypadLetters, rowIndex + 1, 1, 6, 2, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.BOTH);
      setLayout(new BorderLayout());
      add(gridBagPanel, BorderLayout.NORTH);
   }
      
   /**
    * Accepts every scanned URI; its only effect is to forget the declined batch and presort pair.
    */
   public boolean validateURI(URIScanInfo uri, JTextPane txtMessageArea) throws java.lang.Exception
   {
      refreshAnsweredFields();
      
      return true;
   }

   /**
    * Looks the scanned code up on the PWB manager.
    */
   public URIScanInfo getURI(String idCode) throws Exception
   {
      return ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getURIForScanID(idCode,true);
   }
      
   /**
    * Any keypad input forgets the declined pair, so the reopen question can be asked again.
    */
   public void keypadTextEntered(String keypadText)
   {
      refreshAnsweredFields();
      super.keypadTextEntered(keypadText);
   }
   
   /**
    * Resets the declined pair to its empty state: null batch and presort -1.
    */
   public void refreshAnsweredFields()
   {
      alreadyAnsweredBatch = null;
      alreadyAnsweredPresort = -1;
   }
   
   /**
    * Returns false without changing anything when PWBSettings.sortBatch fails. Otherwise it sets
    * bulk mode from the published customer's residential settings, or leaves it off when there is
    * no customer, and marks the run as a scan with export files to be checked.
    */
   protected static boolean prepareOutscanSort(DTODialogInfo dialogInfo)
   {
   	if(!PWBSettings.sortBatch(dialogInfo))
   	   return false;
   	
   	boolean bulk = false;
   	if(PWBSettings.customer != null)
   	{
   	   if(PWBSettings.customer.getCustomerResidentialSettings().isOutscanBulk())
   	   {
   	      bulk = true;
   	   }
   	}
   	
		ScreenOutscan.checkExportFiles = true;
		PWBSettings.scan = true;
		PWBSettings.bulk = bulk;
		return true;
   }
   
   private class ActionCreateBatch extends ActionTS
   {
    ActionCreateBatch(DTODialogInfo dialogInfo, String description)
    {
       super(dialogInfo, description, 155, "/obvatia/ts/icons/newbatch.gif");
    }
   
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
       // Opens the add-batch screen.
       getTSParent().showScreen(PWBSettings.SCREEN_ADD_BATCH,2);
    }
   }
   
   private class ActionOutscanSort extends ActionTS
   {
      ActionOutscanSort(DTODialogInfo dialogInfo)
      {
         super(dialogInfo, res.getString("Outscan_Sort"), 113, "/obvatia/ts/icons/outscan.gif");
      }
   
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
      	// The screen opens only if preparation succeeded; the bulk flag set there picks bulk or
      	// normal outscan sort mode.
      	if(ScreenOutscanSelectBatch.prepareOutscanSort(getDialogInfo()))
         {
           getTSParent().showScreen(PWBSettings.SCREEN_OUTSCAN,PWBSettings.bulk ? ScreenOutscan.MODE_BULK : ScreenOutscan.MODE_OUTSCANSORT);
         }
      }
   }

   private class ActionCount extends ActionTS
   {
      ActionCount(DTODialogInfo dialogInfo)
      {
         super(dialogInfo, res.getString("Count1"), 115, "/obvatia/ts/icons/soilcountentry.gif");
      }
   
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
         // Count is not a scan, so the flag is cleared before the client is chosen.
         PWBSettings.scan = false;
         getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT,ScreenSelectClient.MODE_CHANGE_CLIENT_OUTSCAN);
      }
   }

   private class ActionLateScan extends ActionTS
   {
      ActionLateScan(DTODialogInfo dialogInfo)
      {
         super(dialogInfo, res.getString("Late_Scan"), 116, "/obvatia/ts/icons/latepieces.gif");
      }
   
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
         // Opens the outscan screen in late mode without calling prepareOutscanSort.
         getTSParent().showScreen(PWBSettings.SCREEN_OUTSCAN, ScreenOutscan.MODE_LATE);
      }
   }

   private class ActionQuit extends ActionTS
   {
      ActionQuit(DTODialogInfo dialogInfo)
      {
         super(dialogInfo,2);
      }
   
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
         // Quit shuts down the whole parent application, not just this screen.
         getTSParent().shutDown();
      }
   }
}
