package obvatia.ts.UI;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The message and question dialogs of the touch screens.
 */
public class JABSOptionPane {

	/**
	 * Shows the message in a modal dialog and waits for the user's answer.
	 * @param optionType JOptionPane.DEFAULT_OPTION, YES_NO_OPTION, ...
	 * @param messageType JOptionPane.ERROR_MESSAGE, QUESTION_MESSAGE, ...
	 * @return the option the user chose (JOptionPane.YES_OPTION, ...), CLOSED_OPTION when none
	 */
	public static int showConfirmDialog(DTODialogInfo dialogInfo, Component parent, Object message, String title,
			int optionType, int messageType) {
		JOptionPane pane = new JOptionPane(message, messageType, optionType);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
	}
}
