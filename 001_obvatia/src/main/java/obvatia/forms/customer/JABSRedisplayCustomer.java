package obvatia.forms.customer;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JComponent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

/**
 * Shows a customer; its background tells when the customer has instructions for the workers on the
 * screen, which are shown on request, and once when a customer with instructions comes up.
 */
public class JABSRedisplayCustomer extends JABSRedisplayField {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	private final Frame parent;
	/** the field that gets the focus back after the instructions, null for none */
	private final JComponent focusAfterInstructions;
	private final Color savBackground;
	/** the screen the instructions are for */
	private final String dialogCode;
	private String manualInfo;
	private long lastCustomerID = -1;

	/**
	 * @param dialogCode the dialog the customer is shown in ("TSSoilReceiving", ...)
	 */
	public JABSRedisplayCustomer(DTODialogInfo dialogInfo, Frame parent, String dialogCode, JComponent focusAfterInstructions) {
		this.dialogInfo = dialogInfo;
		this.parent = parent;
		this.focusAfterInstructions = focusAfterInstructions;
		this.dialogCode = dialogCode;
		this.savBackground = getBackground();
	}

	/**
	 * Shows whether the customer has instructions, read from the server.
	 * @param popupInstructions true to show the instructions when the customer differs from the last one
	 */
	public void setCustomer(Customer customer, boolean popupInstructions) {
		setCustomer(customer, null, popupInstructions, true);
	}

	/**
	 * Shows whether the customer has instructions.
	 * @param popupInstructions true to show the instructions when the customer differs from the last one
	 * @param reload true to read the instructions from the server
	 */
	public void setCustomer(Customer customer, DistributionPoint distributionPoint, boolean popupInstructions, boolean reload) {
		if (customer == null) {
			manualInfo = null;
		} else if (reload) {
			try {
				StringBuilder text = new StringBuilder();
				for (ArrayList<byte[]> instruction : ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo)
						.getInstructionsPerScreen(customer, dialogCode).values()) {
					text.append(ABSStringUtils.unzipString(instruction.get(0)).trim()).append('\n');
				}
				manualInfo = text.length() == 0 ? null : text.toString().trim();
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, "Cannot read the instructions of customer " + customer.getID());
				manualInfo = null;
			}
		}
		setBackground(manualInfo != null ? ABSSettings.COLOR_USERINFO : savBackground);
		if (popupInstructions && manualInfo != null && customer.getID() != lastCustomerID) {
			showManualInfo(customer);
		}
		lastCustomerID = customer == null ? -1 : customer.getID();
	}

	/**
	 * Shows the customer's instructions (none for no customer).
	 */
	public void showManualInfo(Customer customer) {
		if (manualInfo == null || customer == null) {
			return;
		}
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		OptionPaneTS.showMessageDialog(parent, manualInfo, res.getString("Instructions") + " " + customer.getNumber(), 1);
		if (focusAfterInstructions != null) {
			focusAfterInstructions.requestFocus();
		}
	}
}
