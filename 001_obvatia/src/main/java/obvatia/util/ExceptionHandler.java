package obvatia.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ServerArchipelException;

/**
 * Handles the exceptions of the client: writes them to the error log and, where asked, shows them
 * to the user through the {@link IABSDialogError} the application set.
 */
public class ExceptionHandler extends ExceptionHandlerBase {

	/** 1 = working mode, 0 = debug mode */
	private static int workingMode = 1;

	private static IABSDialogError dialogError = null;

	private static Window parentFrame = null;

	public static void setWorkingMode(int mode) {
		workingMode = mode;
	}

	public static boolean isDebugWorkingMode() {
		return workingMode == 0;
	}

	public static void setDialogError(IABSDialogError errorDlg) {
		dialogError = errorDlg;
	}

	public static void setParentFrame(Window parent) {
		parentFrame = parent;
	}

	/**
	 * Logs the exception and shows its message to the user.
	 */
	public static void handle(Throwable ex) {
		handleWithDialog(ex, ex.getMessage());
	}

	/**
	 * Logs the exception and shows the message to the user.
	 */
	public static void handle(Throwable ex, String message) {
		handleWithDialog(ex, message);
	}

	/**
	 * Logs the exception and shows the message to the user.
	 */
	public static void handleWithDialog(Throwable ex, String message) {
		handleWithLogOnly(ex, message);
		String details = ex instanceof ServerArchipelException ? ((ServerArchipelException) ex).getOriginalMessage() : String.valueOf(ex);
		if (dialogError == null) {
			return;
		}
		if (parentFrame instanceof Dialog) {
			dialogError.showDialogError(null, (Dialog) parentFrame, message, details);
		} else {
			dialogError.showDialogError(null, parentFrame instanceof Frame ? (Frame) parentFrame : null, message, details);
		}
	}

	/**
	 * Logs the exception without telling the user.
	 */
	public static void handleWithLogOnly(Throwable ex, String message) {
		addToLog(ex, message);
	}

	/**
	 * Logs a message; never shown to the user.
	 */
	public static void addToLogNoDialogMessage(String message) {
		addToLog(message);
	}
}
