package obvatia.ts.containerscan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSSettings;
import obvatia.ts.fields.IDCodeTS;
import obvatia.ts.pwb.PWBGenericScanPanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SoundPlayer;

import java.util.Locale;

import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;

/**
 * IDCode type field for packing note number
 * 
 *
 */
public class PackingNoteIDCodeTS extends IDCodeTS {
	
	private PackingNote packingNote;
	public static final String BARCODE_WEIGHT = "9999999999999999";
	public String scannedCode;
	
    /**
     * Normal constructor
     * @param info Dialog info
     */
    public PackingNoteIDCodeTS(DTODialogInfo info){
        super(info);
        this.setType(0);
        res = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");
    }   
    
    /**
     * Constructor used for handheld devices
     * 
     * @param info
     * @param supportedHandheldModels
     */
    public PackingNoteIDCodeTS(DTODialogInfo info, String[] supportedHandheldModels){
        super(info, supportedHandheldModels);
        this.setType(0);
        res = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");
    }      


    /**
     * Validate if the scan is ok by doing some checks on scanned packing note.
     * If there are validations that fail, a corresponding error will be shown to the use
     * If the validation is succesful, the property packingNote will be populated with the self descrptive note
     * @param event Scan event of this field
     */
    @Override
    public void scanPerformed(ScanEvent event){
    	
        this.packingNote = null;
        boolean scanOk = false;
        boolean alreadyExists = false;

        this.txtError.setText(null);
        idCodeField.setEditable(false);
        this.scannedCode = event.getIDCode();
        try {
			if (BARCODE_WEIGHT.equals(event.getIDCode()) && this.parent instanceof ScreenContainerScan){
                ScreenContainerScan parentScreen = (ScreenContainerScan) this.parent;
                parentScreen.processAfterBARCODEWEIGHT();
            	return;
            }
            
            String deliveryNoteNumber = returnRealNoteNumber(event.getIDCode());
            if(deliveryNoteNumber==null){
            	throw new IllegalArgumentException(this.txtError.getText());
            }
            
            alreadyExists = verifyIfNoteAlreadyScannedOK(deliveryNoteNumber);
            if (!alreadyExists){
            	this.packingNote = this.loadNote(deliveryNoteNumber);
            	scanOk = this.validatePackingNote(this.packingNote);
            } else {
            	//Packing note already scanned, the error is shown in the textbox 
            	scanOk = false;
            }
        } catch (Exception ex) {
        	this.packingNote = null;
			scanOk = false;
			if (!PWBGenericScanPanel.processException(ex, event, this.txtError)){
				return;
			}
       	}
        
        if (scanOk){
        	SoundPlayer.playSound(ABSSoundsProvider.getInstance().getGoodScanningSound(false));
        } else {
        	this.packingNote = null;
            SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
        }
        
        this.panel.setBackground(scanOk == true ? ABSScanSettings.COLOR_OK : ABSScanSettings.COLOR_ERROR);   
        this.panelB.setBackground(scanOk == true ? ABSScanSettings.COLOR_OK : ABSScanSettings.COLOR_ERROR);   
        this.txtError.setBackground(scanOk == true ? ABSScanSettings.COLOR_OK : ABSScanSettings.COLOR_ERROR);
       
        if (scanOk){
        	parent.stateChanged(new ChangeEvent(this));
        }
        timer.start();
    }    
    
    /**
     * Check if packing note has been already scanned
     * @param code Delivery note number
     * @return True if packing note has already been scanned
     */
    private boolean verifyIfNoteAlreadyScannedOK(String code) {
    	boolean scanned = false;
        if (this.parent instanceof ScreenContainerScan){
            ScreenContainerScan parentScreen = (ScreenContainerScan) this.parent;
            scanned = parentScreen.isPackingNoteAlreadyScanned(code);
            if (scanned){
            	this.txtError.setText(res.getString("error.packingnote.exists"));
            }
        }
        return scanned;
        
	}    

	/**
     * Load the packing note so we can perform further validations on it
     * @param deliveryNoteNumber 
     * @return The load selft descriptive packing note
     */
    private PackingNote loadNote(String deliveryNoteNumber) {
		PackingNote note = null;
        try {
            note = ProxyAppServer.getInstance().getDeliveryMgr(this.getDialogInfo()).loadPackingNoteForContainerShipping(Long.parseLong(deliveryNoteNumber));
            return note;
        } catch (Exception ex) {
            return null;
        }
	}    

    /**
     * Return the real delivery note number, with the plant prefix
     * @param noteNumber Partial delivery note number (without prefix)
     * @return The delivery note number prefixed
     */
   private String returnRealNoteNumber(String noteNumber) {
       if(ABSSettings.getWorkstationSettings().isAutomaticAddPrefix()){
           return addPrefixToNoteNumber(noteNumber, ABSSettings.getCurrentBusinessUnit().getPackNoteNumberPrefix(), ABSSettings.getCurrentBusinessUnit().getPackNoteNumberLength());
       }else{
           return noteNumber;
       }
   }  
   
