package obvatia.ts.exchangecart.cleancount;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.exchangecart.manualcount.ExchangeCartProductsTable;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Screen 17 of the clean return: the details of the exchange cart scanned (its customer and distribution
 * point, and its products with their standard quantities and counts); Back returns to the clean return
 * (screen 15) with the cart.
 */
public class ScreenExchangeCartCleanCountDetails extends JBasePanelNewTS {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res1 = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
	public ScreenExchangeCartCleanCountDetails(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		setNorthToolbar(header(this, res1.getString("titleCleanCountDetails"), parentFrame));
		ExchangeCartProductsTable productsTable = new ExchangeCartProductsTable(dialogInfo, null);
		productsTable.setPreferredSize(new Dimension(700, 360));
		ExchangeCart cart = parentFrame.getExchangeCart();
		if (cart != null) {
			productsTable.populateTable((ArrayList<ExchangeCartCycle>) ProxyAppServer.getInstance().getDeliveryMgr(dialogInfo)
					.getProductsLinkedToExchangeCart(cart.getID()));
		}
		setContentNorth(productsTable);
		setSouthToolbar(backToolbar(this, parentFrame, null));
	}

	/**
	 * @return the title and the exchange cart of the program: its ID code, customer and distribution point
	 */
	static JPanel header(JBasePanelNewTS screen, String title, TSAppExchangeCart parentFrame) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
		ABSGridBagPanel grid = new ABSGridBagPanel(screen.getDialogInfo());
		JLabel lblTitle = new JLabel(title);
		lblTitle.setFont(TSSettingsUI.TITLE_FONT);
		grid.addComponent(lblTitle, 1, 1, 3, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		ExchangeCart cart = parentFrame.getExchangeCart();
		if (cart != null) {
			DistributionPoint dp = cart.getDistributionPoint();
			String[][] rows = { { res.getString("screen.cartid"), cart.getPrimaryID() },
					{ res.getString("screen.lblcustomer"), dp.getDepartment().getCustomer().getNumber() + " | " + dp.getDepartment().getCustomer().getName() },
					{ res.getString("screen.lblDistributionPoint"), dp.getDistributionPointNumber() + " | " + dp.getDescription() } };
			for (int row = 0; row < rows.length; row++) {
				JLabel label = new JLabel(rows[row][0] + " ");
				label.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
				JLabel text = new JLabel(rows[row][1]);
				text.setFont(TSSettingsNewTS.FONT_TEXT);
				grid.addComponent(label, row + 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
				grid.addComponent(text, row + 2, 2, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
			}
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(grid, BorderLayout.WEST);
		return panel;
	}

	/**
	 * @param other a button shown before Back, null for none
	 * @return the tool bar with the button Back, which returns to the clean return (screen 15) with the cart
	 */
	static JPanel backToolbar(JBasePanelNewTS screen, TSAppExchangeCart parentFrame, ButtonTSUI other) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");
		ButtonTSUI btnBack = new ButtonTSUI(res.getString("button.back"), true);
		btnBack.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnBack.setFont(TSSettingsUI.MENU_FONT);
		btnBack.addActionListener(e -> backToCleanReturn(screen, parentFrame));
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (other != null) {
			toolbar.add(other);
		}
		toolbar.add(btnBack);
		return toolbar;
	}

	/**
	 * Shows a new clean return screen (15) with the exchange cart of the program.
	 */
	static void backToCleanReturn(JBasePanelNewTS screen, TSAppExchangeCart parentFrame) {
		try {
			ScreenExchangeCartCleanReturn cleanReturn = new ScreenExchangeCartCleanReturn(screen.getDialogInfo(), parentFrame);
			screen.addScreen(cleanReturn, 15);
			cleanReturn.repopulateFieldsAndTables();
			screen.showScreen(15);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
