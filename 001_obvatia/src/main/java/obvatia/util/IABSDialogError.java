/*
 * Declares the calls that show an error dialog, with or without details, over a Frame, Dialog or
 * Component; ExceptionHandler uses the four-argument Frame and Dialog forms, passing null dialog
 * info.
 */
package obvatia.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * Shows the error messages that {@link ExceptionHandler} reports to the user.
 */
public interface IABSDialogError {

	void showDialogError(DTODialogInfo dialogInfo, Frame parent, String errorFriendlyMessage);

	/**
	 * ExceptionHandler passes a null parent here when its parent window is neither a Frame nor a
	 * Dialog.
	 */
	void showDialogError(DTODialogInfo dialogInfo, Frame parent, String errorFriendlyMessage, String errorDetailsMessage);

	void showDialogError(DTODialogInfo dialogInfo, Dialog parent, String errorFriendlyMessage);

	void showDialogError(DTODialogInfo dialogInfo, Dialog parent, String errorFriendlyMessage, String errorDetailsMessage);

	void showDialogErrorFromComponent(DTODialogInfo dialogInfo, Component parent, String errorFriendlyMessage, String errorDetailsMessage);
}
