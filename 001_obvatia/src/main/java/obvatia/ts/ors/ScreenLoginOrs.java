package obvatia.ts.ors;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the assemble OR packs program. After the login it adds the assemble screen (2)
 * and shows it with the first pack to assemble; the assemble screen goes back to screen 3, this screen,
 * where the user logs out, or in again for the next pack.
 */
public class ScreenLoginOrs extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppAssembleORPacks parentFrame;

	public ScreenLoginOrs(DTODialogInfo dialogInfo, TSAppAssembleORPacks parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		res = ABSResourceBundle.getBundle("TSAppAssembleORPacks_Res");
		this.parentFrame = parentFrame;
		setActionAfterLogin(new MyAction());
	}

	@Override
	public void addAllScreens() {
		addScreen(new ScreenAssemblePack(getDialogInfo(), parentFrame), 2);
		addScreen(this, 3);
	}

	/**
	 * Makes the first pack still to assemble of the business unit the current pack.
	 * @return false when there is none
	 */
	private boolean takeNextPack() {
		try {
			ArrayList<DTOAssemblePacks> packs = ProxyAppServer.getInstance().getOrsMgr(getDialogInfo())
					.getPacksToAssemble(ABSSettings.getCurrentBusinessUnit().getID());
			if (!packs.isEmpty()) {
				parentFrame.setCurrentPack(packs.get(0));
				return true;
			}
			JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgNoPacksToAssemble"),
					res.getString("msgInformation"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
		return false;
	}

	private class MyAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			addAllScreens();
			if (takeNextPack()) {
				showScreen(2);
			}
			initializeTimerForServerShutdownCheck();
			startLicenseCheckTimer();
		}
	}
}
