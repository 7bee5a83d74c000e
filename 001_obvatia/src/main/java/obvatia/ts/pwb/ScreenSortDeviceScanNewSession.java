package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.forms.JABSPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Screen 13 of the sort device program: the sessions the workstation's sorting station may start, one
 * for each customer of a sorted batch. The session chosen is started, and the program goes back to
 * the sort device scan (screen 12).
 */
public class ScreenSortDeviceScanNewSession extends JABSPanel implements IScreenTS {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSSortDeviceScan_Res");
	private final JABSFaddingLabel titleLabel = new JABSFaddingLabel();
	private final SortSessionTable sessionTable;
	private transient IMainApplicationTS parentTS;

	public ScreenSortDeviceScanNewSession(DTODialogInfo dialogInfo) {
		super(dialogInfo);
		sessionTable = new SortSessionTable(dialogInfo);
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(sessionTable, BorderLayout.CENTER);
	}

	/**
	 * Shows the sessions the station may start.
	 * @param batch the batch whose customers are offered, null for all batches
	 */
	public void refreshTable(Batch batch) {
		try {
			sessionTable.populate(ProxyAppServer.getInstance().getPWBMgr(getDialogInfo())
					.getNewSortSessionsForSortDeviceScan(ABSSettings.getWorkstationSettings().getLtxSortingStationID(), batch == null ? -1 : batch.getID()));
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	/**
	 * Starts the session chosen and goes back to the sort device scan.
	 */
	private void startSession() {
		LTXSortSession session = sessionTable.getSelectedSession();
		if (session == null) {
			return;
		}
		try {
			ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).createSortSessionForSortDeviceScan(session.getBatch().getID(),
					session.getCustomer().getID(), session.getLtxSortingStationID());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			return;
		}
		parentTS.showScreen(PWBSettings.SCREEN_SORT_DEVICE_SCAN);
	}

	@Override
	public Box getToolBar() {
		JPanel panel = new JPanel(new GridLayout(1, 2, 4, 1));
		panel.add(new ButtonTS(res.getString("btnStartSession"), e -> startSession()));
		panel.add(new ButtonTS(res.getString("Cancel"), e -> parentTS.showScreen(PWBSettings.SCREEN_SORT_DEVICE_SCAN)));
		Box toolBar = Box.createHorizontalBox();
		toolBar.add(panel);
		toolBar.add(Box.createRigidArea(new Dimension(1, 55)));
		return toolBar;
	}

	@Override
	public void setInitialMode() {
		titleLabel.setText(getTitle());
	}

	@Override
	public String getTitle() {
		return res.getString("titleNewSession");
	}

	@Override
	public void setTSParent(IMainApplicationTS mainAppTS) {
		this.parentTS = mainAppTS;
	}

	@Override
	public void setMode(int mode) {
	}

	@Override
	public void setScreenNumber(int screenNumber) {
	}

	@Override
	public void close() {
	}

	@Override
	public void addKeyadNumeric(KeypadNumeric keypad) {
	}

	@Override
	public void removeKeyadNumeric(KeypadNumeric keypad) {
	}

	@Override
	public void keypadTextEntered(String text) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}
}
