package obvatia.forms.applicationaccess;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

/**
 * Run every minute: once the application server plans to shut down within the next fifteen minutes,
 * tells the user (once) to finish the work and log out.
 */
public class TaskCheckServerShutDownTime extends TimerTask {

	private static final long WARNING_MILLIS = 15 * 60 * 1000L;

	private final DTODialogInfo dialogInfo;
	private final Component parent;
	private Date warnedFor = null;

	/**
	 * @param parentDialog the dialog the message is shown over, null for the frame
	 * @param languageID the language of the user
	 */
	public TaskCheckServerShutDownTime(DTODialogInfo dialogInfo, Frame parentFrame, Dialog parentDialog, long languageID) {
		this.dialogInfo = dialogInfo;
		this.parent = parentDialog != null ? parentDialog : parentFrame;
	}

	@Override
	public void run() {
		try {
			Date shutDown = ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo).getServerShutDownTime();
			if (shutDown != null && !shutDown.equals(warnedFor) && shutDown.getTime() - System.currentTimeMillis() < WARNING_MILLIS) {
				warnedFor = shutDown;
				JOptionPane.showMessageDialog(parent, "The application server shuts down at "
						+ DateFormat.getTimeInstance(DateFormat.SHORT).format(shutDown) + ".\nPlease finish your work and log out.",
						"Warning", JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Server shut down check failed");
		}
	}
}
