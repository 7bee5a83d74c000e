package obvatia.ts;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import obvatia.ts.UI.JABSOptionPane;

/**
 * The message and question dialogs of the (first) touch-screen programs.
 */
public class OptionPaneTS {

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
	 * @return the index of the option pressed, -1 when the dialog was closed without
	 */
	public static int showOptionsDialog(Component parent, Object message, String title, int optionType, int messageType, Object[] options) {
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
}
