package obvatia.swing;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.JFlagsDialogUI;
import obvatia.util.ExceptionHandler;

/**
 * The dialog that shows the users' instructions for a customer on a screen: when the customer is
 * chosen, once a customer, or each time the user asks for them.
 */
public class InstructionsScreenDialog extends JFlagsDialogUI {

	private static final long serialVersionUID = 1L;

	/** the instructions by customer ID, zipped texts */
	private final HashMap<Long, ArrayList<byte[]>> instructions;
	private boolean manualDisplayInfo;
	private long shownCustomerID = -1;

	private InstructionsScreenDialog(DTODialogInfo dialogInfo, Frame owner, HashMap<Long, ArrayList<byte[]>> instructions) {
		super(dialogInfo, owner, "", new ArrayList(), null, null);
		this.instructions = instructions;
	}

	/**
	 * @param dialogName the screen the instructions are for
	 */
	public static InstructionsScreenDialog createInstructionsScreen(DTODialogInfo dialogInfo, Frame parentFrame, String dialogName) {
		HashMap<Long, ArrayList<byte[]>> instructions = null;
		try {
			instructions = ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo).getInstructionsPerScreen(null, dialogName);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
		return new InstructionsScreenDialog(dialogInfo, parentFrame, instructions == null ? new HashMap<Long, ArrayList<byte[]>>() : instructions);
	}

	/**
	 * @return true when there are instructions for the customer
	 */
	public boolean isUserInfo(Customer customer) {
		return customer != null && instructions.containsKey(customer.getID());
	}

	/**
	 * @param manualDisplayInfo true when the user asks for the instructions: they show again
	 */
	public void setManualDisplayInfo(boolean manualDisplayInfo) {
		this.manualDisplayInfo = manualDisplayInfo;
	}

	/**
	 * Shows the instructions for the customer, when there are any.
	 */
	public void setCustomer(Customer customer) {
		if (isUserInfo(customer) && (manualDisplayInfo || customer.getID() != shownCustomerID)) {
			shownCustomerID = customer.getID();
			setContents(new ArrayList(), null, instructions.get(customer.getID()));
			setVisible(true);
		}
	}
}
