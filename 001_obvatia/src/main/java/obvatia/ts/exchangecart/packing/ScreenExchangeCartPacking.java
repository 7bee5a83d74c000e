/*
 * A Swing screen for packing an exchange cart, built on ContainerScanPanelUI and filling in that
 * class's scan hooks: isAlreadyScannedIn, validateAndGetExchangeCart, processScan,
 * actionsAfterProcess and scanEnd. processScan fetches or creates the packing note for the scanned
 * container. actionsAfterProcess then fills the header, the started and to-do counters and the
 * packing note lines table, and enables the toolbar buttons. Entering a count writes a
 * short-picking quantity for the selected line to the server. The hold, release and swap buttons
 * change the container's packing status or hand the scan state to another screen. The methods
 * share the customer and packingNote fields here and the inherited containerScanInfo and
 * exchangeCart.
 */
package obvatia.ts.exchangecart.packing;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExchangeCartValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.table.TableModelConstraintException;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.UI.TextFieldTSUI;
import obvatia.ts.exchangecart.ContainerScanPanelUI;
import obvatia.ts.exchangecart.PrintPackingNoteReport;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.sql.Date;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Screen state lives in the inherited containerScanInfo and exchangeCart plus the customer and
 * packingNote fields below, and most button handlers read it without re-fetching.
 */
public class ScreenExchangeCartPacking extends ContainerScanPanelUI {

    private ButtonTSUI btnExit;
    private ButtonTSUI btnDetails;
    private ButtonTSUI btnSwapContainers;
    private ButtonTSUI btnReprintPackingNote;
    private ButtonTSUI btnPutOnHold;
    private ButtonTSUI btnRelease;

    private JLabel lblContainerType;
    private JABSRoundTextField txtContainerType;
    private JLabel lblDelivery;
    private JABSRoundTextField txtDelivery;
    private TextFieldTSUI txtStay;
    private JLabel lblNoteNumber;
    private TextFieldTSUI txtNoteNumber;
    private JLabel lblStarted;
    private JABSRoundTextField txtStarted;
    private JLabel lblToDo;
    private JABSRoundTextField txtToDo;
    private ExchangeCartPackingNoteLinesTable productsTable;

    /**
     * Taken from the exchange cart's distribution point department in actionsAfterProcess and set
     * back to null in resetFields; the swap and details actions pass its ID to the parent frame.
     */
    private Customer customer;
    /**
     * Set by processScan and left null when the server finds no note; a completed note is still
     * kept here, so the screen shows it after the error dialog.
     */
    private PackingNote packingNote;


