/*
 * Handles a scanned container code on an exchange-cart screen: scanPerformed asks the app server
 * for the container's scan info, runs validateContainerScan, then gives sound and colour feedback
 * and calls the processing hooks. Validation runs in a fixed order: business unit, the server's
 * exchange-cart check, the active status of the cart's distribution point, department and
 * customer, and finally the container's current stay. Each failing step shows its own dialog and
 * stops the chain. The scan info, the exchange cart taken from validation and the substitute flag
 * are kept in fields for subclasses to read. The panel also builds the read-only header and
 * product fields, the title row and a keypad count tool whose OK/Enter action is the actionCount
 * hook.
 */
package obvatia.ts.exchangecart;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.ExchangeCartValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.TableModelConstraintException;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.JGenericScanPanelUI;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.ts.newts.KeypadNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class ContainerScanPanelUI extends JGenericScanPanelUI {

    /**
     * Bundle for the exchange-cart texts; the inherited res supplies the shared texts such as the
     * error and warning titles.
     */
    protected transient ABSResourceBundle res1 = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
    /**
     * Set on each scan and reset to null whenever the lookup or validation fails, so it holds only
     * a container that passed.
     */
    protected ContainerScanInfo containerScanInfo;
    /**
     * Stay ids read once in the constructor and compared with ContainerScanInfo.getStayID(); if a
     * lookup throws, that id and all later ones in the same try keep the default 0.
     */
    protected long stayInscan;
    protected long stayManualExchangeCart;
    protected long stayOutscan;
    protected long stayPackingExchangeCart;
    
    /**
     * This field is not the constructor argument of the same name, which the constructor only
     * passes to super; initializeCountTool hands this field to registerInputFields.
     */
    protected TSAppExchangeCart parentFrame;
    
    protected JLabel lblCartID;
    
    protected JLabel lblCustomer;
    protected JABSRoundTextField txtCustomer;
    
    protected JLabel lblDepartment;
    protected JABSRoundTextField txtDepartment;
    
    protected JLabel lblDistributionPoint;
    protected JABSRoundTextField txtDistributionPoint;

    protected JLabel lblProduct;
    protected JABSRoundTextField txtProduct;

    protected JLabel lblSize;
    protected JABSRoundTextField txtSize;
    
    protected JABSRoundTextField txtCount;
    protected KeypadNewTS kp;

    /**
     * Assigned only from the ExchangeCartValidationException in validateAndGetExchangeCart;
     * scanPerformed does not clear it.
     */
    protected ExchangeCart exchangeCart;
    /**
     * Reset to false at the start of every scan and set true only by validation result 11.
     */
    protected boolean isSubstituteCart;

    public ContainerScanPanelUI(DTODialogInfo dialogInfo, Frame parentFrame, int dialogType) throws Exception {
        super(dialogInfo, parentFrame, dialogType);
        try{
            // All four lookups share one try, so the first failure skips the rest and the error is
            // only logged.
            stayInscan=ProxyAppServer.getInstance().getAppServerCache().getStayID(2,10,Locale.getDefault());
            stayManualExchangeCart=ProxyAppServer.getInstance().getAppServerCache().getStayID(2,11,Locale.getDefault());
            stayOutscan=ProxyAppServer.getInstance().getAppServerCache().getStayID(2,20,Locale.getDefault());
            stayPackingExchangeCart=ProxyAppServer.getInstance().getAppServerCache().getStayID(2,42,Locale.getDefault());
        }catch(Exception e){
            ExceptionHandler.handleWithLogOnly(e, "Error getting stay id for stay number 10" );
        }
        idCodeField.setContainerType();
    }

    public ExchangeCart getExchangeCart() {
        return exchangeCart;
    }

    public ContainerScanInfo getContainerScanInfo() {
        return containerScanInfo;
    }

    @Override
    protected void clearAllFields() {

    }

    @Override
    protected void processScan() throws Exception {

    }

    @Override
    protected boolean validateUniqueItem(UniqueItemScanInfo uisi) throws Exception {
        return false;
    }

    @Override
    protected void setScreenFields(UniqueItemScanInfo uisi) throws Exception {

    }

    @Override
    public void scanPerformed(ScanEvent event) {
        // Cleared first so an aborted or failed scan leaves no container info from the previous
        // scan.
        containerScanInfo = null;
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            scanStart();
            // The ID field is locked and processing is flagged for the whole handling; the finally
            // block undoes the flag and restores the cursor on every exit.
            idCodeField.setEditable(false);
            processing = true;
            
            isSubstituteCart = false;

            boolean scanOk = event.isScanOk();

            if (scanOk) {
                try {
                    // Only a scan the reader marked as good is looked up; the returned info then
                    // goes through the full validation chain.
                    containerScanInfo = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getContainerInfoForScan(event.getIDCode());
                    scanOk = validateContainerScan(containerScanInfo);
                } catch (Exception e) {
                    // When processException returns false, the method returns at once and skips
                    // the feedback, reset and timer steps; the finally block still runs.
                    if (!processException(e)) {
                        setCursor(Cursor.getDefaultCursor());
                        return;
                    }
                    // Otherwise the exception is handled like a failed validation.
                    scanOk = false;
                    containerScanInfo = null;
                }
            }

            if (scanOk) {
                // A valid scan gives the good sound and a green field; if a hook then throws, the
                // field turns red with the error sound, but scanEnd is still called with true.
                SoundPlayer.playSound(ABSSoundsProvider.getInstance().getGoodScanningSound(false), true);
                idCodeField.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
                try {
                    // The before-process hook, processScan and the after-process hook run in this
                    // order; processScan is empty here.
                    actionsBeforeProcess();
                    processScan();
                    actionsAfterProcess();
                } catch (Exception ex) {
                    processException(ex);
                    SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(), true);
                    idCodeField.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
                }
                scanEnd(true);

            } else {
                containerScanInfo = null;
                // resetFields clears the ID code and header fields but not the product fields.
                resetFields();
                SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(), true);
                idCodeField.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
                // Only a reader failure shows its message here; validation failures have already
                // shown their own dialogs.
                if (!event.isScanOk()) {
                    showError(event.getErrorMessage());
                }
                scanEnd(false);
            }
            // The previous ID label is updated for good and bad scans alike.
            lblPreviousID.setText(res.getString("lblPreviousID") + " : " + event.getIDCode());
            timer.start();
        } finally {
            processing = false;
            // The ID field is cleared here only when the timer is not running.
            if (!timer.isRunning()) {
                clearIDCode();
            }
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Returns false on the first step that rejects the container. The inactive-data check runs
     * only when validation produced a cart. Example: an owner BU of 5 on business unit 3, not used
     * by another BU, stops at the second step and never reaches the server check.
     */
    public boolean validateContainerScan(ContainerScanInfo containerscan) {
        boolean result = true;
        if (containerscan == null) {
            return false;
        }
        
        if (belongsToOtherBU(containerscan)) {           
            JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    this,
                    res1.getString("customerNotProcessedByThisBU"),
                    res.getString("msgError"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Starts from result true, so the server check can only turn the outcome to false through
        // showErrorsAndWarnings.
        result = validateAndGetExchangeCart(containerscan, result);

        if (result && exchangeCart != null) {
            result = checkInactiveData(exchangeCart);
        }

        if (result) {
            result = isAlreadyScannedIn(containerscan);
        }

        return result;
    }

    protected boolean validateAndGetExchangeCart(ContainerScanInfo containerscan, boolean result) {
        // The current date is converted to the long form the delivery manager expects.
        long dateL = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));
        try {
            // The outcome comes back as an exception: a normal return leaves result as passed in
            // and exchangeCart untouched.
            ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).validateExchangeCart(containerscan.getContainerID(), dateL, null);
        } catch (ExchangeCartValidationException e) {
            // The exception carries the cart; type 6 keeps result unchanged without any dialog,
            // and every other type goes through showErrorsAndWarnings.
            exchangeCart = e.getExchangeCart();
            if (e.getMessageType() != 6) {
                result = showErrorsAndWarnings(e.getMessageType());
            }
        } catch (ServerArchipelException e) {
            // A server error shows a dialog, but result is returned as passed in, so validation
            // carries on.
            ExceptionHandler.handleWithDialog(e, "");
        }
        return result;
    }

    protected boolean belongsToOtherBU(ContainerScanInfo containerscan) {
        // True only when the container has an owner (id above -1), that owner differs from the
        // current business unit, and the container is not flagged as used by another BU. An owner
        // id of -1 always passes.
        return containerscan.getOwnerBU_ID() > -1 && containerscan.getOwnerBU_ID() != ABSSettings.getCurrentBusinessUnit().getID() && !containerscan.isUsedByOtherBU();
    }

    // Shows the message for a validation result code; returns whether the scan may go on
    protected boolean showErrorsAndWarnings(int messageType) {
        // Error dialogs return false and warning dialogs return true. Codes 1 and 10 share one
        // message. Code 5 is a warning that lets the scan go on, while 17 shows the same text as
        // an error and stops it. Any code without a case, such as 6 or 9, returns true with no
        // dialog.
        switch (messageType) {
            case 1:
            case 10:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("notAnExchangeCart"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 2:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("containerUsedAsSubstitute"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 3:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("customerNotProcessedByThisBU"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 4:
                // exchangeCart was set from the same exception just before this call, so the
                // message shows the primary ID of the cart being validated.
                String message = MessageFormat.format(res1.getString("containerNeedsToBeSwapped"), exchangeCart.getPrimaryID());
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        message,
                        res.getString("msgWarning"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                return true;
            case 5:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("cartHasDelStop"),
                        res.getString("msgWarning"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                return true;
            case 7:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("scannedSwapAlreadyExchangeCart"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 8:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("scannedSwapIsReplacement"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 11:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("substituteExchangeCartRemoveContent"),
                        res.getString("msgWarning"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                // The flag is the only side effect in this switch; subclasses read it after
                // processing.
                isSubstituteCart = true;
                return true;
            case 12:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("inactiveDP"),
                        res.getString("msgWarning"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                return true;
            case 13:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("inactiveDep"),
                        res.getString("msgWarning"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                return true;
            case 14:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("inactiveCust"),
                        res.getString("msgWarning"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                return true;
            case 15:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("msgNotOriginalSwappedContainer"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 16:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("msgContainerIsSubstitute"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 17:
                JABSOptionPane.showConfirmDialog(getDialogInfo(),
                        this,
                        res1.getString("cartHasDelStop"),
                        res.getString("msgError"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            default:
                return true;
        }
    }

    /**
     * Accepts only the scanned-in stay, or the manual exchange-cart stay when the user answers
     * Yes. Outscan and every other stay show an error, the latter naming the container's stay
     * description. A No answer falls through to the final false.
     */
    protected boolean isAlreadyScannedIn(ContainerScanInfo containerscan) {
        String message;
        if (containerscan.getStayID() == stayInscan) {
            return true;
        } else if (containerscan.getStayID() == stayOutscan) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    this,
                    res1.getString("containerNotScannedIn"),
                    res.getString("msgError"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (containerscan.getStayID() == stayManualExchangeCart) {
            int option = JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    this,
                    res1.getString("containerHasAlreadyBeenScanned"),
                    res.getString("msgError"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE);

            if (option == JOptionPane.YES_OPTION) {
                return true;
            }
        } else {
            message = MessageFormat.format(res1.getString("containerHasStay"), containerscan.getStayDescription());
            JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    this,
                    message,
                    res.getString("msgError"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Checks the distribution point, then its department, then its customer, and reports only the
     * first inactive one. These are errors, whereas the server's inactive codes 12 to 14 are only
     * warnings.
     */
    protected boolean checkInactiveData(ExchangeCart exchangeCart) {
        if (!exchangeCart.getDistributionPoint().isActive()) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    ContainerScanPanelUI.this,
                    res1.getString("msgCPLInactive"),
                    res.getString("msgError"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!exchangeCart.getDistributionPoint().getDepartment().isActive()) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    ContainerScanPanelUI.this,
                    res1.getString("msgDepartmentInactive"),
                    res.getString("msgError"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!isCustomerActive(exchangeCart)) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(),
                    ContainerScanPanelUI.this,
                    res1.getString("msgCustomerInactive"),
                    res.getString("msgError"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
        	return true;
        }
    }

    private boolean isCustomerActive(ExchangeCart exchangeCart) {
        Customer customer = exchangeCart.getDistributionPoint().getDepartment().getCustomer();
        Date currentDate = new Date(System.currentTimeMillis());
        // Needs the active flag plus compareSQLDates(dateActive, today) at most 0 and
        // compareSQLDates(dateInactive, today) at least 0; any one failing makes the customer
        // inactive.
        if (customer.isActive() && ABSDateUtils.compareSQLDates(customer.getDateActive(), currentDate) <= 0
                && ABSDateUtils.compareSQLDates(customer.getDateInactive(), currentDate) >= 0) {
            return true;
        }
        return false;
    }
    
    @Override
    public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(){
        SelectionCriteria sc=new SelectionCriteria();
        // Filters unique-ID configurations by package type 3, with a null value on the business
        // unit condition.
        sc.addCondition("packageType", 1, Integer.valueOf(3), 9);
        sc.addCondition("businessUnit", 13, null, 9);     
        try{
            return ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).getAllUniqueIdConfigurations(sc);
        }catch (Exception e) {
            ExceptionHandler.handle(e);
            // On failure the error is reported and an empty list is returned, so callers never
            // receive null.
            return new ArrayList<>();
        }
    }
    
    protected void initializeCustomerFields() {
        // Builds the cart ID label as well, because northPanel measures both lblCartID and
        // lblDistributionPoint; call this before northPanel.
        initializeIDCode();
        //Customer
        lblCustomer = new JLabel();
        lblCustomer.setText(res1.getString("screen.lblcustomer"));
        lblCustomer.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        // The header fields are disabled and display only; populateHeaderInfo fills them as number
        // and description pairs.
        txtCustomer = new JABSRoundTextField(60);
        txtCustomer.setSplitSeparatorWidth(3);
        txtCustomer.setHorizontalAlignment(SwingConstants.LEFT);
        txtCustomer.setFont(TSSettingsNewTS.FONT_TEXT);
        txtCustomer.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtCustomer.setEnabled(false);

        //Department
        lblDepartment = new JLabel();
        lblDepartment.setText(res1.getString("screen.lbldepartment"));
        lblDepartment.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtDepartment = new JABSRoundTextField(60);
        txtDepartment.setSplitSeparatorWidth(3);
        txtDepartment.setHorizontalAlignment(SwingConstants.LEFT);
        txtDepartment.setFont(TSSettingsNewTS.FONT_TEXT);
        txtDepartment.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtDepartment.setEnabled(false);

        //Distribution point
        lblDistributionPoint = new JLabel();
        lblDistributionPoint.setText(res1.getString("screen.lblDistributionPoint"));
        lblDistributionPoint.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtDistributionPoint = new JABSRoundTextField(60);
        txtDistributionPoint.setSplitSeparatorWidth(3);
        txtDistributionPoint.setHorizontalAlignment(SwingConstants.LEFT);
        txtDistributionPoint.setFont(TSSettingsNewTS.FONT_TEXT);
        txtDistributionPoint.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtDistributionPoint.setEnabled(false);

    }

    protected void initializeIDCode() {
        lblCartID = new JLabel();
        lblCartID.setText(res1.getString("screen.cartid"));
        lblCartID.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
    }

    protected void initializeProductSizeFm() {
        //Product
        lblProduct = new JLabel();
        lblProduct.setText(res1.getString("screen.lblProduct"));
        lblProduct.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtProduct = new JABSRoundTextField(60);
        txtProduct.setSplitSeparatorWidth(3);
        txtProduct.setHorizontalAlignment(SwingConstants.LEFT);
        txtProduct.setFont(TSSettingsNewTS.FONT_TEXT);
        txtProduct.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtProduct.setEnabled(false);

        //Size
        lblSize = new JLabel();
        lblSize.setText(res1.getString("screen.lblSize"));
        lblSize.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtSize = new JABSRoundTextField(60);
        txtSize.setSplitSeparatorWidth(3);
        txtSize.setHorizontalAlignment(SwingConstants.LEFT);
        txtSize.setFont(TSSettingsNewTS.FONT_TEXT);
        txtSize.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtSize.setEnabled(false);

    }

    protected void initializeCountTool() {
        //Count
        txtCount = new JABSRoundTextField(60);
        txtCount.setHorizontalAlignment(SwingConstants.LEFT);
        txtCount.setFont(TSSettingsNewTS.TEXTFIELD_LOGIN);
        txtCount.setPreferredSize(new Dimension(330, 50));
        txtCount.setEnabled(true);

        kp = new KeypadNewTS(getDialogInfo(), res1.getString("btnOk"), TSSettingsUI.COLOR_BACKGROUND, 2);
        // Enter is bound in the focused-window and ancestor maps, and a listener is also added, so
        // both Enter and the keypad button reach actionCount through ActionCount.
        kp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        kp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        kp.getActionMap().put("enter", new ActionCount());
        kp.addActionListener(new ActionCount());
        // Links the keypad to txtCount so its input goes into that field.
        JBasePopUpDialogNewTS.registerInputFields(getDialogInfo(), parentFrame, kp, false, txtCount);
    }

    protected javax.swing.JPanel northPanel(String title) {
        ABSGridBagPanel contentGrid = new ABSGridBagPanel(this.getDialogInfo());
        JLabel lblTitle = new JLabel(title);
        lblTitle.setFont(TSSettingsUI.TITLE_FONT);
        // The ID field's left inset is the width of the distribution point label minus that of the
        // cart ID label, so it lines up with the fields below. Example: 180 px and 100 px give an
        // inset of 80.
        int width = getFontMetrics(TSSettingsNewTS.TITLED_BORDER_FONT).stringWidth(lblDistributionPoint.getText());
        int idCodeLabelWidth = getFontMetrics(TSSettingsNewTS.TITLED_BORDER_FONT).stringWidth(lblCartID.getText());
        int row = 1;
        contentGrid.addComponent(lblTitle, row, 1, 5, 3, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5));

        // The title spans three rows, so the cart ID row starts three rows lower.
        row += 3;
        contentGrid.addComponent(lblCartID, row, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0));
        contentGrid.addComponent(idCodeField, row, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, width - idCodeLabelWidth, 5, 0));
        // Extra components start at column 4, right after the two-column ID field; the returned
        // column is not used here.
        addExtraComponents(contentGrid, row, 4);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(contentGrid, BorderLayout.WEST);
        return panel;
    }

    /**
     * Adds nothing and returns the starting column unchanged.
     */
    protected int addExtraComponents(ABSGridBagPanel contentGrid, int row, int column) {
        return column;
    }

    protected void populateHeaderInfo() {
        // Needs exchangeCart with its distribution point, department and customer already loaded;
        // each field shows a number plus a name or description.
        txtCustomer.setText(String.valueOf(exchangeCart.getDistributionPoint().getDepartment().getCustomer().getNumber()),
                exchangeCart.getDistributionPoint().getDepartment().getCustomer().getName());
        txtDepartment.setText(String.valueOf(exchangeCart.getDistributionPoint().getDepartment().getNumber()),
                exchangeCart.getDistributionPoint().getDepartment().getDescription());
        txtDistributionPoint.setText(String.valueOf(exchangeCart.getDistributionPoint().getDistributionPointNumber()),
                exchangeCart.getDistributionPoint().getDescription());
    }

    protected void clearHeaderInfo() {
        txtCustomer.clearField();
        txtDepartment.clearField();
        txtDistributionPoint.clearField();
    }

    public void populateProductInfo(String product, String size) {
        txtProduct.setText(product);
        txtSize.setText(size);
    }

    public void clearProductInfo() {
        txtProduct.clearField();
        txtSize.clearField();
    }

    @Override
    protected void clearIDCode() {
        // The ports are closed and reopened on every clear; a failed reopen is only logged, and
        // the field is still made editable and focused.
        idCodeField.closeComPorts();
        try {
            idCodeField.openComPorts();
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, res.getString("msgCannotOpenComports"));
        }
        idCodeField.setEditable(true);
        idCodeField.setFocused(true);
        idCodeField.requestFocus();
        idCodeField.getCaret().setVisible(true);
    }

    /**
     * Takes at most one operator and two operands, and '+' is checked before '-'. Example: "10-3"
     * gives 7, "3+4+5" gives 7 because the third token is ignored, and "-5" splits into an empty
     * first token, so parseInt throws NumberFormatException.
     */
    protected int evaluateExpr(String expresion) {
        if (expresion.contains("+")) {
            String[] tokens = expresion.split("\\+");
            return Integer.parseInt(tokens[0]) + Integer.parseInt(tokens[1]);

        } else if (expresion.contains("-")) {
            String[] tokens = expresion.split("\\-");
            return Integer.parseInt(tokens[0]) - Integer.parseInt(tokens[1]);
        }

        return Integer.parseInt(expresion);
    }

    protected void resetFields() {
        clearIDCode();
        clearHeaderInfo();
    }

    /**
     * Called by ActionCount when the keypad's OK or Enter fires; empty here.
     */
    protected void actionCount() throws TableModelConstraintException, ServerArchipelException {

    }

    /**
     * Wraps actionCount and sends its two checked exceptions to ExceptionHandler.handle, so a
     * failed count never escapes the Swing event.
     */
    private class ActionCount extends AbstractAction {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            try {
                actionCount();
            } catch (TableModelConstraintException | ServerArchipelException exc) {
                ExceptionHandler.handle(exc);
            }
        }
    }
}
