/*
 * Shows an operator dialog naming the rail a work order goes to, the business unit or depot
 * description of a PLC configuration. When a PLC address is configured, the dialog reads lines
 * from the PLC over a TCP socket until the matching rail input arrives. setPLCRail or
 * setRailInfoWithoutPLC must set targetPLC before openPLCConnection runs, because the read loop
 * compares against its relay number. The result is kept in processWorkOrder for the caller to read
 * through isProcessWorkOrder. The socket is opened in setPLCConnection and closed either by Reject
 * or by a successful match.
 */
package obvatia.ts.stockroomshipping;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.garment.Sound;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SoundPlayer;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JStockroomShippingConfirmRail extends JBasePopUpDialogNewTS {

	private JLabel lblRailMessage1;
	private JLabel lblPLCRail;
    private JLabel lblRailMessage2;
    private ButtonTSUI btnRejectWO;
	private ABSGridBagPanel contentPanel;	
	private String titleBorder;
	/**
	 * Live only while openPLCConnection runs; closing it from closePLCSocket makes a pending
	 * readLine fail, and that ends the read loop.
	 */
	private transient Socket plcSocket = null;
	private transient BufferedReader plcIN = null;
	private WorkstationPLCConfig targetPLC;
	/**
	 * Loaded once in the constructor and left null when no sound is configured or the lookup
	 * fails; a null sound is simply not played.
	 */
	private Sound soundGoodRail;
	private Sound soundWrongRail;
    /**
     * Set true just before connecting and after a matching rail, false after Reject, end of stream
     * or an error. The read loop's catch also uses it to tell a Reject-caused exception from a
     * real failure.
     */
    private boolean processWorkOrder;
		
	public JStockroomShippingConfirmRail(DTODialogInfo dialogInfo, Frame parent) {
        super(dialogInfo, parent);
        res = ABSResourceBundle.getBundle("StockroomShipping_Res");
        
        // The title depends only on whether a PLC IP address is configured: confirming a rail with
        // a PLC, or just placing on a rail without one.
        if(ABSSettings.getWorkstationSettings().getPlcIPAddress() != null) {
        	titleBorder = res.getString("titleConfirmRail");
        }
        else {
        	titleBorder = res.getString("titlePlaceOnRail");
        }
        initializeAndAddComponents();
        setContent(contentPanel);
        
        try{
    		SoundConfiguration soundGoodRailConfig = ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).getSoundConfigurationForEvent("Miscellaneous", "Right Rail Button Pressed");
    		if (soundGoodRailConfig != null) {
    			soundGoodRail = soundGoodRailConfig.getSound();
    		}
        }
        catch(Exception ex) {
        	ExceptionHandler.handle(ex);
        	soundGoodRail = null;
        }
        
        try{
    		SoundConfiguration soundWrongRailConfig = ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).getSoundConfigurationForEvent("Miscellaneous", "Wrong Rail Button Pressed");
    		if (soundWrongRailConfig != null) {
    			soundWrongRail = soundWrongRailConfig.getSound();
    		}
        }
        catch(Exception ex) {
        	ExceptionHandler.handle(ex);
        	soundWrongRail = null;
        }
        
		pack();
    }
		
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reject clears the flag before the socket is closed, so the exception this raises in a
		// pending read is not reported.
		if (e.getSource() == btnRejectWO) {
			actionRejectWO();
            dispose();
		}   		
    }

	@Override
	public String getDialogTitle() {
		return titleBorder;
	}

    protected void initializeAndAddComponents(){
    	
    	contentPanel = new ABSGridBagPanel(getDialogInfo());

        lblRailMessage1 = new JLabel();
        lblRailMessage1.setFont(TSSettingsNewTS.LABEL_BOX2);
  		lblRailMessage1.setText(res.getString("lblRailMessage1"));
  		lblRailMessage1.setHorizontalAlignment(JLabel.CENTER);
        
        lblPLCRail = new JLabel();
        lblPLCRail.setFont(TSSettingsNewTS.LABEL_HEADER_SCREEN);
        lblPLCRail.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
        lblPLCRail.setOpaque(true);
        lblPLCRail.setHorizontalAlignment(JLabel.CENTER);
        
        lblRailMessage2 = new JLabel();
        lblRailMessage2.setFont(TSSettingsNewTS.LABEL_BOX2);
        lblRailMessage2.setText(res.getString("lblRailMessage2"));
        // The second message and the Reject button start hidden; setPLCRail shows them only when a
        // PLC address is configured.
        lblRailMessage2.setVisible(false);
        lblRailMessage2.setHorizontalAlignment(JLabel.CENTER);
        
        btnRejectWO = new ButtonTSUI(res.getString("btnRejectWO"), true);
        btnRejectWO.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
        btnRejectWO.setFont(TSSettingsUI.MENU_FONT);
        btnRejectWO.addActionListener(this);
        btnRejectWO.setVisible(false);
        btnRejectWO.setHorizontalAlignment(JLabel.CENTER);
        
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel1.add(lblRailMessage1);
        
        JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel2.add(lblPLCRail);
        
        JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel3.add(lblRailMessage2);
        
        JPanel panel4 = new JPanel();
        panel4.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel4.add(btnRejectWO);
        
        contentPanel.addFilledComponent(panel1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL);
        contentPanel.addFilledComponent(panel2, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL);
        contentPanel.addFilledComponent(panel3, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL);
        contentPanel.addFilledComponent(panel4, 4, 1, 1, 1, GridBagConstraints.HORIZONTAL);
    }
    
    public void setPLCRail(WorkstationPLCConfig workstationPLCConfig){
    	try{
	    	// A null configuration leaves targetPLC and the rail label unchanged.
	    	if(workstationPLCConfig == null){
	        	return;
	        }
    		
    		this.targetPLC = workstationPLCConfig;
    		String plcRail;
    		
    		// The business unit description takes precedence; the depot description is used only
    		// when no business unit is set.
    		if(targetPLC.getBusinessUnit() != null){
    			plcRail = targetPLC.getBusinessUnit().getDescription();
    		}
    		else{
    			plcRail = targetPLC.getDepot().getDescription();
    		}
    		lblPLCRail.setText(plcRail);
    		
    		lblRailMessage2.setVisible(ABSSettings.getWorkstationSettings().getPlcIPAddress() != null);
        	btnRejectWO.setVisible(ABSSettings.getWorkstationSettings().getPlcIPAddress() != null);
    		
    		Sound sound = targetPLC.getSound();
    		if(sound != null){
    			SoundPlayer.playSound(sound, true);
    		}
    	}
    	catch(Exception e){
    		ExceptionHandler.handle(e);
    	}
    }
    
    private void actionRejectWO(){
    	processWorkOrder = false;
    	closePLCSocket();       	
    }
    
	public void openPLCConnection(){
		try{
			setPLCConnection();
			String inputStr;
			while ((inputStr = plcIN.readLine()) != null) {	
				// Example: for the line "statechange,305,1" the second field gives address 305.
				// That address lies in 201..399 and the line ends in ",1", so it is treated as a
				// triggered input with number 5.
				int ioAddressNr = getIOAddress(inputStr);
				boolean isInput = ioAddressNr > 200 && ioAddressNr < 400;
				
				// Lines ending in ",1" count as an input turning on; any other line is skipped and
				// reading continues.
				if(isInput && inputStr.endsWith(",1")){
					int inputNr = getInputNr(ioAddressNr);
					// A wrong rail only plays the warning sound; the loop keeps waiting for the
					// correct relay number.
					if(inputNr != targetPLC.getRelaisNumber()) {
						if (soundWrongRail != null) {
							SoundPlayer.playSound(soundWrongRail, true);
						}
						continue;
					}
					
					// input has been detected
					if (soundGoodRail != null) {
						SoundPlayer.playSound(soundGoodRail, true);
					}
					
	    			// actionProcessWO closes the socket, marks the order for processing and
	    			// disposes the dialog.
	    			actionProcessWO();
	    			return;
				}
			}
			// The PLC closed the stream before any matching input arrived, so the order is not
			// processed.
			processWorkOrder = false;
		}
		catch(Exception e){
			// a Reject closes the socket while it is read: that ends the reading, it is no error
			if(processWorkOrder){
				ExceptionHandler.handle(e);
			}
			processWorkOrder = false;
		}
	}
    
    private void setPLCConnection() throws IOException{
        // Setting the flag before the connection attempt makes a connect or read failure count as
        // a real error in openPLCConnection's catch.
        processWorkOrder = true;
		String plcHostName = ABSSettings.getWorkstationSettings().getPlcIPAddress();
		int plcPortNumber = ABSSettings.getWorkstationSettings().getPlcPortNumber();
		plcSocket = new Socket(plcHostName, plcPortNumber);
			
		plcIN = new BufferedReader(new InputStreamReader(plcSocket.getInputStream(), StandardCharsets.UTF_8));
    }
    
    // only for inputs from 201 up to 399
    private int getInputNr(int ioAddressNr){
    	// Both banks map onto the same numbers, e.g. 205 to 5 and 305 to 5, so either matches
    	// relay number 5. Addresses outside 201..399 give 0.
    	int inputNr = 0;
    	if(ioAddressNr < 300){
    		inputNr = ioAddressNr - 200;
    	}
    	else if(ioAddressNr < 400){
    		inputNr = ioAddressNr - 300;
    	}
    	return inputNr;
    }
    
    private int getIOAddress(String inputStr){
    	// Takes the second comma-separated field as the address. A line with fewer than two fields
    	// or a non-numeric field throws, and the exception ends openPLCConnection's read loop.
    	String[] ioAddress = inputStr.split(",");
    	return Integer.parseInt(ioAddress[1]);
    }
    
    public void closePLCSocket() {
		try{
			// The null and isClosed checks let this run before any connection exists and again
			// after Reject has already closed the socket.
			if(plcSocket != null && !plcSocket.isClosed()) {
				plcSocket.close();
			}
			if(plcIN != null) {
				plcIN.close();
			}
		}
		catch(Exception e){
			ExceptionHandler.handle(e);
		}
	}
    
    public void actionProcessWO(){
    	closePLCSocket();

    	// workorder has to be updated
    	processWorkOrder = true;
    	
    	try{
    		// Keeps the dialog on screen for five seconds before it closes; an interruption only
    		// cuts the wait short.
    		TimeUnit.SECONDS.sleep(5);
    	}catch(Exception e){}
      	dispose();
    }
    
    public boolean isProcessWorkOrder() {
    	return processWorkOrder;
    }

	public void setRailInfoWithoutPLC(WorkstationPLCConfig workstationPLCConfig){
    	try{    		
    		this.targetPLC = workstationPLCConfig;
    		String plcRail;
    		
    		if(targetPLC.getBusinessUnit() != null){
    			plcRail = targetPLC.getBusinessUnit().getDescription();
    		}
    		else{
    			plcRail = targetPLC.getDepot().getDescription();
    		}
    		// Without a PLC, the rail name is appended to the first message instead of being put
    		// in the separate rail label.
    		lblRailMessage1.setText(lblRailMessage1.getText() + " " + plcRail);
    		btnRejectWO.setVisible(false);  // invisible if no PLC
    		
    		Sound sound = targetPLC.getSound();
    		if(sound != null){
    			SoundPlayer.playSound(sound, true);
    		}
    		
    		// go to next dialog directly without action
    		actionProcessWO();
    	}
    	catch(Exception e){
    		ExceptionHandler.handle(e);
    	}
    }
}