    /**
     * Return the real delivery note number, with the plant prefix
     * @param noteNumber Partial delivery note number (without prefix)
     * @param prefix Prefix of the business unit
     * @param totalLength Total length of a prefixed note number
     * @return The delivery note number prefixed, or null if its length is incorrect
     */
   private String addPrefixToNoteNumber(String noteNumber, String prefix, int totalLength) {
        if(prefix==null)return noteNumber;

        int prefixLength = prefix.length();

        int innitialLength = noteNumber.trim().length();

        String prefixedNoteNumber = prefix + ABSStringUtils.LeftPad(noteNumber, totalLength - prefixLength, '0');

        if ((innitialLength != totalLength) && (innitialLength > (totalLength - prefixLength))){
            String mes = res.getString("error.notenumberincorrect")+ " " +  prefixedNoteNumber + ". " + res.getString("msgPref") + prefix + " " + res.getString("msgLength") + totalLength;
            this.txtError.setText(mes);
            return null;
        }else{
            if (innitialLength != totalLength){
                return prefixedNoteNumber;
            }else{
                return noteNumber;
            }
        }
   }	   
   
   /**
    * Validate the packing note for some other custom rules
    * @param pn Packing note to validate
    * @return True if the packing note passes the validation
    */
   private boolean validatePackingNote(PackingNote pn){
	   //check if scanned packing note belongs to current BU (if not returned error)
	   if (pn != null && pn.getProcessBU().getID() == ABSSettings.getCurrentBusinessUnit().getID()){
		   long stayPrinted = 0;
		   try {
			stayPrinted = ProxyAppServer.getInstance().getAppServerCache().getStatusID("PN", "30", Locale.getDefault());
	       } catch (Exception e) {
	    	   ExceptionHandler.handleWithLogOnly(e, "Error getting stay id.");
	       }
	       if (pn.getStatus().getID() == stayPrinted){
	    	   txtError.setText(res.getString("error.notedifferentstatus"));
	    	   return false;
	       }
	       
	       long stayCancelled = 0;
		   try {
			stayCancelled = ProxyAppServer.getInstance().getAppServerCache().getStatusID("PN", "40", Locale.getDefault());
	       } catch (Exception e) {
	    	   ExceptionHandler.handleWithLogOnly(e, "Error getting stay id.");
	       }		   
	       if (pn.getStatus().getID() == stayCancelled){
	    	   txtError.setText(res.getString("error.notecancelled"));
	    	   return false;
	       }		   
           
           if (this.parent instanceof ScreenContainerScan){
               ContainerScanInfo container = ((ScreenContainerScan) this.parent).getContainerScanInfo();
        	   long customerID = ((ScreenContainerScan) this.parent).getCustomerOfPackingNotes();

        	   if (customerID > -1 && pn.getCustomer().getID() != customerID){
        		   txtError.setText(res.getString("error.packingnote.othercustomer"));
        		   return false;        		   
        	   }
        	   
        	   if (container.getOwnerCustomer_ID() > -1){
        		   Customer related = pn.getCustomer().getRelatedCustomer();
        		   long relatedCustomerID = related != null ? related.getID() : -1;
        		   if (relatedCustomerID != -1 && relatedCustomerID != container.getOwnerCustomer_ID()){
        			   txtError.setText(res.getString("error.customerrelated") + " " + 
            				(container.getOwnerCustomerName() != null ? container.getOwnerCustomerName() : container.getOwnerCustomerNumber()) + 
            				" " + res.getString("error.customerrelated2"));
            		   return false;
        		   }
        	   }
        	   
               
            }
           
        	//Check if theoretical weight on packing note is greater than zero
			double theoretWeight = 0;
			try {
				theoretWeight = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getTheoreticalWeightOfPackingNote(pn.getID(), true);
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			}
			if (theoretWeight == 0) {
				txtError.setText(res.getString("error.theoreticalWeightZero"));
				return false;
			}

           return true;
       }else{
           //The note has not been processed in this bu
           txtError.setText(res.getString("error.notedifferentbu"));
           return false;
       } 
   }  
   
   /**
    * Get the packing note 
    * @return The packing note found for this code
    */
   public PackingNote getPackingNote() {
        return packingNote;
   }

   public void setMessageArea(JTextPane error) {
       this.txtError = error;
   }

	public boolean isBarcodeWeightScanned() {
		if (BARCODE_WEIGHT.equals(scannedCode)){
			return true;
		}
		return false;
	}   
}
