package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.forms.JABSDialog;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.ButtonTS;
import obvatia.ts.search.DialogFindWashProcess;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The dialog the product, size and finishing method of an item are chosen in, on the product
 * buttons of the customer; its washing process may be changed. For new labels, each press of the
 * product's button adds a label.
 */
public class DialogAssignProduct extends JABSDialog {

	private static final long serialVersionUID = 1L;

	/** the modes of {@link #showDialog}: assign a product to an item, modify an item's product, generate labels, label an unknown ID */
	public static final int MODE_ASSIGN = 1;
	public static final int MODE_MODIFY = 2;
	public static final int MODE_GENERATE_LABELS = 3;
	public static final int MODE_ADD_ID = 4;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
	private final JABSFaddingLabel titleLabel = new JABSFaddingLabel();
	private final JABSRedisplayField txtIDCode = new JABSRedisplayField();
	private final JABSRedisplayField txtCustomer = new JABSRedisplayField();
	private final JABSRedisplayField txtClient = new JABSRedisplayField();
	private final JABSRedisplayField txtWashingProcess = new JABSRedisplayField();
	private final ButtonTS btnOk = new ButtonTS(res.getString("Ok"), e -> actionOk());
	private final TabbedPaneProducts tabPaneProducts;
	private final DialogFindWashProcess dlgFindWashProcess;

	private boolean okPressed;
	/** the washing process chosen, null for the product's */
	private transient WashingProcess washingProcess;

	public DialogAssignProduct(DTODialogInfo dialogInfo, Frame parent) {
		super(dialogInfo, parent);
		setModal(true);
		setTitle(res.getString("titleAssignProduct"));
		titleLabel.setText(res.getString("titleAssignProduct"));
		tabPaneProducts = new TabbedPaneProducts(CountProductsScreen.MODE_ASSIGN_PRODUCTS, parent, 1);
		tabPaneProducts.setPreferredSize(new Dimension(700, 380));
		tabPaneProducts.addPropertyChangeListener("selectedTSB", e -> {
			btnOk.setEnabled(e.getNewValue() != null);
			showWashingProcess();
		});
		dlgFindWashProcess = new DialogFindWashProcess(dialogInfo, this);

		ABSGridBagPanel north = new ABSGridBagPanel(dialogInfo);
		north.addFilledComponent(titleLabel, 1, 1, 3, 1, GridBagConstraints.HORIZONTAL);
		north.addComponent(new JLabel(res.getString("lblIDCode_Text")), 2, 1);
		txtIDCode.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
		north.addComponent(txtIDCode, 2, 2);
		north.addComponent(new JLabel(res.getString("lblCustomer_Text")), 3, 1);
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		north.addComponent(txtCustomer, 3, 2);
		north.addComponent(new JLabel(res.getString("lblClient_Text")), 4, 1);
		txtClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		north.addComponent(txtClient, 4, 2);

		ButtonTS btnWashingProcess = new ButtonTS(res.getString("btnWashingProcess"), e -> chooseWashingProcess());
		txtWashingProcess.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		ABSGridBagPanel south = new ABSGridBagPanel(dialogInfo);
		south.addComponent(txtWashingProcess, 1, 1);
		south.addComponent(btnWashingProcess, 1, 2);
		ButtonTS btnCancel = new ButtonTS(res.getString("Cancel"), e -> dispose());
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 1));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		south.addFilledComponent(buttons, 2, 1, 2, 1, GridBagConstraints.HORIZONTAL);

		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(tabPaneProducts, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	/**
	 * Shows the product buttons of the customer and waits for the user's choice.
	 * @param idCode the ID code of the item, null for labels still to generate
	 * @param uri the item whose product is modified (its product is chosen first), null for none
	 * @param mode {@link #MODE_ASSIGN}, {@link #MODE_MODIFY}, {@link #MODE_GENERATE_LABELS} or {@link #MODE_ADD_ID}
	 */
	public void showDialog(String idCode, Customer customer, Client client, URIScanInfo uri, int mode) {
		okPressed = false;
		washingProcess = null;
		txtIDCode.setText(idCode == null ? "" : idCode);
		txtCustomer.setText(String.valueOf(customer.getNumber()), customer.getName());
		txtClient.setText(String.valueOf(client.getClientNumber()), client.getName());
		try {
			tabPaneProducts.setSkipRefreshForSameCustomer(true);
			tabPaneProducts.setCustomerID(customer.getID());
			tabPaneProducts.currentCountButton = null;
			tabPaneProducts.applyEnabledButtonsMaskForClient(client.getID(), true);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			return;
		}
		tabPaneProducts.setSelectedTSB((TouchScreenButton) null);
		if (uri != null && uri.isAssigned()) {
			tabPaneProducts.setSelectedTSB(uri.getProductID(), uri.getSizeID(), uri.getFinishingMethodID());
		}
		btnOk.setEnabled(tabPaneProducts.getSelectedTSB() != null);
		showWashingProcess();
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void chooseWashingProcess() {
		try {
			TouchScreenButton tsb = tabPaneProducts.getSelectedTSB();
			dlgFindWashProcess.refresh();
			dlgFindWashProcess.refreshDataForProduct(tsb == null ? 0 : tsb.getProduct().getID());
			dlgFindWashProcess.setVisible(true);
			WashingProcess chosen = (WashingProcess) dlgFindWashProcess.getSelectedObject();
			if (chosen != null) {
				washingProcess = chosen;
				showWashingProcess();
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	private void showWashingProcess() {
		WashingProcess wp = getWashingProcessObject();
		txtWashingProcess.setText(wp == null ? "" : wp.getCode(), wp == null ? "" : wp.getDescription(ABSSettings.getCurrentLanguage()).getDescription());
		txtWashingProcess.setBackground(wp == null ? null : wp.getColor());
	}

	private void actionOk() {
		if (tabPaneProducts.currentCountButton != null) {
			tabPaneProducts.currentCountButton.dezactivate(false, false);
		}
		okPressed = true;
		dispose();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public Product getProduct() {
		return tabPaneProducts.getSelectedTSB().getProduct();
	}

	public SizeDefinition getSizeDefinition() {
		return tabPaneProducts.getSelectedTSB().getSizeDefinition();
	}

	public FinishingMethod getFinishingMethod() {
		return tabPaneProducts.getSelectedTSB().getFinishingMethod();
	}

	/**
	 * @return the washing process chosen, null for the product's
	 */
	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	/**
	 * @return the washing process the item gets: the one chosen, else its product's; null before a product is chosen
	 */
	public WashingProcess getWashingProcessObject() {
		if (washingProcess != null) {
			return washingProcess;
		}
		TouchScreenButton tsb = tabPaneProducts.getSelectedTSB();
		return tsb == null ? null : tsb.getProduct().getWashingProcess();
	}

	/**
	 * @return the colour chosen, null for the product's (no colour is chosen on the touch screens)
	 */
	public Color getColor() {
		return null;
	}

	/**
	 * @return the product buttons; the selected one counts the labels to make
	 */
	public TabbedPaneProducts getTabPaneProducts() {
		return tabPaneProducts;
	}

	public void resetCounters() {
		tabPaneProducts.resetCounters();
	}
}
