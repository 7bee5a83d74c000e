/*
 * Shows the flags of a scanned item in a non-modal window with an OK button that only hides it;
 * both constructors share the same setup, and each showFlags call replaces the flags shown before.
 */
package obvatia.scan;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * A window beside the screen that tells the flags of the item scanned; the scanning goes on.
 */
public class JMessageFlagPane extends JFlagPane {

	private static final long serialVersionUID = 1L;

	public JMessageFlagPane(DTODialogInfo dialogInfo, Frame owner, ArrayList showFlagsOptions, ArrayList flagSounds) {
		super(dialogInfo, owner, showFlagsOptions, flagSounds);
		addCloseButton();
	}

	public JMessageFlagPane(DTODialogInfo dialogInfo, Dialog owner, ArrayList showFlagsOptions, ArrayList flagSounds) {
		super(dialogInfo, owner, showFlagsOptions, flagSounds);
		addCloseButton();
	}

	private void addCloseButton() {
		setModal(false);
		// Not taking focus keeps the keyboard focus in the owner window while the flags are shown.
		setFocusableWindowState(false);
		JButton btnClose = new JButton("OK");
		btnClose.setFont(ABSScanSettings.BUTTON_FONT);
		btnClose.addActionListener(e -> setVisible(false));
		getContentPane().add(btnClose, BorderLayout.SOUTH);
	}

	/**
	 * Shows the flags.
	 */
	public void showFlags(ArrayList flags) {
		// setFlags clears the earlier labels and repacks, so the same window can be reused for the
		// next item.
		setFlags(flags);
		setVisible(true);
	}
}
