package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.plant.Employee;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.ButtonTS;
import obvatia.ts.KeypadListener;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.fields.EmployeeTS;
import obvatia.util.ABSResourceBundle;

/**
 * Asks the number of the employee who processes, typed on the keypad; a number refused is told and
 * asked again. Closes once an employee is given, or cancelled.
 */
public class EmployeeDialog extends JDialog implements KeypadListener {

	private static final long serialVersionUID = 1L;

	private final transient EmployeeTS tsEmployee;

	public EmployeeDialog(DTODialogInfo dialogInfo, Frame owner) {
		super(owner, true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
		setTitle(res.getString("Employee"));
		tsEmployee = new EmployeeTS(dialogInfo);
		tsEmployee.addActionListener(e -> {
			if (tsEmployee.getDataObject() != null) {
				setVisible(false);
			}
		});
		ABSGridBagPanel fields = new ABSGridBagPanel(dialogInfo);
		tsEmployee.display(1, fields, 1);
		KeypadNumeric keypad = new KeypadNumeric(dialogInfo);
		keypad.addKeypadListener(this);
		ButtonTS btnCancel = new ButtonTS();
		btnCancel.setText(res.getString("Cancel"));
		btnCancel.addActionListener(e -> setVisible(false));
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(keypad, BorderLayout.CENTER);
		getContentPane().add(btnCancel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public void keypadTextEntered(String keypadText) {
		tsEmployee.enterText(keypadText);
	}

	/**
	 * @return the ID of the employee given, -1 when none was
	 */
	public long getEmployeeID() {
		Employee employee = (Employee) tsEmployee.getDataObject();
		return employee == null ? -1 : employee.getID();
	}
}
