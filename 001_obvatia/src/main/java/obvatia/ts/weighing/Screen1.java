/*
 * Lets the user pick a weighing ticket and, where the workstation records it, an employee, then
 * opens the ticket on screen 2. Both find fields call openTicket when a value is chosen; it goes
 * on only once every shown field has a value, so whichever is filled last opens the ticket. Keypad
 * input goes to the ticket field until a ticket is chosen, then to the employee field. setTSParent
 * must be called before any button or field is used, as they reach the parent through tsParent.
 */
package obvatia.ts.weighing;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.plant.Employee;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.fields.EmployeeTS;
import obvatia.ts.fields.WeighingTicketTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Screen 1 of the weighing ticket program: the ticket to weigh, its number typed on the keypad or
 * found, and the employee who weighs when the workstation records it. Then screen 2 shows the ticket.
 */
public class Screen1 extends JPanel implements IScreenTS {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	private final transient WeighingTicketTS tsTicket;
	/** null when the workstation records no employee */
	private transient EmployeeTS tsEmployee;
	private final JPanel keypadPanel = new JPanel(new BorderLayout());
	private transient TSAppWeighingTicket tsParent;

	public Screen1(DTODialogInfo dialogInfo) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		// The running application must be a TSAppWeighingTicket; its soil setting decides which
		// tickets the ticket field finds.
		TSAppWeighingTicket app = (TSAppWeighingTicket) MainApplicationTS.getInstance();
		ABSGridBagPanel fields = new ABSGridBagPanel(dialogInfo);
		tsTicket = new WeighingTicketTS(dialogInfo, app.isSoilTicket());
		tsTicket.addActionListener(e -> openTicket());
		// display returns the next free row, so the employee field lands below the ticket field.
		int row = tsTicket.display(1, fields, 1);
		if (ABSSettings.getWorkstationSettings().isWeightRecEmployeeNo()) {
			tsEmployee = new EmployeeTS(dialogInfo);
			tsEmployee.addActionListener(e -> openTicket());
			tsEmployee.display(row, fields, 1);
		}
		ButtonTS btnQuit = new ButtonTS();
		btnQuit.setText(ABSResourceBundle.getBundle("TSWeighing_Res").getString("btnQuit_Text"));
		btnQuit.addActionListener(e -> tsParent.shutDown());
		JPanel east = new JPanel(new BorderLayout());
		east.add(keypadPanel, BorderLayout.CENTER);
		east.add(btnQuit, BorderLayout.SOUTH);
		add(fields, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}

	/**
	 * Shows the ticket on screen 2 once it is chosen (and the employee, when one is recorded).
	 */
	private void openTicket() {
		WeighingTicket wt = (WeighingTicket) tsTicket.getDataObject();
		// Returns quietly while a needed value is missing; the next choice calls this again.
		if (wt == null || (tsEmployee != null && tsEmployee.getDataObject() == null)) {
			return;
		}
		try {
			// Only a ticket with status code "20" gets the employee written and stored; any other
			// opens unchanged.
			if (tsEmployee != null && wt.getStatus() != null && "20".equals(wt.getStatus().getCode())) {
				wt.setEmployee((Employee) tsEmployee.getDataObject());
				ProxyAppServer.getInstance().getDeliveryMgr(dialogInfo).genericUpdate(wt);
			}
			// The ticket is handed to the parent before screen 2 is shown, because screen 2 reads
			// it from there.
			tsParent.setDataObject(wt);
			tsParent.displayScreen(2);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	/**
	 * The text goes to the ticket number, once the ticket is chosen to the employee number.
	 */
	public void keypadTextEntered(String keypadText) {
		if (tsTicket.getDataObject() == null) {
			tsTicket.enterText(keypadText);
		} else if (tsEmployee != null) {
			tsEmployee.enterText(keypadText);
		}
	}

	public void setInitialMode() {
		// Clearing both fields sends keypad input back to the ticket number.
		tsTicket.setDataObject(null);
		if (tsEmployee != null) {
			tsEmployee.setDataObject(null);
		}
	}

	public void setTSParent(IMainApplicationTS mainAppTS) {
		tsParent = (TSAppWeighingTicket) mainAppTS;
	}

	public void addKeyadNumeric(KeypadNumeric keypad) {
		keypadPanel.add(keypad, BorderLayout.CENTER);
	}

	public void removeKeyadNumeric(KeypadNumeric keypad) {
		keypadPanel.remove(keypad);
	}

	public void setScreenNumber(int screenNumber) {
	}

	/**
	 * No toolbar or title; the screen-number, mode, close and change hooks do nothing.
	 */
	public Box getToolBar() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public void setMode(int mode) {
	}

	public void close() {
	}

	public void stateChanged(ChangeEvent e) {
	}
}
