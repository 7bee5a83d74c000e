/*
 * Starts the stockroom shipping application and serves as its main frame. main first checks the
 * plant's STOCKROOMDELIVERY setting, then builds an undecorated, maximised frame whose screen 1 is
 * the login screen, and shows it. The frame also holds the selected work order, which screens
 * given this frame can set and read.
 */
package obvatia.ts.stockroomshipping;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.InvalidWorkstationException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.MainApplicationNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

public class TSAppStockroomShipping extends MainApplicationNewTS{
	
	/**
	 * Static so that main can read its error text before any frame exists.
	 */
	private transient static ABSResourceBundle res = ABSResourceBundle.getBundle("StockroomShipping_Res");
	
	//Identify workorder to process
	private WorkOrder selectedWorkOrder;	
		
	public TSAppStockroomShipping(DTODialogInfo dialogInfo) throws Exception{
        super(dialogInfo);
        // Swing only allows removing decorations before the frame becomes displayable, so this
        // call comes before complete and setVisible.
        setUndecorated(true);
        complete();
        setVisible(false);       
        // The login screen is registered under ID 1, the screen main shows first.
        addScreen(new ScreenLoginStockroomShipping(getDialogInfo(), this), 1);        
        setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);
        setExtendedState(MAXIMIZED_BOTH);
        setLocationRelativeTo(null); 
	}
	
	public static void main(String[] args){		
		try {
			initialize(args);
			JBasePanelNewTS.setDefaultShowLogoForCurrentApplication(true);
			
			// The plant setting is checked before any frame is built, so a wrong setting stops
			// start-up with its own message.
			if(!areSystemSettingsOK()){
				throw new InvalidWorkstationException();
			}
		
            TSAppStockroomShipping tsApp = new TSAppStockroomShipping(null);
			tsApp.showScreen(1);
			tsApp.setVersion(ABSTSApplication.getVersionTs());
			tsApp.checkWindowState();
            tsApp.setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);
            tsApp.setExtendedState(MAXIMIZED_BOTH);
            tsApp.setLocationRelativeTo(null);
		}
		catch (InvalidWorkstationException ex) {
	        // Both start-up failures end the process with exit status 1 after the dialog.
	        ExceptionHandler.handleWithDialog(ex, res.getString("msgInvalidSSStockroomDelivery"));
	        System.exit(1);
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
			ex.printStackTrace();
			System.exit(1);
		}		
	}
	
	private static boolean areSystemSettingsOK(){
		boolean ssStockroomDeliveryValue = ProxyAppServer.getInstance().getBooleanSettingValue(ABSSettings.getWorkstationSettings().getPlant(), "STOCKROOMDELIVERY");
		boolean ssStockroomDeliveryIsDefault = ProxyAppServer.getInstance().isSettingUsedAsDefaultNoMsg(ABSSettings.getWorkstationSettings().getPlant(), "STOCKROOMDELIVERY");
		// True only when STOCKROOMDELIVERY is false and explicitly set. For example, value false
		// with the default in use gives false, and value false set explicitly gives true.
		return !ssStockroomDeliveryValue && !ssStockroomDeliveryIsDefault;
    }
	
	/**
	 * Null until a screen sets a work order.
	 */
	public WorkOrder getSelectedWorkOrder() {
		return selectedWorkOrder;
	}

	public void setSelectedWorkOrder(WorkOrder selectedWorkOrder) {
		this.selectedWorkOrder = selectedWorkOrder;
	}	
}
