/*
 * Lists sort sessions, filtered by this workstation's sorting station when one is found. For each
 * scanned garment code it resolves the item on the application server and sends the item's row and
 * position to the sort device. scanPerformed drives a scan: it locks the ID field, resolves a full
 * code through getURI or a short count code through processCountCode, shows the item, confirms
 * flags and calls processURI. It then starts a timer whose expiry runs clearIDCode to unlock the
 * field and refresh the table. A session must be selected before a full code is resolved.
 * Previous-scan fields carry state between scans until actionCancelScan rolls them back.
 */
package obvatia.ts.pwb;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.bl.pwb.DTOSelectProductSizeFinMethod;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.LTXSortSessionLocContents;
import obvatia.bl.pwb.LTXSortingStation;
import obvatia.bl.pwb.PWBException;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.comm.PortManager;
import obvatia.comm.SortDeviceCommandPort;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.JABSPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.IScanListener;
import obvatia.scan.JFlagPane;
import obvatia.scan.JIDCodeField;
import obvatia.scan.JIDCodeLabel;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.ActionTS;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSFolders;
import obvatia.util.ABSLights;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSoundsProvider;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * <p>
 * Screen ScreenSortDeviceScan.java
 * This is main screen for Sortdevice TS.
 * </p>
 */
public class ScreenSortDeviceScan extends JABSPanel implements IScanListener, ActionListener, WindowListener, KeyEventDispatcher, IScreenTS {

    /**
     * Resource bundle for this screen's texts; processException reads its messages from a separate
     * "Scan_Res" bundle through a local variable that shadows this field.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSSortDeviceScan_Res");
    /**
     * Maximum number of groups
     */
    protected final static int NO_OF_GROUPS = 4;
    /**
     * Maximum count code length, used for searching client and psfm
     */
    public final static int MAX_SHORT_CODE_LENGTH = 6;
    /**
     * screen number
     */
    protected int screenNumber;
    /**
     * Encapsulates the main frame of the application
     */
    protected transient IMainApplicationTS mainAppTS;
    /**
     * Main container panel
     */
    protected JPanel contentPanel;
    // Specific objects
    private JABSFaddingLabel titleScan;
    /**
     * The panels in which is placed the specific fields for garment scanning
     */
    protected JPanel idCodePanel;
    /**
     * Label of the IDCode field
     */
    protected JIDCodeLabel idCodeLabel;
    /**
     * In this field we scan the short IDCode
     */
    protected JIDCodeField idCodeField;
    /**
     * Shows the sorting location of the current item as "row - position" in large white bold text;
     * it is emptied when either part is missing and by actionCancelScan.
     */
    private JLabel lblRowPositionValue;
    /**
     * Read-only message line below the scan field; processException writes error texts here, and
     * its background switches between the OK, error and saved colours together with idCodePanel.
     */
    private JTextPane txtMessageArea;
    /**
     * Created on the first count-code scan and then reused, so its customer and short code are set
     * again before every lookup in processCountCode.
     */
    private DialogSelectClientSortDevice dialogSelectClient;
    private DialogSelectProductSizeFinMethodSortDevice dialogSelectProductSizeFinMethod;
    /**
     * True when the current code equals the previous one ignoring case; processURI then still
     * sends the location to the device but does not record the scan on the server again.
     */
    private boolean isRescan;
    private JABSFaddingLabel titleScanDetails;
    private JLabel lblClient;
    private JABSRedisplayField txtClient;
    private JLabel lblDeptRoom;
    private JABSRedisplayField txtDept;
    private JABSRedisplayField txtRoom;
    private JLabel lblProduct;
    private JABSRedisplayField txtProduct;
    private JLabel lblFinishingMethod;
    private JABSRedisplayField txtFinishingMethod;
    private ButtonTS btnModify;
    private ButtonTS btnFlag;
    private ButtonTS btnNewLocation;
    private ButtonTS btnCancelScan;
    private ButtonTS btnReLabel;
    private ButtonTS btnNewLabel;
    private ButtonTS btnMoveToLocation;
    private ButtonTS btnCount;
    private JABSFaddingLabel titlePreviousScan;
    private JLabel lblPreviousRowPos;
    private JABSRedisplayField txtPreviousRowPos;
    private JLabel lblPreviousClient;
    private JABSRedisplayField txtPreviousClient;
    protected JFlagPane selectFlagPane;
    /**
     * List of warnings to be shown to the operator
     */
    protected transient ArrayList showFlagsOptions;
    /**
     * List of sounds associated with the warning flags
     */
    protected transient ArrayList flagSounds;
    /**
     * List of the flags that can be set by the operator
     */
    protected transient ArrayList selectableFlags = null;
    /**
     * The uniqueitemscaninfo for currently scanned item
     */
    protected URIScanInfo uniqueItemScanInfo;
    /**
     * The uniqueitemscaninfo for the most recent previously  scanned item
     */
    protected URIScanInfo prevUniqueItemScanInfo = null;
    /**
     * The uniqueitemscaninfo that was rejected on last scan
     */
    protected URIScanInfo rejectedUniqueItemScanInfo = null;
    /**
     * Last IDCode scanned.
     */
    protected String prevIDCode;
    /**
     * Row code at index 0 and position code at index 1 of the last accepted item, shown as the
     * previous location on the next different scan; actionCancelScan rebuilds it from the
     * displayed text.
     */
    private ArrayList<String> prevRosPos;
    /**
     * Client number and name of the last accepted item, used only to fill the previous-client
     * field on a later scan.
     */
    private Client prevClient;
    /**
     * Original Color for the panel in which is placed the IDCode field
     */
    protected Color savColor;
    /**
     * Counts the display of wrong ID scanned message; at the end of this time the
     * message is hidden
     */
    protected Timer timer;
    /**
     * The number of milliseconds from SYSSETTINGS that the message will be displayed on screeen
     */
    private int scanMessageTime;
    /**
     * Value from syssettings indicating if modifying item properties is allowed
     */
    private int allowModify;
    /**
     * Value from syssettings indicating if residential labels should be charged and for what status they should be invoiced
     */
    private int chargeResidentialLabels;
    /**
     * The application title
     */
    private String title;
    /**
     * The application calling mode
     */
    private int mode;
    /**
     * indicates if the process is busy
     */
    protected boolean processing = false;
    /**
     * The dialog used to place and remove flags
     */
    protected DialogPutFlag dlgPutFlag = null;
    /**
     * The dialog used to assign a product to a garment, or to modify properties of scanned garment
     */
    protected static DialogAssignProduct dlgAssignProduct = null;
    /**
     * if false, will not show the error message; used when a dialog is opened, to avoid the error after that dialog is closed
     */
    private boolean showErrorMessage = true;
    private ButtonTS btnNewSession;
    private ButtonTS btnQuit;
    private ButtonTS btnStartOffload;
    private ButtonTS btnCompleteness;
    private ButtonTS btnReleaseUnused;
    private ButtonTS btnCancelSession;
    private ButtonTS btnDevice;
    /**
     * Session list; its selection hook keeps currentSession, PWBSettings.currentSortDeviceSession
     * and PWBSettings.batch in step with the selected row.
     */
    private SortSessionTable sortSessionTable;
    /**
     * The session selected in the table
     */
    private LTXSortSession currentSession;
    /**
     * The port driver
     */
    public static SortDeviceCommandPort sortDeviceCommandPort;
    /**
     * Buffer of the locations sent to the sort device
     */
    private transient SortDeviceControlBuffer currentControlBuffer;
    /**
     * Controls if the operator canceled the previous scan
     */
    private boolean cancelScan = false;

    /**
     * Instantiates a new screen sort device scan.
     * 
     * @param dialogInfo the dialog info
     * @throws Exception the exception
     */
    public ScreenSortDeviceScan(DTODialogInfo dialogInfo) throws Exception {
        // The parent panel is built first so getDialogInfo is available to every control created
        // below.
        super(dialogInfo);

        // Settings are read before the controls are built, because initControls uses allowModify
        // for the modify button's visibility and the timer below needs scanMessageTime.
        readSystemSettings();
        // PWBSettings is initialised before initControls, which reads PWBSettings.uiConfigurations
        // for the ID field and PWBSettings.labelPrinter to decide whether the label buttons show.
        PWBSettings.initialize(dialogInfo, 34);
        initControls();
        layoutControls();
        // Starting from an empty previous code, the first real scan is not taken as a rescan.
        prevIDCode = "";
        selectFlagPane = null;
        // The panel's default background is saved after layout so clearIDCode can restore it after
        // the OK or error colours of a scan.
        savColor = idCodePanel.getBackground();
        txtMessageArea.setBackground(savColor);
        // One timer with this panel as listener: scanPerformed starts it and actionPerformed stops
        // it on its first tick and clears the field, so the scan result stays visible for
        // scanMessageTime milliseconds.
        timer = new Timer(scanMessageTime, this);
        ABSSettings.enableEnterOnOptionPane(false);
        // Passing null only looks up this workstation's sorting station and stores its ID in the
        // workstation settings, where refreshTable and processURI read it later.
        mapObjectToScreen(null);
        // Load selectable flags
        selectableFlags = getSelectableFlags();
        // The device port is opened last, after the screen is built; a failure there is reported
        // but does not stop construction.
        initializeDeviceCommunicationPort();
    }