    public ScreenExchangeCartPacking(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {

        super(dialogInfo, parentFrame, 2);
        this.parentFrame = parentFrame;
        setAddLineBarToContent(false);
        // initialize must run before contentPanelNorth, because that panel adds the labels, fields
        // and table created there; a null component would otherwise reach the grid.
        initialize();
        setNorthToolbar(northPanel(res1.getString("titlePacking")));
        setContentNorth(contentPanelNorth());
        setSouthToolbar(toolbarPanel());

    }


    protected void initialize() {

        // These inherited initializers create the customer, product, size and count components, so
        // lblProduct and lblSize exist before their sizes are set below.
        initializeCustomerFields();
        initializeProductSizeFm();
        initializeCountTool();

        Dimension dimensionForProductLabels = new Dimension(100, 35);

        lblProduct.setPreferredSize(dimensionForProductLabels);
        lblSize.setPreferredSize(dimensionForProductLabels);

        lblContainerType = new JLabel();
        lblContainerType.setText(res1.getString("screen.lblContainerType"));
        lblContainerType.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtContainerType = new JABSRoundTextField(60);
        txtContainerType.setSplitSeparatorWidth(3);
        txtContainerType.setHorizontalAlignment(JTextField.LEFT);
        txtContainerType.setFont(TSSettingsNewTS.FONT_TEXT);
        txtContainerType.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtContainerType.setEnabled(false);


        lblDelivery = new JLabel();
        lblDelivery.setText(res1.getString("screen.lblDelivery"));
        lblDelivery.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        lblDelivery.setPreferredSize(dimensionForProductLabels);

        txtDelivery = new JABSRoundTextField(60);
        txtDelivery.setSplitSeparatorWidth(3);
        txtDelivery.setHorizontalAlignment(JTextField.LEFT);
        txtDelivery.setFont(TSSettingsNewTS.FONT_TEXT);
        txtDelivery.setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
        txtDelivery.setEnabled(false);

        // The stay field's background is later painted green or red to show the packing status (0
        // released, 1 on hold), so it is made read-only rather than disabled.
        txtStay = new JABSRoundTextField(60);
        txtStay.setSplitSeparatorWidth(3);
        txtStay.setHorizontalAlignment(JTextField.LEFT);
        txtStay.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        txtStay.setPreferredSize(new Dimension(180, 35));
        txtStay.setEditable(false);

        lblNoteNumber = new JLabel();
        lblNoteNumber.setText(res1.getString("screen.lblNoteNumber"));
        lblNoteNumber.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtNoteNumber = new JABSRoundTextField(60);
        txtNoteNumber.setSplitSeparatorWidth(3);
        txtNoteNumber.setHorizontalAlignment(JTextField.LEFT);
        txtNoteNumber.setFont(TSSettingsNewTS.FONT_TEXT);
        txtNoteNumber.setPreferredSize(new Dimension(190, 35));
        txtNoteNumber.setEnabled(false);

        lblStarted = new JLabel();
        lblStarted.setText(res1.getString("screen.lblStarted") + " ");
        lblStarted.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtStarted = new JABSRoundTextField(3);
        txtStarted.setHorizontalAlignment(JTextField.CENTER);
        txtStarted.setFont(TSSettingsNewTS.FONT_TEXT);
        txtStarted.setEditable(false);

        txtStarted.setPreferredSize(TSAppExchangeCart.DIM_QTY);

        lblToDo = new JLabel();
        lblToDo.setText(res1.getString("screen.lblToDo") + " ");
        lblToDo.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

        txtToDo = new JABSRoundTextField(3);
        txtToDo.setHorizontalAlignment(JTextField.CENTER);
        txtToDo.setFont(TSSettingsNewTS.FONT_TEXT);
        txtToDo.setEditable(false);
        // Starting at "0" makes setBackgroundForToDoField paint the field green until
        // populateStartedAndToDo loads real counts.
        txtToDo.setText("0");
        txtToDo.setPreferredSize(TSAppExchangeCart.DIM_QTY);
        setBackgroundForToDoField();

        productsTable = new ExchangeCartPackingNoteLinesTable(getDialogInfo(), this);
        productsTable.setMinimumSize(productsTable.getPreferredSize());
        productsTable.setPreferredSize(new Dimension(680, 360));

    }


    private JPanel contentPanelNorth() {

        JPanel mainPanel = new JPanel();
        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());

        // The post-increment on the last component of each row moves to the next row: header rows
        // are 1 to 4, and the table then starts at row 5, spanning columns 1 to 8 and five rows.
        int rowIndex = 1;

        gridBagPanel.addComponent(lblCustomer, rowIndex, 1, 1, 1);
        gridBagPanel.addComponent(txtCustomer, rowIndex, 2, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(txtStay, rowIndex, 5, 3, 1);
        gridBagPanel.addComponent(lblDelivery, rowIndex, 8, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        gridBagPanel.addComponent(txtDelivery, rowIndex++, 9, 2, 1);

        gridBagPanel.addComponent(lblDepartment, rowIndex, 1, 1, 1);
        gridBagPanel.addComponent(txtDepartment, rowIndex, 2, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(lblStarted, rowIndex, 5, 1, 1);
        gridBagPanel.addComponent(txtStarted, rowIndex, 6, 2, 1);
        gridBagPanel.addComponent(lblProduct, rowIndex, 8, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        gridBagPanel.addComponent(txtProduct, rowIndex++, 9, 2, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);

        gridBagPanel.addComponent(lblDistributionPoint, rowIndex, 1, 1, 1);
        gridBagPanel.addComponent(txtDistributionPoint, rowIndex, 2, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(lblToDo, rowIndex, 5, 1, 1);
        gridBagPanel.addComponent(txtToDo, rowIndex, 6, 2, 1);
        gridBagPanel.addComponent(lblSize, rowIndex, 8, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        gridBagPanel.addComponent(txtSize, rowIndex++, 9, 2, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(lblContainerType, rowIndex, 1, 1, 1);
        gridBagPanel.addComponent(txtContainerType, rowIndex, 2, 3, 1);
        rowIndex++;
        gridBagPanel.addComponent(productsTable, rowIndex, 1, 8, 5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

        ABSGridBagPanel countPanel = new ABSGridBagPanel(getDialogInfo(), new Insets(2, 0, 2, 2));

        // Count field on top, keypad below it across rows 2 to 5; the panel as a whole sits in
        // column 9 beside the table.
        countPanel.addComponent(txtCount, 1, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);
        countPanel.addComponent(kp, 2, 1, 2, 4);

        gridBagPanel.addComponent(countPanel, rowIndex, 9, 2, 5, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2));

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(gridBagPanel, BorderLayout.CENTER);

        return mainPanel;

    }


    /**
     * Details sits on the left and stop on the right, with the four packing actions centred. Only
     * details and stop start enabled; updateButtons turns the others on once a note is loaded.
     */
    private JPanel toolbarPanel() {

        //details
        btnDetails = new ButtonTSUI(res1.getString("button.details"), true);
        btnDetails.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnDetails.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnDetails.addActionListener(ev -> actionDetails());
        btnDetails.setEnabled(true);
        //reprint
        btnReprintPackingNote = new ButtonTSUI(res1.getString("button.reprintPackingNote"), true);
        btnReprintPackingNote.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnReprintPackingNote.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnReprintPackingNote.addActionListener(ev -> actionReprintPackingNote());
        btnReprintPackingNote.setEnabled(false);

        //putOnHold
        btnPutOnHold = new ButtonTSUI(res1.getString("button.putOnHold"), true);
        btnPutOnHold.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnPutOnHold.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnPutOnHold.addActionListener(ev -> actionPutOnHold());
        btnPutOnHold.setEnabled(false);

        //release
        btnRelease = new ButtonTSUI(res1.getString("button.release"), true);
        btnRelease.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnRelease.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnRelease.addActionListener(ev -> actionRelease());
        btnRelease.setEnabled(false);


        //stop
        btnExit = new ButtonTSUI(res1.getString("button.stop"), true);
        btnExit.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnExit.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnExit.addActionListener(ev -> actionStop());
        btnExit.setEnabled(true);

        //swapContainer
        btnSwapContainers = new ButtonTSUI(res1.getString("button.swapContainer"), true);
        btnSwapContainers.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
        btnSwapContainers.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        btnSwapContainers.addActionListener(ev -> actionSwapContainers());
        btnSwapContainers.setEnabled(false);

        JPanel content = new JPanel(new BorderLayout());
        content.add(btnDetails, BorderLayout.WEST);

        JPanel centerContent = new JPanel(new FlowLayout());
        centerContent.add(btnReprintPackingNote);
        centerContent.add(btnPutOnHold);
        centerContent.add(btnRelease);
        centerContent.add(btnSwapContainers);
        content.add(centerContent, BorderLayout.CENTER);
        content.add(btnExit, BorderLayout.EAST);

        return content;

    }

    /**
     * Hands the customer, current scan info and exchange cart to the parent frame before switching
     * to screen 10. It needs customer to be non-null, which actionsAfterProcess sets before it
     * enables this button.
     */
    private void actionSwapContainers() {

        parentFrame.setCustomerInfo(customer.getID(), txtCustomer.getText());
        parentFrame.setContainerInfo(getContainerScanInfo());
        parentFrame.setExchangeCart(exchangeCart);
        showScreen(10);
    }

    /**
     * Closes the scanner ports and logs out; System.exit sits in finally, so the application ends
     * even when the logout call throws.
     */
    private void actionStop() {

        idCodeField.closeComPorts();
        try {
            ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "");
        } finally {
            System.exit(0);
        }

    }


    /**
     * Customer info is passed only when a customer is loaded, but screen 12 opens either way.
     */
    private void actionDetails() {

        try {
            if (customer != null && txtCustomer != null) {
                parentFrame.setCustomerInfo(customer.getID(), txtCustomer.getText());
            }
            showScreen(12);
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "Error " + e.getMessage());
        }

    }


    /**
     * The print runs on its own single-thread executor so the Swing thread is not blocked.
     * shutdown stops the executor from taking new tasks but lets the submitted print finish, after
     * which the thread ends.
     */
    private void actionReprintPackingNote() {

        ExecutorService service = null;

        try {
            service = Executors.newSingleThreadExecutor();
            service.execute(() -> new PrintPackingNoteReport().printPackingNote(
                    getDialogInfo(), packingNote, "TSExchangeCartPacking"));

        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "Error " + e.getMessage());
        } finally {
            if (service != null) {
                service.shutdown();
            }
        }

    }


    /**
     * Sets packing status 1 for the cart on the server. Afterwards hold is disabled, release is
     * enabled and the stay field turns red; the server exception is passed to the handler first.
     */
    private void actionPutOnHold() {

        try {
            ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).updateContainerPackingStatus(exchangeCart, 1);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }
        enableDisablePackingStatus(false);
        txtStay.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
    }


    /**
     * Mirror of actionPutOnHold: status 0 on the server, hold enabled again, release disabled and
     * the stay field painted green.
     */
    private void actionRelease() {

        try {
            ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).updateContainerPackingStatus(exchangeCart, 0);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }

        enableDisablePackingStatus(true);
        txtStay.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
    }


    /**
     * Hold and release are always opposite here. Swap is allowed only while hold is enabled (the
     * container is released) and the server reports a replacement container, so every call costs
     * one server lookup.
     */
    private void enableDisablePackingStatus(boolean enabled) {

        btnPutOnHold.setEnabled(enabled);
        btnRelease.setEnabled(!enabled);
        long containerSwapped = getSwappedContainerId(containerScanInfo);
        btnSwapContainers.setEnabled(btnPutOnHold.isEnabled() && containerScanInfo != null && containerSwapped > -1);
    }


    /**
     * Evaluates the typed count. A non-negative result is echoed on the keypad and stored as the
     * short-picking quantity of the selected line, and the selection then moves down one row. A
     * negative result clears the keypad. Example: count 3 with the third of five rows selected
     * writes 3 to that line and selects the fourth row.
     */
    @Override
    protected void actionCount() throws TableModelConstraintException, ServerArchipelException {

        // An empty field is ignored, so pressing enter on a blank count changes nothing.
        if (ABSStringUtils.isEmpty(txtCount.getText())) {
            return;
        }

        int counted = evaluateExpr(txtCount.getText());

        if (counted >= 0) {
            kp.setStrValue(String.valueOf(counted));
            txtCount.grabFocus();

            int noOfRows = productsTable.getTableModel().getRowCount();

            if (noOfRows > 0) {
                // The selected view row is converted to a model row so the right PackingNoteLine
                // is read even when the table is sorted.
                int row = productsTable.getTable().convertViewRowToModelRow(
                        productsTable.getTable().getSelectedRow());

                PackingNoteLine pnl = (PackingNoteLine) productsTable.getTableModel().getObjectAt(row);
                pnl.setShortPickingQty(counted);

                // Only the SHORTPICKINGQTY column of this line is written, keyed by its
                // PACKINGNOTELINE_ID, and then the table model is refreshed with the changed
                // object.
                ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).genericUpdateColumn(
                        PackingNoteLine.class, "PackingNoteLine", "SHORTPICKINGQTY",
                        "PACKINGNOTELINE_ID", pnl.getID(), pnl.getShortPickingQty());

                productsTable.getTableModel().updateObject(row, pnl);

                // move the selection to the next line, if there is one
                if (noOfRows > row + 1) {
                    productsTable.table.setRowSelectionInterval(row + 1, row + 1);
                }
            }
        } else {
            kp.setStrValue("");
            txtCount.grabFocus();
        }

    }


    /**
     * Places the note number label and field in consecutive columns starting at column, and
     * returns column plus two for the caller's next component; for example, column 4 places them
     * at 4 and 5 and returns 6.
     */
    @Override
    protected int addExtraComponents(ABSGridBagPanel contentGrid, int row, int column) {

        int newColumn = column;

        contentGrid.addComponent(lblNoteNumber, row, newColumn++, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0));
        contentGrid.addComponent(txtNoteNumber, row, newColumn++, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0));

