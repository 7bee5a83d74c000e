/*
 * Selects an employee by employee number and shows the employee's name beside it. setText checks
 * that the text is numeric, then asks the plant manager to check it for the current business
 * unit's plant, today's date and the name "WeighingTicket". Results -1 to -4 become user messages;
 * any other result is loaded as the employee's ID.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.plant.Employee;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.EntityFileldTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.sql.Date;

public class EmployeeTS extends EntityFileldTS {

    private ABSResourceBundle res;

    public EmployeeTS(DTODialogInfo dialogInfo) {
        super(dialogInfo, 1, false);
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        setType(0);
        setName(res.getString("Employee"));
    }

    @Override
    public void setDataObject(Object dataObject) {
        // Any value other than an Employee or null fails this cast.
        Employee emp = (Employee) dataObject;
        if (emp == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
        } else {
            txtEntity.setText(String.valueOf(((Employee) emp).getEmployeeNumber()));
            txtRedisplayInfo[0].setText(((Employee) emp).getName());
        }
        super.setDataObject(emp);
    }

    @Override
    public void setText(String text) throws Exception {
        if (text != null && !"".equals(text.trim())) {
            //negative values returned by the employee check are error codes
            long empID;
            // Parsing only checks that the text is numeric; the raw text, not the parsed number,
            // goes to the server check.
            try {
                empID = Long.valueOf(text).longValue();
                empID=-1;
            } catch (Exception ex) {
                throw new IllegalArgumentException(res.getString("Invalid_Employee"));
            }
            try {
                empID = ProxyAppServer.getInstance().getPlantMgr(getDialogInfo()).
                        checkEmployeeDialog(text, ABSSettings.getCurrentBusinessUnit().getPlant().getID(),
                        ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())), "WeighingTicket");
            } catch (Exception ex) {
                // When the check throws, the exception is handled and empID stays -1, so the user
                // is told the employee does not exist.
                ExceptionHandler.handle(ex);
            }
            String mess = null;
            // The codes map to messages in order: not existing, not in this plant, inactive, not
            // allowed.
            if (empID == -1) {
                mess = res.getString("msgEmpNotExist");
            } else if (empID == -2) {
                mess = res.getString("msgEmpNotInPlant");
            } else if (empID == -3) {
                mess = res.getString("msgEmpInactive");
            } else if (empID == -4) {
                mess = res.getString("msgEmpNotAllowed");
            }
            if (mess != null) {
                throw new IllegalArgumentException(mess);
            }
            // Reached for any check result other than -1 to -4; that result is the ID loaded.
            setDataObject((Employee) ProxyAppServer.getInstance().getPlantMgr(getDialogInfo()).genericLoad(empID, Employee.class));
        } else {
            throw new IllegalArgumentException(res.getString("Employee_number"));
        }
    }
}
