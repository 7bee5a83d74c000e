package obvatia.ts.UI;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The message and question dialogs of the touch screens.
 */
public class JABSOptionPane {

	/**
	 * Shows the message in a modal dialog and waits for the user's answer.
	 * @param optionType JOptionPane.DEFAULT_OPTION, YES_NO_OPTION, ...
	 * @param messageType JOptionPane.ERROR_MESSAGE, QUESTION_MESSAGE, ...; any other type is shown
	 *            without an icon
	 * @return the option the user chose (JOptionPane.YES_OPTION, ...), CLOSED_OPTION when none
	 */
	public static int showConfirmDialog(DTODialogInfo dialogInfo, Component parent, Object message, String title,
			int optionType, int messageType) {
		return showConfirmDialog(dialogInfo, parent, message, title, optionType, messageType, 0, true);
	}

	/**
	 * Shows the message; it closes itself after the time given.
	 * @param millis the time the message is shown, 0 until the user answers
	 * @param modal true to wait for the answer; false to show the message and go on at once
	 * @return the option the user chose, CLOSED_OPTION when none (always when not modal)
	 */
	public static int showConfirmDialog(DTODialogInfo dialogInfo, Component parent, Object message, String title,
			int optionType, int messageType, int millis, boolean modal) {
		boolean known = messageType >= JOptionPane.PLAIN_MESSAGE && messageType <= JOptionPane.QUESTION_MESSAGE;
		JOptionPane pane = new JOptionPane(message, known ? messageType : JOptionPane.PLAIN_MESSAGE, optionType);
		JDialog dialog = pane.createDialog(parent, title);
		if (millis > 0) {
			Timer timer = new Timer(millis, e -> dialog.dispose());
			timer.setRepeats(false);
			timer.start();
		}
		if (!modal) {
			dialog.setModal(false);
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
			return JOptionPane.CLOSED_OPTION;
		}
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
	}
}