    /**
     * Initializer class for sort device communication port.
     */
    private void initializeDeviceCommunicationPort() {
        PortManager portMgr = new PortManager(null);
        try {
            // The command port is found from this workstation's settings and its thread started;
            // sortDeviceCommandPort is static, so every instance of this screen shares the port
            // assigned last.
            sortDeviceCommandPort = portMgr.searchSortDeviceCommandPort(ABSSettings.getWorkstationSettings());
            sortDeviceCommandPort.openPortAndStartThread();
        } catch (Exception e) {
            // A failed search or open is only reported; the buffer below is still created with
            // whatever port the static field holds at that moment.
            ExceptionHandler.handle(e);
        }
        // Every location command to the device goes through this buffer, both from processURI and
        // from the move-to-location action.
        currentControlBuffer = new SortDeviceControlBuffer(sortDeviceCommandPort);
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#selectNextField()
     */
    public void selectNextField() {
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#setScreenNumber(int)
     */
    public void setScreenNumber(int screenNumber) {
        this.screenNumber = screenNumber;
    }

    /**
     * Sets the title.
     * 
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#getTitle()
     */
    public String getTitle() {
        return title;
    }

    /**
     * Reads system settings.
     */
    private void readSystemSettings() {
        // All three values are integer server settings: scanMessageTime is the timer delay in
        // milliseconds, allowModify decides the modify button's visibility and
        // chargeResidentialLabels decides whether setGenLabel asks about invoicing labels.
        scanMessageTime = ProxyAppServer.getInstance().getIntegerSettingValue("SCANMESSAGETIME");
        chargeResidentialLabels = ProxyAppServer.getInstance().getIntegerSettingValue("CHARGERESIDENTIALLABELS");
        allowModify = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWMODIFYITEMPROPERTIES");
    }

    /**
     * Initializes all the controls
     */
    protected void initControls() {
        //******************************************* Scanning panel (uppper left)  *******************************

        titleScan = new JABSFaddingLabel();
        titleScan.setText(res.getString("titleScan"));

        idCodeLabel = new JIDCodeLabel();
        // The ID field accepts the four listed code types and reports each scan back to this panel
        // through scanPerformed.
        idCodeField = new JIDCodeField(getDialogInfo(), false, new String[] {
            "BAR", "CHP", "MAT", "PRN"
        });
        // These configurations are what scanPerformed checks, through isInValidCodeConfiguration,
        // to tell a full ID code from a short count code.
        idCodeField.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
        idCodeField.addScanListener(this);
        idCodeField.setEditable(true);

        JLabel lblRowPosition = new JLabel();
        lblRowPosition.setText(res.getString("lblRowPosition"));
        lblRowPosition.setFont(ABSScanSettings.IDCODE_FONT);

        lblRowPositionValue = new JLabel();
        lblRowPositionValue.setFont(new Font(ABSSettings.getABSFontName(), Font.BOLD, 30));
        lblRowPositionValue.setForeground(Color.WHITE);

        // Transparent, so the OK or error background of idCodePanel shows behind the field and its
        // labels.
        JPanel innerPanel = new JPanel();
        innerPanel.setOpaque(false);
        innerPanel.add(idCodeLabel);
        innerPanel.add(idCodeField);
        innerPanel.add(lblRowPosition);
        innerPanel.add(lblRowPositionValue);

        idCodePanel = new JPanel();
        idCodePanel.setLayout(new BorderLayout());
        idCodePanel.add(innerPanel, BorderLayout.WEST);

        // The style set built below is applied as paragraph attributes, so every message in this
        // pane is centred, bold, in the message font and spaced from the field above.
        txtMessageArea = new JTextPane();
        txtMessageArea.setEditable(false);
        txtMessageArea.setFont(ABSScanSettings.MESSAGE_FONT);
        SimpleAttributeSet set = new SimpleAttributeSet(txtMessageArea.getCharacterAttributes());
        txtMessageArea.getStyledDocument();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
        StyleConstants.setBold(set, true);
        StyleConstants.setFontFamily(set, ABSScanSettings.MESSAGE_FONT.getFamily());
        StyleConstants.setFontSize(set, ABSScanSettings.MESSAGE_FONT.getSize());
        StyleConstants.setSpaceAbove(set, 10);

        // The second argument true replaces the existing paragraph attributes, so the centred bold
        // style covers the whole text.
        txtMessageArea.setParagraphAttributes(set, true);

        idCodePanel.add(txtMessageArea, BorderLayout.SOUTH);

        //******************************************* Main panel 1 (buttons)  *******************************

        btnQuit = new ButtonTS();
        btnQuit.setAction(new ActionQuit(getDialogInfo(), res.getString("btnQuit")));
        // The button text is prefixed with the name of the key the action is created with, here
        // F10; the same pattern repeats for the other keyed buttons.
        btnQuit.setText(KeyEvent.getKeyText(KeyEvent.VK_F10) + " " + res.getString("btnQuit"));
        btnQuit.setMargin(new Insets(5, 3, 5, 3));

        contentPanel = new JPanel();

        btnNewSession = new ButtonTS();
        btnNewSession.setAction(new ActionNewSession(getDialogInfo(), res.getString("btnNewSession")));
        btnNewSession.setText(KeyEvent.getKeyText(KeyEvent.VK_F1) + " " + res.getString("btnNewSession"));
        btnNewSession.setMargin(new Insets(5, 3, 5, 3));

        btnStartOffload = new ButtonTS();
        btnStartOffload.setAction(new ActionStartOffload(getDialogInfo(), res.getString("btnStartOffload")));
        btnStartOffload.setText(KeyEvent.getKeyText(KeyEvent.VK_F12) + " " + res.getString("btnStartOffload"));
        btnStartOffload.setMargin(new Insets(5, 3, 5, 3));

        btnCompleteness = new ButtonTS();
        btnCompleteness.setAction(new ActionCompleteness(getDialogInfo(), res.getString("btnCompleteness")));
        btnCompleteness.setText(KeyEvent.getKeyText(KeyEvent.VK_F9) + " " + res.getString("btnCompleteness"));
        btnCompleteness.setMargin(new Insets(5, 3, 5, 3));

        btnReleaseUnused = new ButtonTS();
        btnReleaseUnused.setAction(new ActionReleaseUnused(getDialogInfo(), res.getString("btnReleaseUnused")));
        // Created with key code 0, so this button and the cancel-session and device buttons get no
        // key prefix in their text.
        btnReleaseUnused.setMargin(new Insets(5, 3, 5, 3));

        btnCancelSession = new ButtonTS();
        btnCancelSession.setAction(new ActionCancelSession(getDialogInfo(), res.getString("btnCancelSession")));
        btnCancelSession.setMargin(new Insets(5, 3, 5, 3));

        btnDevice = new ButtonTS();
        btnDevice.setAction(new ActionDevice(getDialogInfo(), res.getString("btnDevice")));
        btnDevice.setMargin(new Insets(5, 3, 5, 3));

        //******************************************* Main panel 2 (left)  *******************************

        // LEFT SIDE
        titleScanDetails = new JABSFaddingLabel();
        titleScanDetails.setText(res.getString("titleScanDetails"));

        lblClient = new JLabel();
        lblClient.setText(res.getString("lblClient"));

        txtClient = new JABSRedisplayField();
        txtClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        lblDeptRoom = new JLabel();
        lblDeptRoom.setText(res.getString("lblDeptRoom"));

        txtDept = new JABSRedisplayField();
        Dimension size = new Dimension();
        size.setSize(ABSGridBagPanel.LONG_FIELD.getWidth() - ABSGridBagPanel.SHORT_FIELD.getWidth(), ABSGridBagPanel.SHORT_FIELD.getHeight());
        txtDept.setPreferredSize(size);

        txtRoom = new JABSRedisplayField();
        txtRoom.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

        lblProduct = new JLabel();
        lblProduct.setText(res.getString("lblProduct"));

        txtProduct = new JABSRedisplayField();
        txtProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        lblFinishingMethod = new JLabel();
        lblFinishingMethod.setText(res.getString("lblFinishingMethod"));

        txtFinishingMethod = new JABSRedisplayField();
        txtFinishingMethod.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        titlePreviousScan = new JABSFaddingLabel();
        titlePreviousScan.setText(res.getString("titlePreviousScan"));

        lblPreviousRowPos = new JLabel();
        lblPreviousRowPos.setText(res.getString("lblPreviousRowPos"));

        txtPreviousRowPos = new JABSRedisplayField();
        txtPreviousRowPos.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        lblPreviousClient = new JLabel();
        lblPreviousClient.setText(res.getString("lblPreviousClient"));

        txtPreviousClient = new JABSRedisplayField();
        txtPreviousClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

        //******************************************* Main panel 2 (right)  *******************************

        btnModify = new ButtonTS();
        btnModify.setAction(new ActionModify(getDialogInfo(), res.getString("btnModify")));
        btnModify.setText(KeyEvent.getKeyText(KeyEvent.VK_F2) + " " + res.getString("btnModify"));
        btnModify.setMargin(new Insets(5, 3, 5, 3));
        // Shown only when the ALLOWMODIFYITEMPROPERTIES setting is 3 or 4; any other value hides
        // the button.
        btnModify.setVisible(allowModify == 3 || allowModify == 4);

        btnFlag = new ButtonTS();
        btnFlag.setAction(new ActionFlag(getDialogInfo(), res.getString("btnFlag")));
        btnFlag.setText(KeyEvent.getKeyText(KeyEvent.VK_F3) + " " + res.getString("btnFlag"));
        btnFlag.setMargin(new Insets(5, 3, 5, 3));

        btnNewLocation = new ButtonTS();
        btnNewLocation.setAction(new ActionNewLocation(getDialogInfo(), res.getString("btnNewLocation")));
        btnNewLocation.setText(KeyEvent.getKeyText(KeyEvent.VK_F5) + " " + res.getString("btnNewLocation"));
        btnNewLocation.setMargin(new Insets(5, 3, 5, 3));

        btnCancelScan = new ButtonTS();
        btnCancelScan.setAction(new ActionCancelScan(getDialogInfo(), res.getString("btnCancelScan")));
        btnCancelScan.setText(KeyEvent.getKeyText(KeyEvent.VK_ESCAPE) + " " + res.getString("btnCancelScan"));
        btnCancelScan.setMargin(new Insets(5, 3, 5, 3));

        btnReLabel = new ButtonTS();
        btnReLabel.setAction(new ActionReLabel(getDialogInfo(), res.getString("btnReLabel")));
        btnReLabel.setText(KeyEvent.getKeyText(KeyEvent.VK_F6) + " " + res.getString("btnReLabel"));
        btnReLabel.setMargin(new Insets(5, 3, 5, 3));
        // The relabel and new-label buttons appear only when PWBSettings has a label printer.
        btnReLabel.setVisible(PWBSettings.labelPrinter != null);

        btnNewLabel = new ButtonTS();
        btnNewLabel.setAction(new ActionNewLabel(getDialogInfo(), res.getString("btnNewLabel")));
        btnNewLabel.setText(KeyEvent.getKeyText(KeyEvent.VK_F8) + " " + res.getString("btnNewLabel"));
        btnNewLabel.setMargin(new Insets(5, 3, 5, 3));
        btnNewLabel.setVisible(PWBSettings.labelPrinter != null);

        btnMoveToLocation = new ButtonTS();
        btnMoveToLocation.setAction(new ActionMoveToLocation(getDialogInfo(), res.getString("btnMoveToLocation")));
        btnMoveToLocation.setText(KeyEvent.getKeyText(KeyEvent.VK_F7) + " " + res.getString("btnMoveToLocation"));
        btnMoveToLocation.setMargin(new Insets(5, 3, 5, 3));

        btnCount = new ButtonTS();
        btnCount.setAction(new ActionCount(getDialogInfo(), res.getString("btnCount")));
        btnCount.setMargin(new Insets(5, 3, 5, 3));
        // Hidden from the start, and its action does nothing when triggered.
        btnCount.setVisible(false);

        //******************************************* Main panel 3 (table)  *******************************
        sortSessionTable = new SortSessionTable(getDialogInfo()) {

            // Runs on each selection change; with no row selected currentSession becomes null but
            // PWBSettings.batch keeps the batch of the session selected before.
            protected void actionsAfterSelectionChange() {
                currentSession = ((SortSessionTable) sortSessionTable).getSelectedSession();
                PWBSettings.currentSortDeviceSession = currentSession;
                if (currentSession == null) {
                    return;
                }
                PWBSettings.batch = currentSession.getBatch();
            }
        };
        sortSessionTable.setPreferredSize(new Dimension(550, 250));

        // disable
        setEnabledButtons(false);
        // Label generation stays enabled only when some ID-code configuration allows it;
        // refreshTable later overrides this through setEnabledButtonsHeader.
        btnNewLabel.setEnabled(idCodeField.isAnyGenerationConfiguration());

    }

    /**
     * Sets the enabled buttons.
     * 
     * @param enable the new enabled buttons
     */
    private void setEnabledButtons(boolean enable) {
        btnModify.setEnabled(enable);
        btnFlag.setEnabled(enable);
        btnNewLocation.setEnabled(enable);
        btnCancelScan.setEnabled(enable);
        btnReLabel.setEnabled(enable);
        btnNewLabel.setEnabled(enable);
        // The move-to-location button is disabled whatever enable is, so its action can only run
        // through its key binding, if at all.
        btnMoveToLocation.setEnabled(false);
        btnCount.setEnabled(enable);
    }

    /**
     * Sets the enabled buttons header.
     * 
     * @param enable the new enabled buttons header
     */
    private void setEnabledButtonsHeader(boolean enable) {
        // btnNewLocation and btnNewLabel are also set by setEnabledButtons, so whichever of the
        // two methods runs last decides their state.
        btnStartOffload.setEnabled(enable);
        btnCompleteness.setEnabled(enable);
        btnNewLocation.setEnabled(enable);
        btnReleaseUnused.setEnabled(enable);
        btnCancelSession.setEnabled(enable);
        btnDevice.setEnabled(enable);
        btnNewLabel.setEnabled(enable);
    }

    /**
     * Gets the component next to id code.
     * 
     * @return the component next to id code
     */
    protected Component getComponentNextToIdCode() {
        // Hook for subclasses: a non-null component is placed to the right of the scan panel by
        // layoutControls.
        return null;
    }

    /**
     * Layout the controls on the screen:
     * <br>On the top side the session table and the header buttons
     * <br>In the center the scanning panel
     * <br>On the bottom side the scan details and their buttons
     */
    protected void layoutControls() {

        // The screen is a BorderLayout of three bands: session table and header buttons on top,
        // scan panel in the centre, item details and their buttons at the bottom.
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new BorderLayout());
        headerPanel.add(sortSessionTable, BorderLayout.WEST);
        headerPanel.add(layoutHeaderControls(), BorderLayout.EAST);
        
        JPanel middlePanel = new JPanel();
        middlePanel.setLayout(new BorderLayout());
        middlePanel.add(titleScan, BorderLayout.NORTH);
        middlePanel.add(idCodePanel, BorderLayout.CENTER);
        Component rigthComponent = getComponentNextToIdCode();
        if (rigthComponent != null) {
            middlePanel.add(rigthComponent, BorderLayout.EAST);
        }
        
        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BorderLayout());
        footerPanel.add(layoutFooterControls(), BorderLayout.CENTER);

        // layout the screen
        setLayout(new BorderLayout());
        add(headerPanel, BorderLayout.NORTH);
        add(middlePanel, BorderLayout.CENTER);
        add(footerPanel, BorderLayout.SOUTH);

    }

