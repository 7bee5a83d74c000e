/*
 * Collects the containers for a packing note in a non-modal dialog. The list starts with the
 * note's current containers. Each entry in the text field is looked up on the server and, when
 * found and not yet listed, added to both the note and the list. The caller keeps the dialog it
 * made and learns through isBtnPressed whether OK ended it; actionDestroy closes it without
 * setting that flag.
 */
package obvatia.ts.packing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Asks for the customer's containers a packing note goes in, before the note is processed: each
 * container scanned (or typed, ended with Enter) is added to the note's containers. The dialog shows
 * itself and does not block; OK ends it ({@link #isBtnPressed()}).
 */
public class ScanContainerDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPacking_Res");
	private final transient DTODialogInfo dialogInfo;
	private final transient PackingNote packingNote;
	/**
	 * Primary IDs of the containers shown. This list is also the duplicate check in addContainer,
	 * so a container is added to the note once.
	 */
	private final DefaultListModel<String> scanned = new DefaultListModel<String>();
	/**
	 * Volatile so that a read from any thread sees the value OK sets on the event thread.
	 */
	private volatile boolean btnPressed;

	public ScanContainerDlg(DTODialogInfo dialogInfo, Frame parent, PackingNote packingNote) {
		// Non-modal, so the constructor returns at once and does not wait for the scanning.
		super(parent, false);
		this.dialogInfo = dialogInfo;
		this.packingNote = packingNote;
		// Seeding the list with the note's containers makes a rescan of one already on the note
		// add nothing.
		for (Container c : packingNote.getContainers()) {
			scanned.addElement(c.getPrimaryID());
		}
		JLabel lblScan = new JLabel(res.getString("lblScanContainer") + " " + packingNote.getNoteNumber());
		lblScan.setFont(TSSettingsNewTS.FONT_TEXT);
		JABSRoundTextField txtContainer = new JABSRoundTextField(40);
		txtContainer.setFont(TSSettingsNewTS.FONT_TEXT);
		txtContainer.addActionListener(e -> {
			addContainer(txtContainer.getText().trim());
			// The field is emptied after each entry, found or not, so the next scan starts blank.
			txtContainer.setText("");
		});
		JList<String> lstContainers = new JList<String>(scanned);
		lstContainers.setFont(TSSettingsNewTS.FONT_TEXT);
		ButtonTSUI btnOk = new ButtonTSUI(res.getString("btnOk"), true);
		btnOk.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnOk.setFont(TSSettingsUI.MENU_FONT);
		btnOk.addActionListener(e -> {
			btnPressed = true;
			dispose();
		});

		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel north = new JPanel(new BorderLayout(10, 10));
		north.add(lblScan, BorderLayout.NORTH);
		north.add(txtContainer, BorderLayout.CENTER);
		content.add(north, BorderLayout.NORTH);
		content.add(new JScrollPane(lstContainers), BorderLayout.CENTER);
		content.add(btnOk, BorderLayout.SOUTH);
		setContentPane(content);
		// The window's close button does nothing; only OK or actionDestroy dispose the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(500, 400);
		setLocationRelativeTo(parent);
		// Showing is deferred to the event thread after construction, and focus goes to the text
		// field so typed or scanned input lands there.
		SwingUtilities.invokeLater(() -> {
			setVisible(true);
			txtContainer.requestFocusInWindow();
		});
	}

	private void addContainer(String idCode) {
		try {
			Container container = ProxyAppServer.getInstance().getDeliveryMgr(dialogInfo).getContainer(idCode);
			// An unknown code shows an error naming that code, and the note is left unchanged.
			if (container == null) {
				JABSOptionPane.showConfirmDialog(dialogInfo, this, res.getString("msgContainerNotFound") + " " + idCode,
						res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			} else if (!scanned.contains(container.getPrimaryID())) {
				packingNote.getContainers().add(container);
				scanned.addElement(container.getPrimaryID());
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * @return true once the user has ended the scanning
	 */
	public boolean isBtnPressed() {
		return btnPressed;
	}

	/**
	 * Closes the dialog without ending the scanning (a new dialog takes its place).
	 */
	public void actionDestroy() {
		SwingUtilities.invokeLater(this::dispose);
	}
}
