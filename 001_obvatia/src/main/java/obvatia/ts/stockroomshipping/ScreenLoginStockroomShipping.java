/*
 * Provides the login screen of the stockroom shipping application, headed by the workstation's
 * business unit, plant department and workstation. After login, MyAction checks for the module,
 * exiting if it is absent. It then validates the PLC setup when an address and port are
 * configured. Only after that does it build the two working screens under IDs 6 and 7, show screen
 * 6 and start the shutdown and licence timers.
 */
package obvatia.ts.stockroomshipping;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScreenLoginStockroomShipping extends ScreenLoginNewTS implements IScreenLoginNewTS{

	/**
	 * Used as the owner of every error dialog here and passed into the working screens, which
	 * therefore share this frame.
	 */
	private TSAppStockroomShipping parentFrame;
	
    public ScreenLoginStockroomShipping(DTODialogInfo dialogInfo, TSAppStockroomShipping parentFrame) throws Exception{
        super(dialogInfo, parentFrame);
        
        // The bundle must be assigned before northPanel runs, because the header labels read their
        // texts from it.
        res = ABSResourceBundle.getBundle("StockroomShipping_Res");

        this.parentFrame = parentFrame;

        setActionAfterLogin(new MyAction());
        setNorthToolbar(northPanel());
    }
    
    @Override
    public void addAllScreens(){
    	try{
    		// If the first screen fails to construct, the second is not added either; the error is
    		// shown in a dialog.
    		addScreen(new ScreenStockroomShipping(getDialogInfo(), parentFrame), 6);
    		addScreen(new ScreenStockroomShippingDetails(getDialogInfo(), parentFrame), 7);
    	}
    	catch(Exception e){
        	ExceptionHandler.handleWithDialog(e, e.getMessage());
    	}        
    }
    
    private JPanel northPanel(){
    	ABSGridBagPanel contentGrid = new ABSGridBagPanel(getDialogInfo());
    	
        Workstation wk = ABSSettings.getWorkstationSettings();
        // Each header value is the entity's code and description joined by a space.
        String businessUnitString = wk.getBusinessUnit().getCode() + " " + wk.getBusinessUnit().getDescription();
        String workstationString = wk.getCode() + " " + wk.getDescription();
        String plantDepartmentString = wk.getPlantDepartment().getCode() + " " + wk.getPlantDepartment().getDescription();
        
        JLabel lblBusinessUnit = new JLabel(res.getString("lblBusinessUnit"));
        lblBusinessUnit.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
        lblBusinessUnit.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        JLabel lblBusinessUnitContent = new JLabel(businessUnitString);
        lblBusinessUnitContent.setForeground(TSSettingsUI.TEXT_HEADER_COLOR);
        lblBusinessUnitContent.setFont(TSSettingsUI.TEXT_HEADER_FONT);
        
        JLabel lblWorkstation = new JLabel(res.getString("lblWorkstation"));
        lblWorkstation.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
        lblWorkstation.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        JLabel lblWorkstationContent = new JLabel(workstationString);
        lblWorkstationContent.setForeground(TSSettingsUI.TEXT_HEADER_COLOR);
        lblWorkstationContent.setFont(TSSettingsUI.TEXT_HEADER_FONT);
        
        JLabel lblPlantDepartment = new JLabel(res.getString("lblPlantDepartment"));
        lblPlantDepartment.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
        lblPlantDepartment.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        JLabel lblPlantDepartmentContent = new JLabel(plantDepartmentString);
        lblPlantDepartmentContent.setForeground(TSSettingsUI.TEXT_HEADER_COLOR);
        lblPlantDepartmentContent.setFont(TSSettingsUI.TEXT_HEADER_FONT);
        
        // Three rows, each with its label in column 1 and its value spanning three columns from
        // column 2. Only the last row has a bottom inset, which leaves space below the header.
        int row = 1;
        contentGrid.addComponent(lblBusinessUnit, row, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5));
        contentGrid.addComponent(lblBusinessUnitContent, row, 2, 3, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5));
        row++;
        contentGrid.addComponent(lblPlantDepartment, row, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5));
        contentGrid.addComponent(lblPlantDepartmentContent, row, 2, 3, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5));
        row++;
        contentGrid.addComponent(lblWorkstation, row, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5));
        contentGrid.addComponent(lblWorkstationContent, row, 2, 3, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5));        
               
        JPanel panel = new JPanel(new BorderLayout());
        // Placing the grid at WEST keeps it at its preferred width on the left of the toolbar.
        panel.add(contentGrid, BorderLayout.WEST);
        
        return panel;
    }
    
    public static boolean hasModuleStockroomShipping(){    	
		return ProxyAppServer.getInstance().hasModule(ABSModules.STOCKROOMSHIPPING); 
    }	
    
	private class MyAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Without the licensed module the user is logged out and the whole application exits
			// with status 0.
			if(!hasModuleStockroomShipping()){
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgNoModuleAvailable"), 
						res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				
				ProxyAppServer.getInstance().logout();
				System.exit(0);
			}
			
			// On a failed setup the working screens are never added, so the login screen stays
			// current.
			if(!validateWorkstationSetup()){
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgNoPLCAvailable"), 
						res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				
				return;
			}

			// Screen 6 exists only after addAllScreens, so the screens must be added before it is
			// shown.
			addAllScreens();
	        showScreen(6);
	        
            initializeTimerForServerShutdownCheck(); 
            startLicenseCheckTimer();        
		}
    }
    
    private boolean validateWorkstationSetup(){
    	boolean result = true;
    	// PLC checks only apply when a PLC address and port are configured
    	if(ABSSettings.getWorkstationSettings().getPlcIPAddress() != null && ABSSettings.getWorkstationSettings().getPlcPortNumber() > 0){
    		// Availability is tested only when a configuration exists. A missing configuration
    		// shows msgNoPLCDefined here and then msgNoPLCAvailable in MyAction.
    		result = isPLCDefined();
    		if(result){
    			result = isPLCAvailable();
    		}
    	}
    	return result;
    } 
	
    private boolean isPLCDefined(){
		boolean hasPLCConfig = false;
		try{
			hasPLCConfig = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).existsPLCConfigForWorkstation(
					ABSSettings.getWorkstationSettings().getID());

			// A server error is only logged and leaves the result false, which also blocks the
			// login.
			if(!hasPLCConfig){
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgNoPLCDefined"), 
						res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(Exception ex){
			ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
		}
		return hasPLCConfig;
	}
   
    private boolean isPLCAvailable(){
    	boolean plcAvailable = false;
		try {
			// Opens a test connection to the configured PLC and closes it after one line. The PLC
			// counts as available only if that first line starts with "statechange,". Any
			// exception, including end of stream before a line arrives, is logged and yields
			// false.
			Socket plcSocket = new Socket(ABSSettings.getWorkstationSettings().getPlcIPAddress(), ABSSettings.getWorkstationSettings().getPlcPortNumber());
	        BufferedReader plcIN = new BufferedReader(new InputStreamReader(plcSocket.getInputStream(), StandardCharsets.UTF_8));
	        String inputStr = plcIN.readLine();
	        
	        if(inputStr.startsWith("statechange,")){
	        	plcAvailable = true;
	        }
	        plcIN.close();
	        plcSocket.close();
	        
		}
		catch(Exception ex){
			ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());   			
		}
		return plcAvailable;
    }
}