    /**
     * Layout header controls.
     * 
     * @return the ABS grid bag panel
     */
    private ABSGridBagPanel layoutHeaderControls() {
        // Panel with header controls
        ABSGridBagPanel panel = new ABSGridBagPanel(getDialogInfo());
        // Four rows of two cells: the empty label fills the left cell of the last row so the
        // device button sits under the cancel-session button in the right column.
        JPanel buttonsPanel = new JPanel(new GridLayout(4, 2));
        buttonsPanel.add(btnNewSession);
        buttonsPanel.add(btnQuit);
        buttonsPanel.add(btnStartOffload);
        buttonsPanel.add(btnCompleteness);
        buttonsPanel.add(btnReleaseUnused);
        buttonsPanel.add(btnCancelSession);
        buttonsPanel.add(new JLabel());
        buttonsPanel.add(btnDevice);
        panel.add(buttonsPanel);
        return panel;
    }
    
    /**
     * Layout footer controls.
     * 
     * @return the ABS grid bag panel
     */
    private ABSGridBagPanel layoutFooterControls() {
        ABSGridBagPanel panel = new ABSGridBagPanel(getDialogInfo());
        // left side
        int lineNo = 1;
        // lineNo is advanced with the last component of each row, so components added before the
        // increment share one grid line.
        panel.addFilledComponent(titleScanDetails, lineNo++, 1, 4, 1, 2);
        panel.addComponent(lblClient, lineNo, 1);
        panel.addComponent(txtClient, lineNo, 2, 2, 1);
        
        // center button panel
        JPanel buttonsPanel = new JPanel(new GridLayout(4, 2));
        buttonsPanel.add(btnModify);
        buttonsPanel.add(btnReLabel);
        buttonsPanel.add(btnFlag);
        buttonsPanel.add(btnNewLabel);
        buttonsPanel.add(btnNewLocation);
        buttonsPanel.add(btnMoveToLocation);
        buttonsPanel.add(btnCancelScan);
        buttonsPanel.add(btnCount);
        // The button grid is placed on the client's line in column 4, and lineNo moves on only
        // afterwards, so the detail rows that follow sit beside it.
        panel.addComponent(buttonsPanel, lineNo++, 4, 1, 7);

        panel.addComponent(lblDeptRoom, lineNo, 1);
        panel.addComponent(txtDept, lineNo, 2);
        panel.addComponent(txtRoom, lineNo++, 3);
        panel.addComponent(lblProduct, lineNo, 1);
        panel.addComponent(txtProduct, lineNo++, 2, 2, 1);
        panel.addComponent(lblFinishingMethod, lineNo, 1);
        panel.addComponent(txtFinishingMethod, lineNo++, 2, 2, 1);
        panel.addFilledComponent(titlePreviousScan, lineNo++, 1, 3, 1, 2);
        panel.addComponent(lblPreviousRowPos, lineNo, 1);
        panel.addComponent(txtPreviousRowPos, lineNo++, 2, 2, 1);
        // The previous-client row is anchored to the top left instead of using the default
        // anchoring of the other rows.
        panel.addAnchoredComponent(lblPreviousClient, lineNo, 1, GridBagConstraints.NORTHWEST);
        panel.addAnchoredComponent(txtPreviousClient, lineNo, 2, 2, 1, GridBagConstraints.NORTHWEST);
        return panel;
    }

 
    /**
     * Get URI
     * @param idCode
     * @return
     * @throws Exception
     */
    protected URIScanInfo getURI(String idCode) throws Exception {
        // Resolves a full ID code within the selected session's batch and session, also passing
        // PWBSettings.presortNumber; currentSession must be non-null, which scanPerformed checks
        // before calling.
        return ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getURIforOUTSCANSORTDEVICE(idCode, currentSession.getBatch().getID(), false, false, PWBSettings.presortNumber, currentSession.getID());
    }

