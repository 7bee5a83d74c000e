/*
 * Runs the operator screen that fills one pack at a time for the pack line held by the parent
 * frame. It loads that line's content lines from the server, selects the first one still open, and
 * then takes either a scan of a uniquely coded item (through getUniqueItemScanInfo,
 * validateUniqueItem and processScan) or a quantity plus optional lot number confirmed with OK.
 * Each server call receives and returns the id of the item or pack being built, and
 * currentUniqueOrPackId carries that id between calls, with -1 meaning nothing in progress. When
 * the server reports the pack active, its label is printed, the pack quantities are reloaded, and
 * the screen either starts a new pack or closes itself. An optional alternative content and a
 * reason-coded abort adjust the same shared state: currentPackContentToBeProcessed,
 * currentPackContentsAlternative and currentUniqueOrPackId.
 */
package obvatia.ts.ors;

import obvatia.ABSClientUtils;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.bl.plant.Employee;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dto.DTOActive;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.exceptions.PackingNoteLineAssembledException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.SelectedItemEvent;
import obvatia.ts.SelectedItemListener;
import obvatia.ts.UI.ButtonOkUI;
import obvatia.ts.UI.ButtonPgUpDownUI;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundNumberField;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.JABSRoundedScrollPane;
import obvatia.ts.UI.JGenericScanPanelUI;
import obvatia.ts.UI.JSeparatorUI;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.ts.packing.ScreenTSPacking;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Serves as a SelectedItemListener so the reason-code dialog can hand back its choice through
 * itemSelected. Serves as a PropertyChangeListener for page changes of the contents panel and for
 * last-id changes of the parent frame. Button clicks reach actionPerformesInDialog through
 * MyActionListener.
 */
public class ScreenAssemblePack extends JGenericScanPanelUI implements ActionListener, SelectedItemListener, PropertyChangeListener {
    
    // back reference to my parent frame
    private TSAppAssembleORPacks parentFrame;
    
    // the Id of the unique item or pack currently in progress, -1 for nothing in progress
    private long currentUniqueOrPackId;
    
    // the pack contents that needs to be assembled next
    private DTOAssemblePackContents currentPackContentToBeProcessed;
    
    // the alternative pack contents (alternative for the current one) selected in the dialog for alternatives
    private PackContentsAlternative currentPackContentsAlternative;
        
    // components 
    private ButtonPgUpDownUI btnPageUp;
    private ButtonPgUpDownUI btnPageDown;
    private ButtonTSUI btnClose;
    /**
     * Stays null when the MAXPACKALTERNATIVES setting is 0, because contentPanelSouth then never
     * creates it, so every use below checks for null first.
     */
    private ButtonTSUI btnAlternatives;
    /**
     * Enabled only by refreshReprintLastLabelButton, when the parent frame reports a last id above
     * zero.
     */
    private ButtonTSUI btnReprintLastLabel;
    /**
     * Enabled only while a pack is in progress (id > 0), as set in setCurrentUniqueOrPackId and
     * cleared again when no content line is left.
     */
    private ButtonTSUI btnAbortPack;
    /**
     * Holds the grid of content lines for the current pack; it decides paging and which line is
     * the first one still open.
     */
    private JPackContentsPanel packContentsPanel;
    private JLabel lblQtyOrdered;
    /**
     * These three number fields only display quantities copied from the parent's pack in
     * refreshScreen; they are created disabled.
     */
    private JABSRoundNumberField txtQtyOrdered;
    private JLabel lblQtyAssembled;
    private JABSRoundNumberField txtQtyAssembled;
    private JLabel lblQtyToDo;
    private JABSRoundNumberField txtQtyToDo;
    private JLabel lblProduct;
    private JABSRoundTextField txtProduct;
    private JLabel lblSizeFinMethod;
    private JABSRoundTextField txtSizeFinMethod;
    private JLabel lblPackContentRemark;
    private JTextPane txtPackContentRemark;
    private JLabel lblLotNr;
    /**
     * Enabled only for non-unique content lines that require a lot number; pressing its registered
     * action runs actionLotNumberEntered.
     */
    private JABSRoundTextField txtLotNr;
    private JLabel lblQuantity;
    /**
     * Pre-filled with the remaining quantity of a non-unique content line; its registered action
     * runs actionQuantityEntered, which validates without submitting.
     */
    private JABSRoundNumberField txtQuantity;
    /**
     * The only way to submit a non-unique quantity; it is enabled only while the quantity field
     * holds a positive value.
     */
    private ButtonOkUI btnOk;
    
    // actionlistener 
    private transient MyActionListener myActionListener = new MyActionListener();    
    
    // pack header
    private JLabel lblPack;
    /**
     * Shows product, size and finishing method of the current pack line, coloured with the
     * finishing method colour when one is set.
     */
    private JABSRoundTextField txtPack;
    
    // saved colors 
    private Color savBkColor;
    /**
     * Together with savBkColor this is the default colour pair restored on the pack, product and
     * size fields whenever no colour coding or mismatch marking applies.
     */
    private Color savFgColor;
    /**
     * Set to null before the reason dialog opens and filled by itemSelected, so a non-null value
     * after the dialog closes means a reason was chosen.
     */
    private ReasonCode reasonCode;
    /**
     * Loaded in contentPanelNorth and possibly null; actionCancelPack then sends -1 instead of an
     * employee id.
     */
    private Employee employee;
            
    /** Creates new ScreenAssemblePack */
    public ScreenAssemblePack(DTODialogInfo dialogInfo, TSAppAssembleORPacks parentFrame) {
        super(dialogInfo, parentFrame, 32);
        // The bundle must be loaded before the panels below are built, because every label and
        // button text is read from it.
        res = ABSResourceBundle.getBundle("TSAppAssembleORPacks_Res");
        
        // persist parentFrame
        this.parentFrame = parentFrame;
        // Lets propertyChange react when the parent's last item or pack id changes, which is what
        // enables or disables the reprint button.
        this.parentFrame.addPropertyChangeListener("PROPERTY_NAME_LAST_UNIQUE_OR_PACK_ID", this);

        // The panels are built in this order inside the constructor because registerInputFields
        // below needs txtQuantity and txtLotNr, which exist only after contentPanelCenterSouth has
        // run. contentPanelSouth also creates btnClose and btnAbortPack, which
        // setCurrentUniqueOrPackId uses.
        setAddLineBarToContent(false);
        setNorthToolbar(contentPanelNorth());
        setContentNorth(contentPanelCenterNorth(), 5, 10, 0, 10);
        setContentSouth(contentPanelCenterSouth());
        setSouthToolbar(contentPanelSouth());
        
        // register special listeners
        JBasePopUpDialogNewTS.registerInputFields(dialogInfo, parentFrame, null, true, new MyAction1(), txtQuantity);
        // Attaches the Enter-style actions: the quantity field triggers quantity validation
        // (MyAction1) and the lot field triggers the lot lookup (MyAction2).
        JBasePopUpDialogNewTS.registerInputFields(dialogInfo, parentFrame, null, true, new MyAction2(), txtLotNr);
    }
    
    
    // ============================================================================ //
    // --------------------------------- building GUI ----------------------------- //    
    // ============================================================================ //
    private JPanel buildWestPanel() {
        
        // The contents panel takes the first ten rows with both weights at 1.0, so it absorbs
        // spare space, while the inherited id-code label and field sit in one horizontal strip
        // beneath it.
        ABSGridBagPanel cp = new ABSGridBagPanel(getDialogInfo());
        
        // pack contents panel
        packContentsPanel = new JPackContentsPanel();
        // Page changes in the panel come back through propertyChange, which re-evaluates the page
        // buttons.
        packContentsPanel.addPropertyChangeListener("currentPageChanged", this);
        cp.addComponent(packContentsPanel, 1, 1, 10, 10, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1.0, 1.0);
        
        // the idcode panel
        ABSGridBagPanel idCodePanel= new ABSGridBagPanel(getDialogInfo());
        // idCodeLabel and idCodeField are inherited scan components; this screen only places them
        // and toggles the field per content line.
        idCodePanel.addComponent(idCodeLabel, 1, 1, 1, 1, 
        GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0, 0, 10));
        idCodePanel.addComponent(idCodeField, 1, 2, 3, 1, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        cp.addFilledComponent(idCodePanel, 11, 1, 10, 1, GridBagConstraints.HORIZONTAL);        
                
        // return
        return cp;
    }
    
