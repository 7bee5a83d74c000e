/*
 * Shows every error as one touch-screen message box titled Error, with the friendly message and
 * any details on the next line. The dialog info is not used, and each overload only picks the
 * parent.
 */
package obvatia.ts;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JOptionPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.util.IABSDialogError;

/**
 * Shows the errors of the touch-screen programs: the message, with its details under it.
 */
public class DialogErrorTS implements IABSDialogError {

	/**
	 * Made eagerly when the class loads, so getInstance never returns null.
	 */
	private static final DialogErrorTS INSTANCE = new DialogErrorTS();

	/**
	 * @return the one that the screens share
	 */
	public static DialogErrorTS getInstance() {
		return INSTANCE;
	}

	private static void show(Component parent, String message, String details) {
		// With details, "Not found" and "code 12" become two lines; without details, the message
		// shows alone.
		OptionPaneTS.showMessageDialog(parent, details == null ? message : message + "\n" + details, "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void showDialogError(DTODialogInfo dialogInfo, Frame parent, String errorFriendlyMessage) {
		show(parent, errorFriendlyMessage, null);
	}

	@Override
	public void showDialogError(DTODialogInfo dialogInfo, Frame parent, String errorFriendlyMessage, String errorDetailsMessage) {
		show(parent, errorFriendlyMessage, errorDetailsMessage);
	}

	@Override
	public void showDialogError(DTODialogInfo dialogInfo, Dialog parent, String errorFriendlyMessage) {
		show(parent, errorFriendlyMessage, null);
	}

	@Override
	public void showDialogError(DTODialogInfo dialogInfo, Dialog parent, String errorFriendlyMessage, String errorDetailsMessage) {
		show(parent, errorFriendlyMessage, errorDetailsMessage);
	}

	@Override
	public void showDialogErrorFromComponent(DTODialogInfo dialogInfo, Component parent, String errorFriendlyMessage, String errorDetailsMessage) {
		show(parent, errorFriendlyMessage, errorDetailsMessage);
	}
}