    /**
     * Validate uri
     * @param uri the current uri
     * @return false if invalid
     * @throws Exception
     */
    protected boolean validateURI(URIScanInfo uri) throws Exception {
        // Hook for subclasses: returning false turns a resolved scan into a rejection; here every
        // item, null included, is accepted.
        return true;
    }

    /**
     * Process URI for sort device scan
     * @param uri
     * @param accepted
     * @param scanFlags
     * @param updateLabel
     * @throws Exception
     */
    protected void processURI(URIScanInfo uri, boolean accepted, ArrayList scanFlags, boolean updateLabel) throws Exception {
        // send location to device
        currentControlBuffer.sendLocationToDevice(new SortDeviceControlBuffer.Location(uri.getRowCode(), uri.getPositionCode(), uri.getCustomerNumber(), uri.getCustomerName(), uri.getClientNumber(), uri.getClientName(), uri.getDepartmentNo(), uri.getRoomNo(), uri.getProductCode(), 1));
        // The location was already sent to the device, so a rescan repeats the device command
        // without recording a second sort on the server.
        if (!isRescan) {
            UniqueResidentialItem uniqueResidentialItem = new UniqueResidentialItemProduct(uri.getId());
            // Records the item against the batch in PWBSettings, the item's client, the selected
            // session and the sorting station ID stored by mapObjectToScreen.
            ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIforSortDeviceScan(uniqueResidentialItem, PWBSettings.batch.getID(), uri.getClientID(), currentSession.getID(), ABSSettings.getWorkstationSettings().getLtxSortingStationID());
        }
        // Reached only when both the device call and the server call succeed; any exception
        // propagates to the handler in scanPerformed.
        actionsAfterProcessURI(accepted);
    }

    /**
     * Actions after process uri.
     * 
     * @param accepted the accepted
     */
    protected void actionsAfterProcessURI(boolean accepted) {
        // The four item buttons are enabled or disabled together according to accepted.
        btnModify.setEnabled(accepted);
        btnFlag.setEnabled(accepted);
        btnReLabel.setEnabled(accepted);
        btnCancelScan.setEnabled(accepted);

    }

    /**
     * Action id code scanned.
     * 
     * @param uri the current uri
     */
    protected void actionIDCodeScanned(URIScanInfo uri) {
        // A null item, as processCountCode returns when no client is chosen, leaves the displayed
        // details unchanged.
        if (uri == null) {
            return;
        }
        titleScanDetails.setText(res.getString("titleScanDetails") + " " + (uri.getUriPrimaryID() != null ? uri.getUriPrimaryID() : ""));
        txtClient.setText(String.valueOf(uri.getClientNumber()), uri.getClientName());
        txtDept.setText(String.valueOf(uri.getDepartmentNo()), uri.getDepartmentDescription());
        txtRoom.setText(uri.getRoomNo());
        txtProduct.setText(uri.getProductCode(), uri.getProductDescription());
        txtFinishingMethod.setText(uri.getFinishingMethodCode(), uri.getFinishingMethodDescr());
        // Example: row "A" and position "12" show as "A - 12"; if either part is null the label is
        // emptied.
        lblRowPositionValue.setText((uri.getRowCode() == null || uri.getPositionCode() == null) ? "" : uri.getRowCode() + " - " + uri.getPositionCode());
        // Called before scanPerformed updates lastIDCode, prevRosPos and prevClient, so the
        // previous-scan fields show the item accepted before this one; they stay unchanged when
        // this item's code equals the last accepted code.
        if (PWBSettings.lastIDCode != null && !PWBSettings.lastIDCode.equalsIgnoreCase(uri.getUriPrimaryID())) {
            if (prevRosPos != null && !prevRosPos.isEmpty()) {
                txtPreviousRowPos.setText(prevRosPos.get(0), prevRosPos.get(1));
            }
            if (prevClient != null) {
                txtPreviousClient.setText(String.valueOf(prevClient.getClientNumber()), prevClient.getName());
            }
        }
    }

    /**
     * Disable bottom tool bar.
     */
    protected void disableBottomToolBar() {
        // nothing
    }

    /**
     * Clears all redisplay fields of the panel and of its sub-panels
     * @param panel
     */
    protected void clearAllFields(JPanel panel) {
        // Recurses into nested JPanels and clears every JABSRedisplayField found; components
        // inside other container types are not reached, and plain labels such as the row-position
        // label keep their text.
        Component[] controls = panel.getComponents();
        int nr = panel.getComponentCount();
        for (int i = 0; i < nr; i++) {
            Component component = controls[i];
            if (component instanceof JPanel) {
                clearAllFields((JPanel) component);
            }

            if (component instanceof JABSRedisplayField) {
                JABSRedisplayField field = (JABSRedisplayField) component;
                field.clearField();
            }
        }
    }

    /**
     * Holds the <CODE>ScanEvent</CODE>
     * @param se  the <CODE>ScanEvent</CODE>
     */
    public void scanPerformed(ScanEvent se) {
        // Scanner input never asks for a label update; setGenLabel calls the two-argument form
        // with true.
        scanPerformed(se, false);
    }

