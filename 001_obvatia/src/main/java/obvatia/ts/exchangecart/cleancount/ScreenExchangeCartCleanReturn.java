/*
 * Runs one clean-return scan of a container. The inherited container-ID scan is validated on the
 * server through validateAndGetExchangeCart, and actionsAfterProcess then fills the details panel
 * and the multi-read content table and enables reading. processExchangeCart sends the read rows to
 * the delivery manager before both "next container" and stop, and a failure sets processFailed and
 * keeps the screen open. The details and soil-weighing actions store the cart, container info,
 * pickup date and substitute flag on the parent frame and replace this screen, and
 * repopulateFieldsAndTables reads that state back.
 */
package obvatia.ts.exchangecart.cleancount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.exceptions.ExchangeCartValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.exchangecart.ContainerScanPanelUI;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.ts.newts.uhf.GeneralMultiReadPanelTS;
import obvatia.ts.newts.uhf.MultiReadToolBarPanelAllowConfirm;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScreenExchangeCartCleanReturn extends ContainerScanPanelUI implements ContentDetailsPanelListener{
	
	private static final String EMPTY_STRING = "";
	/**
	 * Keys under which the pickup date, cart ID and container ID code are published to
	 * MultiReadFixedParametersManager, in actionsAfterProcess and repopulateFieldsAndTables.
	 */
	private static final String PICKUPDATE = "PICKUPDATE";
	private static final String EXCHANGECART_ID = "EXCHANGECART_ID";
	private static final String PRIMARYID = "PRIMARYID";
	
	private ButtonTSUI btnExit;
	private ButtonTSUI btnDetails;
	private ButtonTSUI btnNextContainer;
	/**
	 * Holds -1 when the last scan produced no container info.
	 */
	private long customerId;
	private Date pickupDate;
	/**
	 * Set by processExchangeCart so that actionStop and actionNextContainer can stop before
	 * leaving the screen when the server rejects the data.
	 */
	private boolean processFailed;
	
	private GeneralMultiReadPanelTS multiReadPanel;
	private MultiReadCleanReturnDetailsPanel details;
	
	public ScreenExchangeCartCleanReturn(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame, 1);
		this.parentFrame = parentFrame;
		
		setAddLineBarToContent(false);
		// Called before northPanel, which places idCodeField and lblCartID.
		initializeIDCode();
		
		
		setNorthToolbar(northPanel(res1.getString("titleCleanReturn")));
		// Must run before setNorthLine and toolbarPanel, because contentPanelNorth creates
		// multiReadPanel, which both of them use.
		setContentNorth(contentPanelNorth());		
		setNorthLine(multiReadPanel.getAddressPanel());
		
		setSouthToolbar(toolbarPanel());
	}
	
	private JPanel toolbarPanel(){
        
        btnDetails = new ButtonTSUI(res1.getString("button.details"), true);
        btnDetails.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
        btnDetails.setFont(TSSettingsUI.MENU_FONT);
        btnDetails.addActionListener((ActionEvent ev) -> {
            actionDetails();
        });
        btnDetails.setEnabled(true);
        
        btnNextContainer = new ButtonTSUI(res1.getString("button.nextContainer"), true);
        btnNextContainer.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnNextContainer.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnNextContainer.addActionListener((ActionEvent ev) -> {
            actionNextContainer();
        });
        // Stays disabled until actionsAfterProcess or repopulateFieldsAndTables has loaded a cart.
        btnNextContainer.setEnabled(false);

        btnExit = new ButtonTSUI(res1.getString("button.stop"), true);
        btnExit.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
        btnExit.setFont(TSSettingsUI.MENU_FONT);
        btnExit.addActionListener((ActionEvent ev) -> {
            actionStop();
        });
        btnExit.setEnabled(true);
        
        JPanel content = new JPanel(new BorderLayout());
        content.add(btnDetails, BorderLayout.WEST);
        
        JPanel centerContent = new JPanel(new FlowLayout());
        centerContent.add(multiReadPanel.getSouthPanel());
        centerContent.add(btnNextContainer);
        content.add(centerContent, BorderLayout.CENTER);
        content.add(btnExit, BorderLayout.EAST);
            
        return content;
    }
	
	@Override
    protected JPanel northPanel(String title) {
        ABSGridBagPanel contentGrid = new ABSGridBagPanel(getDialogInfo());
        JLabel lblTitle = new JLabel(title);
        lblTitle.setFont(TSSettingsUI.TITLE_FONT);

        // The two widths align the ID field after the wider distribution-point label: with 120 and
        // 70 pixels, the field gets a 50-pixel left inset.
        int width = getFontMetrics(TSSettingsNewTS.TITLED_BORDER_FONT).stringWidth(res1.getString("screen.lblDistributionPoint"));
        int idCodeLabelWidth = getFontMetrics(TSSettingsNewTS.TITLED_BORDER_FONT).stringWidth(res1.getString("screen.cartid"));

        int row = 1;
        contentGrid.addComponent(lblTitle, row, 1, 5, 3, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5));
        
        // The title occupies rows 1 to 3 (height 3), so the cart ID row is 4.
        row = row + 3;
        contentGrid.addComponent(lblCartID, row, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0));
        contentGrid.addComponent(idCodeField, row, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, width - idCodeLabelWidth, 5, 0));
        
        addExtraComponents(contentGrid, row, 4);
 
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(contentGrid, BorderLayout.WEST);
        return panel;
    }
	
	/**
	 * If processing fails, the screen stays open and nothing below runs. Otherwise reader ports
	 * are closed and the user is logged out, and the finally block exits the JVM with status 0
	 * even when logout throws.
	 */
	private void actionStop() {
        processExchangeCart();
        if (processFailed)
            return;
        idCodeField.closeComPorts();
		close();
        try {
            ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, EMPTY_STRING);
        } finally {
            System.exit(0);
        }
    }
	
	/**
	 * Substitute carts send only the container ID and cart. Other carts send the table rows
	 * together with gross weight, decimals and sequence number of the clean-return weight, and any
	 * returned weighing ticket is processed by a second call. Only ServerArchipelException is
	 * caught and turned into processFailed.
	 */
	private void processExchangeCart() {
		processFailed = false;
		try {
			// The content table must be an ExchangeCartCleanReturnProductsTable for this cast to
			// hold.
			List<MultiReadExchangeCartCleanReturn> list = ((ExchangeCartCleanReturnProductsTable)multiReadPanel.getContentTable()).tableModel.getDataArray();
			if(isSubstituteCart) {
				ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processExchangeCartFromCleanReturnSubstitute(getContainerScanInfo().getContainerID(), exchangeCart);
			} else {
				// With an empty table nothing is sent and processFailed stays false, so callers
				// continue as if processing had succeeded.
				if(!list.isEmpty()) {
					double cleanReturnWeight = details.getCleanReturnWeight().getGrossWeight();
					int noOfDecimals = details.getCleanReturnWeight().getWeightDecimals();
					String weighingSequenceNo = details.getCleanReturnWeight().getSequenceNr();
					WeighingTicket wt = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
							.processExchangeCartFromCleanReturn(list, getContainerScanInfo().getContainerID(), exchangeCart, cleanReturnWeight, noOfDecimals, weighingSequenceNo);
					if(wt != null)
						ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processWeighingTicket(wt);
				}	
			}
		} catch (ServerArchipelException e) {
			processFailed = true;
			ExceptionHandler.handleWithDialog(e,e.getMessage());
		}
	}
	
	private void actionNextContainer() {
		processExchangeCart();
		if (processFailed)
			return;
		try {
            super.closeCurrentScreen();
            // A fresh instance of this screen goes into slot 15 in place of resetting the current
            // one.
            addScreen(new ScreenExchangeCartCleanReturn(getDialogInfo(), parentFrame), 15);
            showScreen(15);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
	
	private JPanel contentPanelNorth() {
		multiReadPanel = new MultiReadToolBarPanelAllowConfirm(getDialogInfo(), 17);
		multiReadPanel.initializeMultiReadController(17);
		multiReadPanel.enableStartScanButton(false);
		// details stays null for any other panel type, yet resetFields and actionsAfterProcess
		// call it without a check, so they need this panel type.
		if(multiReadPanel.getBatchContentsDetailsPanel() instanceof MultiReadCleanReturnDetailsPanel)
			details = (MultiReadCleanReturnDetailsPanel) multiReadPanel.getBatchContentsDetailsPanel();
		if(details != null)
			details.addContentDetailPanelListener(this);
		return multiReadPanel;
	}
	
	private void actionSoilWeighing() {
		try {
            super.closeCurrentScreen();
            // The shared state goes to the frame so that a later repopulateFieldsAndTables can
            // restore this screen.
            parentFrame.setExchangeCart(exchangeCart);
            parentFrame.setContainerInfo(getContainerScanInfo());
            parentFrame.setPickUpDate(pickupDate);
            parentFrame.setSubstitute(isSubstituteCart);
            
            ScreenExchangeCartSoilWeighing screenSoilWeighing = new ScreenExchangeCartSoilWeighing(getDialogInfo(), parentFrame);
            addScreen(screenSoilWeighing, 16);
            showScreen(16);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}
	
	private void actionDetails() {
        try {
            // Customer info is passed only when the customer text field exists.
            if (txtCustomer != null) {
                parentFrame.setCustomerInfo(customerId, txtCustomer.getText());
            }
            parentFrame.setExchangeCart(exchangeCart);
            parentFrame.setContainerInfo(getContainerScanInfo());
            parentFrame.setPickUpDate(pickupDate);
            parentFrame.setSubstitute(isSubstituteCart);
            
            super.closeCurrentScreen();
            addScreen(new ScreenExchangeCartCleanCountDetails(getDialogInfo(), parentFrame), 17);
            showScreen(17);
        }catch(Exception ex){
            ExceptionHandler.handleWithDialog(ex,"Error "+ex.getMessage());
        }
        
    }
	
	@Override
	protected void clearAllFields() {
	}

	@Override
	protected void resetFields() {
		isSubstituteCart = false;
		clearIDCode();
		details.clearFields();	
		// The table is detached from the cart before its rows are cleared.
		multiReadPanel.getContentTable().init(null);
		multiReadPanel.getContentTable().clearTable();
		btnNextContainer.setEnabled(false);
	}

	@Override
	protected void actionsAfterProcess() {
		// A null scan info means no valid container was read, so the fields are reset and
		// customerId is set to -1.
		ContainerScanInfo scanInfo = getContainerScanInfo();
		if(scanInfo != null) {
			// Uses exchangeCart and pickupDate as set by validateAndGetExchangeCart during the
			// same scan.
			customerId = exchangeCart.getDistributionPoint().getDepartment().getCustomer().getID();
			details.setSubstituteCart(isSubstituteCart);
			details.setHeaderInfo(exchangeCart, pickupDate);
			details.populateExpectedAndScannedIn();
			details.enableSoilWeighingButton(true);
			
			// The pickup date is published as its long value in string form.
			MultiReadFixedParametersManager.getInstance().setParamter(PICKUPDATE, String.valueOf(ABSDateUtils.fromDateToLong(pickupDate)));
			MultiReadFixedParametersManager.getInstance().setParamter(EXCHANGECART_ID, String.valueOf(exchangeCart.getID()));
			MultiReadFixedParametersManager.getInstance().setParamter(PRIMARYID, String.valueOf(scanInfo.getContainerIDCode()));
			multiReadPanel.enableStartScanButton(true);
			multiReadPanel.getContentTable().init(exchangeCart);
			multiReadPanel.getContentTable().populate();
			btnNextContainer.setEnabled(true);
		} else {
			resetFields();
			customerId = -1L;
		}
	}
	
	/**
	 * Does the same work as actionsAfterProcess but takes its state from the parent frame. It
	 * therefore needs the container info and cart stored there by actionDetails or
	 * actionSoilWeighing.
	 */
	public void repopulateFieldsAndTables() {
		containerScanInfo = parentFrame.getContainerInfo();
		idCodeField.setText(containerScanInfo.getContainerIDCode());
		exchangeCart = parentFrame.getExchangeCart();
		pickupDate = parentFrame.getPickUpDate();
		isSubstituteCart = parentFrame.isSubstitute();
		customerId = exchangeCart.getDistributionPoint().getDepartment().getCustomer().getID();
		details.setSubstituteCart(isSubstituteCart);
		details.setHeaderInfo(exchangeCart, pickupDate);
		details.populateExpectedAndScannedIn();
		details.enableSoilWeighingButton(true);
		
		MultiReadFixedParametersManager.getInstance().setParamter(PICKUPDATE, String.valueOf(ABSDateUtils.fromDateToLong(pickupDate)));
		MultiReadFixedParametersManager.getInstance().setParamter(EXCHANGECART_ID, String.valueOf(exchangeCart.getID()));
		MultiReadFixedParametersManager.getInstance().setParamter(PRIMARYID, String.valueOf(containerScanInfo.getContainerIDCode()));
		multiReadPanel.enableStartScanButton(true);
		multiReadPanel.getContentTable().init(exchangeCart);
		multiReadPanel.getContentTable().populate();
		btnNextContainer.setEnabled(true);
	}
	
	@Override
	protected boolean isAlreadyScannedIn(ContainerScanInfo containerscan) {
		// A stay ID that is neither the out-scan nor the in-scan stay is rejected with a message.
		// An in-scan stay is accepted only if the user answers yes, and an out-scan stay is
		// accepted without a prompt.
		if (containerscan.getStayID() != stayOutscan && containerscan.getStayID() != stayInscan) {
			JABSOptionPane.showConfirmDialog(getDialogInfo(),this,res1.getString("containerAlreadyScanned"),res.getString("msgError"),JOptionPane.DEFAULT_OPTION,0);
			return false;
		}else if (containerscan.getStayID() == stayInscan){
			int option = JABSOptionPane.showConfirmDialog(getDialogInfo(),this,res1.getString("containerHasAlreadyBeenScanned"),res.getString("msgError"),JOptionPane.YES_NO_OPTION,0);
			return (option == JOptionPane.YES_OPTION);
		}
		return true;
	}
	
	@Override
	protected boolean validateAndGetExchangeCart(ContainerScanInfo containerscan, boolean result) {
		try {
			ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).validateExchangeCartForCleanReturn(containerscan.getContainerID());
		} catch (ExchangeCartValidationException e) {
			exchangeCart = e.getExchangeCart();
			pickupDate = e.getPickupDate();
			// message type 6 is accepted without showing a message
			if (e.getMessageType() != 6) {
				result = showErrorsAndWarnings(e.getMessageType());
			}
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithDialog(e,EMPTY_STRING);
		}
		
		return result;
	}

	@Override
	protected boolean checkInactiveData(ExchangeCart exchangeCart) {
		// No inactive-data check is applied on this screen.
		return true;
	}

	@Override
	public void contentDetailsPanelEventOccurred(ContentDetailsPanelEvent event) {
		// The details panel raises this event code from its soil-weighing button.
		if("Soil Weighing".equals(event.getEventCode())) {
			actionSoilWeighing();
		}
	}
	
	@Override
	public void close() {
		super.close();
		// Removing the listener stops a closed screen from reacting to later details-panel events.
		multiReadPanel.shutdown();
		if(details != null)
			details.removeContentDetailPanelListener(this);
	}
}
