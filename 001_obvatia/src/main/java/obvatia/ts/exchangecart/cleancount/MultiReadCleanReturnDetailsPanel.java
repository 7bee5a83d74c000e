package obvatia.ts.exchangecart.cleancount;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.dto.DTONumber;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.fields.WeightTS;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The details of the exchange cart read at its clean return: its customer, department and distribution
 * point, the day it was picked up, whether a substitute stands in for it, the carts of the distribution
 * point expected back and scanned in, the clean return weight (from the workstation's scale, or typed) and
 * the soil weighing (event "Soil Weighing").
 */
public class MultiReadCleanReturnDetailsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String SOIL_WEIGHING = "Soil Weighing";

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
	private final transient DTODialogInfo dialogInfo;
	private final transient List<ContentDetailsPanelListener> listeners = new ArrayList<ContentDetailsPanelListener>();
	private final JABSRoundTextField txtCustomer = field(TSAppExchangeCart.DIM_PRODUCT);
	private final JABSRoundTextField txtDepartment = field(TSAppExchangeCart.DIM_PRODUCT);
	private final JABSRoundTextField txtDistributionPoint = field(TSAppExchangeCart.DIM_PRODUCT);
	private final JABSRoundTextField txtPickupDate = field(TSAppExchangeCart.DIM_PRODUCT);
	private final JABSRoundTextField txtExpected = field(TSAppExchangeCart.DIM_QTY);
	private final JABSRoundTextField txtScannedIn = field(TSAppExchangeCart.DIM_QTY);
	private final JLabel lblSubstitute = new JLabel();
	private final transient WeightTS cleanReturnWeight;
	private final ButtonTSUI btnSoilWeighing;
	/** the cart shown, null for none */
	private transient ExchangeCart exchangeCart;

	public MultiReadCleanReturnDetailsPanel(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
		cleanReturnWeight = new WeightTS(dialogInfo, true);
		JBasePopUpDialogNewTS.registerInputFields(dialogInfo, null, null, true, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					cleanReturnWeight.setText(cleanReturnWeight.getText());
				} catch (Exception ex) {
					ExceptionHandler.handleWithDialog(ex, ex.getMessage());
				}
			}
		}, cleanReturnWeight.getTextField());
		cleanReturnWeight.getTextField().setFont(TSSettingsNewTS.FONT_TEXT);
		cleanReturnWeight.getTextField().setPreferredSize(TSAppExchangeCart.DIM_QTY);
		btnSoilWeighing = new ButtonTSUI(res.getString("button.soilWeighing"), true);
		btnSoilWeighing.setPreferredSize(TSAppExchangeCart.DIM_SMALL_BUTTON);
		btnSoilWeighing.setFont(TSSettingsUI.LABEL_HEADER_FONT);
		btnSoilWeighing.addActionListener(e -> fire(SOIL_WEIGHING));
		btnSoilWeighing.setEnabled(false);
		lblSubstitute.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
		lblSubstitute.setForeground(TSSettingsNewTS.COLOR_LIGHT_RED);

		ABSGridBagPanel grid = new ABSGridBagPanel(dialogInfo);
		String[] labels = { "screen.lblcustomer", "screen.lbldepartment", "screen.lblDistributionPoint", "screen.lblPickupDate" };
		JABSRoundTextField[] fields = { txtCustomer, txtDepartment, txtDistributionPoint, txtPickupDate };
		for (int row = 1; row <= fields.length; row++) {
			grid.addComponent(label(labels[row - 1]), row, 1, 1, 1);
			grid.addComponent(fields[row - 1], row, 2, 3, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		}
		grid.addComponent(label("screen.lblExpected"), 1, 5, 1, 1);
		grid.addComponent(txtExpected, 1, 6, 1, 1);
		grid.addComponent(label("screen.lblScannedIn"), 2, 5, 1, 1);
		grid.addComponent(txtScannedIn, 2, 6, 1, 1);
		grid.addComponent(label("screen.lblCleanReturnWeight"), 3, 5, 1, 1);
		grid.addComponent(cleanReturnWeight.getTextField(), 3, 6, 1, 1);
		grid.addComponent(new JLabel(" " + ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT")), 3, 7, 1, 1);
		grid.addComponent(btnSoilWeighing, 4, 5, 3, 1);
		grid.addComponent(lblSubstitute, 5, 1, 4, 1);
		add(grid);
	}

	private static JABSRoundTextField field(java.awt.Dimension size) {
		JABSRoundTextField field = new JABSRoundTextField(60);
		field.setSplitSeparatorWidth(3);
		field.setHorizontalAlignment(SwingConstants.LEFT);
		field.setFont(TSSettingsNewTS.FONT_TEXT);
		field.setPreferredSize(size);
		field.setEditable(false);
		return field;
	}

	private JLabel label(String key) {
		JLabel label = new JLabel(res.getString(key) + " ");
		label.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
		return label;
	}

	public void addContentDetailPanelListener(ContentDetailsPanelListener listener) {
		listeners.add(listener);
	}

	public void removeContentDetailPanelListener(ContentDetailsPanelListener listener) {
		listeners.remove(listener);
	}

	private void fire(String eventCode) {
		for (ContentDetailsPanelListener l : new ArrayList<ContentDetailsPanelListener>(listeners)) {
			l.contentDetailsPanelEventOccurred(new ContentDetailsPanelEvent(this, eventCode));
		}
	}

	/**
	 * @param substituteCart true when the container read stands in for the cart: its content is removed
	 */
	public void setSubstituteCart(boolean substituteCart) {
		lblSubstitute.setText(substituteCart ? res.getString("lblSubstituteCart") : "");
	}

	/**
	 * Shows the cart's customer, department, distribution point and pick-up day, and lets the scale send
	 * the clean return weight.
	 */
	public void setHeaderInfo(ExchangeCart exchangeCart, Date pickupDate) {
		this.exchangeCart = exchangeCart;
		DistributionPoint dp = exchangeCart.getDistributionPoint();
		txtCustomer.setText(String.valueOf(dp.getDepartment().getCustomer().getNumber()), dp.getDepartment().getCustomer().getName());
		txtDepartment.setText(String.valueOf(dp.getDepartment().getNumber()), dp.getDepartment().getDescription());
		txtDistributionPoint.setText(dp.getDistributionPointNumber(), dp.getDescription());
		txtPickupDate.setText(pickupDate == null ? "" : new SimpleDateFormat("EEE dd-MMM-yyyy").format(pickupDate));
		cleanReturnWeight.startSendingEvents();
	}

	/**
	 * Shows the carts of the distribution point expected back today and those scanned in.
	 */
	public void populateExpectedAndScannedIn() {
		try {
			DTONumber counts = ProxyAppServer.getInstance().getDeliveryMgr(dialogInfo).getCountedInAndScannedInExchangeCartsForDistrPoint(
					exchangeCart.getDistributionPoint().getID(), ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())), 3);
			txtExpected.setText(String.valueOf(counts.getID()));
			txtScannedIn.setText(String.valueOf(counts.getNumber()));
			txtExpected.setBackground(counts.getID() == 0 ? TSSettingsNewTS.COLOR_LIGHT_GREEN : TSSettingsNewTS.COLOR_LIGHT_RED);
			txtExpected.setForeground(Color.WHITE);
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
	}

	public void enableSoilWeighingButton(boolean enabled) {
		btnSoilWeighing.setEnabled(enabled);
	}

	/**
	 * @return the weight of what came back clean in the cart
	 */
	public WeightTS getCleanReturnWeight() {
		return cleanReturnWeight;
	}

	public void clearFields() {
		exchangeCart = null;
		for (JABSRoundTextField field : new JABSRoundTextField[] { txtCustomer, txtDepartment, txtDistributionPoint, txtPickupDate,
				txtExpected, txtScannedIn }) {
			field.clearField();
		}
		txtExpected.setBackground(TSSettingsNewTS.COLOR_BACKGROUND);
		lblSubstitute.setText("");
		cleanReturnWeight.clearField();
		btnSoilWeighing.setEnabled(false);
	}

	/**
	 * Closes the port of the scale.
	 */
	public void shutdown() {
		cleanReturnWeight.closeWeighingScale();
	}
}
