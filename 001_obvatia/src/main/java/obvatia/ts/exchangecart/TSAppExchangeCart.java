package obvatia.ts.exchangecart;

import java.awt.Dimension;
import java.sql.Date;

import javax.swing.JFrame;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.MainApplicationNewTS;

/**
 * The base of the exchange cart programs (packing, manual count, clean return): its screen 1 is the
 * program's login screen; it carries between the screens the cart scanned, its container, customer,
 * pick-up date, whether a substitute stands in for it and the ID code of the container that replaces it.
 */
public abstract class TSAppExchangeCart extends MainApplicationNewTS {

	private static final long serialVersionUID = 1L;

	public static final Dimension DIM_PRODUCT = new Dimension(330, 35);
	public static final Dimension DIM_QTY = new Dimension(70, 35);
	public static final Dimension DIM_SMALL_BUTTON = new Dimension(170, 60);

	private long customerID = -1;
	private String customerText;
	private transient ContainerScanInfo containerInfo;
	private ExchangeCart exchangeCart;
	private Date pickUpDate;
	private boolean substitute;
	private String containerReplacementIDCode;

	public TSAppExchangeCart(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		setUndecorated(true);
		complete();
		setVisible(false);
		addLoginScreen();
	}

	/**
	 * Adds the program's login screen as screen 1.
	 */
	protected abstract void addLoginScreen() throws Exception;

	/**
	 * Sets the version, the size and the place of the program's window, as the programs start.
	 */
	public static void generalSettingsForStartup(TSAppExchangeCart tsApp) {
		tsApp.setVersion(ABSTSApplication.getVersionTs());
		tsApp.checkWindowState();
		tsApp.setMinimumSize(TSSettingsUI.DIM_MINIMUM_WINDOW);
		tsApp.setExtendedState(JFrame.MAXIMIZED_BOTH);
		tsApp.setLocationRelativeTo(null);
	}

	/**
	 * Keeps the customer of the cart for the screens of the swap (10) and the details (9, 12).
	 * @param customerText the customer as its field shows it
	 */
	public void setCustomerInfo(long customerID, String customerText) {
		this.customerID = customerID;
		this.customerText = customerText;
	}

	public ContainerScanInfo getContainerInfo() {
		return containerInfo;
	}

	public void setContainerInfo(ContainerScanInfo containerInfo) {
		this.containerInfo = containerInfo;
	}

	public ExchangeCart getExchangeCart() {
		return exchangeCart;
	}

	public void setExchangeCart(ExchangeCart exchangeCart) {
		this.exchangeCart = exchangeCart;
	}

	public Date getPickUpDate() {
		return pickUpDate;
	}

	public void setPickUpDate(Date pickUpDate) {
		this.pickUpDate = pickUpDate;
	}

	public boolean isSubstitute() {
		return substitute;
	}

	public void setSubstitute(boolean substitute) {
		this.substitute = substitute;
	}

	/**
	 * @return the ID code of the container the cart was swapped with, null when it was not
	 */
	public String getContainerReplacementIDCode() {
		return containerReplacementIDCode;
	}

	public void setContainerReplacementIDCode(String containerReplacementIDCode) {
		this.containerReplacementIDCode = containerReplacementIDCode;
	}
}
