package obvatia.ts.containerscan;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSSettings;
import obvatia.ts.fields.IDCodeTS;
import obvatia.ts.pwb.PWBGenericScanPanel;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SoundPlayer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.event.ChangeEvent;

/**
 * Container ID field: after a scan it loads the container, validates it by scanFieldType, then
 * sets sound and colors and may notify the parent screen.
 */
public class ContainerIDCodeTS extends IDCodeTS {

	/** type of the field that indicates that container scan is done for outscan*/
	public static final int SCANFIELD_TYPE_OUTSCAN = 1;
	
	/** type of the field that indicates that container scan is done for inscan*/
	public static final int SCANFIELD_TYPE_INSCAN = 2;
	
	/** type of the field that indicates that container scan is done for inscan exchange cart*/
	public static final int SCANFIELD_TYPE_INSCAN_EXCENGECART = 3;
	
	/** information about container scanned*/
	private ContainerScanInfo containerScanInfo;
	
	/** type of the field that indicates the purpose of this scan field*/
	private int scanFieldType;
	
	/** id of the stay for shipped container*/
	private long stayOutscan;
	
	/** id of the stay for container in transit*/
	private long stayInscan;
	
	/** indicates if we allow to go further if container is already scanned (not in good status*/
	private boolean allowContainerScanned;	
	
	/** does the operator have Packing Assistant module*/
	private boolean hasPackingAssistant;
	
	public ContainerIDCodeTS(DTODialogInfo info, int scanFieldType){
		// Handheld models used when the caller names none.
		this(info, scanFieldType, new String[] {"BAR", "CHP", "MAT", "SRT", "PRN"});
	}

	public ContainerIDCodeTS(DTODialogInfo info, int scanFieldType, String[] supportedHandheldModels){
		super(info, supportedHandheldModels);
		this.scanFieldType = scanFieldType;
		this.setType(0);
		this.idCodeField.setContainerType();		
		// Still reads the resource bundle set by the superclass, because res is replaced only on
		// the next line.
		idCodeField.setUniqueIdConfigurations(getUniqueIdConfigurations(res.getString("msgFailed_to_retrieve")));
		idCodeField.setSkipCheckOnUniqueIDConfigurations(false);
		res = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");
		try {
			// If the lookup fails, only a log entry is written and the stay id keeps its default
			// 0.
			stayOutscan = ProxyAppServer.getInstance().getAppServerCache().getStayID(2, 20, Locale.getDefault());
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Error getting stay id for stay number 20");
		}
		try {
			stayInscan = ProxyAppServer.getInstance().getAppServerCache().getStayID(2, 10, Locale.getDefault());
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Error getting stay id for stay number 10");
		}
		
		hasPackingAssistant = ProxyAppServer.getInstance().hasModule(ABSModules.PACKINGASSISTANT);
	}	
	
