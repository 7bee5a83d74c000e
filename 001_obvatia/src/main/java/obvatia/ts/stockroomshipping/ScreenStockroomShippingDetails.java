package obvatia.ts.stockroomshipping;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Screen 7 of the stockroom shipping: the work order taken up, with its details. Ship shows the rail of
 * its destination ({@link JStockroomShippingConfirmRail}); once it is placed on the rail (confirmed by
 * the rail's button on the PLC, when the workstation has one) the work order is shipped. Back returns
 * to the work orders (screen 6).
 */
public class ScreenStockroomShippingDetails extends JBasePanelNewTS {

	private static final long serialVersionUID = 1L;

	private final TSAppStockroomShipping parentFrame;
	private final JLabel[] values = new JLabel[5];
	private final ButtonTSUI btnShip;
	private final ButtonTSUI btnBack;

	public ScreenStockroomShippingDetails(DTODialogInfo dialogInfo, TSAppStockroomShipping parentFrame) {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		res = ABSResourceBundle.getBundle("StockroomShipping_Res");

		setNorthToolbar(ScreenStockroomShipping.titlePanel(res.getString("lblDetailsTitle")));

		ABSGridBagPanel details = new ABSGridBagPanel(dialogInfo);
		String[] keys = { "colWorkOrder", "colDescription", "colCustomer", "colPieces", "colDestination" };
		for (int i = 0; i < keys.length; i++) {
			JLabel label = new JLabel(res.getString(keys[i]));
			label.setFont(TSSettingsNewTS.FONT_TEXT);
			values[i] = new JLabel();
			values[i].setFont(TSSettingsNewTS.LABEL_BOX2);
			details.addComponent(label, i + 1, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 10, 30));
			details.addComponent(values[i], i + 1, 2, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10));
		}
		setContentNorth(details);

		btnShip = ScreenStockroomShipping.toolbarButton("btnShip", res, this);
		btnBack = ScreenStockroomShipping.toolbarButton("btnBack", res, this);
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		toolbar.add(btnShip);
		toolbar.add(btnBack);
		setSouthToolbar(toolbar);
	}

	/**
	 * @return the description of the business unit or depot the work order is shipped to
	 */
	static String getDestination(WorkOrder wo) {
		return wo.getBusinessUnit() != null ? wo.getBusinessUnit().getDescription() : wo.getDepot().getDescription();
	}

	/**
	 * Shows the work order taken up.
	 */
	@Override
	public void setInitialMode() {
		WorkOrder wo = parentFrame.getSelectedWorkOrder();
		String[] texts = { wo.getCode(), wo.getDescription(), wo.getCustomer(), String.valueOf(wo.getPieces()), getDestination(wo) };
		for (int i = 0; i < texts.length; i++) {
			values[i].setText(texts[i]);
		}
		super.setInitialMode();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnShip) {
			ship(parentFrame.getSelectedWorkOrder());
		}
		parentFrame.setSelectedWorkOrder(null);
		showScreen(6);
	}

	/**
	 * Shows the rail of the work order's destination until the work order is placed on it (or
	 * rejected), then ships the work order.
	 */
	private void ship(WorkOrder wo) {
		try {
			WorkstationPLCConfig rail = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo())
					.getPLCConfigForWorkOrder(ABSSettings.getWorkstationSettings().getID(), wo);
			JStockroomShippingConfirmRail dialog = new JStockroomShippingConfirmRail(getDialogInfo(), parentFrame);
			boolean withPLC = ABSSettings.getWorkstationSettings().getPlcIPAddress() != null;
			if (withPLC) {
				dialog.setPLCRail(rail);
				dialog.pack();
			}
			// the rail is watched once the dialog shows, until the dialog closes itself
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent we) {
					new Thread(withPLC ? dialog::openPLCConnection : () -> dialog.setRailInfoWithoutPLC(rail), "ConfirmRail").start();
				}
			});
			dialog.setVisible(true);
			if (dialog.isProcessWorkOrder()) {
				wo.setShipped(true);
				ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).genericUpdate(wo);
			}
		} catch (ExhaustedResultSetException noRail) {
			ExceptionHandler.handleWithLogOnly(noRail, noRail.getMessage());
			JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgNoRail"), res.getString("msgError"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}
}
