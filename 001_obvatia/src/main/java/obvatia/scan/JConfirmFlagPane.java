package obvatia.scan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.FlagOptions;
import obvatia.util.ABSResourceBundle;

/**
 * Asks the user to accept the item scanned when it has flags the dialog wants confirmed; without
 * such flags the item is accepted at once.
 */
public class JConfirmFlagPane extends JFlagPane {

	private static final long serialVersionUID = 1L;

	private boolean accepted;
	/** the flags confirmed by the user */
	private ArrayList scanFlags = new ArrayList();

	public JConfirmFlagPane(DTODialogInfo dialogInfo, Frame owner, ArrayList showFlagsOptions, ArrayList flagSounds) {
		super(dialogInfo, owner, showFlagsOptions, flagSounds);
		setModal(true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
		JButton btnAccept = new JButton(res.getString("btnAccept"));
		btnAccept.addActionListener(e -> {
			accepted = true;
			setVisible(false);
		});
		JButton btnReject = new JButton(res.getString("btnReject"));
		btnReject.addActionListener(e -> setVisible(false));
		btnAccept.setFont(ABSScanSettings.BUTTON_FONT);
		btnReject.setFont(ABSScanSettings.BUTTON_FONT);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(btnAccept);
		buttons.add(btnReject);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the flags to confirm, if any, and waits for the user.
	 * @param flags the flags of the item scanned, null for none
	 */
	public void showFlags(ArrayList flags) {
		ArrayList toConfirm = new ArrayList();
		if (flags != null) {
			for (Object flag : flags) {
				int index = showFlagsOptions.indexOf(flag);
				if (index != -1 && ((FlagOptions) showFlagsOptions.get(index)).isConfirm()) {
					toConfirm.add(flag);
				}
			}
		}
		accepted = toConfirm.isEmpty();
		if (!accepted) {
			setFlags(toConfirm);
			setVisible(true);
		}
		scanFlags = accepted ? toConfirm : new ArrayList();
	}

	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * @return the flags the user confirmed
	 */
	public ArrayList getScanFlags() {
		return scanFlags;
	}
}