    /**
     * Builds the right-hand column. idx tracks the grid row: separator 1, quantity panel 2,
     * product separator 4, product label 5 and field 6, size label 7 and field 8, remark label 9,
     * remark pane 10, lot number 13, quantity and OK 14, ending at 16. The jumps by two and three
     * leave room for the taller quantity panel, remark pane and OK button.
     */
    private JPanel buildEastPanel() {
        
        // quantity dimension 
        Dimension dimQty = new Dimension(100, 35);
        
        // create quantity labels
        lblQtyOrdered = new JLabel(res.getString("lblQtyOrdered"));
        lblQtyOrdered.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        // Disabled because these fields are display-only; refreshScreen fills them from the
        // parent's pack.
        txtQtyOrdered = new JABSRoundNumberField(3);
        txtQtyOrdered.setHorizontalAlignment(JABSRoundNumberField.CENTER);
        txtQtyOrdered.setPreferredSize(dimQty);
        txtQtyOrdered.setEnabled(false);
        txtQtyOrdered.setFont(TSSettingsNewTS.FONT_TEXT);
        lblQtyAssembled = new JLabel(res.getString("lblQtyAssembled"));
        lblQtyAssembled.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        txtQtyAssembled = new JABSRoundNumberField(3);
        txtQtyAssembled.setHorizontalAlignment(JABSRoundNumberField.CENTER);
        txtQtyAssembled.setPreferredSize(dimQty);
        txtQtyAssembled.setEnabled(false);
        txtQtyAssembled.setFont(TSSettingsNewTS.FONT_TEXT);
        lblQtyToDo = new JLabel(res.getString("lblQtyToDo"));
        lblQtyToDo.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        txtQtyToDo = new JABSRoundNumberField(3);
        txtQtyToDo.setHorizontalAlignment(JABSRoundNumberField.CENTER);
        txtQtyToDo.setPreferredSize(dimQty);
        txtQtyToDo.setEnabled(false);
        txtQtyToDo.setFont(TSSettingsNewTS.FONT_TEXT);
        
        // create product/finishing method labels
        Dimension dimProduct = new Dimension(320, 35);
        lblProduct = new JLabel(res.getString("lblProduct"));
        lblProduct.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        txtProduct = new JABSRoundTextField(60);
        txtProduct.setPreferredSize(dimProduct);
        // Kept enabled but read-only and out of the focus cycle, so the background and foreground
        // set in setCurrentPackContent show while focus stays on the scan field or OK.
        txtProduct.setEnabled(true);
        txtProduct.setEditable(false);
        txtProduct.setFocusable(false);
        txtProduct.setFont(TSSettingsNewTS.FONT_TEXT);
        lblSizeFinMethod = new JLabel(res.getString("lblSizeFinMethod"));
        lblSizeFinMethod.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        txtSizeFinMethod = new JABSRoundTextField(60);
        txtSizeFinMethod.setPreferredSize(dimProduct);
        txtSizeFinMethod.setEnabled(true);
        txtSizeFinMethod.setEditable(false);
        txtSizeFinMethod.setFocusable(false);
        txtSizeFinMethod.setFont(TSSettingsNewTS.FONT_TEXT);
        
        // create text panel
        lblPackContentRemark = new JLabel(res.getString("lblPackContentRemark"));
        lblPackContentRemark.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        txtPackContentRemark = new JTextPane();
        // The remark is shown disabled and non-editable, so its text colour comes from
        // setDisabledTextColor rather than the normal foreground.
        txtPackContentRemark.setEditable(false);
        txtPackContentRemark.setEnabled(false);
        txtPackContentRemark.setDisabledTextColor(TSSettingsNewTS.TEXT_HEADER_COLOR);
        txtPackContentRemark.setFocusable(false);
        txtPackContentRemark.setPreferredSize(new Dimension(dimProduct.width, 100));
        txtPackContentRemark.setMaximumSize(new Dimension(dimProduct.width, 100));
        txtPackContentRemark.setFont(TSSettingsNewTS.FONT_TEXT);
        
        // lot number
        lblLotNr = new JLabel(res.getString("lblLotNr"));
        lblLotNr.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        // The lot field has no fixed enabled state here; setCurrentPackContent switches it per
        // content line.
        txtLotNr = new JABSRoundTextField(20);
        txtLotNr.setPreferredSize(dimProduct);
        txtLotNr.setFont(TSSettingsNewTS.FONT_TEXT);

        // create quantity labels
        lblQuantity = new JLabel(res.getString("lblQuantity"));
        lblQuantity.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
        // Quantity input; its value is read as a long and cast to int before validation and
        // submission.
        txtQuantity = new JABSRoundNumberField(3);
        txtQuantity.setPreferredSize(dimQty);
        txtQuantity.setFont(TSSettingsNewTS.FONT_TEXT);
        
        // create toolbar/button
        btnOk = new ButtonOkUI(0);
        // Twice the quantity height, for example 2 × 35 = 70 pixels, so the button matches the two
        // grid rows it spans beside the lot and quantity fields.
        btnOk.setPreferredSize(new Dimension(dimQty.width, 2*dimQty.height));
        btnOk.addActionListener(myActionListener);
                
        // create the panel
        Font titleFont = TSSettingsUI.TITLED_BORDER_FONT.deriveFont(Font.BOLD);
        JSeparatorUI lineQty = new JSeparatorUI(res.getString("lblQuantities"), titleFont, true);
        JSeparatorUI lineContentProduct = new JSeparatorUI(res.getString("lblContentProduct"), titleFont, true);
        ABSGridBagPanel p = new ABSGridBagPanel(getDialogInfo());
        int idx = 1;
        // - quantities
        p.addComponent(lineQty, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10));
        idx++;
            ABSGridBagPanel pp = new ABSGridBagPanel(getDialogInfo());
            pp.addComponent(lblQtyOrdered, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10));
            pp.addComponent(lblQtyAssembled, 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10));
            pp.addComponent(lblQtyToDo, 1, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10));
            pp.addComponent(txtQtyOrdered, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0, new Insets(0, 5, 0, 5));
            pp.addComponent(txtQtyAssembled, 2, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0, new Insets(0, 5, 0, 5));
            pp.addComponent(txtQtyToDo, 2, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 0.0, new Insets(0, 5, 0, 10));
            JPanel qtyPanel = new JPanel(new BorderLayout());
            // LINE_END keeps the three quantity columns right-aligned inside the wider column.
            qtyPanel.add(pp, BorderLayout.LINE_END);
            p.addComponent(qtyPanel, idx, 1, 3, 2, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0));
        idx ++; idx++;
        // - product
        p.addComponent(lineContentProduct, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10));
        idx++;
        p.addComponent(lblProduct, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10));
        idx++;
        p.addComponent(txtProduct, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10));
        // - sizefinmethods
        idx++;
        p.addComponent(lblSizeFinMethod, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10));
        idx++;
        p.addComponent(txtSizeFinMethod, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10));
        // - remark
        idx++;
        p.addComponent(lblPackContentRemark, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10));
        idx++;
        final int ROWS3 = 3;
        // The remark pane scrolls, so long remarks do not grow the column.
        JABSRoundedScrollPane scrollPane = new JABSRoundedScrollPane(txtPackContentRemark, 20, 30);
        p.addComponent(scrollPane, idx, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 10));
        idx += 3;
        // - lot number
        p.addComponent(lblLotNr, idx, 1, 1, 1, GridBagConstraints.WEST, 
        GridBagConstraints.NONE, new Insets(1, 5, 0, 5));
        p.addComponent(txtLotNr, idx, 2, 2, 1, GridBagConstraints.WEST, 
        GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 10));
        // - quantity
        idx++;
        final int ROWS2 = 2;
        p.addComponent(lblQuantity, idx, 1, 1, 1, GridBagConstraints.NORTHWEST, 
        GridBagConstraints.NONE, new Insets(1, 5, 0, 5));
        p.addComponent(txtQuantity, idx, 2, 1, 1, GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 5));
        // OK sits in the third column next to the quantity field and spans two rows.
        p.addComponent(btnOk, idx, 3, 1, 2, GridBagConstraints.WEST, 
        GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 10));
        idx += 2;
        
        // set as the content
        JPanel content = new JPanel(new BorderLayout());
        // Placing the grid at NORTH keeps the rows at their preferred height instead of spreading
        // them over any extra vertical space.
        content.add(p, BorderLayout.NORTH);
        
        // return 
        return content;
    }

    /**
     * The west part (contents grid plus scan field) takes CENTER and grows, while the east input
     * column keeps its preferred width.
     */
    private JPanel contentPanelCenterSouth() {
        JPanel content = new JPanel(new BorderLayout());
        content.add(buildWestPanel(), BorderLayout.CENTER);
        content.add(buildEastPanel(), BorderLayout.EAST);
        return content;
    }
    
    /**
     * Builds the bottom toolbar: paging on the left, pack actions in the middle and Close on the
     * right.
     */
    private JPanel contentPanelSouth() {
        
        // create buttons pageup/pagedown
        btnPageUp = new ButtonPgUpDownUI(true);
        btnPageUp.setVerticalTextPosition(javax.swing.AbstractButton.BOTTOM);
        btnPageUp.setHorizontalTextPosition(javax.swing.AbstractButton.CENTER);
        btnPageUp.setPreferredSize(TSSettingsNewTS.DIM_TOOLBAR_BUTTONS);
        btnPageUp.setFont(TSSettingsNewTS.TABLE_FONT);
        btnPageUp.addActionListener(myActionListener);
        btnPageDown = new ButtonPgUpDownUI(false);
        btnPageDown.setVerticalTextPosition(javax.swing.AbstractButton.BOTTOM);
        btnPageDown.setHorizontalTextPosition(javax.swing.AbstractButton.CENTER);
        btnPageDown.setFont(TSSettingsNewTS.TABLE_FONT);
        btnPageDown.setPreferredSize(TSSettingsNewTS.DIM_TOOLBAR_BUTTONS);
        btnPageDown.addActionListener(myActionListener);
        
        // button close
        btnClose = new ButtonTSUI(res.getString("btnClose"), true);
        btnClose.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON );
        btnClose.setFont(TSSettingsUI.MENU_FONT);
        btnClose.addActionListener(myActionListener);
        btnClose.setEnabled(true);
        
        // button changealternative, only when the system setting allows alternatives
        int systemSettingMAXPACKALTERNATIVES = ProxyAppServer.getInstance().getIntegerSettingValue("MAXPACKALTERNATIVES");
        if (systemSettingMAXPACKALTERNATIVES != 0)
        {
            btnAlternatives = new ButtonTSUI("", true);
            btnAlternatives.setText(res.getString("btnAlternatives"));
            btnAlternatives.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
            btnAlternatives.setFont(TSSettingsUI.MENU_FONT);
            btnAlternatives.addActionListener(myActionListener);
            // Starts disabled; setCurrentPackContent enables it only for content lines that report
            // alternatives.
            btnAlternatives.setEnabled(false);
        }
        
        // button reprint last label
        btnReprintLastLabel = new ButtonTSUI("", true);
        btnReprintLastLabel.setText(res.getString("btnReprintLastLabel"));
        btnReprintLastLabel.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
        btnReprintLastLabel.setFont(TSSettingsUI.MENU_FONT);
        btnReprintLastLabel.addActionListener(myActionListener);
        // Starts disabled until the parent frame reports a last id above zero.
        btnReprintLastLabel.setEnabled(false);
        
        // button abort pack
        btnAbortPack = new ButtonTSUI("", true);
        btnAbortPack.setText(res.getString("btnAbortPack"));
        btnAbortPack.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
        btnAbortPack.setFont(TSSettingsUI.MENU_FONT);
        btnAbortPack.addActionListener(myActionListener);
        // Starts disabled because nothing is in progress yet; setCurrentUniqueOrPackId owns this
        // state afterwards.
        btnAbortPack.setEnabled(false);
    
        // create the panel
        JPanel content = new JPanel(new BorderLayout());
        JPanel content1 = new JPanel(new FlowLayout());
        content1.add(btnPageUp);
        content1.add(btnPageDown);
        content.add(content1, BorderLayout.WEST);
        JPanel content2 = new JPanel(new FlowLayout());
        // The alternatives button exists only when the setting allows it, so the panel layout
        // adapts.
        if (btnAlternatives != null)
            content2.add(btnAlternatives);
        content2.add(btnReprintLastLabel);
        content2.add(btnAbortPack);
        content.add(content2, BorderLayout.CENTER);
        content.add(btnClose, BorderLayout.EAST);
        
        // return the panel
        return content;
    }


    /**
     * Builds the pack header strip that refreshScreen fills with the current pack line's
     * description and colour.
     */
    private JPanel contentPanelCenterNorth() {
        
        // Text
        lblPack = new JLabel(res.getString("lblPack"));
        lblPack.setFont(TSSettingsNewTS.FONT_TEXT);
        txtPack = new JABSRoundTextField(280);
        txtPack.setPreferredSize(new Dimension(100, 35));
        txtPack.setEnabled(false);
        // The default background comes from a settings constant and the default foreground is read
        // from the field itself; these are the colours restored later by clearScreen,
        // refreshScreen and setCurrentPackContent.
        savBkColor = TSSettingsNewTS.COLOR_BTN_DISABLED_BACKGROUND;
        savFgColor = txtPack.getForeground();
        // Re-enabled but kept read-only and unfocusable, so custom colours apply and focus stays
        // with the inputs.
        txtPack.setEnabled(true);
        txtPack.setEditable(false);
        txtPack.setFocusable(false);
        txtPack.setFont(TSSettingsNewTS.FONT_TEXT);
        
        ABSGridBagPanel p1 = new ABSGridBagPanel(getDialogInfo(), new Insets(0,0,0,5));
        p1.setOpaque(false);
        p1.addComponent(lblPack, 1, 1, 1, 1, GridBagConstraints.WEST, 
                        GridBagConstraints.NONE, new Insets(5,0,0,5));
        p1.addComponent(txtPack, 1, 2, 1, 1, GridBagConstraints.WEST, 
                        GridBagConstraints.HORIZONTAL, 1.00, 0.0, new Insets(5,0,0,0));
    
                // the combination panel
        JPanel pb11 = new JPanel(new BorderLayout());
        // LINE_END pushes the header to the right edge of the north area.
        pb11.add(p1, BorderLayout.LINE_END);
    
        return pb11;
    }

    /**
     * Builds the title block and, as a side effect, stores the logged-in user's employee in the
     * employee field that actionCancelPack relies on.
     */
    private JPanel contentPanelNorth() {
        
        // create content panel
        ABSGridBagPanel contentGrid = new ABSGridBagPanel(getDialogInfo());
        
        // get plant department, employee
        Workstation wk = ABSSettings.getWorkstationSettings();
        // The profile may have no employee; the header then shows an empty name.
        employee = ProxyAppServer.getInstance().getSysUserProfile().getEmployee();
        // The workstation's plant department is used without a null check, so this screen requires
        // one to be configured.
        final String plantDepartmentString = wk.getPlantDepartment().getCode()+" "+wk.getPlantDepartment().getDescription();
        final String employeeString = (employee==null?"":employee.getName());
        
        // create the labels
        JLabel lblPlantDepartment = new JLabel(res.getString("lblPlantDepartment"));
        lblPlantDepartment.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
        lblPlantDepartment.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        JLabel lblPlantDepartmentContent = new JLabel(plantDepartmentString);
        lblPlantDepartmentContent.setForeground(TSSettingsUI.TEXT_HEADER_COLOR);
        lblPlantDepartmentContent.setFont(TSSettingsUI.TEXT_HEADER_FONT);
        JLabel lblEmployee = new JLabel(res.getString("lblEmployee"));
        lblEmployee.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
        lblEmployee.setFont(TSSettingsUI.LABEL_HEADER_FONT);
        JLabel lblEmployeeContent = new JLabel(employeeString);
        lblEmployeeContent.setForeground(TSSettingsUI.TEXT_HEADER_COLOR);
        lblEmployeeContent.setFont(TSSettingsUI.TEXT_HEADER_FONT);
        
        // title
        JLabel lblFormTitle = new JLabel(res.getString("lblTitleAssemblePack"));
        lblFormTitle.setFont(TSSettingsNewTS.TITLE_FONT);
        lblFormTitle.setForeground(TSSettingsNewTS.COLOR_BTN_PRESSED_BACKGROUND);
        
        // fill the content panel
        int row = 1;
        // row and col walk the header grid: title, an empty spacer row, then plant department and
        // employee each with a label and a value.
        int col = 1;
        // fill 1st row
        contentGrid.addComponent(lblFormTitle, row, col, 5, 3, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5));
        row++;
        // fill 2nd row
        contentGrid.addComponent(new JLabel(" "), row, col, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5));
        row ++;
        // fill 3rd row
        contentGrid.addComponent(lblPlantDepartment, row, col, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5));
        contentGrid.addComponent(lblPlantDepartmentContent, row, col+1, 3, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5));
        row ++;
        // fill 4th row
        contentGrid.addComponent(lblEmployee, row, col, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5));
        contentGrid.addComponent(lblEmployeeContent, row, col+1, 3, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5));
        row ++;
        
        // the combination panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(contentGrid, BorderLayout.WEST);

        // return        
        return panel;
    }
    
    
    // ============================================================================ //
    // ---------------------------------- private methods ------------------------- //    
    // ============================================================================ //
    private void clearScreen() {
        // Clears the header and quantity inputs and the inherited id code; the product, size and
        // remark fields are left to setCurrentPackContent, which refreshScreen calls right after.
        txtPack.clearField();
        txtPack.setBackground(savBkColor);
        txtPack.setForeground(savFgColor);
        txtQtyOrdered.clearField();
        txtQtyAssembled.clearField();
        txtQtyToDo.clearField();
        txtLotNr.clearField();
        txtQuantity.clearField();
        clearIDCode();
    }
    
    /**
     * Turns a null description into an empty string so concatenated labels never show the text
     * null.
     */
    private String getDesc(String desc) {
        return desc == null ? "" : desc;
    }
    
    /**
     * Resets the screen on entry: clears fields, marks nothing in progress (which enables Close
     * and disables Abort), registers the pack line with the server session, drops any alternative,
     * and reloads with fromInit true. A failed registration is reported but loading still goes on.
     * The registration is undone in actionClose.
     */
    @Override
    public void setInitialMode() {
        super.setInitialMode();
        clearScreen();
        DTOAssemblePacks currentPack = parentFrame.getCurrentPack();
        
        // session info
        setCurrentUniqueOrPackId(-1);
        if (currentPack != null) {
            try {
                // Registration is keyed by the pack line id of the parent's current pack.
                ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).registerPackingNoteLinePerSession(currentPack.getID());
            }
            catch(Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        // currstate
        setCurrentPackContentsAlternative(null);
        
        // refresh the screen
        refreshScreen(true);
    }
    
    
    /**
     * Redraws everything from the parent's current pack. fromInit chooses between a full panel
     * initialisation and a data refresh, after which the first open content line becomes current.
     * With no current pack only the layout is revalidated.
     */
    private void refreshScreen(boolean fromInit) {
        
        // the current pack content
        DTOAssemblePacks currentPack= parentFrame.getCurrentPack();
        
        // update the fields
        if (currentPack != null) {
            
            // update the pack label
            String packStr = 
                currentPack.getProduct().getCode()+" "+getDesc(currentPack.getProduct().getLongDescription())+" | "+  
                currentPack.getSizeDefinition().getCode()+" | "+getDesc(currentPack.getFinishingMethod().getDescription());
            // Example: product code A100 with long description Shirt, size L and finishing
            // description Folded gives "A100 Shirt | L | Folded"; null descriptions become empty
            // through getDesc.
            txtPack.setText(packStr);
            // A finishing method colour, given as a hex value, becomes the background, and the
            // luma helper picks white or black text for contrast; without a colour the saved
            // defaults are restored.
            if (currentPack.getFinMethodColor() != null) {
                Color bkColor = ABSStringUtils.getColorFromHexaValue(currentPack.getFinMethodColor());
                Color fgColor = ABSClientUtils.getForegroundColorBasedOnLuma(bkColor,  Color.WHITE,  Color.BLACK);
                txtPack.setBackground(bkColor);
                txtPack.setForeground(fgColor);
            } else {
                txtPack.setBackground(savBkColor);
                txtPack.setForeground(savFgColor);
            }
            
            
            // qty labels
            txtQtyOrdered.setValue(currentPack.getToBeDeliveredQuantity());
            // These quantities come from the parent's pack object, which packCompletelyAssembled
            // and refreshParentPack update before calling this method.
            txtQtyAssembled.setValue(currentPack.getAssembledQuantity()); 
            txtQtyToDo.setValue(currentPack.getToDoQuantity()); 
                        
            // compute
            ArrayList<DTOAssemblePackContents> packContents = null;
            // Contents are fetched for the pack in progress (-1 when none), the pack product id
            // and the delivery date as a long. If the call fails, the error is reported and null
            // is passed on to the panel.
            try {
                packContents = ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).getAllPackConetntsForAssemblePack
                        (currentUniqueOrPackId, currentPack.getProduct().getID(), ABSDateUtils.fromDateToLong(currentPack.getDeliveryDate()));
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
            
            // for init or not
            if (fromInit) {
                try {
                    // A WrongConfigurationException from the panel is shown to the operator, and
                    // the method returns before a current content line, page buttons or
                    // revalidation are set.
                    packContentsPanel.setInitData(packContents);
                } catch (JPackContentsPanel.WrongConfigurationException e) {
                    JABSOptionPane.showConfirmDialog(getDialogInfo(), this, e.getMessage(), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
                    return;
                }
            } else {
                // After the first load the panel only refreshes its data, which keeps its paging
                // state.
                packContentsPanel.refreshData(packContents);
            }
            
            // take the first item that is not filled and show 
            DTOAssemblePackContents dto = packContentsPanel.getFirstContentToPack();
            // The panel returns null when no line is open any more; setCurrentPackContent then
            // clears the inputs and moves focus to Close.
            setCurrentPackContent(dto);
            refreshPageUpDownButtons();
        }
        
        // revalidate handles invalidate() + validate() and schedules the layout asynchronously
        packContentsPanel.revalidate();
    }
    
    private void setCurrentPackContentsAlternative(PackContentsAlternative packContentsAlternative) {
        currentPackContentsAlternative = packContentsAlternative;
    }
    
    /**
     * Makes dto the current content line and configures the inputs for it: unique lines accept
     * only a scan, non-unique lines get a prefilled quantity and OK. With null every input is
     * cleared and disabled. It is also called after an alternative is chosen, to recolour the
     * fields.
     */
    private void setCurrentPackContent(DTOAssemblePackContents dto) {
        currentPackContentToBeProcessed = dto;
        // highlight
        packContentsPanel.highLightCurrentItem(currentPackContentToBeProcessed);
        // if found, refresh the other fields
        if (currentPackContentToBeProcessed != null) {
            // update fields for product, sizefinmethod
            txtProduct.setText(currentPackContentToBeProcessed.getProduct().getCode()+
                    " | "+getDesc(currentPackContentToBeProcessed.getProduct().getDescription()));
            // A chosen alternative with a different product id marks the product field red with
            // white text, so the operator sees that a substitute is being packed.
            if ((currentPackContentsAlternative != null) && 
                (currentPackContentsAlternative.getProduct().getID() != currentPackContentToBeProcessed.getProduct().getID())) {
                txtProduct.setBackground(Color.RED);
                txtProduct.setForeground(Color.WHITE);
            } else {
                txtProduct.setBackground(savBkColor);
                txtProduct.setForeground(savFgColor);
            }
            txtSizeFinMethod.setText(currentPackContentToBeProcessed.getSizeDefinition().getCode()+" | "+
                    getDesc(currentPackContentToBeProcessed.getFinishingMethod().getDescription()));
            // A size mismatch against the alternative takes precedence over the finishing method
            // colour; only without a mismatch is the content line's colour applied.
            if (currentPackContentsAlternative != null && 
                    currentPackContentsAlternative.getSizeDefinition().getID() != currentPackContentToBeProcessed.getSizeDefinition().getID()) {
                txtSizeFinMethod.setBackground(Color.RED);
                txtSizeFinMethod.setForeground(Color.WHITE);
            } else if (currentPackContentToBeProcessed.getFinMethodColor() != null) {
                Color bkColor = ABSStringUtils.getColorFromHexaValue(currentPackContentToBeProcessed.getFinMethodColor());
                Color fgColor = ABSClientUtils.getForegroundColorBasedOnLuma(bkColor,  Color.WHITE,  Color.BLACK);
                txtSizeFinMethod.setBackground(bkColor);
                txtSizeFinMethod.setForeground(fgColor);
            } else {
                txtSizeFinMethod.setBackground(savBkColor);
                txtSizeFinMethod.setForeground(savFgColor);
            }
            // A null remark becomes empty text so a previous line's remark does not remain
            // visible.
            if (currentPackContentToBeProcessed.getRemark() != null) {
                txtPackContentRemark.setText(currentPackContentToBeProcessed.getRemark());
            } else {
                txtPackContentRemark.setText("");
            }
            // Uniquely coded lines are filled only by scanning, so quantity, lot and OK are
            // cleared and disabled, and focus goes to the id-code field.
            if (currentPackContentToBeProcessed.isUniquelyCoded()) {
                // set idcodeField, disable the qty, ok and lot number
                idCodeField.setEnabled(true);
                txtQuantity.clearField();
                txtQuantity.setEnabled(false);
                btnOk.setEnabled(false);
                txtLotNr.clearField();
                txtLotNr.setEnabled(false);
                idCodeField.requestFocus();
            } else {
                // disable idcodefield, set into qty
                idCodeField.setEnabled(false);
                idCodeField.setText("");
                txtQuantity.setEnabled(true);
                // Remaining quantity is amount minus the non-unique quantity already assembled.
                // For example 10 − 7 = 3 enables OK with 3, while 5 − 6 = −1 is clamped to 0 and
                // leaves OK disabled.
                int qty = currentPackContentToBeProcessed.getAmount()-currentPackContentToBeProcessed.getQtyAssembledNonUnique();
                if (qty < 0) 
                    qty = 0;
                txtQuantity.setValue(qty);
                btnOk.setEnabled(qty > 0);
                btnOk.requestFocus();
                // The lot field is enabled only when this content line requires a lot number; any
                // lot text already typed is kept.
                txtLotNr.setEnabled(currentPackContentToBeProcessed.isLotNumberRequired());
            }
            // Alternatives are offered per content line, and only when the button exists.
            if (btnAlternatives != null) btnAlternatives.setEnabled(currentPackContentToBeProcessed.isAlternatives());
        } else {
            // clear all
            txtProduct.clearField();
            // With nothing left to pack, all product, size and remark fields return to the default
            // colours and every input is disabled.
            txtSizeFinMethod.clearField();
            txtPackContentRemark.setText("");
            txtProduct.setBackground(savBkColor);
            txtProduct.setForeground(savFgColor);
            txtSizeFinMethod.setBackground(savBkColor);
            txtSizeFinMethod.setForeground(savFgColor);
            // disable idcodeField
            idCodeField.setEnabled(false);
            idCodeField.setText("");
            txtQuantity.clearField();
            txtQuantity.setEnabled(false);
            btnOk.setEnabled(false);
            txtLotNr.clearField();
            txtLotNr.setEnabled(false);
            // assure that the close gets focus!!
            btnClose.requestFocus();
            // disable the two other buttons
            if (btnAlternatives != null) btnAlternatives.setEnabled(false);
            // Abort is disabled directly here as well, independent of the id in progress.
            btnAbortPack.setEnabled(false);
        }
    }
    
    /**
     * Unregisters the pack line from the server session and leaves the screen. An unregister
     * failure is only logged, so closing always proceeds.
     */
    private void actionClose() {
        // remove my items from my session
        try {
            ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).unregisterPackingNoteLinePerSession();
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "");
        }
        showScreen(3); // back to previous screen
    }
    
    /**
     * Reprinting is delegated entirely to the parent frame, which holds the last printed id.
     */
    private void actionReprintLabel() {
        parentFrame.reprintLastLabel();
    }
    
    
    // ============================================================================ //
    // ----------------------------------- process the scan ----------------------- //    
    // ============================================================================ //
    @Override
    protected UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws Exception {
        // first: get uniqueItemId/packId form the idCode
        if (currentPackContentToBeProcessed == null)
            return null;
        // try to get the pool item Info from the idcode
        UniqueItemScanInfo uisi = ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).getUniqueItemInfoForScanInPack
                (idCode, currentPackContentToBeProcessed.getPackType(), currentPackContentToBeProcessed.getID(), 
                currentPackContentToBeProcessed.getAllowPackContents(), false, currentUniqueOrPackId, currentPackContentToBeProcessed.getPackID(),
                true);

        // check if we have a flag
        if (uisi.getFlags() != null) {
            // Reached only when a content line is current; otherwise null is returned earlier. The
            // server lookup uses the line's pack type, id, allowed contents and pack id plus the
            // pack in progress. The first flag that prohibits delivery rejects the scan by
            // throwing an Exception whose message joins msgProhibitedFlagRejectScan with the flag
            // code and its description in the current language.
            for (Iterator flagIterator = uisi.getFlags().iterator(); flagIterator.hasNext(); ) {
                Flag fl = (Flag)flagIterator.next();
                if (fl.isProhibitDelivery()) {
                    // set the error
                    throw new Exception(res.getString("msgProhibitedFlagRejectScan")+"\r\n"+
                            fl.getCode()+" - "+fl.getDescription(ABSSettings.getCurrentLanguage()));
                }
            }
        }
        
        // return the info
        return uisi;
    }
    
    /**
     * Submits a non-unique quantity for the current content line. Local validation comes first,
     * then the server call, which returns the item or pack in progress. The follow-up is the same
     * as in processScan: a finished pack is completed and either a new one starts or the screen
     * closes; otherwise the returned id is kept and the screen refreshes.
     */
    private void actionAssembleNonUnique() {
        try {
            
            // the current pack content
            DTOAssemblePacks currentPack= parentFrame.getCurrentPack();
        
            // get the quantity
            String lotNumber = txtLotNr.getText();
            // The field value is cast to int, both for validateQuantity and for the server call.
            int quantity = (int)txtQuantity.getValue();
            
            // validate the quantity
            if (!validateQuantity(currentPackContentToBeProcessed, quantity, lotNumber))
                return;
            
                        
            // process
            DTOActive uniqueOrPackInfo = 
                ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).processTSORSNonUniquePackContent(currentUniqueOrPackId, 
                        currentPack, ABSDateUtils.fromDateToLong(currentPack.getDeliveryDate()), currentPackContentToBeProcessed, 
                        currentPackContentsAlternative, lotNumber, quantity);
            // remove the alternative
            setCurrentPackContentsAlternative(null);
            // if active, then pack is finished
            if (uniqueOrPackInfo != null && uniqueOrPackInfo.isActive()) {
                // we need to complete the pack
                packCompletelyAssembled(uniqueOrPackInfo.getID());
                // Example: the server returns active id 5001. The label for 5001 is printed, the
                // quantities are reloaded, and 5001 is set here. startNewPack then resets the id
                // to -1, which re-enables Close before any doClick, and returns whether the pack
                // line still has quantity to do.
                setCurrentUniqueOrPackId(uniqueOrPackInfo.getID());
                // if more to do, then refresh
                if (startNewPack())
                    refreshScreen(false);
                else 
                    btnClose.doClick();
            } else {
                // pack not completely assembled
                setCurrentUniqueOrPackId(uniqueOrPackInfo == null ? -1:uniqueOrPackInfo.getID());
                // An inactive or null result means the pack is still open. Its id (or -1 for null)
                // is kept so the next content line is added to the same pack.
                refreshScreen(false);
            }
        } 
        catch (PackingNoteLineAssembledException e) {
            // refresh the parent
            refreshParentPack();
            // When the server reports the pack line as fully assembled, the parent's quantities
            // are reloaded and the screen is redrawn before the message is shown.
            refreshScreen(false);
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgPackingNoteLineFullyAssembled"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
        }
        catch(Exception e) {
            // Any other failure is logged and its message shown, while the current state is kept.
            ExceptionHandler.handleWithLogOnly(e, "");
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, e.getMessage(), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
        }
    }
    
    /**
     * Finishes a pack the server reported as complete. Ids of 0 or less are ignored. Otherwise it
     * prints the pack label, reloads the pack line's quantities through the server, prints the
     * packing note report when the note's status changed, and stores the updated pack back on the
     * parent frame.
     */
    private void packCompletelyAssembled(long uniqueOrPackId) {
        // actions for the complete pack
        if (uniqueOrPackId <= 0)
            return;
        
        // print the label for the pack
        parentFrame.printLabel(uniqueOrPackId);
        
        // refresh the data for the pack
        DTOAssemblePacks currentPack= parentFrame.getCurrentPack();
        try {
            // The returned object may be null, in which case the parent's pack keeps its previous
            // quantities.
            DTOAssemblePacks dto = ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).putPackingNoteInProgressForTSORS(currentPack.getID());
            if (dto != null) {
                currentPack.setToBeDeliveredQuantity(dto.getToBeDeliveredQuantity());
                currentPack.setAssembledQuantity(dto.getAssembledQuantity());
                // To-do is computed here and not taken from the server; for example 20 to deliver
                // and 12 assembled gives 8.
                currentPack.setToDoQuantity(dto.getToBeDeliveredQuantity()-dto.getAssembledQuantity());
                currentPack.setPackingNoteStatusChanged(dto.isPackingNoteStatusChanged());
            }
            // The changed-status flag is cleared before printing, so the report is queued only
            // once per change; printing runs on a separate thread.
            if (currentPack.isPackingNoteStatusChanged()) {
                // reprint the packing note data
                currentPack.setPackingNoteStatusChanged(false);
                // send report to printQueue 
                ScreenTSPacking.printPackingNoteReportInNewThread(getDialogInfo(), this, currentPack.getPackingNote().getNumber(), 
                    currentPack.getPackingNoteSequenceNumber(), currentPack.getDepartment().getID());
            }
            // set the current pack
            parentFrame.setCurrentPack(currentPack);
        }
        catch(Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "");
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, e.getMessage(), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
        }
    }
    
    /**
     * Reloads the pack line as a PackingNoteLine and copies its quantities into the parent's pack,
     * computing to-do as, for example, 20 − 20 = 0. Errors are only logged, so the caller still
     * refreshes with the old values.
     */
    private void refreshParentPack() {
        // refresh the parent data
        try {
            DTOAssemblePacks currentPack= parentFrame.getCurrentPack();
            PackingNoteLine pnl = (PackingNoteLine)ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).genericLoad(currentPack.getID(), PackingNoteLine.class);
            currentPack.setToBeDeliveredQuantity(pnl.getToBeDeliveredAmount());
            currentPack.setAssembledQuantity(pnl.getAssembledQuantity());
            currentPack.setToDoQuantity(pnl.getToBeDeliveredAmount()-pnl.getAssembledQuantity());
            // set the current pack
            parentFrame.setCurrentPack(currentPack);
        }
        catch(Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "");
        }
    }
    
    /**
     * Clears the id in progress and reports whether the parent's pack line still has quantity to
     * do; false leads the callers to close the screen.
     */
    private boolean startNewPack() {
        // start new pack
        setCurrentUniqueOrPackId(-1);
        // return if there is more work
        DTOAssemblePacks currentPack= parentFrame.getCurrentPack();
        return currentPack != null && currentPack.getToDoQuantity() > 0;
    }
    
    /**
     * Keeps Abort and Close mutually exclusive. For example id 5001 enables Abort and disables
     * Close, while -1 or 0 does the opposite, so the screen cannot be closed while a pack is open.
     */
    private void setCurrentUniqueOrPackId(long currentUniqueOrPackId) {
        // persist
        this.currentUniqueOrPackId = currentUniqueOrPackId;
        // set the abort button on/of
        btnAbortPack.setEnabled(this.currentUniqueOrPackId > 0);
        btnClose.setEnabled(this.currentUniqueOrPackId <= 0);
    }
    
    
    // ============================================================================ //
    // ----------------------------------- Event handling ------------------------- //    
    // ============================================================================ //
    // project the action events on myself
    private class MyActionListener implements ActionListener {
        /**
         * Forwards every toolbar and OK click to actionPerformesInDialog, which dispatches on the
         * event source.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            actionPerformesInDialog(e);
        }
    }
    /**
     * Opens the alternatives dialog for the current line and stores its selection, which may be
     * null, once setVisible returns. The current line is then re-applied so product and size are
     * marked against the alternative.
     */
    private void actionAlternatives() {
        // open alternatives dialog
        DialogSelectPackContentsAlternative dlg = new DialogSelectPackContentsAlternative
                (getDialogInfo(), parentFrame, currentPackContentToBeProcessed, currentPackContentsAlternative);
        dlg.setVisible(true);
        setCurrentPackContentsAlternative(dlg.getSelectRecord());
        // Re-applying the line also resets the prefilled quantity for non-unique lines, so an
        // existing lot number is looked up again below against the alternative's product and size.
        setCurrentPackContent(currentPackContentToBeProcessed);
        if (!currentPackContentToBeProcessed.isUniquelyCoded()) {
            // if we have a lotnumber then: read it again
            String lotNr = txtLotNr.getText();
            if (lotNr != null && !"".equals(lotNr.trim()))
                actionLotNumberEntered();
        }
    }
    
    /**
     * Asks for a reason code and, only when one is chosen, cancels the pack in progress, drops the
     * alternative, reloads the parent's quantities and reinitialises the screen. The dialog is
     * disposed in both cases.
     */
    private void actionAbortPack() {
        //open new frame DialogReasonCodeSelection
        DialogReasonCodeSelection myDlgFind = new DialogReasonCodeSelection(getDialogInfo(), getParentFrame());
        myDlgFind.addSelectedItemListener(this);
        this.reasonCode = null;
        myDlgFind.setVisible(true);
        //when found selected -> reasoncode is set at this.reasonCode
        //activate actionCancelPack
        if(this.reasonCode !=null){
            // actionCancelPack always resets the id in progress, so Close is enabled again before
            // the screen reloads.
            actionCancelPack(this.reasonCode);
            // remove the alternative
            setCurrentPackContentsAlternative(null);
            // next refresh the screen
            refreshParentPack();
            refreshScreen(true);
        }
        // dispose the dialog
        myDlgFind.dispose();
        myDlgFind = null;
    }

    // reason code selected in dialog
    @Override
    public void itemSelected(SelectedItemEvent siv) {
        // set reasoncode
        this.reasonCode = (ReasonCode)siv.getSelectedItem();
    }
    
    //final call to cancel pack 
    public void actionCancelPack(ReasonCode rc){
        // Cancels the pack in progress on the server with the reason id and the employee id, or -1
        // when there is no employee. Errors are reported, and the finally block still clears the
        // id in progress so the screen leaves the in-progress state.
        try {
            ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).actionCancelPack
                (currentUniqueOrPackId,rc.getID(), this.employee == null ? -1 : this.employee.getID(), null, 0);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        finally {
            setCurrentUniqueOrPackId(-1);
        }
    }
    
    /**
     * Dispatches by comparing the event source with each button; unknown sources are ignored.
     * Page-up calls showNextPage and page-down showPreviousPage, which matches how
     * refreshPageUpDownButtons enables them.
     */
    public void actionPerformesInDialog(java.awt.event.ActionEvent e) {
        if (e.getSource() == btnPageUp) {
            packContentsPanel.showNextPage();
            return;
        } 
        if (e.getSource() == btnPageDown) {
            packContentsPanel.showPreviousPage();
            return;
        } 
        if (e.getSource() == btnClose) {
            actionClose();
            return;
        } 
        if (e.getSource() == btnReprintLastLabel) {
            actionReprintLabel();
            return;
        } 
        if (btnAlternatives != null && e.getSource() == btnAlternatives) {
            actionAlternatives();
            return;
        }
        if (e.getSource() == btnAbortPack) {
            actionAbortPack();
            return;
        }
        if (e.getSource() == btnOk) {
            actionAssembleNonUnique();
            return;
        }
    }
    
    /**
     * Only validates and shows any error dialog; the result is discarded and nothing is submitted
     * until OK is pressed.
     */
    private void actionQuantityEntered() {
        // validate the quantity entered
        validateQuantity(currentPackContentToBeProcessed, (int)txtQuantity.getValue(), txtLotNr.getText());
    }
    
    /**
     * Checks zero first, even before the null check, so a zero quantity always shows a message.
     * The maximum is the remaining quantity, capped by a positive lot quantity from the server.
     * Example: amount 12 with 4 assembled gives 8; a lot quantity of 5 lowers it to 5, so entering
     * 6 shows msgQuantityTooBig 5.
     */
    private boolean validateQuantity(DTOAssemblePackContents packContent, int quantity, String lotNumber) {
        // validate the quantity entered
        // check zero
        if (quantity == 0) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgQuantityZero"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
            return false;
        }
        if (packContent == null)
            return false;
        // check max
        int maxQty = packContent.getAmount()-packContent.getQtyAssembledNonUnique();
        // get lotnummer quantity
        if (lotNumber != null && !"".equals(lotNumber.trim())) {
            try {
                // The lot lookup uses the alternative's product and size when one is chosen. A
                // failed lookup is only logged, and the remaining quantity stays the limit.
                int lotQuantity = ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).lotNumberDefinedForPackContent((currentPackContentsAlternative != null ? currentPackContentsAlternative.getProduct() : packContent.getProduct()).getID(), (currentPackContentsAlternative != null ? currentPackContentsAlternative.getSizeDefinition() : packContent.getSizeDefinition()).getID(), lotNumber);
                if (lotQuantity > 0) 
                    maxQty = Math.min(lotQuantity, maxQty);
            } catch (Exception e) {
                ExceptionHandler.handleWithLogOnly(e, "");
            }
        }
        // compare a quantity
        if (quantity > maxQty) {
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgQuantityTooBig") + " "+maxQty, res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
            return false;
        }
        return true;
    }
    
    /**
     * Updates the quantity from the lot number. An empty lot resets the quantity to the remaining
     * amount and disables OK. Otherwise a positive lot quantity from the server is capped at the
     * remaining amount, for example min(5, 3) = 3. After a lookup, OK is enabled only when the
     * quantity field ends up positive.
     */
    private void actionLotNumberEntered() {
        String lotNumber = txtLotNr.getText();
        System.out.println("LOT: "+lotNumber);
        if (lotNumber == null 
        || "".equals(lotNumber.trim())) {
            // we do not have a lot anymore
            if (currentPackContentToBeProcessed != null) {
                // set the quantity again on the remaining quantity
                txtQuantity.setValue(currentPackContentToBeProcessed.getAmount()-currentPackContentToBeProcessed.getQtyAssembledNonUnique());
            } else {
              // set the quantity to zero
              txtQuantity.setValue(0);
            }
            // reset ok on false
            btnOk.setEnabled(false);
            return;
        } else {
            // we do have a lotnumber
            if (currentPackContentToBeProcessed != null) {
                long productId = -1;
                long sizeDefinitionId = -1; 
                productId = currentPackContentToBeProcessed.getProduct().getID();
                sizeDefinitionId = currentPackContentToBeProcessed.getSizeDefinition().getID();
                // A chosen alternative replaces the product and size used for the lot lookup, the
                // same choice validateQuantity makes.
                if (currentPackContentsAlternative != null) {
                    productId = currentPackContentsAlternative.getProduct().getID();
                    sizeDefinitionId = currentPackContentsAlternative.getSizeDefinition().getID();
                }
                // look up the lotnumber 
                int defaultLotNrQuantity = 0;
                try {
                    defaultLotNrQuantity = 
                        ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).lotNumberDefinedForPackContent(productId, sizeDefinitionId, lotNumber);
                    if (defaultLotNrQuantity > 0) {
                        // set this quantity 
                        txtQuantity.setValue(Math.min(defaultLotNrQuantity, currentPackContentToBeProcessed.getAmount()-currentPackContentToBeProcessed.getQtyAssembledNonUnique()));
                    }
                }catch(Exception e) {
                    // A failed lookup is shown to the operator and leaves the quantity field
                    // unchanged.
                    ExceptionHandler.handleWithLogOnly(e, "");
                    JABSOptionPane.showConfirmDialog(getDialogInfo(), this, e.getMessage(), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
                    defaultLotNrQuantity = 0;
                }
            }
            // enable the ok-button only for a positive quantity
            long actualQuantity = txtQuantity.getValue();
            // The OK state follows whatever value the field holds now, whether it was set from the
            // lot or left as it was.
            if (actualQuantity <= 0) {
                // set ok on false
                btnOk.setEnabled(false);
            } else {
                // set ok on true
                btnOk.setEnabled(true);
            }
        }
    }

    // ============================================================================ //
    // ----------------------------------- Implementing of abstracts -------------- //    
    // ============================================================================ //
    @Override
    protected void clearAllFields() {
    }
    /**
     * Submits a validated unique scan for the current content line using the inherited
     * uniqueItemScanInfo. The follow-up matches actionAssembleNonUnique, but general errors go
     * through ExceptionHandler.handle instead of a log entry and dialog.
     */
    @Override
    protected void processScan() throws Exception {
        
        // what to do next
        DTOAssemblePacks currentPack= parentFrame.getCurrentPack();
        try {
            // The alternative chosen for this line is sent along and cleared right after a
            // successful call, so it applies to one scan only.
            DTOActive uniqueOrPackInfo = ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).processTSORSUniquePack
                    (uniqueItemScanInfo, currentPack, currentUniqueOrPackId, currentPackContentToBeProcessed, currentPackContentsAlternative);
            // remove the alternative
            setCurrentPackContentsAlternative(null);
            // if active, then pack is finished
            if (uniqueOrPackInfo != null && uniqueOrPackInfo.isActive()) {
                // we need to complete the pack
                packCompletelyAssembled(uniqueOrPackInfo.getID());
                // The finished pack's id is set and then replaced by -1 in startNewPack, which
                // re-enables Close before doClick.
                setCurrentUniqueOrPackId(uniqueOrPackInfo.getID());
                // if more to do, then refresh
                if (startNewPack())
                    refreshScreen(false);
                else 
                    btnClose.doClick();
            } else {
                // pack not completely assembled
                setCurrentUniqueOrPackId(uniqueOrPackInfo == null ? -1:uniqueOrPackInfo.getID());
                // An open pack keeps the returned id (or -1 for null), so the next scan continues
                // the same pack.
                refreshScreen(false);
            }
        } 
        catch (PackingNoteLineAssembledException e) {
            // refresh the parent
            refreshParentPack();
            // The pack line was completed meanwhile, so the parent's quantities are reloaded
            // before the message is shown.
            refreshScreen(false);
            JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgPackingNoteLineFullyAssembled"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
        }
        catch(Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }
    
    /**
     * Applies only when getPoolItemValue() is 1 and a content line is current. If the scanned
     * item's finishing method is not defined in the line's contents, ALLOWCHANGEFMFORPOOL decides:
     * 0 rejects with a message, 1 asks the operator, and any other value silently assigns the
     * line's finishing method. With the question, any answer other than NO is accepted and assigns
     * the line's finishing method.
     */
    @Override
    protected boolean validateUniqueItem(UniqueItemScanInfo uisi) throws Exception {
        // check the finishing method ==> check pack contents
        if (uisi.getPoolItemValue() == 1) {
            if (currentPackContentToBeProcessed != null && 
                !ProxyAppServer.getInstance().getOrsMgr(getDialogInfo()).isFMDefinedInPackContents(currentPackContentToBeProcessed.getID(), uisi.getId())) {
                // check if allowed
                int ssAllowChangeFMForPool = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWCHANGEFMFORPOOL");
                if (ssAllowChangeFMForPool == 0) {
                    JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgDifferentFinMeth"), 
                            res.getString("msgError"), JOptionPane.DEFAULT_OPTION, 64);
                    return false;
                } else {
                    if (ssAllowChangeFMForPool == 1) {
                        // check with operator
                        int result = JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res.getString("msgChangeFinMethod"), res.getString("msgQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (result == JOptionPane.NO_OPTION)
                            return false;
                        else // yes => persist the possible other finishing method
                            uisi.setFinishingMethodID(currentPackContentToBeProcessed.getFinishingMethod().getID());
                    } else {
                        // persist the required finishing method if poolItem and finmeth not found
                        uisi.setFinishingMethodID(currentPackContentToBeProcessed.getFinishingMethod().getID());        
                    }
                }
            }
        }
        // Items outside that check, or with a matching finishing method, pass unchanged.
        return true;
    }
    
    @Override
    protected void setScreenFields(UniqueItemScanInfo uisi) throws Exception {
    }
    
    /**
     * Merges the unique id configurations of types 1 and 6 for the current business unit, type 1
     * first. It returns null when both lists are empty or null, or when loading fails (the failure
     * is only logged).
     */
    @Override
    protected ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations() {
        ArrayList<UniqueIdConfiguration> config = null;
        try {
            ArrayList typeOneConfigs = ProxyAppServer.getInstance().getConfigurationMgrHelper(null).
                getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 1);
            ArrayList typeSixConfigs = ProxyAppServer.getInstance().getConfigurationMgrHelper(null).
                getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 6);
            if ((typeOneConfigs != null) && (!typeOneConfigs.isEmpty())) {
                if (config == null)
                    config = new ArrayList<UniqueIdConfiguration>();
                config.addAll(typeOneConfigs);
            }
            if ((typeSixConfigs != null) && (!typeSixConfigs.isEmpty())) {
                if (config == null)
                    config = new ArrayList<UniqueIdConfiguration>();
                config.addAll(typeSixConfigs);
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "");
        }
        return config;
    }
    
    private void refreshPageUpDownButtons() {
        // Page-up follows isNextPagePossible and page-down follows isPreviousPagePossible,
        // matching the dispatch in actionPerformesInDialog.
        btnPageUp.setEnabled(packContentsPanel.isNextPagePossible());
        btnPageDown.setEnabled(packContentsPanel.isPreviousPagePossible());
    }
    
    private void refreshReprintLastLabelButton() {
        // Reprinting needs an id above zero from the parent frame.
        long id = parentFrame.getLastUniqueOrPackId();
        btnReprintLastLabel.setEnabled(id > 0);
    }
    
    
    // ============================================================================ //
    // ------------------------ PropertyChange of the packContentPanel  ----------- //    
    // ============================================================================ //
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from the contents panel update paging, and events from the parent frame update
        // the reprint button.
        if (evt.getSource() == packContentsPanel) {
            refreshPageUpDownButtons();
        }
        else if (evt.getSource() == parentFrame) {
            refreshReprintLastLabelButton();
        }
    }
    
    private class MyAction1 extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Bound to the quantity field in the constructor; it validates only.
            actionQuantityEntered();
        }
    }

    private class MyAction2 extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Bound to the lot number field in the constructor; it recalculates the quantity and
            // the OK state.
            actionLotNumberEntered();
        }
    }
}
