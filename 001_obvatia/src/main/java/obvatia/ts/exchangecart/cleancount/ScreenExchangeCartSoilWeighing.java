/*
 * Weighs the soiled linen of the exchange cart held by the program frame and books it. The
 * constructor builds the shared header, the weight field with its unit, and a tool bar where Save
 * stands before Back. actionSave combines the weight, the frame's container scan info and the
 * cart's department and customer into one weighing ticket line. It has the server create and
 * process the line's ticket, then rebuilds screen 15 through backToCleanReturn. setInitialMode
 * starts the scale's events, and close shuts the scale.
 */
package obvatia.ts.exchangecart.cleancount;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.fields.WeightTS;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Screen 16 of the clean return: the soiled linen that came back with the exchange cart is weighed (the
 * workstation's scale sends the gross weight, or it is typed); Save puts it on a soil weighing ticket of
 * the cart's customer, processed at once, and returns to the clean return (screen 15), as Back does.
 */
public class ScreenExchangeCartSoilWeighing extends JBasePanelNewTS {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res1 = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
	private final TSAppExchangeCart parentFrame;
	/**
	 * Supplies the gross weight, its decimals and its sequence number, all three of which
	 * actionSave reads.
	 */
	private final transient WeightTS soilWeight;

	public ScreenExchangeCartSoilWeighing(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		setNorthToolbar(ScreenExchangeCartCleanCountDetails.header(this, res1.getString("titleSoilWeighing"), parentFrame));
		soilWeight = new WeightTS(dialogInfo, true);
		soilWeight.getTextField().setFont(TSSettingsNewTS.FONT_TEXT);
		soilWeight.getTextField().setPreferredSize(TSAppExchangeCart.DIM_PRODUCT);
		// The input action passes the field's own text back through setText; an exception there is
		// shown in a dialog with its message.
		JBasePopUpDialogNewTS.registerInputFields(dialogInfo, parentFrame, null, true, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					soilWeight.setText(soilWeight.getText());
				} catch (Exception ex) {
					ExceptionHandler.handleWithDialog(ex, ex.getMessage());
				}
			}
		}, soilWeight.getTextField());
		ABSGridBagPanel grid = new ABSGridBagPanel(dialogInfo);
		JLabel label = new JLabel(res1.getString("screen.lblSoilWeight") + " ");
		label.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
		grid.addComponent(label, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		grid.addComponent(soilWeight.getTextField(), 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		// The unit shown is the server's WEIGHTUNIT setting.
		grid.addComponent(new JLabel(" " + ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT")), 1, 3, 1, 1);
		setContentNorth(grid);
		ButtonTSUI btnSave = new ButtonTSUI(res1.getString("button.save"), true);
		btnSave.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnSave.setFont(TSSettingsUI.MENU_FONT);
		btnSave.addActionListener(e -> actionSave());
		// Save is passed as the extra button, so it stands left of Back in the right-aligned bar.
		setSouthToolbar(ScreenExchangeCartCleanCountDetails.backToolbar(this, parentFrame, btnSave));
	}

	/**
	 * Puts the weight on a soil weighing ticket of the cart's customer, processes it and returns.
	 */
	private void actionSave() {
		// A weight of zero or less only shows an error; nothing is sent and the screen stays.
		if (soilWeight.getGrossWeight() <= 0) {
			JABSOptionPane.showConfirmDialog(getDialogInfo(), this, res1.getString("msgNoSoilWeight"), res.getString("msgError"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			ContainerScanInfo csi = parentFrame.getContainerInfo();
			// The department and customer come from the cart's distribution point; a missing cart
			// or scan info throws here and ends in the catch below.
			Department department = parentFrame.getExchangeCart().getDistributionPoint().getDepartment();
			Customer customer = department.getCustomer();
			WeighingTicket wt = new WeighingTicket();
			wt.setCustomer(customer);
			wt.setCreationWorkstation(ABSSettings.getWorkstationSettings());
			// Each save makes a new ticket, with this line numbered 1 and the container type of
			// the scan.
			WeighingTicketLine line = new WeighingTicketLine((short) 1,
					new ContainerType(csi.getContainerTypeID(), csi.getContainerTypeCode(), csi.getContainerTypeDescr()), department, null);
			List<?> categories = ProxyAppServer.getInstance().getContractMgr(getDialogInfo()).getAllWeighingCategoryPerCustomersByBU(
					customer.getID(), ABSSettings.getCurrentBusinessUnit().getID(), true, false);
			// The first category marked weight-soiled wins, because later ones are skipped once
			// one is set: with the second and fourth soiled, the second is taken. With none, the
			// line keeps no category.
			for (Object o : categories) {
				if (((WeighingCategoryPerCustomer) o).isWeightSoiled() && line.getWeighingCategory() == null) {
					line.setWeighingCategory(((WeighingCategoryPerCustomer) o).getWeighingCategory());
				}
			}
			line.setContainer(new Container(csi.getContainerID()));
			line.setGrossWeight(soilWeight.getGrossWeight());
			// Gross comes from the scale or the field, tare from the container's scan info.
			line.setTareWeight(csi.getTareWeight());
			line.setWeightDecimals(soilWeight.getWeightDecimals());
			line.setWeighingSequenceNr(soilWeight.getSequenceNr());
			line.setWeighingTimestamp(new Timestamp(System.currentTimeMillis()));
			line.setWeighingTicket(wt);
			line = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).updateContainerAndCreateWeighingTicketLine(line);
			// The ticket ID is taken from the line the server returned, not from wt; only this
			// ticket is processed.
			ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processMultipleWeighingTickets(new long[] { line.getWeighingTicket().getID() });
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
			// On a failure the message is shown and the screen stays, so the save can be tried
			// again.
			return;
		}
		// Reached only after both server calls succeed.
		ScreenExchangeCartCleanCountDetails.backToCleanReturn(this, parentFrame);
	}

	@Override
	public void setInitialMode() {
		super.setInitialMode();
		// Scale events start after the base initial mode has been set.
		soilWeight.startSendingEvents();
	}

	@Override
	public void close() {
		// Releases the workstation's scale when the screen is closed.
		soilWeight.closeWeighingScale();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
