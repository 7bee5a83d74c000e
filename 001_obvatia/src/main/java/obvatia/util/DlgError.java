package obvatia.util;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * The error dialog of the communication library: logs the error and shows it in a modal dialog.
 */
public class DlgError {

	public DlgError(Frame parent, String message, String details) {
		ExceptionHandler.addToLogNoDialogMessage(message + " " + details);
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		String text = details == null || details.isEmpty() ? message : message + "\n" + details;
		JOptionPane.showMessageDialog(parent, text, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