        return newColumn;
    }


    /**
     * Green only for the exact text "0"; any other text, an empty field included, turns red. The
     * text is white in both cases.
     */
    private void setBackgroundForToDoField() {

        if ("0".equals(txtToDo.getText())) {
            txtToDo.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
        } else {
            txtToDo.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
        }

        txtToDo.setForeground(Color.WHITE);

    }


    /**
     * Asks the delivery manager for the packing note of the scanned container and exchange cart. A
     * null result or a note with status code "30" shows an error dialog. A note whose remark is
     * not "Existing PackingNote" is printed at once, so notes the server reports as existing are
     * not printed again on rescan.
     */
    @Override
    protected void processScan() throws Exception {

        packingNote = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processExchangeCartForPacking(
                containerScanInfo.getContainerID(), exchangeCart);

        if (packingNote == null) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res1.getString("msgNoPackingNoteForExchangeCart"),
                    res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

        } else if ("30".equals(packingNote.getStatus().getCode())) {
            String message = MessageFormat.format(res1.getString("msgPackingNoteIsCompleted"),
                    packingNote.getNoteNumber());
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, message,
                    res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

        } else if (!"Existing PackingNote".equals(packingNote.getRemark())) {
            actionReprintPackingNote();

        }

    }


    /**
     * The screen is filled only when both scan info and a packing note are present; otherwise
     * every field is reset. The customer must be set first because later steps and the buttons
     * rely on it.
     */
    @Override
    protected void actionsAfterProcess() {

        ContainerScanInfo scanInfo = getContainerScanInfo();

        if (scanInfo != null && packingNote != null) {

            customer = exchangeCart.getDistributionPoint().getDepartment().getCustomer();
            populateHeaderInfo(scanInfo);
            populateStartedAndToDo();
            populateTable();
            updateButtons(true);

        } else {
            resetFields();
        }
    }


    /**
     * Adds the container type, delivery date, note number and stay on top of the base header. It
     * reads packingNote, so a note must already be loaded.
     */
    protected void populateHeaderInfo(ContainerScanInfo containerScanInfo) {

        super.populateHeaderInfo();

        txtContainerType.setText(containerScanInfo.getContainerTypeCode(), containerScanInfo.getContainerTypeDescr());

        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd-MMM-yyyy");
        txtDelivery.setText(sdf.format(packingNote.getDeliveryDate()));
        txtNoteNumber.setText(String.valueOf(packingNote.getNoteNumber()));
        txtStay.setText(containerScanInfo.getStayDescription());

        // Status 0 paints green and status 1 red; any other value leaves the previous background.
        if (containerScanInfo.getPackingStatus() == 0) {
            txtStay.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
        } else if (containerScanInfo.getPackingStatus() == 1) {
            txtStay.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
        }
        txtStay.setForeground(Color.WHITE);
    }


    /**
     * Besides clearing the fields, the stay colours are set back to the normal text-field look,
     * because populateHeaderInfo had coloured them.
     */
    @Override
    protected void clearHeaderInfo() {

        super.clearHeaderInfo();

        txtContainerType.clearField();
        txtDelivery.clearField();
        txtNoteNumber.clearField();
        txtStay.clearField();
        txtStay.setBackground(TSSettingsNewTS.COLOR_BACKGROUND);
        txtStay.setForeground(UIManager.getColor("TextField.foreground"));
    }


    /**
     * Zero clears both the field and the keypad instead of showing "0".
     */
    public void setDefaultCount(int count) {

        if (count != 0) {
            txtCount.setText("" + count);
            kp.setStrValue(String.valueOf(count));
        } else {
            txtCount.setText("");
            kp.setStrValue(String.valueOf(""));
        }
    }


    /**
     * Hold is enabled unless the status is 1 and release unless it is 0, so any other status
     * enables both. Swap further needs hold to be enabled and a replacement container to exist.
     * With enable false all four buttons turn off.
     */
    public void updateButtons(boolean enable) {

        ContainerScanInfo containerScanInfo = getContainerScanInfo();
        btnReprintPackingNote.setEnabled(enable && containerScanInfo != null && packingNote != null);

        btnPutOnHold.setEnabled(enable && containerScanInfo != null && containerScanInfo.getPackingStatus() != 1);
        btnRelease.setEnabled(enable && containerScanInfo != null && containerScanInfo.getPackingStatus() != 0);

        long containerSwapped = getSwappedContainerId(containerScanInfo);
        btnSwapContainers.setEnabled(enable && btnPutOnHold.isEnabled() && containerScanInfo != null
                && containerSwapped > -1);

    }


    // returns -1 when there is no replacement container
    public long getSwappedContainerId(ContainerScanInfo containerScanInfo) {

        long containerSwapped = -1;

        if (containerScanInfo != null) {
            try {
                containerSwapped = ProxyAppServer.getInstance().getDeliveryMgr(
                        getDialogInfo()).getContainerReplacement(containerScanInfo.getContainerID());
            } catch (ServerArchipelException e) {
                ExceptionHandler.handle(e);
            }
        }
        return containerSwapped;
    }


    /**
     * When coming back to this screen with container info stored in the parent frame and a
     * replacement ID code set, the screen reloads itself for the replacement container.
     */
    @Override
    public void setInitialMode() {

        super.setInitialMode();

        if (parentFrame.getContainerInfo() != null && getContainerScanInfo() != null
                && parentFrame.getContainerReplacementIDCode() != null) {
            refreshFieldsAfterSwapBack();
        }
    }


    /**
     * Loads scan info for the replacement ID code. If that fails, the error is only logged and the
     * previous containerScanInfo stays, since the assignment never happens. The header and buttons
     * are rebuilt, and the code is put into the ID field.
     */
    private void refreshFieldsAfterSwapBack() {

        try {
            containerScanInfo = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getContainerInfoForScan(
                    parentFrame.getContainerReplacementIDCode());
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "");
        }

        populateHeaderInfo(containerScanInfo);
        updateButtons(true);
        idCodeField.setEditable(true);
        idCodeField.setText(parentFrame.getContainerReplacementIDCode());
    }


    /**
     * Loads the lines of the current packing note into the table. The count field is usable only
     * when at least one line came back, because actionCount needs a selected row.
     */
    private void populateTable() {

        SelectionCriteria sc = new SelectionCriteria();

        sc.addCondition("PACKINGNOTE_ID", 1,
                packingNote.getID(), 9);

        productsTable.populate(sc);
        txtCount.setEnabled(productsTable.getTableModel().getRowCount() > 0);
        txtCount.grabFocus();

    }


    /**
     * Clears the product, count, keypad and table and disables the packing buttons; customer is
     * set back to null so a stale customer is not passed on by details.
     */
    @Override
    protected void resetFields() {

        super.resetFields();
        clearProductInfo();
        txtCount.clearField();
        kp.setStrValue("");
        productsTable.clearTable();
        updateButtons(false);
        customer = null;

    }


    /**
     * A failed scan clears the whole screen so no data from the previous container is left on it.
     */
    @Override
    protected void scanEnd(boolean scanOk) {

        super.scanEnd(scanOk);
        if (!scanOk) {
            resetFields();
        }
    }


    /**
     * Asks for today's counted-in and scanned-in exchange carts of the cart's distribution point.
     * On a server error the failure is only logged and the counters keep their old values.
     */
    private void populateStartedAndToDo() {

        try {
            java.sql.Date currentDate = java.sql.Date.valueOf(LocalDate.now());
            DTONumber expectedDTO = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).
                    getCountedInAndScannedInExchangeCartsForDistrPoint(exchangeCart.getDistributionPoint().getID(),
                            ABSDateUtils.fromDateToLong(currentDate), 2);

            // the DTO carries the to-do count as ID and the started count as number
            txtToDo.setText(String.valueOf(expectedDTO.getID()));
            txtStarted.setText(String.valueOf(expectedDTO.getNumber()));
            setBackgroundForToDoField();
        } catch (ServerArchipelException e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }

    }


    /**
     * Accepts containers whose stay is manual exchange cart, inscan or packing exchange cart. An
     * outscan stay shows the not-scanned-in message, and any other stay shows a message naming
     * that stay; both return false.
     */
    @Override
    protected boolean isAlreadyScannedIn(ContainerScanInfo containerscan) {

        if (containerscan.getStayID() != stayManualExchangeCart && containerscan.getStayID() != stayInscan
                && containerscan.getStayID() != stayPackingExchangeCart) {
            if (containerscan.getStayID() == stayOutscan) {
                JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res1.getString("containerNotScannedIn"),
                        res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                String message = MessageFormat.format(res1.getString("containerHasStay"),
                        containerscan.getStayDescription());

                JABSOptionPane.showConfirmDialog(getDialogInfo(), this, message,
                        res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;

    }


    /**
     * The server reports its outcome by throwing ExchangeCartValidationException, which carries
     * the exchange cart, so exchangeCart is assigned only in that catch. Message type 6 keeps the
     * incoming result without a dialog, while other types let showErrorsAndWarnings decide.
     * Without an exception, or on a server error, the incoming result is returned unchanged.
     */
    @Override
    protected boolean validateAndGetExchangeCart(ContainerScanInfo containerscan, boolean result) {

        // The current time goes through java.sql.Date and then to the long date form the
        // validation call expects.
        long dateL = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));

        try {
            ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).validateExchangeCart(
                    containerscan.getContainerID(), dateL, "TSExchangeCartPacking");
        } catch (ExchangeCartValidationException e) {
            exchangeCart = e.getExchangeCart();
            if (e.getMessageType() != 6) {
                result = showErrorsAndWarnings(e.getMessageType());
            }
        } catch (ServerArchipelException e) {
            ExceptionHandler.handleWithDialog(e, "");
        }

        return result;
    }


}
