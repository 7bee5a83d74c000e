/*
 * Selects a customer by customer number, and shows the name and the visit address city beside the
 * number. setText builds selection criteria on the number, can narrow them to customers active
 * today, merges the inherited additional criteria, and takes the first customer the server
 * returns. The find button uses a customer search dialog given the same category and active flags.
 * When the held customer changes, an optional instructions dialog receives the new customer. An
 * optional info button is then enabled only when that dialog has user info for that customer.
 * prevCustID records which customer was held before each setDataObject call.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.InstructionsScreenDialog;
import obvatia.swing.button.JABSButton;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.TSSettings;
import obvatia.ts.search.DialogFindCustomer;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.util.ArrayList;

/**
 * This class defines customer entity field. It uses DialogFindCustomer as a
 * search dialog.
 *
 */
public class CustomerTS extends EntityFileldTS {

    private ABSResourceBundle res;
    /**
     * The two category flags go both to the search dialog and to the server query in setText.
     */
    private boolean soilWCateg;
    private boolean cleanWCateg;
    /**
     * Read by createDialogFind when the search dialog is built and by every setText call.
     */
    private boolean bActive;
    private boolean showInstructions = false;
    private InstructionsScreenDialog dlgInstructions = null;
    private JABSButton btnInstructions;
    /**
     * ID of the customer held before the last setDataObject call, or -1 when none was held.
     */
    private long prevCustID;

    public CustomerTS(DTODialogInfo dialogInfo, boolean soilWCateg, boolean cleanWCateg) {
        this(dialogInfo, soilWCateg, cleanWCateg, false);
    }

    public CustomerTS(DTODialogInfo dialogInfo, boolean soilWCateg, boolean cleanWCateg, boolean hasBtnInstructions) {
        // Two redisplay texts are requested: index 0 for the name, index 1 for the city.
        super(dialogInfo, 2, true);
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        this.soilWCateg = soilWCateg;
        this.cleanWCateg = cleanWCateg;
        setType(0);
        setName(res.getString("Customer"));
        // The info button exists only when requested; code that touches it checks it for null.
        if (hasBtnInstructions) {
            createBtnInstructions();
        }
    }

    @Override
    protected DialogFind createDialogFind(Frame f) {
        return new DialogFindCustomer(getDialogInfo(), f, soilWCateg, cleanWCateg, bActive);
    }

    public void setActiveOnly(boolean active) {
        bActive = active;
    }

    public void clickButton() {
        // Fires the find button's action as if the user had pressed it.
        btnFind.doClick();
    }

    @Override
    public void setDataObject(Object dataObject) {
        // Captured before super.setDataObject replaces the value: going from customer 17 to
        // customer 42 leaves prevCustID at 17.
        prevCustID = (Customer) super.getDataObject() != null ? ((Customer) super.getDataObject()).getID() : -1;
        Customer prevCust = (Customer) super.getDataObject();
        Customer cust = (Customer) dataObject;
        if (cust == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
            txtRedisplayInfo[1].setText("");
        } else {
            txtEntity.setText(String.valueOf(cust.getNumber()));
            txtRedisplayInfo[0].setText(cust.getName());
            // A customer without a visit address shows an empty city.
            txtRedisplayInfo[1].setText(cust.getVisitAddress() != null ? cust.getVisitAddress().getCity() : null);
            // Instructions are refreshed only when the customer ID actually changes, so selecting
            // the same customer again does not trigger them.
            if (prevCust == null || prevCust.getID() != cust.getID()) {
                showInstructionsDialog(cust);
                // The info button mirrors whether the instructions dialog has user info for the
                // new customer.
                if (btnInstructions != null && dlgInstructions != null) {
                    btnInstructions.setEnabled(dlgInstructions.isUserInfo(cust));
                }
            }
        }
        super.setDataObject(cust);
    }

    public void showManualInstructionsDialog() {
        // The manual flag is set only for this one display and is reset to false right after it.
        if (showInstructions) {
            dlgInstructions.setManualDisplayInfo(true);
        }
        showInstructionsDialog((Customer) getDataObject());
        dlgInstructions.setManualDisplayInfo(false);
    }

    private void showInstructionsDialog(Customer customer) {
        if (showInstructions) {
            dlgInstructions.setCustomer(customer);
        }
    }

    /**
     * The instructions dialog is created once and reused; turning instructions off disposes it.
     */
    public void setShowInstructions(boolean showInstructions, Frame parentFrame, String dialogName) {
        this.showInstructions = showInstructions;
        if (showInstructions) {
            if (dlgInstructions == null) {
                dlgInstructions = InstructionsScreenDialog.createInstructionsScreen(getDialogInfo(), parentFrame, dialogName);
            }
        } else if (dlgInstructions != null) {
            dlgInstructions.dispose();
        }
    }

    @Override
    public void setText(String text) throws Exception {
        if (text != null && !"".equals(text.trim())) {
            Long custNumber = null;
            try {
                // Text that is not a plain long, such as "12a" or " 12", reports an invalid
                // customer.
                custNumber = Long.valueOf(text);
            } catch (Exception ex) {
                throw new IllegalArgumentException(res.getString("Invalid_Customer"));
            }
            SelectionCriteria sc = new SelectionCriteria();
            // Restricts the query to the typed customer number.
            sc.addCondition("customernumber", 1, custNumber, 9);
            if (bActive) {
                // With bActive, the query also requires the active flag "Y" and compares today's
                // date with the activation and deactivation dates.
                Date today = new Date(System.currentTimeMillis());
                sc.addCondition("active_YN", 1, "Y", 9);
                sc.addCondition("dateactive", 5, today, 9);
                sc.addCondition("dateinactive", 4, today, 9);
            }
            // Merges the criteria inherited from the base field into the query.
            sc = sc.concatWithSC(additionalSC);
            ArrayList collection = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).getAllWCustomers(sc, soilWCateg, cleanWCateg);
            if (collection == null || collection.isEmpty()) {
                throw new IllegalArgumentException(res.getString("Customer_not_found_"));
            }
            // When several customers match, only the first one returned is used.
            setDataObject(collection.get(0));
        } else {
            throw new IllegalArgumentException(res.getString("Customer_number"));
        }
    }

    protected void createBtnInstructions() {
        btnInstructions = new JABSButton(true);
        btnInstructions.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/info.gif"));
        btnInstructions.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
        btnInstructions.addActionListener((ActionEvent evt) -> {
            showManualInstructionsDialog();
        });
        // The button starts disabled until a customer with user info is selected.
        btnInstructions.setEnabled(false);
        setInfoBtn(btnInstructions);
    }

    public InstructionsScreenDialog getDlgInstructions() {
        return dlgInstructions;
    }

    @Override
    public void requestFocus() {
        // Focus goes to the instructions dialog when there is one; super is not called, so this
        // method never moves focus to the field itself.
        if (dlgInstructions != null) {
            dlgInstructions.requestFocus();
        }
    }

    @Override
    protected void actionsAfterSetText(String setText) {
        super.actionsAfterSetText(setText);
        // After typed text is applied, focus moves on to the instructions dialog, if any.
        requestFocus();
    }

    public long getPrevCustID() {
        return prevCustID;
    }

    /**
     * Lets callers reset or override the remembered previous customer ID.
     */
    public void setPrevCustID(long newPrevCustID) {
        this.prevCustID = newPrevCustID;
    }
}
