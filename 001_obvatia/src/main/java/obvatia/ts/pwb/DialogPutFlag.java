/*
 * Modal dialog that lets the user pick one flag from a paged list and attach it to a unique item.
 * The user supplies optional free text, and OK sends it to the application server. The list is
 * shown seven rows at a time, each row a colored swatch label beside a button. `minIndex` and
 * `noOfRows` hold the current page, and `updateDisplay` redraws it from them. Callers open the
 * dialog through `showSelectFlags`, which records the item id before the blocking
 * `setVisible(true)`. `actionPerformed` handles every button.
 */
package obvatia.ts.pwb;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.Flag;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.forms.JABSDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.JIDCodeField;
import obvatia.scan.JIDCodeLabel;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSFirstButton;
import obvatia.swing.button.JABSLastButton;
import obvatia.swing.button.JABSOKButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DialogPutFlag extends JABSDialog implements ActionListener
{
    ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
    /**
     * Page size: the number of swatch/button rows built and shown per page.
     */
    private static final int NO_OF_ROWS = 7;
    private static final Dimension FLAG_LBL_DIMENSION = new Dimension(45,45);
    private static final Dimension FLAG_BTN_DIMENSION = new Dimension(450,45);

    private JABSFaddingLabel titleLabel = new JABSFaddingLabel();
    private JIDCodeLabel lblIDCode = new JIDCodeLabel();
    private JIDCodeField IDCodeField = new JIDCodeField(getDialogInfo());
    private JLabel lblSelected = new JLabel();
    private JABSRedisplayField txtSelected = new JABSRedisplayField();
    private JLabel lblFreeText = new JLabel();
    private JABSStringTextField txtFreeText = new JABSStringTextField();
    private JABSOKButton btnOk = new JABSOKButton(false);
    private JABSCancelButton btnCancel = new JABSCancelButton(false);
    private JABSFirstButton btnPgUp = new JABSFirstButton(false);
    private JABSLastButton btnPgDown = new JABSLastButton(false);
    private JLabel lblFlag[] = new JLabel[NO_OF_ROWS];
    private JButton btnFlag[] = new JButton[NO_OF_ROWS];
    /**
     * Raw list whose elements are cast to `Flag` when displayed and selected.
     */
    private ArrayList flags;
    /**
     * Index in `flags` of the flag shown in row 0 of the current page.
     */
    private int minIndex = 0;
    /**
     * Number of rows filled on the current page; it is less than `NO_OF_ROWS` only on a short last
     * page.
     */
    private int noOfRows = 0;
    private long uniqueItemID;
    /**
     * Set by clicking a row button and read when OK is pressed; OK stays disabled until a row is
     * clicked after opening.
     */
    private Flag selectedFlag = null;


    public DialogPutFlag(DTODialogInfo dialogInfo,java.awt.Frame f,ArrayList flags)
    {
        super(dialogInfo, f);
        this.flags = flags;
        initialize();
    }

    /**
     * Because the dialog is modal, this call blocks until the dialog is disposed by OK, Cancel or
     * closing the window.
     */
    public void showSelectFlags(long uniqueItemID)
    {
        this.uniqueItemID = uniqueItemID;
        setVisible(true);
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        // Each showing starts on the first page with no selection shown and OK disabled. With an
        // empty list `noOfRows` is 0, so every row is hidden and both paging buttons are disabled.
        if (visible)
        {
            minIndex = 0;
            noOfRows = Math.min(NO_OF_ROWS,flags.size());
            updateDisplay();
            txtSelected.setText("");
            btnOk.setEnabled(false);
        }
        super.setVisible(visible);
    }

    private void setFlagButtonsEnabled(boolean flagButtonsEnabled)
    {
        for(int i = 0;i < NO_OF_ROWS;i++)
        {
            btnFlag[i].setEnabled(flagButtonsEnabled);
        }

        if (!flagButtonsEnabled)
        {
            txtSelected.setText("");
            btnOk.setEnabled(false);
        }
    }


    /**
     * Fills rows 0..noOfRows-1 from `flags[minIndex..]` and hides the remaining rows. It then
     * enables PgUp only if earlier flags exist and PgDown only if later ones do.
     */
    private void updateDisplay()
    {
        Flag flag;
        DescriptionObject dobj;

        for(int i = minIndex;i < minIndex + noOfRows;i++)
        {
            flag = (Flag)flags.get(i);
            lblFlag[i - minIndex].setVisible(true);
            // The swatch is opaque (see `initialize`), so this background shows as the flag's
            // color.
            lblFlag[i - minIndex].setBackground(ABSStringUtils.getColorFromHexaValue(flag.getColor()));
            dobj = flag.getDescription(ABSSettings.getCurrentLanguage());
            btnFlag[i - minIndex].setVisible(true);
            // Falls back to the flag code when the flag has no description for the current
            // language.
            btnFlag[i - minIndex].setText((dobj == null) ? flag.getCode() : dobj.getDescription());
        }

        // Hides the unused rows on a short page. With 17 flags and `minIndex` 14, `noOfRows` is 3,
        // so rows 3 to 6 are hidden.
        for(int i = minIndex + noOfRows;i < minIndex + NO_OF_ROWS;i++)
        {
            lblFlag[i - minIndex].setVisible(false);
            btnFlag[i - minIndex].setVisible(false);
        }

        btnPgUp.setEnabled(minIndex > 0);
        // For that 17-flag example, 14 + 3 is not less than 17, so PgDown turns off on the last
        // page.
        btnPgDown.setEnabled(minIndex + noOfRows < flags.size());
        repaint();
    }


    public void actionPerformed(final ActionEvent e)
    {

        // Stores one new flag record dated now with the free text for `uniqueItemID`. The dialog
        // is disposed only if the store succeeds; on either error the user stays in the dialog and
        // can choose again.
        if (e.getSource() == btnOk)
        {
            ArrayList<UniqueResidentialItemFlag> al = new ArrayList<UniqueResidentialItemFlag>();
            UniqueResidentialItemFlag uif = new UniqueResidentialItemFlag(selectedFlag,
                new java.sql.Date(System.currentTimeMillis()),txtFreeText.getText());
            uif.setDbFlag('I');
            al.add(uif);
            try
            {
                ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).storeAllUniqueResidentialItemFlags(uniqueItemID,al);
                dispose();
            }
            catch (UniqueConstrainedException ndfe)
            {
                JOptionPane.showMessageDialog(this,res.getString("Flag_exists"),res.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }
            catch (Exception ex)
            {
                ExceptionHandler.handleWithDialog(ex,res.getString("Cannot_add_flag_"));
            }

        }

        if (e.getSource() == btnCancel)
            dispose();

        if (e.getSource() == btnPgUp)
        {
            // Every page before the current one is full, so stepping back always gives a full page
            // of `NO_OF_ROWS`.
            minIndex -= NO_OF_ROWS;
            noOfRows = NO_OF_ROWS;
            updateDisplay();
        }
        if (e.getSource() == btnPgDown)
        {
            // With 17 flags, paging down from 0 gives `minIndex` 7 with min(7, 10) = 7 rows, then
            // `minIndex` 14 with min(7, 3) = 3 rows.
            minIndex += NO_OF_ROWS;
            noOfRows = Math.min(NO_OF_ROWS,flags.size() - minIndex);
            updateDisplay();
        }

        // Row i on the page maps to list position i + `minIndex`. For example, row 2 on the page
        // starting at 7 selects `flags[9]`.
        for (int i = 0; i < NO_OF_ROWS; i++)
        {
            if(e.getSource() == btnFlag[i])
            {
                selectedFlag = (Flag) flags.get( i + minIndex );
                txtSelected.setText( btnFlag[i].getText() );
                btnOk.setEnabled(true);
            }
        }

    }

    private void initialize()
    {
        JPanel toolBox,toolBarWest,toolBarEast;

        // Modal, so `showSelectFlags` does not return until the dialog is disposed.
        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        titleLabel.setText(res.getString("titleLabel_Text"));
        titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));

        lblSelected.setText(res.getString("lblSelectedText_Text"));
        lblSelected.setFont(ABSScanSettings.IDCODE_FONT);
        txtSelected.setFont(ABSScanSettings.IDCODE_FONT);
        txtSelected.setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
        lblFreeText.setText(res.getString("lblFreeText_Text"));
        lblFreeText.setFont(ABSScanSettings.IDCODE_FONT);
        txtFreeText.setNoOfChars(80);
        txtFreeText.setFont(ABSScanSettings.IDCODE_FONT);
        txtFreeText.setPreferredSize(new Dimension(800,35));

        btnOk.setText(res.getString("btnOk_Text"));
        btnOk.setHorizontalTextPosition(SwingConstants.CENTER);
        btnOk.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnOk.addActionListener(this);
        btnOk.setFont(ABSScanSettings.BUTTON_FONT);
        btnCancel.setText(res.getString("btnCancel_Text"));
        btnCancel.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCancel.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCancel.addActionListener(this);
        btnCancel.setFont(ABSScanSettings.BUTTON_FONT);
        btnPgUp.setText(res.getString("btnPgUp_Text"));
        btnPgUp.setHorizontalTextPosition(SwingConstants.CENTER);
        btnPgUp.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnPgUp.addActionListener(this);
        btnPgUp.setFont(ABSScanSettings.BUTTON_FONT);
        btnPgDown.setText(res.getString("btnPgDown_Text"));
        btnPgDown.setHorizontalTextPosition(SwingConstants.CENTER);
        btnPgDown.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnPgDown.addActionListener(this);
        btnPgDown.setFont(ABSScanSettings.BUTTON_FONT);
        // Row components must exist before the layout loop below adds them to `cbp1`. Every row
        // button shares this dialog as its listener, and `actionPerformed` tells them apart by
        // identity.
        for (int i = 0; i < NO_OF_ROWS; i++)
        {
            lblFlag[i] = new JLabel();
            lblFlag[i].setOpaque(true);
            lblFlag[i].setPreferredSize(FLAG_LBL_DIMENSION);
            btnFlag[i] = new JButton();
            btnFlag[i].setPreferredSize(FLAG_BTN_DIMENSION);
            btnFlag[i].addActionListener(this);
            btnFlag[i].setFont(ABSScanSettings.IDCODE_FONT);
        }


        // id code panel
        final ABSGridBagPanel cbp0 = new ABSGridBagPanel(getDialogInfo());
        cbp0.addComponent(lblIDCode, 1, 1);
        cbp0.addFilledComponent(IDCodeField,1,2,1,1,GridBagConstraints.HORIZONTAL);

        // center panel for flag table
        final ABSGridBagPanel cbp1 = new ABSGridBagPanel(getDialogInfo());
        for (int i = 0; i < 7; i++)
        {
            cbp1.addComponent(lblFlag[i],i+1,1);
            cbp1.addFilledComponent(btnFlag[i],i+1,2,2,1,GridBagConstraints.HORIZONTAL);
        }

        // center bottom panel for selectedText display
        final ABSGridBagPanel cbp2 = new ABSGridBagPanel(getDialogInfo());
        cbp2.addComponent(lblSelected,1,1);
        cbp2.addFilledComponent(txtSelected,1,2,2,1,GridBagConstraints.HORIZONTAL);
        cbp2.addComponent(lblFreeText,2,1);
        cbp2.addFilledComponent(txtFreeText,2,2,2,1,GridBagConstraints.HORIZONTAL);

        // The flag rows sit at the top of the center area, with the selection and free-text fields
        // below them.
        JPanel cp = new JPanel();
        cp.setLayout(new BorderLayout());
        cp.add(cbp1,BorderLayout.NORTH);
        cp.add(cbp2,BorderLayout.SOUTH);

        // OK and Cancel are placed on the left, paging on the right, with glue between them.
        toolBarWest = new JPanel();
        toolBarWest.add(btnOk);
        toolBarWest.add(btnCancel);
        toolBarEast = new JPanel();
        toolBarEast.add(btnPgUp);
        toolBarEast.add(btnPgDown);
        toolBox = new JPanel();
        toolBox.setLayout(new BorderLayout());
        toolBox.add(toolBarWest,BorderLayout.WEST);
        toolBox.add(Box.createHorizontalGlue(),BorderLayout.CENTER);
        toolBox.add(toolBarEast,BorderLayout.EAST);


        getContentPane().add(titleLabel,BorderLayout.NORTH);
        getContentPane().add(cp,BorderLayout.CENTER);
        getContentPane().add(toolBox,BorderLayout.SOUTH);

        addWindowListener(new MyWindowListener());

        // Sizes the dialog from the preferred sizes set above, including the fixed 45-pixel row
        // heights.
        pack();
    }

    /**
     * Disposes the dialog when the window is closed, the same as Cancel, so nothing is stored.
     */
    private class MyWindowListener extends WindowAdapter
    {
        public void windowClosing(final WindowEvent e)
        {
            dispose();
        }
    }

}
