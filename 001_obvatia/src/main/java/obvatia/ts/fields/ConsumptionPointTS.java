/*
 * Provides a form field for choosing a distribution point that belongs to the current customer and
 * department. The user can type its number or pick one from a selection dialog that is created on
 * first use. Typed text is parsed as a long and matched against the list the application server
 * returns for that customer and department. The matched point is shown as its number and
 * description. Setting the department creates or refreshes the dialog, then fills and locks the
 * field or clears it for a choice, depending on how many points the dialog lists.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogSelectOptions;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.counting.DialogSelectConsumptionPoint;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Field for entering and searching for consumption point
 *
 */
public class ConsumptionPointTS extends EntityFileldTS {

    private ABSResourceBundle res;
    private Customer customer;
    private Department department;
    /**
     * Created lazily by setDepartment or by the find button, and shared by both paths; this field
     * is registered as its selected-item listener.
     */
    private DialogSelectOptions myDlgFind = null;
    private Dialog parentDlg;

    public ConsumptionPointTS(DTODialogInfo dialogInfo, Dialog parentDlg) {
        super(dialogInfo, 1, true);
        this.parentDlg = parentDlg;
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        setType(0);
        setName(res.getString("txtConsPoint"));
    }

    /**
     * The dialog receives the customer and department held at this moment; it learns of later
     * changes only through setCustomer and setDepartment.
     */
    protected DialogSelectOptions createDialogFind(Dialog f) throws Exception {
        return new DialogSelectConsumptionPoint(getDialogInfo(), f, customer, department);
    }

    @Override
    public void setDataObject(Object dataObject) {
        // A non-null object of another type fails this cast; null clears both the number box and
        // the description box.
        DistributionPoint dep = (DistributionPoint) dataObject;
        if (dep == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
        } else {
            txtEntity.setText("" + dep.getDistributionPointNumber());
            String dObj = dep.getDescription();
            txtRedisplayInfo[0].setText(dObj == null ? "???" : dObj);
        }
        super.setDataObject(dep);
    }

    @Override
    public void setText(String text) throws Exception {
        // Null or blank text is rejected rather than clearing the field. For example, "42" is
        // looked up as 42, "4a2" is reported as an invalid number, and a valid number missing from
        // the list is reported as not found.
        if (text != null && !"".equals(text.trim())) {
            Long depNumber = null;
            try {
                depNumber = Long.valueOf(text);
            } catch (Exception ex) {
                throw new IllegalArgumentException(res.getString("Invalid_DistributionPoint"));
            }
            DistributionPoint dep = getDistributionPoint(depNumber);
            if (dep == null) {
                throw new IllegalArgumentException(res.getString("DistributionPoint_not_found"));
            }
            setDataObject(dep);
        } else {
            throw new IllegalArgumentException(res.getString("DistributionPoint_number"));
        }
    }

    /**
     * Returns null without calling the server when customer or department is unset, so setText
     * then reports not found. Otherwise it scans the pair's points and returns the first whose
     * number is equal.
     */
    private DistributionPoint getDistributionPoint(long number) throws Exception {
        if (customer == null || department == null) {
            return null;
        } else {
            ArrayList list = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo())
                    .getDistributionPointsForCustomerAndDepartment(customer.getID(), department.getID());
            DistributionPoint dep = null;
            for (int i = 0; i < list.size(); i++) {
                dep = (DistributionPoint) list.get(i);
                if (dep.getDistributionPointNumber() == number) {
                    return dep;
                }
            }
            return null;
        }
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
        if (myDlgFind != null) {
            ((DialogSelectConsumptionPoint) myDlgFind).setCustomer(customer);
        }
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setDepartment(Department department) {
        this.department = department;
        // A null department clears and disables the field here, but it is still forwarded to the
        // dialog and re-evaluated below.
        if (this.department == null) {
            setDataObject(null);
            this.setEnabled(false);
        }
        if (myDlgFind != null) {
            DialogSelectConsumptionPoint distrFind = (DialogSelectConsumptionPoint) myDlgFind;
            distrFind.setDepartment(department);
            distrFind.refresh();
        } else {
            try {
                myDlgFind = createDialogFind(parentDlg);
                myDlgFind.addSelectedItemListener(this);
            } catch (Exception e) {
                ExceptionHandler.handleWithLogOnly(e, "");
            }
        }
        if (myDlgFind != null) {
            DialogSelectConsumptionPoint distrFind = (DialogSelectConsumptionPoint) myDlgFind;
            List data = distrFind.getDataObjects();
            // With no points the field is cleared and locked; with exactly one it is auto-selected
            // and locked since there is no choice; with several it is cleared and enabled so the
            // user must pick.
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

    public Department getDepartment() {
        return department;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Only the find button is handled here; any failure while building or showing the
            // dialog is reported in an error dialog.
            if (e.getSource() == btnFind) {
                if (myDlgFind == null) {
                    myDlgFind = createDialogFind(parentDlg);
                    myDlgFind.addSelectedItemListener(this);
                }
                myDlgFind.setVisible(true);
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Error");
        }
    }

    /**
     * May return null until setDepartment or the find button has created the dialog.
     */
    public DialogSelectOptions getMyDlgFind() {
        return myDlgFind;
    }
}