    public void scanPerformed(ScanEvent se, boolean updateLabel) {
        URIScanInfo uisi = null;
        // After a cancel, prevUniqueItemScanInfo keeps the item before the cancelled one instead
        // of becoming the cancelled item.
        if (!cancelScan) {
            prevUniqueItemScanInfo = uniqueItemScanInfo;
        }
        // Set when a rejected item is shown from a PWBException, so the error path keeps its
        // details on screen instead of clearing them.
        boolean display = false;
        try {
            txtMessageArea.setText("");
            // processing keeps the timer callback from clearing the field while this scan runs;
            // the finally block resets it.
            processing = true;
            scanStart();
            // Locking the field also makes dispatchKeyEvent swallow ENTER until clearIDCode
            // unlocks it.
            idCodeField.setEditable(false);
            if (PWBSettings.messageFlagPane != null){
                PWBSettings.messageFlagPane.setVisible(false);
            }

            boolean scanOk = se.isScanOk();
            // A code that fits a configured ID-code format is resolved as a full code; any other
            // code is treated as a short count code, even when the scanner marked the scan not OK.
            boolean validConfig = idCodeField.isInValidCodeConfiguration(se.getIDCode());
            if (scanOk || !validConfig) {

                try {
                    // reset rejected item
                    rejectedUniqueItemScanInfo = null;
                    if (validConfig) {
                        // Without a selected session and batch a full code cannot be resolved; the
                        // scan is marked failed and its message is shown later in the error
                        // branch.
                        if (currentSession == null || currentSession.getBatch() == null) {
                            se.setErrorMessage(res.getString("errorNoSessionOrBatch"));
                            scanOk = false;
                            se.setScanOk(false);
                        } else {
                            uisi = getURI(se.getIDCode());
                        }
                    } else {
                        // Count codes are resolved and recorded on the server inside
                        // processCountCode, which may open selection dialogs.
                        uisi = processCountCode(se.getIDCode());
                        if (uisi != null) {
                            actionsAfterProcessCountCode();
                        }
                    }
                    // Compared with the code seen before, accepted or rejected, ignoring case; for
                    // example "abc1" after "ABC1" counts as a rescan.
                    isRescan = prevIDCode != null && prevIDCode.equalsIgnoreCase(se.getIDCode());
                    if (validateURI(uisi)) {
                        uniqueItemScanInfo = uisi;
                        actionIDCodeScanned(uniqueItemScanInfo);
                    } else {
                        // not ok
                        scanOk = false;
                    }
                } catch (PWBException e) {
                    // show the rejected item
                    if (e.getURIScanInfo() != null) {
                        // For a rejected item the previous-scan title shows the last code seen, or
                        // after a cancel the code of the item before the cancelled one.
                        titlePreviousScan.setText(res.getString("titlePreviousScan") + " " + (cancelScan ? (prevUniqueItemScanInfo != null ? prevUniqueItemScanInfo.getUriPrimaryID() : "") : prevIDCode));
                        // The rejected code becomes prevIDCode, so scanning it again counts as a
                        // rescan.
                        prevIDCode = se.getIDCode();
                        // Kept so the modify, flag and relabel actions work on the rejected item
                        // instead of the last accepted one.
                        rejectedUniqueItemScanInfo = e.getURIScanInfo();
                        actionIDCodeScanned(e.getURIScanInfo());
                        display = true;
                    }
                    // processException in this class always returns true, so the scan goes on into
                    // the error branch; an override returning false ends the scan here, and the
                    // finally block then clears the field if the timer is not running.
                    if (!processException(e, se)) {
                        return;
                    } else {
                        // not ok
                        scanOk = false;
                    }
                } catch (Exception ex) {
                    if (!processException(ex, se)) {
                        return;
                    } else {
                        // not ok
                        scanOk = false;
                    }
                }
            }
            // Success path: positive feedback first, then the accepted code becomes the previous
            // code and its row, position and client are saved for the next scan's previous-scan
            // fields.
            if (scanOk) {
                SoundPlayer.playSound(ABSSoundsProvider.getInstance().getGoodScanningSound(false));
                idCodePanel.setBackground(ABSScanSettings.COLOR_OK);
                txtMessageArea.setBackground(ABSScanSettings.COLOR_OK);
                // After a cancel the title names the code restored into PWBSettings.lastIDCode by
                // actionCancelScan rather than the cancelled code.
                titlePreviousScan.setText(res.getString("titlePreviousScan") + " " + (cancelScan ? PWBSettings.lastIDCode : prevIDCode));
                prevIDCode = se.getIDCode();
                PWBSettings.lastIDCode = prevIDCode;
                prevRosPos = new ArrayList<String>();
                // uisi is the resolved item here; prevRosPos always holds exactly two entries, row
                // then position.
                prevRosPos.add(uisi.getRowCode());
                prevRosPos.add(uisi.getPositionCode());
                prevClient = new Client();
                prevClient.setClientNumber(uisi.getClientNumber());
                prevClient.setName(uisi.getClientName());
                // The operator confirms the item's flags first; the item goes to the device only
                // when confirmation returns true and the pane reports it accepted.
                if (PWBSettings.confirmFlags((Frame) getTSParent(), uniqueItemScanInfo.getFlags())) {
                    try {
                        if (PWBSettings.confirmFlagPane.isAccepted()) {
                            PWBSettings.showNotConfirmedFlags(getDialogInfo(), (Frame) getTSParent(), uniqueItemScanInfo.getFlags());
                            // Count codes were already recorded in processCountCode, so only full
                            // codes go through processURI.
                            if (validConfig) {
                                processURI(uisi, PWBSettings.confirmFlagPane.isAccepted(), PWBSettings.confirmFlagPane.getScanFlags(), updateLabel);
                            }
                        } else {
                            // A declined flag confirmation switches to error sound and colours and
                            // clears the previous-scan title; the item is not sent to the device.
                            titlePreviousScan.setText("");
                            SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
                            idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);
                            txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
                        }
                    } catch (Exception ex) {
                        // A failure while sending or recording writes its message to the message
                        // area through processException and shows the error colours.
                        processException(ex);
                        SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
                        idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);
                        txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
                    }
                }
            } else {
                // showErrorMessage is false only when processCountCode ran in this scan, so a
                // count-code lookup that ends without an item gives no error beep or message.
                if (showErrorMessage) {
                    if (!display) {
                        // Fields are cleared unless a rejected item from a PWBException has just
                        // been displayed.
                        clearAllFields(this);
                    }
                    disableBottomToolBar();
                    SoundPlayer.playSound(ABSSoundsProvider.getInstance().getErrorScanningSound(false));
                    idCodePanel.setBackground(ABSScanSettings.COLOR_ERROR);
                    txtMessageArea.setBackground(ABSScanSettings.COLOR_ERROR);
                    // display message if exists
                    if (!se.isScanOk()) {
                        txtMessageArea.setText(se.getErrorMessage());
                    }
                }
            }
            // Started on every path that does not return early; the field is then cleared when the
            // timer fires.
            timer.start();
        } finally {
            processing = false;
            cancelScan = false;
            showErrorMessage = true;
            // If the timer was not started, for example because the scan returned early or an
            // exception escaped, the field is unlocked and cleared at once.
            if (!timer.isRunning()) {
                clearIDCode();
            }
        }
    }

    /**
     * Process short count code in order to create an unique item that will be processed
     * @param idCode the input code
     * @return the item that needs to be processed
     * @throws Exception general exception
     */
    private URIScanInfo processCountCode(String idCode) throws Exception {
        // Turns off error feedback for this scan, since the dialogs below may be shown; the
        // finally block in scanPerformed turns it back on.
        showErrorMessage = false;
        // look for client
        if (dialogSelectClient == null) {
            dialogSelectClient = new DialogSelectClientSortDevice(getDialogInfo(), (MainApplicationTS) getTSParent());
        }
        dialogSelectClient.setCustomer(currentSession.getCustomer());
        // At most the first six characters are used for the client lookup; for example
        // "AB12PROD99" gives "AB12PR".
        String shortCode = idCode.substring(0, Math.min(idCode.length(), MAX_SHORT_CODE_LENGTH));
        dialogSelectClient.setShortCode(shortCode);
        DTOSelectClient client = dialogSelectClient.getClientForExactMatchingShortCode();
        if (client != null) {
            // A client outside resident services asks for confirmation; answering No (option 1)
            // abandons the lookup with a null item.
            if (!client.isClientResidentServicesParticipant()) {
                int option = OptionPaneTS.showConfirmDialog((MainApplicationTS) getTSParent(), res.getString("NotLaundryServicesParticipant"), res.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (option == 1) {
                    return null;
                }
            }
        } else {
            // no exact match found;
            // a code of full length has to match exactly
            if (idCode.length() >= MAX_SHORT_CODE_LENGTH) {
                // Example: with no exact match, a six-character code such as "AB12PR" fails here,
                // while "AB1" opens the list of clients starting with "AB1".
                throw new Exception(res.getString("InvalidCode"));
            }
            // The operator picks from clients starting with the short code; closing without a
            // choice leaves client null and the method returns null.
            dialogSelectClient.refreshAllClientsStartingWithShortCode();
            dialogSelectClient.setVisible(true);
            client = dialogSelectClient.getSelectedClient();
        }
        String prodCode = "";
        DTOSelectProductSizeFinMethod selectedPSFM = null;

        if (client != null) {
            // if more chars than client count code
            if (client.getShortCountCode() != null && client.getShortCountCode().length() < idCode.length()) {
                // The client's count code is removed where it first occurs (replaceFirst reads it
                // as a regular expression) and the rest, cut to six characters, is the product
                // short code; client code "AB12" with scan "AB12PROD99" gives "PROD99".
                prodCode = idCode.replaceFirst(client.getShortCountCode(), "");
                prodCode = prodCode.substring(0, Math.min(prodCode.length(), MAX_SHORT_CODE_LENGTH));
            }
            // lookup for psfm
            if (dialogSelectProductSizeFinMethod == null) {
                dialogSelectProductSizeFinMethod = new DialogSelectProductSizeFinMethodSortDevice(getDialogInfo(), (MainApplicationTS) getTSParent());
            }
            dialogSelectProductSizeFinMethod.setCustomer(currentSession.getCustomer());

            dialogSelectProductSizeFinMethod.setClient(client);
            dialogSelectProductSizeFinMethod.setShortCode(prodCode);
            // A client flag is passed on to the product dialog as a one-element list.
            if (client.getFlag() != null) {
                ArrayList wrapFlagList = new ArrayList();
                wrapFlagList.add(client.getFlag());
                dialogSelectProductSizeFinMethod.setFlags(wrapFlagList);
            }
            // An exact product, size and finishing-method match is used directly; otherwise the
            // operator picks one, and closing without a choice leaves it null.
            selectedPSFM = dialogSelectProductSizeFinMethod.getPSFMForExactMatchingShortCode();
            if (selectedPSFM == null) {
                // let the operator select the psfm
                dialogSelectProductSizeFinMethod.refreshAllPSFMStartingWithShortCode();
                dialogSelectProductSizeFinMethod.setVisible(true);
                selectedPSFM = dialogSelectProductSizeFinMethod.getSelectedObject();
            }

            // if PSFM selected assign it to uri
            if (selectedPSFM != null) {
                // A new item with ID -1 carries the chosen product, size and finishing method and
                // is recorded for this session on the server; without a choice nothing is
                // recorded.
                UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct(-1);
                urip.setProduct(new Product(selectedPSFM.getProductID()));
                urip.setSizeDefinition(new SizeDefinition(selectedPSFM.getSizeID()));
                urip.setFinishingMethod(new FinishingMethod(selectedPSFM.getFinishingMethodID()));
                ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).processURIforSortDeviceScan(urip, PWBSettings.batch.getID(), client.getID(), currentSession.getID(), ABSSettings.getWorkstationSettings().getLtxSortingStationID());

            }

            // The returned item is built from the client data and the chosen product data, which
            // stays null when nothing was chosen, and is then completed by the server for the
            // session.
            URIScanInfo usi = new URIScanInfo();
            usi.setClientNumber(client.getClientNumber());
            usi.setClientName(client.getClientName());
            usi.setClientID(client.getID());
            usi.setDepartmentNo((int) client.getDepartmentNo());
            usi.setDepartmentDescription(client.getDepartmentDescription());
            usi.setRoomNo(client.getRoomNo());
            usi.setProductCode(selectedPSFM != null ? selectedPSFM.getProductCode() : null);
            usi.setProductDescription(selectedPSFM != null ? selectedPSFM.getProductDescription() : null);
            usi.setFinishingMethodCode(selectedPSFM != null ? selectedPSFM.getFinishingMethodCode() : null);
            usi.setFinishingMethodDescr(selectedPSFM != null ? selectedPSFM.getFinishingMethodDescription() : null);
            // get uri

            usi = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getURIforOUTSCANSORTDEVICEProcessCount(usi, currentSession.getID());
            return usi;
        }
        // Reached only when no client was found or chosen.
        return null;
    }

    /**
     * Actions after process count code.
     */
    protected void actionsAfterProcessCountCode() {
        // Items from count codes cannot be modified, flagged or relabelled from the buttons.
        btnModify.setEnabled(false);
        btnFlag.setEnabled(false);
        btnReLabel.setEnabled(false);
    }

    /**
     * Action cancel scan.
     */
    protected void actionCancelScan() {
        try {
            // revert last scanned item
            cancelScan = true;
            // cancelScan is set first so the next scan keeps prevUniqueItemScanInfo and titles its
            // previous scan with the restored code; it stays set until that scan finishes.
            ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).cancelSortDeviceScan(uniqueItemScanInfo.getId());
            // The last accepted code rolls back to the item before the cancelled one, or to an
            // empty code when there is none.
            PWBSettings.lastIDCode = prevUniqueItemScanInfo != null ? prevUniqueItemScanInfo.getUriPrimaryID() : "";
            prevRosPos = new ArrayList<String>();
            // The previous location is rebuilt from the displayed text split at the first '|' with
            // spaces removed; for example "A1 | 03" gives "A1" and "03". Without a '|' the list
            // stays empty and the next scan shows no previous location.
            String s = txtPreviousRowPos.getText();
            if (s != null && s.contains("|")) {
                prevRosPos = new ArrayList<String>();
                prevRosPos.add(s.substring(0, s.indexOf("|")).replace(" ", ""));
                prevRosPos.add(s.substring(s.indexOf("|") + 1).replace(" ", ""));
            }
            // Client number 0 and a null name stand for no previous item.
            prevClient = new Client();
            prevClient.setClientNumber(prevUniqueItemScanInfo != null ? prevUniqueItemScanInfo.getClientNumber() : 0);
            prevClient.setName(prevUniqueItemScanInfo != null ? prevUniqueItemScanInfo.getClientName() : null);
            titleScanDetails.setText(res.getString("titleScanDetails"));
            txtClient.setText("");
            txtDept.setText("");
            txtRoom.setText("");
            txtProduct.setText("");
            txtFinishingMethod.setText("");
            lblRowPositionValue.setText("");
        } catch (Exception e) {
            // Failures are only logged, with no dialog for the operator.
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }
    }

    /**
     * Action release unused.
     */
    private void actionReleaseUnused() {
        try {
            // check if any unused
            if (currentSession.getUsed() == currentSession.getUnused() || currentSession.getUnused() == 0) {
                // Warns and stops when the session has no unused locations or its used count
                // equals its unused count; for example used 5 and unused 0 gives the warning.
                OptionPaneTS.showMessageDialog((MainApplicationTS) getTSParent(), res.getString("MsgUnusedLocations"), res.getString("Warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).releaseUnusedForSortDeviceScan(currentSession.getID());
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, e.getMessage());
        }
        // The table is reloaded after a release or a failed release, but not after the warning.
        refreshTable();
    }

    /**
     * Action cancel session.
     */
    private void actionCancelSession() {
        // Only a session with used locations asks for confirmation; answering No (option 1) keeps
        // it.
        if (currentSession.getUsed() > 0) {
            int option = OptionPaneTS.showConfirmDialog((MainApplicationTS) getTSParent(), res.getString("MsgAreYouSure"), res.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (option == 1) {
                return;
            }
        }
        try {
            // The session is deleted by ID through the generic delete for LTXSortSession, and the
            // table is reloaded whether or not that succeeded.
            ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericDelete(currentSession.getID(), LTXSortSession.class);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        refreshTable();
    }

    /**
     * Action start offload.
     */
    private void actionStartOffload() {
        try {
            // A new offload dialog is created on each use and shown for the selected session; the
            // table is reloaded after it returns or fails.
            DialogOffLoadSession dialogOffLoadSession = new DialogOffLoadSession(getDialogInfo(), (MainApplicationTS) getTSParent());
            dialogOffLoadSession.showDialog(currentSession);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        refreshTable();
    }

    /**
     * Set the dialog above
     * @param dialog
     * @param comp
     */
    private void setLocationAbove(JDialog dialog, JComponent comp) {
        // Places the dialog so its bottom edge meets the component's top edge; a component at
        // (100, 500) and a dialog 200 high put the dialog at (100, 300). The component must be
        // showing on screen.
        Point p = comp.getLocationOnScreen();
        dialog.setLocation((int) p.getX(), (int) (p.getY() - dialog.getHeight()));
    }

    /**
     * Constructs a message containing the following exception message, its operation and object
     * @param thr a Throwable with information
     * @return true
     */
    protected boolean processException(Throwable thr) {
        return processException(thr, null);
    }

    /**
     * Constructs a message containing the following exception message, its operation and object
     * @param thr a Throwable with information
     * @param se
     * @return true
     */
    protected boolean processException(Throwable thr, ScanEvent se) {
        // Messages go to the main message area under the scan field.
        return processException(thr, se, txtMessageArea);
    }

    /**
     * Constructs a message containing the following exception message, its operation and object
     * @param thr       a Throwable with information
     * @param se        a scan event
     * @param txtError
     * @return true
     */
    public boolean processException(Throwable thr, ScanEvent se, JTextPane txtError) {
        // Texts come from the "Scan_Res" bundle, not from this screen's own bundle.
        ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
        // The text depends on the exception type: fixed texts for no data found and remote
        // failures, the exception's own message otherwise, falling back to toString when that
        // message is null.
        if (thr instanceof NoDataFoundException) {
            txtError.setText(res.getString("txtMessageArea_Text"));
        } else if (thr instanceof RemoteException) {
            txtError.setText(res.getString("txtMessageArea_Text1"));
        } else if (thr instanceof ServerArchipelException) {
            String message = ((ServerArchipelException) thr).getMessage();
            txtError.setText(message);
        } else {
            txtError.setText(thr.getMessage() != null ? thr.getMessage() : thr.toString());
        }

        // Every exception is also logged, and true is always returned so callers treat the scan as
        // failed and carry on.
        ExceptionHandler.handleWithLogOnly(thr, "Scan Dialog ");
        return true;
    }

    /**
     * Timer has expired - clear the message area
     *
     * @param e ActionEvent
     */
    public synchronized void actionPerformed(ActionEvent e) {
        // Only the message timer is handled here; scans reach this panel through scanPerformed.
        if (e.getSource() == timer) {
            if (timer.isRunning()) {
                // Stopped on its first tick because a Swing Timer repeats by default.
                timer.stop();
            }
            // While a scan runs the field is left alone; that scan's finally block clears it if
            // the timer is no longer running.
            if (!processing) {
                clearIDCode();
            }
        }
    }

    /**
     * Invoked the first time a window is made visible.
     */
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Invoked when the user attempts to close the window
     * from the window's system menu. If the program does not
     * explicitly hide or dispose the window while processing
     * this event, the window close operation will be cancelled.
     */
    public void windowClosing(WindowEvent e) {
    }

    /**
     * Invoked when a window has been closed as the result
     * of calling dispose on the window.
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * Invoked when a window is changed from a normal to a
     * minimized state. For many platforms, a minimized window
     * is displayed as the icon specified in the window's
     * iconImage property.
     * @see java.awt.Frame#setIconImage
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Invoked when a window is changed from a minimized
     * to a normal state.
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Invoked when the Window is set to be the active Window. Only a Frame or
     * a Dialog can be the active Window. The native windowing system may
     * denote the active Window or its children with special decorations, such
     * as a highlighted title bar. The active Window is always either the
     * focused Window, or the first Frame or Dialog that is an owner of the
     * focused Window.
     */
    public void windowActivated(WindowEvent e) {
        // Have focus set on the idcode field when focus is on the frame
        idCodeField.requestFocus();
    }

    /**
     * Invoked when a Window is no longer the active Window. Only a Frame or a
     * Dialog can be the active Window. The native windowing system may denote
     * the active Window or its children with special decorations, such as a
     * highlighted title bar. The active Window is always either the focused
     * Window, or the first Frame or Dialog that is an owner of the focused
     * Window.
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Removes the IDCode text
     */
    protected void clearIDCode() {
        // we're finished with the scanning operation and we allow the user to run a new scan
        // switch the light off
        ABSLights.getInstance(ABSFolders.getInstance().getBinFolder(), false).sendEventSignalLightScanALLOff();
        // Unlocking the field lets ENTER reach it again past dispatchKeyEvent.
        idCodeField.setEditable(true);
        idCodePanel.setBackground(savColor);
        txtMessageArea.setBackground(savColor);
        idCodeField.setText("");
        // scanEnd reloads the session table, so each finished scan shows the sessions as the
        // server now has them.
        scanEnd();
        ((Frame) mainAppTS).requestFocus();

        // Have focus set on the idcode field
        idCodeField.requestFocus();
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#setMode(int)
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Gets the mode.
     * 
     * @return the mode
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Scan start.
     */
    protected void scanStart() {
    }

    /**
     * Scan end.
     */
    protected void scanEnd() {
        // Runs after every scan through clearIDCode, reloading sessions from the server each time.
        refreshTable();
    }

    /* (non-Javadoc)
     * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Swallow ENTER while the idcode field is locked by a running scan
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getKeyCode() == KeyEvent.VK_ENTER && !idCodeField.isEditable()) {
            return true;
        }
        // Keys other than ENTER, and ENTER while the field is editable, are not consumed and go on
        // to normal dispatch.
        return false;
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#setTSParent(obvatia.ts.IMainApplicationTS)
     */
    public void setTSParent(IMainApplicationTS mainAppTS) {
        this.mainAppTS = mainAppTS;
    }

    /**
     * Gets the main application.
     * 
     * @return the main application
     */
    public IMainApplicationTS getTSParent() {
        return mainAppTS;
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#addKeyadNumeric(obvatia.ts.KeypadNumeric)
     */
    public void addKeyadNumeric(KeypadNumeric keypad) {
        // nothing
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#removeKeyadNumeric(obvatia.ts.KeypadNumeric)
     */
    public void removeKeyadNumeric(KeypadNumeric keypad) {
        // nothing
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // nothing
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#keypadTextEntered(java.lang.String)
     */
    public void keypadTextEntered(String keypadText) {
        // nothing
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#getToolBar()
     */
    public Box getToolBar() {
        return null;
    }

    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#setInitialMode()
     */
    public void setInitialMode() {
        // Prepares the screen each time it is shown: fields cleared, the ID field's COM device
        // panel handed to the main frame, scanner ports opened, then sessions reloaded.
        clearAllFields(this);
        mainAppTS.setWeighUnitVersionVisible(false);
        mainAppTS.setCOMPanel(idCodeField.getCOMDevicesPanel());
        try {
            idCodeField.openComPorts();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Error " + ex.getMessage());
        }
        // The selection is restored by row index after reloading, so it points at whatever session
        // now occupies that row.
        int crtRow = sortSessionTable.getTable().getSelectedRow();
        refreshTable();
        if (crtRow > -1) {
            sortSessionTable.getTable().setRowSelectionInterval(crtRow, crtRow);
        }
    }


    /* (non-Javadoc)
     * @see obvatia.ts.IScreenTS#close()
     */
    public void close() {
        try {
            // Undoes setInitialMode: scanner ports closed, flag pane hidden and COM panel removed;
            // the sort device port stays open until the quit action.
            idCodeField.closeComPorts();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Error");
        }
        if (PWBSettings.messageFlagPane != null){
            PWBSettings.messageFlagPane.setVisible(false);
        }

        mainAppTS.removeCOMPanel(idCodeField.getCOMDevicesPanel());

    }

    /**
     * Launch the label's generation screen
     */
    private void generateLabel() {
        // These parameters tell the client selection screen which screen and mode called it.
        HashMap params = new HashMap();
        params.put("callingScreen", Integer.valueOf(screenNumber));
        params.put("callingScreenMode", Integer.valueOf(getMode()));

        // The customer comes from the last scanned item when it has a positive customer number,
        // otherwise from the selected session's customer.
        if (uniqueItemScanInfo != null && uniqueItemScanInfo.getCustomerNumber() > 0) {
            params.put("customerNumber", uniqueItemScanInfo.getCustomerNumber());
        } else {
            params.put("customerNumber", currentSession.getCustomer().getNumber());
        }

        getTSParent().showScreen(PWBSettings.SCREEN_SELECT_CLIENT, ScreenSelectClient.MODE_NEW_LABEL, params);
    }

    /**
     * Shows the DialogAssignProduct and allows to generate the label for the scanned garment
     * @param generate true if a label should be generated
     */
    public void setGenLabel(boolean generate) {
        // The assign-product dialog is static, so every instance of this screen shares one dialog.
        if (dlgAssignProduct == null) {
            dlgAssignProduct = new DialogAssignProduct(getDialogInfo(), (Frame) getTSParent());
        }
        dlgAssignProduct.showDialog(null, PWBSettings.client.getCustomer(), PWBSettings.client, null, 3);
        // Cancelling turns error feedback back on and generates nothing.
        if (!dlgAssignProduct.isOkPressed()) {
            showErrorMessage = true;
            return;
        }
        boolean shouldInvoiceLabels = false;
        try {
            // Only settings 3 and 5 can lead to invoiced labels, and the operator is asked only
            // when the client has no free-charge labels left; otherwise labels are not invoiced.
            if ((chargeResidentialLabels == 3 || chargeResidentialLabels == 5)
            // ask only if the client has no free charge labels left
                    && !ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).existsFreeChargeLabels(PWBSettings.client.getID())) {
                int answer = OptionPaneTS.showOptionsDialog(this, res.getString("txtLabelsInvoiced"), res.getString("titleQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                shouldInvoiceLabels = (answer == JOptionPane.YES_OPTION);
            }

            // Generate label.            
            String idCode = GenerateAndPrintLabels.generateAndPrintLabel(getDialogInfo(), 34, null, shouldInvoiceLabels);
            // The new code runs through the normal scan flow with updateLabel true, then is looked
            // up again in the selected session and shown.
            scanPerformed(new ScanEvent(idCode, true, null), true);
            URIScanInfo uri = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getURIforOUTSCANSORTDEVICE(idCode, currentSession.getBatch().getID(), false, false, PWBSettings.presortNumber, currentSession.getID());
            actionIDCodeScanned(uri);

        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Error");
        }

    }

    /**
     * Gets the selectable flags.
     * 
     * @return the selectable flags
     * @throws Exception the exception
     */
    private ArrayList getSelectableFlags() throws Exception {
        return ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).getAllSelectableFlagsForDialog((short) 4, "SortDeviceScan", true, false);
    }

    /**
     * Shows the DialogAssignProduct and assigns the selected product to the item.
     * 
     * @param uri the item
     * @return true if the product was assigned
     */
    public boolean assignItem(URIScanInfo uri) {
        if (dlgAssignProduct == null) {
            dlgAssignProduct = new DialogAssignProduct(getDialogInfo(), (Frame) getTSParent());
        }
        // Customer and client are rebuilt from the item's IDs, numbers and names only, as input to
        // the dialog.
        Customer cust = new Customer(uri.getCustomerID());
        cust.setNumber(uri.getCustomerNumber());
        cust.setName(uri.getCustomerName());
        Client c = new Client(uri.getClientID());
        c.setClientNumber(uri.getClientNumber());
        c.setName(uri.getClientName());
        c.setCustomer(cust);

        dlgAssignProduct.showDialog(idCodeField.getText(), cust, c, null, 1);
        if (!dlgAssignProduct.isOkPressed()) {
            return false;
        }
        // The result is true only when the dialog was confirmed and PWBSettings.assignProduct
        // succeeded.
        if (!PWBSettings.assignProduct(getDialogInfo(), uri, dlgAssignProduct.getProduct(), dlgAssignProduct.getSizeDefinition(), dlgAssignProduct.getFinishingMethod(), dlgAssignProduct.getWashingProcess(), dlgAssignProduct.getColor())) {
            return false;
        }
        return true;
    }

    /**
     * Looks up this workstation's sorting station by workstation ID and stores its ID, or -1 when
     * the lookup fails, in the workstation settings.
     */
    protected void mapObjectToScreen(PersistentObject po) {
        // only sets the ltxSortingStationID
        LTXSortingStation ltxSortingStation = (LTXSortingStation) (Object) po;
        long ltxSortingStationID = -1;
        try {
            ltxSortingStationID = ProxyAppServer.getInstance().getHelperMgr(getDialogInfo()).getFirstID("LTXSORTINGSTATION", "LTXSORTINGSTATION_ID", "WORKSTATION_ID", ABSSettings.getWorkstationSettings().getID());
        } catch (Exception ex2) {
            ExceptionHandler.handleWithLogOnly(ex2, ex2.getMessage());
        }

        // set ltxsortingstationid in WS's settings
        ABSSettings.getWorkstationSettings().setLtxSortingStationID(ltxSortingStationID);

    }

    /**
     * Refresh table.
     */
    public void refreshTable() {
        List<LTXSortSession> sessionList = null;
        try {
            SelectionCriteria sc = new SelectionCriteria();
            // With no sorting station found (-1) no filter is added and every session is loaded.
            if (ABSSettings.getWorkstationSettings().getLtxSortingStationID() != -1) {
                sc.addCondition("ltxsortingstation_id", 1, Long.valueOf(ABSSettings.getWorkstationSettings().getLtxSortingStationID()), 9);
            }
            sessionList = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericGetAll(sc, LTXSortSession.class);
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        } finally {
            // Runs even when loading fails: header and table navigation buttons are enabled only
            // when at least one session came back.
            boolean enableAllowed = !(sessionList == null || sessionList.isEmpty());
            setEnabledButtonsHeader(enableAllowed);
            sortSessionTable.btnFirst.setEnabled(enableAllowed);
            sortSessionTable.btnLast.setEnabled(enableAllowed);
            sortSessionTable.btnNext.setEnabled(enableAllowed);
            sortSessionTable.btnPrevious.setEnabled(enableAllowed);

        }
        // Populated after the finally block, with null when loading failed.
        sortSessionTable.populate(sessionList);
    }

    /**
     * The Class ActionQuit.
     */
    private class ActionQuit extends ActionTS {
        ActionQuit(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F10, "/obvatia/ts/icons/Cancel.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            try {
                // Answering No (option 1) cancels the quit; otherwise the shared sort device port
                // is closed before the application shuts down.
                int option = OptionPaneTS.showConfirmDialog((MainApplicationTS) getTSParent(), res.getString("MsgAreYouSure"), res.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (option == 1) {
                    return;
                }

                if (sortDeviceCommandPort != null) {
                    sortDeviceCommandPort.close();
                }
            } catch (Exception ex) {
                ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
            }
            // Any exception in the block above is only logged, and the shutdown still follows.
            getTSParent().shutDown();
        }
    }

    /**
     * The Class ActionModify.
     */
    private class ActionModify extends ActionTS {
        ActionModify(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F2, "/obvatia/ts/icons/Modify.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // A rejected item takes precedence, so the operator can correct the product of an item
            // whose scan failed.
            URIScanInfo uniqueItemScanInfoSel = rejectedUniqueItemScanInfo != null ? rejectedUniqueItemScanInfo : uniqueItemScanInfo;
            if (dlgAssignProduct == null) {
                dlgAssignProduct = new DialogAssignProduct(getDialogInfo(), (Frame) getTSParent());
            }
            Customer cust = new Customer(uniqueItemScanInfoSel.getCustomerID());
            cust.setNumber(uniqueItemScanInfoSel.getCustomerNumber());
            cust.setName(uniqueItemScanInfoSel.getCustomerName());
            Client client = new Client(uniqueItemScanInfoSel.getClientID());
            client.setClientNumber(uniqueItemScanInfoSel.getClientNumber());
            client.setName(uniqueItemScanInfoSel.getClientName());
            client.setCustomer(cust);
            dlgAssignProduct.showDialog(prevIDCode, cust, client, uniqueItemScanInfoSel, 2);
            if (!dlgAssignProduct.isOkPressed()) {
                idCodeField.grabFocus();
                return;
            }
            try {

                // modify
                long wpID = dlgAssignProduct.getWashingProcess() == null ? -1L : dlgAssignProduct.getWashingProcess().getID();
                long colorID = dlgAssignProduct.getColor() == null ? -1L : dlgAssignProduct.getColor().getID();

                // After the server update only the product and finishing-method texts are
                // refreshed, using descriptions in the current language.
                ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).modifyProduct(uniqueItemScanInfoSel.getId(), dlgAssignProduct.getProduct().getID(), dlgAssignProduct.getSizeDefinition().getID(), dlgAssignProduct.getFinishingMethod().getID(), wpID, colorID, -1L, true);
                DescriptionObject dObj = dlgAssignProduct.getProduct().getDescription(ABSSettings.getCurrentLanguage());
                txtProduct.setText(dlgAssignProduct.getProduct().getCode(), dObj == null ? null : dObj.getDescription());

                dObj = dlgAssignProduct.getFinishingMethod().getDescription(ABSSettings.getCurrentLanguage());
                txtFinishingMethod.setText(dlgAssignProduct.getFinishingMethod().getCode(), dObj == null ? null : dObj.getDescription());
                idCodeField.grabFocus();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("Error"));
            }
        }
    }

    /**
     * The Class ActionFlag.
     */
    private class ActionFlag extends ActionTS {
        ActionFlag(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F3, "/obvatia/icons/placeflag.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            try {
                URIScanInfo uniqueItemScanInfoSel = rejectedUniqueItemScanInfo != null ? rejectedUniqueItemScanInfo : uniqueItemScanInfo;
                if (dlgPutFlag == null) {
                    // Created once with the flags loaded at construction, then reused with the
                    // same item choice as the modify action.
                    dlgPutFlag = new DialogPutFlag(getDialogInfo(), (Frame) getTSParent(), selectableFlags);
                    dlgPutFlag.setTitle(getTitle());
                    dlgPutFlag.setLocationRelativeTo((Frame) getTSParent());
                }
                dlgPutFlag.showSelectFlags(uniqueItemScanInfoSel.getId());
                idCodeField.requestFocus();
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }

           
        }
    }

    /**
     * The Class ActionNewLocation.
     */
    private class ActionNewLocation extends ActionTS {
        ActionNewLocation(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F5, "/obvatia/icons/Export.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            try{
            ArrayList<LTXSortSessionLocContents> listLocations = null;
            LTXSortSessionLocContents currentLTXsortsessionloccontents = null;
            
            // Only the first location returned for the session has its status column updated; with
            // no location nothing happens, and errors are only logged.
            listLocations = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).offLoadGetLocationsForSortDeviceScan(currentSession.getID());
            if (listLocations != null && !listLocations.isEmpty()){
                currentLTXsortsessionloccontents = listLocations.get(0);
            }
            
            if (currentLTXsortsessionloccontents != null){
                ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateColumn("LTXSORTSESSIONLOCATION", "STATUS", currentLTXsortsessionloccontents.getLtxSortSessionLocation().getID(), 1, 4);
            }
            }catch (Exception exc){
                ExceptionHandler.handleWithLogOnly(exc , exc.getMessage());
            }

        }
    }

    /**
     * The Class ActionCancelScan.
     */
    private class ActionCancelScan extends ActionTS {
        ActionCancelScan(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_ESCAPE, "/obvatia/ts/icons/Delete.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            actionCancelScan();
        }
    }

    /**
     * The Class ActionReLabel.
     */
    private class ActionReLabel extends ActionTS {
        ActionReLabel(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F6, "/obvatia/icons/labelprinter4.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            URIScanInfo uniqueItemScanInfoSel = rejectedUniqueItemScanInfo != null ? rejectedUniqueItemScanInfo : uniqueItemScanInfo;
            // reprint label
            try {
                // -1 stands for no delivery note; when the returned queue's printer is set to
                // generate a print file, the label text is printed directly through the server.
                IPrintQueue printQueue = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).reprintLabel(uniqueItemScanInfoSel.getId(), PWBSettings.labelPrinter.getID(), PWBSettings.clientDeliveryNote == null ? -1L : PWBSettings.clientDeliveryNote.getID(), -1L);
                if (printQueue != null && printQueue.getLabelPrinter() != null && printQueue.getLabelPrinter().getGeneratePrintFile() == 1) {
                    ProxyAppServer.getInstance().getApplicationAccessHelperMgr(getDialogInfo()).printLabelDirectly(printQueue.getStringBuilderToPrint(), printQueue, ProxyAppServer.getInstance().getServerName(), ProxyAppServer.getInstance().getPortNumber());
                }
                idCodeField.grabFocus();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("Failed_to_reprint"));
            }

        }
    }

    /**
     * The Class ActionNewLabel.
     */
    private class ActionNewLabel extends ActionTS {
        ActionNewLabel(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F8, "/obvatia/icons/labelprinter4.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            generateLabel();
        }
    }

    /**
     * The Class ActionMoveToLocation.
     */
    private class ActionMoveToLocation extends ActionTS {
        ActionMoveToLocation(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F7, "/obvatia/ts/icons/MoveDown.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // next location from buffer
            if (currentControlBuffer != null) {
                // Asks the device buffer to handle its next location; setEnabledButtons keeps this
                // button disabled.
                currentControlBuffer.processNextLocationFromBuffer();
            }
        }
    }

    /**
     * Action of the hidden count button; triggering it has no effect.
     */
    private class ActionCount extends ActionTS {
        ActionCount(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F3, "/obvatia/icons/autoorder.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
        }
    }

    private class ActionNewSession extends ActionTS {
        ActionNewSession(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F1, "/obvatia/ts/icons/container.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // After switching screens, the new-session screen's table is refreshed with null, but
            // only when that screen became the current one.
            getTSParent().showScreen(PWBSettings.SCREEN_SORT_DEVICE_SCAN_NEW_SESSION);
            if (getTSParent().getCurrentScreen() instanceof ScreenSortDeviceScanNewSession) {
                ((ScreenSortDeviceScanNewSession) getTSParent().getCurrentScreen()).refreshTable(null);
            }
        }
    }

    private class ActionStartOffload extends ActionTS {
        ActionStartOffload(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F12, "/obvatia/icons/Process.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            actionStartOffload();
        }
    }

    private class ActionCompleteness extends ActionTS {
        ActionCompleteness(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, java.awt.event.KeyEvent.VK_F9, "/obvatia/ts/icons/completeness.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The dialog's dispose is overridden so focus returns to the ID field when it closes.
            CompletenessDialog dlg = new CompletenessDialog(getDialogInfo(), (JFrame) getTSParent()) {
                public void dispose() {
                    super.dispose();
                    idCodeField.requestFocus();
                }

            };
            dlg.setVisible(true);
        }
    }

    private class ActionReleaseUnused extends ActionTS {
        ActionReleaseUnused(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, 0, "/obvatia/icons/CancelExport.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            actionReleaseUnused();
        }
    }

    private class ActionCancelSession extends ActionTS {
        ActionCancelSession(DTODialogInfo dialogInfo, String description) {
            super(dialogInfo, description, 0, "/obvatia/ts/icons/No.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            actionCancelSession();
        }
    }

    private class ActionDevice extends ActionTS {
        ActionDevice(DTODialogInfo dialogInfo, String description) {
            // Opens the device information screen.
            super(dialogInfo, description, 0, "/obvatia/icons/info.gif");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            getTSParent().showScreen(PWBSettings.SCREEN_SORT_DEVICE_INFO);
        }
    }

}
