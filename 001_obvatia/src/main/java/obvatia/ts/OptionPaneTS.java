package obvatia.ts;

import java.awt.Component;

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
}
