/*
 * Selects a department of one customer and shows its number with its description beside it.
 * setText queries active departments by code and by the held customer's ID and takes the first
 * result. A customer must therefore be set before a number is typed. setCustomer drives the field:
 * it creates or refreshes the department selection dialog for the new customer. It then fills and
 * locks the field when exactly one department is listed, clears and locks it when none is, and
 * clears and enables it otherwise. The find button shows the same dialog and creates it on demand.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogSelectOptions;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.counting.DialogSelectDepartment;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Field for entering and searching for department entity.
 *
 */
public class DepartmentTS extends EntityFileldTS {

    private ABSResourceBundle res;
    private Customer customer;
    /**
     * Selection dialog shared by setCustomer and the find button; the field registers as its
     * listener once, at creation.
     */
    private DialogSelectOptions myDlgFind = null;
    private Dialog parentDlg;

    public DepartmentTS(DTODialogInfo dialogInfo, Dialog parentDlg) {
        // One redisplay text is requested; txtRedisplayInfo[0] carries the description.
        super(dialogInfo, 1, true);
        this.parentDlg = parentDlg;
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        setType(0);
        setName(res.getString("txtDep"));
    }

    protected DialogSelectOptions createDialogFind(Dialog f) throws Exception {
        return new DialogSelectDepartment(getDialogInfo(), f, customer);
    }

    @Override
    public void setDataObject(Object dataObject) {
        Department dep = (Department) dataObject;
        if (dep == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
        } else {
            txtEntity.setText("" + dep.getNumber());
            String dObj = dep.getDescription();
            // A department without a description shows "???".
            txtRedisplayInfo[0].setText(dObj == null ? "???" : dObj);
        }
        super.setDataObject(dep);
    }

    @Override
    public void setText(String text) throws Exception {
        if (text != null && !"".equals(text.trim())) {
            Long depNumber = null;
            try {
                // Text that is not a plain long, such as "12a" or " 12", reports an invalid
                // department.
                depNumber = Long.valueOf(text);
            } catch (Exception ex) {
                throw new IllegalArgumentException(res.getString("Invalid_Department"));
            }
            SelectionCriteria criteria = new SelectionCriteria();
            // The query asks for the typed code, the active flag "Y" and the held customer's ID;
            // only the first department returned is used.
            criteria.addCondition("code", 1, depNumber, 9);
            criteria.addCondition("active", 1, "Y", 9);
            criteria.addCondition("customer_id", 1, customer.getID(), 9);
            List<Department> list = (List<Department>) ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo())
                    .genericGetAll(criteria, Department.class);
            if (list == null || list.isEmpty()) {
                throw new IllegalArgumentException(res.getString("Department_not_found"));
            } else {
                setDataObject(list.get(0));
            }

        } else {
            throw new IllegalArgumentException(res.getString("Department_number"));
        }
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
        // A null customer clears and disables the field; the code still goes on to update the
        // dialog below.
        if (this.customer == null) {
            setDataObject(null);
            this.setEnabled(false);
        }
        if (myDlgFind != null) {
            // An existing dialog is given the customer and reloaded so its list matches the new
            // customer.
            DialogSelectDepartment depFind = (DialogSelectDepartment) myDlgFind;
            depFind.setCustomer(customer);
            depFind.refresh();
        } else {
            try {
                myDlgFind = createDialogFind(parentDlg);
            } catch (Exception e) {
                ExceptionHandler.handleWithLogOnly(e, "");
            }
            myDlgFind.addSelectedItemListener(this);
        }
        // Auto-selection from the dialog's list: an empty list leaves the field empty and
        // disabled, one department fills and disables it, and several leave it empty and enabled
        // for the user to choose.
        if (myDlgFind != null) {
            DialogSelectDepartment depFind = (DialogSelectDepartment) myDlgFind;
            List data = depFind.getDataObjects();
            if (data == null || data.isEmpty()) {
                setDataObject(null);
                setEnabled(false);
            } else {
                if (data.size() == 1) {
                    setDataObject(data.get(0));
                    setEnabled(false);
                } else {
                    setDataObject(null);
                    setEnabled(true);
                }
            }
        }
    }

    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == btnFind) {
                // The dialog is built on the first click when setCustomer has not built it yet.
                if (myDlgFind == null) {
                    myDlgFind = createDialogFind(parentDlg);
                    myDlgFind.addSelectedItemListener(this);
                }
                myDlgFind.setVisible(true);
            }
        } catch (Exception ex) {
            // Failures while building or showing the dialog are reported to the user in an error
            // dialog.
            ExceptionHandler.handleWithDialog(ex, "Error");
        }
    }

    public DialogSelectOptions getMyDlgFind() {
        return myDlgFind;
    }
}
