/*
 * Holds the settings and shared selection state that the PWB screens read and write, all as static
 * fields. initialize loads server settings, module flags, the workstation label printer, flag
 * display options and the day list. After that, the screens fill batch, customer, client and
 * clientDeliveryNote. The helper methods use that state to find or create client delivery notes,
 * sort a batch, submit countings, assign products to scanned items and show flag panes. initialize
 * must run first, and batch must be set before any delivery-note, sort or counting call, because
 * these methods dereference it without a check.
 */
package obvatia.ts.pwb;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationPrinter;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.BatchPickUp;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.bl.scan.UniqueItem;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JConfirmFlagPane;
import obvatia.scan.JMessageFlagPane;
import obvatia.swing.ABSSettings;
import obvatia.ts.IScreenTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PWBSettings {

   /**
    * Loaded once when the class loads and loaded again by initialize, so resource strings are
    * always available to the helpers.
    */
   private static ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");

   /**
    * Screen numbers passed around as plain ints; createCDN maps some of them to a server-side
    * origin code, and restoreClientDNSelectionForSoilReceivingInscan reacts only to
    * SCREEN_SOIL_INSCAN.
    */
   public final static int SCREEN_SELECT_BATCH = 1;
   public final static int SCREEN_SELECT_CLIENT = 2;
   public final static int SCREEN_ADD_BATCH = 3;
   public final static int SCREEN_SOIL_INSCAN = 4;
   public final static int SCREEN_SOIL_COUNT = 5;
   public final static int SCREEN_OUTSCAN_SELECT_BATCH = 6;
   public final static int SCREEN_OUTSCAN = 7;
   public final static int SCREEN_SOIL_COUNT_PER_CONSUMPTION_POINT = 8;
   public final static int SCREEN_SOIL_COUNT_PER_CONSUMPTION_POINT_PRODUCTS = 9;
   public final static int SCREEN_SERVICE_CHARGE_REGISTRATION = 10;
   public final static int SCREEN_SERVICE_CHARGE_REGISTRATION_REPAIRS = 11;
   public final static int SCREEN_SORT_DEVICE_SCAN = 12;
   public final static int SCREEN_SORT_DEVICE_SCAN_NEW_SESSION = 13;
   public final static int SCREEN_SORT_DEVICE_INFO = 14;
   public final static int SCREEN_CONTAINER_SHIPPING_SCAN = 15;
   public final static int SCREEN_BAGTAGS_SCAN_BAG_TAG = 16;
   public final static int SCREEN_BAGTAGS_SOILCOUNT_BAG_CONTENTS = 17;
   public final static int SCREEN_CONFIRM_BAG_TRANSFER = 17;
   public final static int SCREEN_SPECIAL_SCANS = 18;

   /**
    * Defaults that apply until initialize overwrites them with the server settings;
    * BATCH_MAX_WASHES is passed to every Batch.isBatchFull check below.
    */
   public static int BATCH_USAGE = 1;
   public static boolean SCAN_BY_ROUTE = true;
   public static int BATCH_MAX_WASHES = 2;
   public static boolean SHOWDELAYCOMPLETENESSCHECK = false;
   public static boolean FILLDEFAULTCOUNTEDOUT = false;
   public static int RECORDEMPLCLIENTDELNOTE = 0;
   public static int ALLOWMODIFYITEMPROPERTIES = 0;
   public static int CUSTOMERSTICKERS = 0;
   public static int FINMETHODSTICKERS = 0;
   public static boolean hasSPECIALRESIDENTIALSCAN = false;
   
   /**
    * Current selection shared by all PWB screens; the helpers below read these fields instead of
    * taking them as parameters.
    */
   public static Batch batch = null;
   public static BatchPickUp batchPickUp = null;
   public static Customer customer = null;
   public static Department department = null;
   public static DistributionPoint distribPoint = null;
   public static Date dateSelection = null;
   public static Route route = null;
   public static RouteStop routeStop = null;
   public static Client client = null;
   /**
    * Compared with client by isSameClient to detect that the same client is scanned again.
    */
   public static Client prevClient = null;
   private static ClientDeliveryNote prevClientDeliveryNote = null;
   /**
    * Written by getClientDeliveryNoteInBatch, processCountings and
    * restoreClientDNSelectionForSoilReceivingInscan, and sent to the server by createCDN as the
    * current note (-1 when null).
    */
   public static ClientDeliveryNote clientDeliveryNote = null;
   public static ClientDeliveryNote clientDeliveryNoteForPoolClient = null;
   public static URIScanInfo lastURI = null;
   public static String lastIDCode = null;
   /**
    * Passed unchanged to the server by sortBatch.
    */
   public static int presortNumber;
   /**
    * Pending countings; processCountings submits them and sets this to null once the server call
    * succeeds.
    */
   public static ArrayList countings;
   public static ArrayList uiConfigurations = null;

   public static WorkstationPrinter labelPrinter = null;
   public static boolean isLabelPrinterAttached = false;
   
   /**
    * Created on first use by createCDN and then reused, being cleared and shown again for each
    * passer-by or pool client.
    */
   private static DialogPasserByClient dlgPasserBy = null;

   /**
    * Both lists stay null until initialize runs with a positive dialog number; showFlags
    * dereferences showFlagsOptions whenever it has flags to check.
    */
   private static ArrayList showFlagsOptions = null;
   private static ArrayList flagSounds = null;
   /**
    * Only one confirm pane exists at a time: confirmFlags disposes the old one before creating a
    * new one. The message pane is created once and reused.
    */
   public static JConfirmFlagPane confirmFlagPane = null;
   public static JMessageFlagPane messageFlagPane = null;
   
   public static List<Day> days;

   public static boolean outscan = false;
   public static boolean scan = false;
   public static boolean bulk = false;
   
   public static boolean completeBatch = false;
   
   // service registration stuff
   public static Boolean serviceReg_customerOwned = null;
   public static WearerEmployment serviceReg_wearerEmployment = null;
   public static Product serviceReg_product = null;
   public static UniqueItem serviceReg_uniqueItem = null;
   
   // Sort Device stuff
   public static LTXSortSession currentSortDeviceSession = null;
   /**
    * When the PWBSORT module is present, getClientDeliveryNoteInBatch skips the warning it
    * otherwise shows to regular private clients who already have a note.
    */
   private static boolean hasPWBSORT = false;

	public static boolean hasResidentDelNote = false;
	
	static boolean hasKNT = false;

   public static void initialize(DTODialogInfo dialogInfo, int dialog) throws Exception {

      res = ABSResourceBundle.getBundle("TSPWB_Res");

      // Each ProxyAppServer call fetches one server setting or module flag; the results replace
      // the defaults declared above.
      BATCH_USAGE = ProxyAppServer.getInstance().getIntegerSettingValue("BATCHCODEUSAGE");
      SCAN_BY_ROUTE = ProxyAppServer.getInstance().getBooleanSettingValue("PWBSCANBYROUTE");
      BATCH_MAX_WASHES = ProxyAppServer.getInstance().getIntegerSettingValue("BATCHMAXWASHES");
      SHOWDELAYCOMPLETENESSCHECK = ProxyAppServer.getInstance().getBooleanSettingValue("SHOWDELAYEDCOMPLETCHECK");
      FILLDEFAULTCOUNTEDOUT = ProxyAppServer.getInstance().getBooleanSettingValue("FILLDEFAULTCOUNTEDOUT");
      RECORDEMPLCLIENTDELNOTE = ProxyAppServer.getInstance().getIntegerSettingValue("RECORDEMPLCLIENTDELNOTE");
      ALLOWMODIFYITEMPROPERTIES = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWMODIFYITEMPROPERTIES");
      CUSTOMERSTICKERS = ProxyAppServer.getInstance().getIntegerSettingValue("CUSTOMERSTICKERS");
      FINMETHODSTICKERS = ProxyAppServer.getInstance().getIntegerSettingValue("FINMETHODSTICKERS");
      hasPWBSORT = ProxyAppServer.getInstance().hasModule(ABSModules.PWBSORT);
      hasSPECIALRESIDENTIALSCAN = ProxyAppServer.getInstance().hasModule(ABSModules.SPECIALRESIDENTIALSCANS);
		hasResidentDelNote = ProxyAppServer.getInstance().hasModule(ABSModules.RESIDENTDELNOTE);
		hasKNT = ProxyAppServer.getInstance().hasModule(ABSModules.KNT);
      uiConfigurations = ProxyAppServer.getInstance().getConfigurationMgrHelper(null).getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 5);

      // Only the first label printer of this workstation is used. When the workstation has none,
      // isLabelPrinterAttached and labelPrinter keep whatever values they already had.
      List labelPrinters = ((Workstation) ProxyAppServer.getInstance().getConfigurationMgr(dialogInfo).getWorkstation(ABSSettings.getWorkstationSettings().getID())).getWorkstationLabelPrinters();
      if (labelPrinters != null && !labelPrinters.isEmpty()) {
         isLabelPrinterAttached = true;
         labelPrinter = (WorkstationPrinter) labelPrinters.get(0);
      }

      // A dialog number of zero or less skips loading the flag options and sounds, so the previous
      // values (possibly null) stay in place.
      if (dialog > 0) {
         showFlagsOptions = ProxyAppServer.getInstance().getScanMgr(dialogInfo).getShowFlagsPerDialog(dialog);
         flagSounds = ProxyAppServer.getInstance().getScanMgr(dialogInfo).getFlagSoundsForDialog(dialog);
      }

      days = ProxyAppServer.getInstance().getCustomerMgr(dialogInfo).genericGetAll(null, Day.class);
   }

   /**
    * Looks up the note id for the client in the current batch without the batch-full checks or
    * dialogs, and leaves clientDeliveryNote untouched; a null client gives -1.
    */
   public static long getClientDeliveryNoteInBatchNoValidations(Client c) throws Exception {
      if (c == null) {
         return -1;
      }

      return ProxyAppServer.getInstance().getPWBMgr(null).getClientDelNoteIDInBatch(c.getID(), batch.getID());
   }

   public static long getClientDeliveryNoteInBatch(Frame f, Client c) throws Exception {
      return getClientDeliveryNoteInBatch(f, c, -1);
   }
   
   /**
    * Result codes: -1 means no note exists (the caller creates one), 0 means the client has a note
    * but the user chose not to reuse it and the batch still has room, and a positive value is the
    * existing note id to reuse. It throws when the batch is full and no usable note exists.
    */
   public static long getClientDeliveryNoteInBatch(Frame f, Client c, int mode) throws Exception {
      // Passers-by never reuse a note: they get -1 while the batch has room. This return happens
      // before clientDeliveryNote is reassigned, so that field keeps its earlier value.
      if (c instanceof ClientPrivatePerson) {
         ClientPrivatePerson cpp = (ClientPrivatePerson)c;
         if (!cpp.isRegularClient()) {
            if (batch.isBatchFull(BATCH_MAX_WASHES)) {
               throw new Exception(res.getString("Batch_is_full_It_is1"));
            } else {
               return -1;
            }
         }
      }


      long _clientDelNoteID = ProxyAppServer.getInstance().getPWBMgr(null).getClientDelNoteIDInBatch(c.getID(), batch.getID());
      
      // Side effect: every path past this point leaves clientDeliveryNote matching the server
      // lookup.
      clientDeliveryNote = _clientDelNoteID == -1 ? null : new ClientDeliveryNote(_clientDelNoteID);
      
      boolean _hasDeliveryNote = _clientDelNoteID != -1;
      // A full batch still accepts a client who already has a note in it, because that client adds
      // no new wash.
      if (batch.isBatchFull(BATCH_MAX_WASHES) && !_hasDeliveryNote) {
         throw new Exception(res.getString("Batch_is_full_It_is1"));
      }

      if (c instanceof ClientPrivatePerson) {
         ClientPrivatePerson cpp = (ClientPrivatePerson)c;
         // A regular private client with an existing note gets an information message instead of a
         // question and always reuses the note. This does not happen with the PWBSORT module or
         // with client type 1.
         if (cpp.isRegularClient() && _hasDeliveryNote && !hasPWBSORT && c.getClientType() != 1) {
            OptionPaneTS.showMessageDialog(f, res.getString("Client_already_has_a"), res.getString("Warning1"), 2);
            return _clientDelNoteID;
         }
      }

      if (_hasDeliveryNote) {

         // Outscanning, or mode 3, always reuses the existing note without asking.
         if (outscan || mode == 3) {
            return _clientDelNoteID;
         } else {
             
             int opt = 0;
             
             // For client type 1 no question is asked and opt stays 0, so the existing note is
             // reused.
             if(c.getClientType() != 1) {
                 opt = OptionPaneTS.showConfirmDialog(f,
                     res.getString("Client_already_has_a1"),
                     res.getString("Question"),
                     0,
                     3);
             }
             
            if (opt == 0) {
               return _clientDelNoteID;
            } else {
               // Declining the existing note only works while the batch has room; then 0 tells the
               // caller to start a new note.
               if (batch.isBatchFull(BATCH_MAX_WASHES)) {
                  throw new Exception(res.getString("Batch_is_full_It_is1"));
               } else {
                  return 0;
               }
            }
         }
      }

      return -1;
   }

    /**
     * Soil receiving always passes SCREEN_SOIL_INSCAN, which createCDN maps to origin 7.
     */
    public static ClientDeliveryNote createCDNForSoilReceiving(DTODialogInfo dialogInfo, Frame f, Client client, WeighingCategory wc, double grossWeight, double tareWeight, int weightDecimals, String weightSeqNr, Timestamp weightTimestamp) throws Exception {
        return createCDN(dialogInfo, f, client, wc, grossWeight, tareWeight, weightDecimals, weightSeqNr, weightTimestamp, SCREEN_SOIL_INSCAN);
    }
   
	public static ClientDeliveryNote createCDN(DTODialogInfo dialogInfo, Frame f, Client client, WeighingCategory wc, double grossWeight, double tareWeight, int weightDecimals, String weightSeqNr, Timestamp weightTimestamp, int selectClientScreenMode) throws Exception {

      String name = null;
      Address address = null;
      String remark = null;

      if (client instanceof ClientPrivatePerson) {
         // Reloads the client from the server, so the regular-client check uses the stored state
         // and not the object passed in.
         ClientPrivatePerson cpp = (ClientPrivatePerson)ProxyAppServer.getInstance().getPWBMgr(dialogInfo)
          .getClient(client.getID());
         // passers-by and pool clients need name and address entered
         if (!cpp.isRegularClient() || client.getClientType() == 1) {
            // On first use the dialog is only constructed. Later calls clear the previous entry
            // before showing it again.
            if (dlgPasserBy == null) {
               dlgPasserBy = new DialogPasserByClient(dialogInfo, f);
            } else {
               dlgPasserBy.clear();
               dlgPasserBy.setVisible(true);
            }

            // A cancelled dialog returns null, and nothing is sent to the server.
            if(!dlgPasserBy.isOkPressed()) return null;

            name = dlgPasserBy.getName();
            address = dlgPasserBy.getAddress();
            remark = dlgPasserBy.getRemark();
         }
      }

		// Maps the calling screen to an origin code. SCREEN_SELECT_CLIENT (2) and
		// SCREEN_SELECT_BATCH (1) give 2, SCREEN_SOIL_COUNT (5) gives 4, and 4 (the value of
		// SCREEN_SOIL_INSCAN) gives 7. Any other screen gives -1.
		int origin = -1;
		if(selectClientScreenMode == SCREEN_SELECT_CLIENT || selectClientScreenMode == SCREEN_SELECT_BATCH) {
			origin = 2;
		}else if(selectClientScreenMode == SCREEN_SOIL_COUNT) {
			origin = 4;
		} else if(selectClientScreenMode == 4) {
			origin = 7;
		}
		
		// An unmapped screen returns null after the passer-by dialog may already have been filled
		// in.
		if (origin == -1)
			return null;

		// The server creates or updates the note from the current batch, customer, route stop and
		// clientDeliveryNote, so those statics must reflect the current selection. Optional
		// objects are sent as -1 when absent.
		return ProxyAppServer.getInstance().getPWBMgr(dialogInfo).processSelectClient(
			PWBSettings.batch.getID(),
			PWBSettings.customer == null ? -1 : PWBSettings.customer.getID(),
			client.getID(),
			name,
			address,
			remark,
			wc == null ? -1 : wc.getID(),
			grossWeight,
			tareWeight,
			weightDecimals,
			weightSeqNr,
			weightTimestamp,
		 	routeStop == null ? -1 : routeStop.getID(),
		 	clientDeliveryNote == null ? -1 : clientDeliveryNote.getID(),
		 	origin
		);
   }

   /**
    * Always returns true. The flags list passed in may lose one element through
    * removeAssignedByCustomerFlagForScreens, and the caller sees that change.
    */
   public static boolean confirmFlags(Frame f, ArrayList flags) {
      if (confirmFlagPane != null) {
         confirmFlagPane.dispose();
      }

      removeAssignedByCustomerFlagForScreens(f, flags);
      
      confirmFlagPane = new JConfirmFlagPane(null, f, showFlagsOptions, flagSounds);
      confirmFlagPane.setTitle(f.getTitle());
      confirmFlagPane.setLocationRelativeTo(f);
      confirmFlagPane.showFlags(flags);
      return true;
   }
   
   // outside the listed screens, removes the first flag attached to auto flag 41
   private static void removeAssignedByCustomerFlagForScreens(Frame f, ArrayList flags) {
      // f must be a MainApplicationTS, or this cast throws ClassCastException.
      IScreenTS screen = ((MainApplicationTS)f).getCurrentScreen();
      if(screen instanceof ScreenSoilReceivingInscan || 
         screen instanceof ScreenOutscan ||
         screen instanceof ScreenPresortScan ||
         screen instanceof ScreenSelectClient) {
         return;
      }
      
      // Walks the list until the first flag whose attached auto flag exists and has ID 41, then
      // removes only that one. Flags without an attached auto flag are skipped, and a list with no
      // match is left unchanged.
      Iterator<Flag> iterator = flags.iterator();
      Flag flag;
      do {
         if(!iterator.hasNext()) {
            return;
         }
         
         flag = iterator.next();
         
      } while(flag.getAttachedAutoFlag() == null || flag.getAttachedAutoFlag().getID() != 41L);
      
      iterator.remove();
   }

   public static void showAllFlags(DTODialogInfo dialogInfo, Frame f, ArrayList flags) {
      showFlags(dialogInfo, f, flags, true);
   }

   public static void showAllFlags(DTODialogInfo dialogInfo, Dialog d, ArrayList flags) {
      showFlags(dialogInfo, d, flags, true);
   }

   public static void showNotConfirmedFlags(DTODialogInfo dialogInfo, Frame f, ArrayList flags) {
      showFlags(dialogInfo, f, flags, false);
   }

   
   /**
    * f is either a Frame or a Dialog; any other type throws ClassCastException at the casts below.
    * With confirm false, flags whose options require confirmation are left out; flags that have no
    * entry in showFlagsOptions are always shown.
    */
   private static void showFlags(DTODialogInfo dialogInfo, Object f, ArrayList flags, boolean confirm) {

      boolean firstMessageFlag = false;
      ArrayList flagsToShow = new ArrayList();

      if (flags != null && !flags.isEmpty()) {
         Iterator it = flags.iterator();
         // do-while is safe here because the list was checked to be non-empty.
         do {
            Flag flag = (Flag) it.next();
            // ArrayList.indexOf calls flag.equals on each FlagOptions entry, so the match depends
            // on Flag.equals accepting a FlagOptions.
            int index = showFlagsOptions.indexOf(flag);
            if (index != -1) {
               FlagOptions fo = (FlagOptions) showFlagsOptions.get(index);
               if (confirm || !fo.isConfirm()) {
                  flagsToShow.add(flag);
               }
            } else {
               flagsToShow.add(flag);
            }
         } while (it.hasNext());
      }

      if (flagsToShow.isEmpty()) {
         return;
      }

      // The message pane is created once, with the owner and title of the first caller. Later
      // calls reuse it and do not change its owner, title or position.
      if (messageFlagPane == null) {
         firstMessageFlag = true;
         if (f instanceof Frame) {
            messageFlagPane = new JMessageFlagPane(dialogInfo, (Frame) f, showFlagsOptions, flagSounds);
            messageFlagPane.setTitle(((Frame) f).getTitle());
         } else {
            messageFlagPane = new JMessageFlagPane(dialogInfo, (Dialog) f, showFlagsOptions, flagSounds);
            messageFlagPane.setTitle(((Dialog) f).getTitle());
         }
      }

      if (firstMessageFlag) {
         if (f instanceof Frame) {
            messageFlagPane.setLocationRelativeTo((Frame) f);
         } else {
            messageFlagPane.setLocationRelativeTo((Dialog) f);
         }
      }

      messageFlagPane.showFlags(flagsToShow);
   }


   public static boolean sortBatch(DTODialogInfo dialogInfo) {

      // routeID is never changed and is always sent as 0. The local bulk hides the static field of
      // the same name and comes from the customer's outscan-bulk setting.
      long customerID = 0L;
      long routeID = 0L;
      boolean presortCustomer = false;
      int sortOrder = 0;
      boolean bulk = false;

      if (customer != null) {
         customerID = customer.getID();
         presortCustomer = customer.getCustomerResidentialSettings().isPresortCustomer();
         sortOrder = customer.getCustomerResidentialSettings().getSortOrder();
         if (customer.getCustomerResidentialSettings().isOutscanBulk()) {
            bulk = true;
         }
      }

      try {
         ProxyAppServer.getInstance().getPWBMgr(dialogInfo).sortBatch(batch, customerID, routeID, presortCustomer, presortNumber, bulk, sortOrder);

         // A batch that was still in status 0 may have been given a customer by the server during
         // sorting, so it is reloaded and the customer copied if the local object has none.
         if (batch.getStatus() == 0 && customerID > 0) {
            Batch b = (Batch)ProxyAppServer.getInstance().getPWBMgr(dialogInfo).genericLoad(batch.getID(), Batch.class);
            if (b.getCustomer() != null && batch.getCustomer() == null) {
               batch.setCustomer(b.getCustomer());
            }
         }
         // The local batch is marked status 3 only after the server call succeeds. If an exception
         // is raised, the status is left as it was and false is returned.
         batch.setStatus(3);

         return true;

      } catch (Exception ex) {
         ExceptionHandler.handleWithDialog(ex, res.getString("Failed_to_sort_batch_"));

         return false;
      }

   }

   /**
    * An empty list is kept rather than cleared, and a null list is ignored. When inscanBulk is
    * true, customer and client must be non-null; otherwise the server receives customer 0, client
    * 0 and a null batch.
    */
   public static void processCountings(DTODialogInfo dialogInfo, boolean inscanBulk, boolean in) {

      if (countings == null) {
         return;
      }

      if (!countings.isEmpty()) {
         try {

            long customerID = 0;
            long clientID = 0;
            // Local batch hides PWBSettings.batch and is only filled for bulk inscans.
            Batch batch = null;
            if (inscanBulk) {
               customerID = customer.getID();
               clientID = client.getID();
               batch = PWBSettings.batch;
            }

            // CDN can be modified by addCountingsPerClientDeliveryNote
            ClientDeliveryNote newCdn = ProxyAppServer.getInstance().getPWBMgr(dialogInfo).addCountingsPerClientDeliveryNote(clientDeliveryNote, batch, customerID, clientID, in, countings);
            // The note returned by the server replaces clientDeliveryNote. If the call fails, both
            // the note and the pending countings stay as they were, so the countings can be
            // submitted again.
            clientDeliveryNote = newCdn;

            countings = null;

         } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("Failed_to_add"));
         }
      }
   }

   /**
    * product, sizeDefinition and finMeth must be non-null, since their IDs are read before any
    * check. wp and color are optional and sent as -1. After the server call, the scan info is
    * updated locally so the screen can show the new product data without loading it again.
    */
   public static boolean assignProduct(DTODialogInfo dialogInfo, URIScanInfo uri, Product product, SizeDefinition sizeDefinition, FinishingMethod finMeth, WashingProcess wp, Color color) {

      try {
         ProxyAppServer.getInstance().getPWBMgr(dialogInfo).assignProduct(uri.getId(),
                                                                          product.getID(),
                                                                          sizeDefinition.getID(),
                                                                          finMeth.getID(),
                                                                          wp == null ? -1 : wp.getID(),
                                                                          color == null ? -1 : color.getID());
         uri.setProductID(product.getID());
         uri.setProductCode(product.getCode());
         DescriptionObject dObj = product.getDescription(ABSSettings.getCurrentLanguage());
         uri.setProductDescription(dObj == null ? null : dObj.getDescription());
         uri.setSizeID(sizeDefinition.getID());
         uri.setSizeCode(sizeDefinition.getCode());
         dObj = sizeDefinition.getDescription(ABSSettings.getCurrentLanguage());
         uri.setSizeDescription(dObj == null ? null : dObj.getDescription());
         uri.setFinishingMethodID(finMeth.getID());
         uri.setFinishingMethodCode(finMeth.getCode());
         dObj = finMeth.getDescription(ABSSettings.getCurrentLanguage());
         uri.setFinishingMethodDescr(dObj == null ? null : dObj.getDescription());
         // Sorting info comes from the chosen washing process, or from the product's own washing
         // process when wp is null; it is loaded fully because only its ID is used here.
         WashingProcess wProcess = (WashingProcess)ProxyAppServer.getInstance()
            .getProductMgr(dialogInfo).genericLoad(wp == null ? product.getWashingProcess().getID() : wp.getID(), WashingProcess.class);
         uri.setSortingInfo1(wProcess.getCode());
         dObj = wProcess.getDescription(ABSSettings.getCurrentLanguage());
         uri.setSortingInfo2(dObj == null ? null : dObj.getDescription());
         uri.setSortingInfoColor(wProcess.getColor());

         if (product != null) {
            // The full product is loaded to reach its product group. The group description is null
            // when no description exists in the current language.
            Product p = (Product)ProxyAppServer.getInstance()
               .getProductMgr(dialogInfo).getProductComplete(product.getID(), false);
            uri.setProductGroupCode(p.getProductGroup().getCode());
            uri.setProductGroupDescription(p.getProductGroup().getDescription(ABSSettings.getCurrentLanguage()) == null ? null : p.getProductGroup().getDescription(ABSSettings.getCurrentLanguage()).getDescription());
         }

         return true;

      } catch (Exception ex) {
         ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_assign_product"));

         return false;
      }
   }
   
  /**
   * Needs days from initialize. The lookup relies on Day.equals matching by id; an unknown id
   * makes indexOf return -1 and get throw. A missing description yields the empty string through
   * the caught NullPointerException.
   */
  public static String getDayDescr(long id) {
    Day day = days.get(days.indexOf(new Day(id)));
    try {
      return day.getDescription(ABSSettings.getCurrentLanguage()).getDescription();
    } catch (NullPointerException e) {
      return "";
    }
  }

  public static void setCompleteBatch(boolean iscompleteBatch) {
    PWBSettings.completeBatch = iscompleteBatch;
  }

  public static boolean isCompleteBatch() {
    return completeBatch;
  }  
  
  /**
   * False when no client is selected, even if prevClient is also null.
   */
  public static boolean isSameClient() {
      return client != null && client.equals(prevClient);  
  }
  
  public static boolean isBatchClosed(long batchId) throws Exception {
	  return ProxyAppServer.getInstance().getPWBMgr(null).isBatchClosed(batchId);
  }
  
  public static ClientDeliveryNote getPrevClientDeliveryNote() {
      return prevClientDeliveryNote;
  }

  public static void setPrevClientDeliveryNote(ClientDeliveryNote prevClientDeliveryNote) {
      PWBSettings.prevClientDeliveryNote = prevClientDeliveryNote;
  }

	/**
	 * Acts only on the soil inscan screen. It restores the previous note and its client when a
	 * previous note exists and the customer's acceptOtherClients setting is 2; in every other case
	 * the current selection stays unchanged.
	 */
	public static void restoreClientDNSelectionForSoilReceivingInscan(int screenNumber) {
		if(screenNumber != SCREEN_SOIL_INSCAN) {
			return;
		}
      
		if(getPrevClientDeliveryNote() != null) {
			if(customer != null) {
				if(customer.getCustomerResidentialSettings() != null) {
					if(customer.getCustomerResidentialSettings().getAcceptOtherClients() == 2) {
						clientDeliveryNote = getPrevClientDeliveryNote();
						client = clientDeliveryNote.getClient();
					}
				}
			}
		}
	}
}
