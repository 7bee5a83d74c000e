/*
 * Logs the user in to the packing program. After login the action adds the packing screen as
 * screen 2 and shows it. A toolbar above the login shows the business unit and the workstation
 * from the workstation settings.
 */
package obvatia.ts.packing;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the packing program; after the login it adds the packing screen (2) and shows it.
 */
public class ScreenLoginTSPacking extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppPacking parentFrame;

	public ScreenLoginTSPacking(DTODialogInfo dialogInfo, TSAppPacking parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		res = ABSResourceBundle.getBundle("TSPacking_Res");
		this.parentFrame = parentFrame;
		// addAllScreens runs first, so screen 2 is added before showAfterLogin(2) asks for it.
		setActionAfterLogin(e -> {
			addAllScreens();
			showAfterLogin(2);
		});
		setNorthToolbar(northPanel());
	}

	@Override
	public void addAllScreens() {
		// A failure building the packing screen is reported in a dialog instead of being thrown
		// out of the login action.
		try {
			addScreen(new ScreenTSPacking(getDialogInfo(), parentFrame), 2);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}

	private JPanel northPanel() {
		Workstation wk = ABSSettings.getWorkstationSettings();
		ABSGridBagPanel contentGrid = new ABSGridBagPanel(getDialogInfo());
		// Each inner array is one header row: the label text, then the code and description.
		String[][] rows = { { res.getString("lblBusinessUnit"), wk.getBusinessUnit().getCode() + " " + wk.getBusinessUnit().getDescription() },
				{ res.getString("lblWorkstation") + ":", wk.getCode() + " " + wk.getDescription() } };
		// Grid rows start at 1. The label goes in column 1 without stretching; its value goes in
		// column 2, spanning 3 columns and filling horizontally.
		for (int row = 1; row <= rows.length; row++) {
			JLabel label = new JLabel(rows[row - 1][0]);
			label.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
			label.setFont(TSSettingsUI.LABEL_HEADER_FONT);
			JLabel content = new JLabel(rows[row - 1][1]);
			content.setForeground(TSSettingsUI.TEXT_HEADER_COLOR);
			content.setFont(TSSettingsUI.TEXT_HEADER_FONT);
			contentGrid.addComponent(label, row, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE);
			contentGrid.addComponent(content, row, 2, 3, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);
		}
		JPanel panel = new JPanel(new BorderLayout());
		// Placed WEST so the grid keeps its preferred width at the left of the toolbar.
		panel.add(contentGrid, BorderLayout.WEST);
		return panel;
	}
}
