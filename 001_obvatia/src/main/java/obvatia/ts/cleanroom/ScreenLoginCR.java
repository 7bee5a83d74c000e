package obvatia.ts.cleanroom;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the clean room program; after the login it adds the clean room screen (2) and
 * shows it.
 */
public class ScreenLoginCR extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppCleanRoom parentFrame;

	public ScreenLoginCR(DTODialogInfo dialogInfo, TSAppCleanRoom parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		setActionAfterLogin(new MyAction());
	}

	@Override
	public void addAllScreens() {
		try {
			addScreen(new ScreenCleanRoom(getDialogInfo(), parentFrame), 2);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}

	private class MyAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			addAllScreens();
			showScreen(2);
			initializeTimerForServerShutdownCheck();
			startLicenseCheckTimer();
		}
	}
}
