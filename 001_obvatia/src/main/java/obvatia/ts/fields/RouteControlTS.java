/*
 * Backs a route-control entry field: a typed route number becomes a billing-manager query, or a
 * record is picked in a DialogFindRouteControl built from the same routeDate and availability
 * flag. setDataObject shows the route number and description. When the active-stock or bulk put-up
 * check is switched on, it asks for confirmation before accepting a route already completed for
 * that step. The check and availability flags are only turned on by their setters, so they must be
 * called before the dialog is first built or a value is entered.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.ts.search.DialogFindRouteControl;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Frame;
import java.sql.Date;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class is for the RouteControl Field
 *
 */
public class RouteControlTS extends EntityFileldTS {

    private ABSResourceBundle res;

    /**
     * Optional driving date: null drops the date condition from setText's query, and the value is
     * also handed to the find dialog.
     */
    Date routeDate;

    boolean activeStockCheck = false;
    boolean bulkPutUpRouteCheck = false;
    boolean addAvailability = false;

    /**
     * Constructor
     * 
     * @param dialogInfo
     *            The Dialoginfo
     */
    public RouteControlTS(DTODialogInfo dialogInfo) {
        super(dialogInfo, 1, true);
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        txtRedisplayInfo[0].setPreferredSize(TSSettings.MAX_TEXT_FIELD_SIZE);
        setType(0);
        setName(res.getString("Route"));
    }

    /**
     * @see obvatia.ts.EntityFileldTS#createDialogFind(java.awt.Frame)
     */
    @Override
    protected DialogFind createDialogFind(Frame f) {
        // Reads routeDate and addAvailability at creation time. Later setDate calls are forwarded
        // to an existing dialog, but a later setAvailabilityOption call is not.
        return new DialogFindRouteControl(getDialogInfo(), f, routeDate, addAvailability);
    }

    /**
     * This method sets the data object
     */
    @Override
    public void setDataObject(Object dataObject) {
        RouteControl rc = (RouteControl) dataObject;

        // A null rc skips both checks. A confirm answer other than 0 returns early and leaves the
        // shown text and data object as they were. With both flags on and both steps completed,
        // answering 0 to the first prompt leads to the second, identical prompt.
        if (activeStockCheck && rc != null && rc.isActiveStockCompleted() && 0 != OptionPaneTS.showConfirmDialog(
                (Component) getTSParent(), "Route has already been scanned out,do you want to reprocess ?", "Warning",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
            return;
        }
        else if (bulkPutUpRouteCheck && rc != null && rc.isBulkPutUpRouteCompleted() && 0 != OptionPaneTS.showConfirmDialog(
                (Component) getTSParent(), "Route has already been scanned out,do you want to reprocess ?", "Warning",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
            return;
        }

        if (rc == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
        }
        else {
            txtEntity.setText(String.valueOf(rc.getRoute().getRouteNumber()));
            txtRedisplayInfo[0].setText(rc.getRoute().getDescription());
        }
        // The same object, including null, is passed on only after both text fields are updated.
        super.setDataObject(rc);
    }

    /**
     * @param text
     *            The route number
     * @throws Exception
     *             if the route doesnt exist
     * @see obvatia.ts.EntityFileldTS#setText(java.lang.String)
     */
    @Override
    public void setText(String text) throws Exception {

        if (text == null || "".equals(text.trim())) {
            throw new IllegalArgumentException(res.getString("Route_number"));
        }

        Integer routeNumber = null;
        try {
            // Integer.valueOf does no trimming, so input such as " 12", or a number above
            // Integer.MAX_VALUE, ends as Invalid_Route rather than a lookup.
            routeNumber = Integer.valueOf(text);
        }

        catch (Exception ex) {
            throw new IllegalArgumentException(res.getString("Invalid_Route"));
        }
        SelectionCriteria sc = new SelectionCriteria();
        // Conditions cover route number, optional driving date, the current business unit's plant
        // and packing status 1; the numeric codes are passed through unchanged.
        sc.addCondition("routenr", 1, routeNumber, 9);
        if (null != routeDate) {
            sc.addCondition("drivingDate", 1, routeDate, 9);
        }
        sc.addCondition("plant", 1,
                Long.valueOf(ABSSettings.getCurrentBusinessUnit().getPlant().getID()),
                9);
        sc.addCondition("packingstatus", 2, Integer.valueOf(1), 9);
        List<RouteControl> collection = ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).genericGetAll(sc,
                RouteControl.class);
        if (collection == null || collection.isEmpty()) {
            throw new IllegalArgumentException(res.getString("Route_not_found_"));
        }
        // Only the first record is used when several match. Because this goes through
        // setDataObject, the reprocess prompt also applies to typed input, and a declined prompt
        // returns normally without changing the field.
        setDataObject(collection.get(0));

    }

    /**
     * This method sets the date to select on
     * 
     * @param route_date
     *            The date to set
     */
    public void setDate(Date route_date) {
        this.routeDate = route_date;
        // Keeps an already built dialog in line with routeDate; before that, createDialogFind
        // reads the field itself.
        if (dlgFind != null) {
            ((DialogFindRouteControl) dlgFind).setDate(route_date);
        }
    }

    /**
     * Set the ActiveStockCheck
     */
    public void setActiveStockCheck() {
        activeStockCheck = true;
    }

    /**
     * Set the bulk putup route check.
     */
    public void setBulkPutUpRouteCheck() {
        bulkPutUpRouteCheck = true;
    }

    /**
     * Repopulate
     */
    public void repopulate() {
        // Does nothing until the find dialog has been created.
        if (dlgFind != null) {
            ((DialogFindRouteControl) dlgFind).populate();
        }
    }

    /**
     * Set Availability display
     */
    public void setAvailabilityOption() {
        addAvailability = true;
    }

}