	/**
	 * @param errorMessage message shown if the configurations cannot be loaded
	 * @return the unique id configurations for containers, or null on error
	 */
	public static ArrayList getUniqueIdConfigurations(String errorMessage){
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packageType", 1, Integer.valueOf(3), 9);
		sc.addCondition("businessUnit", 13, null, 9);
		ArrayList data = null;
		// On error a dialog is shown and null is returned, so callers must accept a null list.
		try{
		   data = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);
		}catch(Exception e ){
			data = null;
			ExceptionHandler.handleWithDialog(e, errorMessage);
		}		
		return data;
	}  
	
	/**
	 * @return the containerScanInfo
	 */
	public ContainerScanInfo getContainerScanInfo() {
		return containerScanInfo;
	}

	@Override
	public void scanPerformed(ScanEvent event) {
   		// Cleared first so a failed or aborted scan never leaves the previous container in
   		// getContainerScanInfo.
   		this.containerScanInfo = null;
		this.txtError.setText(null);
		
		if (!event.isScanOk()){
			this.txtError.setText(event.getErrorMessage());
		}	
		
		idCodeField.setEditable(false);
		boolean scanOk = event.isScanOk();
		if (scanOk){
			// get the container info
			try {
				this.containerScanInfo = ProxyAppServer.getInstance().getScanMgr(this.getDialogInfo()).getContainerInfoForScan(event.getIDCode());
				scanOk = this.validateContainerScan(this.containerScanInfo);
			} catch (Exception ex) {
				scanOk = false;
				containerScanInfo = null;
				// If processException returns false, the method stops here: no sound, no coloring,
				// no parent notification and no timer start.
				if (!PWBGenericScanPanel.processException(ex, event, this.txtError)){
					return;
				}
			}
		}
		
		if (scanOk){
			SoundPlayer.playSound(ABSSoundsProvider.getInstance().getGoodScanningSound(false));
		} else {
			containerScanInfo = null;
			SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
		}
		this.panel.setBackground(scanOk == true ? ABSScanSettings.COLOR_OK : ABSScanSettings.COLOR_ERROR);
		this.panelB.setBackground(scanOk == true ? ABSScanSettings.COLOR_OK : ABSScanSettings.COLOR_ERROR);
		this.txtError.setBackground(scanOk == true ? ABSScanSettings.COLOR_OK : ABSScanSettings.COLOR_ERROR);
		
		// With allowContainerScanned set, the parent is also notified after a failed scan, while
		// containerScanInfo is null.
		if (scanOk || this.isAllowContainerScanned()){
		   parent.stateChanged(new ChangeEvent(this));
		}
		
		timer.start();	
	}  
	
	/**
	 * validates the scan of the container =>
	 * 1. if it is scanned out before
	 * 2. if it is scanned in before   
	 * @param containerscan
	 */
	private boolean validateContainerScan(ContainerScanInfo containerscan) {
		boolean result = true;
		
		// A null container fails without setting an error text.
		if (containerscan == null) return false;
		
		// An owner of -1 means no owning unit. A container owned by another business unit passes
		// only when it is marked as used by other units.
		if (containerscan.getOwnerBU_ID() > -1 && containerscan.getOwnerBU_ID() != ABSSettings.getCurrentBusinessUnit().getID() && !containerscan.isUsedByOtherBU()){
			txtError.setText(res.getString("scanerror.otherBU"));
			return false;
		}
		
		switch (this.scanFieldType) {
			case SCANFIELD_TYPE_OUTSCAN:				
				// Without Packing Assistant, a container counts as already shipped when its stay
				// is the outscan stay and its last outscan date is today.
				if (!this.hasPackingAssistant && containerscan.getStayID() == stayOutscan && ABSDateUtils.compareSQLDates(containerscan.getLastOutscanDate(), new Date(System.currentTimeMillis())) == 0){
					txtError.setText(res.getString("error.alreadyscanned"));
					return false;
				}
				// With Packing Assistant, the check is whether a processed packing note container
				// exists. If that lookup throws, the error is handled and the scan passes.
				if (this.hasPackingAssistant && containerscan.getStayID() == stayOutscan){
					boolean existsPNC = false;
					try {
						existsPNC = ProxyAppServer.getInstance().getScanMgr(this.getDialogInfo()).existsProcessedPackingNoteContainer(containerscan.getContainerID());
					} catch (Exception ex) {
						ExceptionHandler.handle(ex);
					}
					if (existsPNC){
						txtError.setText(res.getString("error.alreadyscanned"));
						return false;
					}
				}
				break;
			case SCANFIELD_TYPE_INSCAN:
				// Inscan returns the result directly, so the break and the final return are not
				// reached.
				return this.isAlreadyScannedIn(containerscan);
			case SCANFIELD_TYPE_INSCAN_EXCENGECART:
				// Checks run in order, and each runs only while all earlier ones returned true.
				result = isExcengeCart();
				if (result){
					result = isAlreadyScannedIn(containerscan);
				}
				if (result){
					result = isSubstExchangeCartNull();
				}
				if (result){
					result = hasExchangeCartDeliveryStop();
				}	
				if (result){
					result = exchangeCartNeedsToBeSwaped();
				}				
				return result;
		}
		
		return true;
	}

	/**
	 * @return false if the operator is not allowed to scan exchange cart (depends for which customer are his containers)
	 */
	private boolean exchangeCartNeedsToBeSwaped() {
		return true;
	}

	/**
	 * @return false if the operator already did a delivery stop on the exchange cart
	 */
	private boolean hasExchangeCartDeliveryStop() {
		return true;
	}

	/**
	 * @return true if the container scanned is of type exchange cart 
	 */
	private boolean isExcengeCart() {
		return true;
	}

	/**
	 * @param containerscan
	 * @return false if the container was already scanned in today
	 */
	private boolean isAlreadyScannedIn(ContainerScanInfo containerscan) {
		// Rejects only when both conditions hold: the stay is the inscan stay and the last inscan
		// date equals today.
		if (containerscan.getStayID() == stayInscan && ABSDateUtils.compareSQLDates(containerscan.getLastInscanDate(), new Date(System.currentTimeMillis())) == 0){
			txtError.setText(res.getString("error.alreadyscannedin"));
			return false;
		}
		
		return true;
	}  

	private boolean isSubstExchangeCartNull() {
		return true;
	}

	/**
	 * @param allowContainerScanned the allowContainerScanned to set
	 */
	public void setAllowContainerScanned(boolean allowContainerScanned) {
		this.allowContainerScanned = allowContainerScanned;
	}

	/**
	 * @return the allowContainerScanned
	 */
	public boolean isAllowContainerScanned() {
		return allowContainerScanned;
	}
	
	
}
