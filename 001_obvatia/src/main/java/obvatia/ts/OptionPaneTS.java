package obvatia.ts;

import java.awt.Component;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import obvatia.ts.UI.JABSOptionPane;

/**
 * The message and question dialogs of the (first) touch-screen programs.
 */
public class OptionPaneTS {

	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int YES_OPTION = JOptionPane.YES_OPTION;
	public static final int NO_OPTION = JOptionPane.NO_OPTION;
	public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
	public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;

	/**
	 * @return the option the user chose (JOptionPane.YES_OPTION, ...)
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
		return JABSOptionPane.showConfirmDialog(null, parent, message, title, optionType, messageType);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		JABSOptionPane.showConfirmDialog(null, parent, message, title, JOptionPane.DEFAULT_OPTION, messageType);
	}

	/**
	 * Shows the message with the options (the buttons given) and waits for the user to press one.
	 * @param options null for the buttons of the option type
	 * @return the index of the option pressed (without options: JOptionPane.YES_OPTION, ...), -1 when the
	 *         dialog was closed without
	 */
	public static int showOptionsDialog(Component parent, Object message, String title, int optionType, int messageType, Object[] options) {
		if (options == null) {
			return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, null, null, null);
		}
		JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options);
		for (Object o : options) {
			if (o instanceof AbstractButton) {
				((AbstractButton) o).addActionListener(e -> pane.setValue(o));
			}
		}
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		return Arrays.asList(options).indexOf(pane.getValue());
	}

	/**
	 * @return the modal dialog of a message on adding a batch, not shown yet: with an OK button, or
	 *         without buttons when the user is to wait until the program closes it
	 */
	public static JDialog showMessageForAddLock(Frame parent, String message, String title, int optionType, int messageType,
			boolean withOkButton) {
		JOptionPane pane = new JOptionPane(message, messageType, optionType, null, withOkButton ? new Object[] { "OK" } : new Object[0]);
		return pane.createDialog(parent, title);
	}
}
