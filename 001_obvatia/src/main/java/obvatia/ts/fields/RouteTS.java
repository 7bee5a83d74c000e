/*
 * Backs a route entry field through delivery-manager lookups. setText turns a route number into a
 * query filtered by an optional driving day and a plant. When a customer is set, it keeps only
 * routes with a route stop for that customer on activeRouteStopDate and, given a merchandise type,
 * only routes the customer is delivered on; inRoute picks among the rest via getLastInRoute
 * instead of taking the first. setRouteDay and setCustomer push their value into an existing
 * DialogFindRoute and clear a displayed route that no longer fits. setHasINTERNALCALC must be
 * called before setCustomer, because only then does setCustomer derive plantId, which setText and
 * getAllRoutes use.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.search.DialogFindRoute;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteTS extends EntityFileldTS {

    private ABSResourceBundle res;

    /**
     * -1 means no driving-day condition in setText and an enabled day choice in the dialog.
     */
    private int routeDay = -1;

    /**
     * While null, every customer-based filter in setText and getAllRoutes is skipped.
     */
    private Customer customer = null;

    private boolean inRoute = false;

    /**
     * -1 turns off the isDelivered checks in setText and setCustomer.
     */
    private int typeOfMerchandise = -1;

    /**
     * Never null after construction, because the constructor and setter replace null with the
     * current time.
     */
    private Date activeRouteStopDate;

    private boolean hasINTERNALCALC;

    /**
     * A value of 0 or less means the current business unit's plant is used; a positive value is
     * only assigned in setCustomer.
     */
    private long plantId;

    /**
     * Constructor
     * 
     * @param dialogInfo
     *            The DialogInfo
     */
    public RouteTS(DTODialogInfo dialogInfo) {
        super(dialogInfo, 1, true);
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        setType(0);
        setName(res.getString("Route"));
        setActiveRouteStopDate(null);
    }

    /**
     * Returns only Routes with Routestops on which the Route should have been routed in the parameter
     * 
     * @param newInRoute
     *            Routes should be routed or not
     */
    public void setInRoute(boolean newInRoute) {
        inRoute = newInRoute;
    }

    /**
     * Setter for the Type Of Merchandise
     * 
     * @param newToM
     *            The Type Of Merchandise
     */
    public void setTypeOfMerchandise(int newToM) {
        typeOfMerchandise = newToM;
    }

    /**
     * This method creates the DialogFind Object
     */
    @Override
    protected DialogFind createDialogFind(Frame f) {
        // Built with the values held at creation time. Later day and customer changes reach the
        // dialog through their setters, but a later setTypeOfMerchandise does not.
        return new DialogFindRoute(getDialogInfo(), f, this, routeDay, customer, typeOfMerchandise);
    }

    /**
     * This method sets the DataObject
     */
    @Override
    public void setDataObject(Object dataObject) {
        Route route = (Route) dataObject;
        if (route == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
        }
        else {
            txtEntity.setText(String.valueOf(route.getRouteNumber()));
            txtRedisplayInfo[0].setText(route.getDescription());
        }
        super.setDataObject(route);
    }

    /**
     * This method sets the entered text.
     */
    @Override
    public void setText(String text) throws Exception {
        if (text == null || "".equals(text.trim())) {
            throw new IllegalArgumentException(res.getString("Route_number"));
        }

        Long routeNumber = null;
        try {
            // No trimming is done, so surrounding spaces or non-digits end as Invalid_Route.
            routeNumber = Long.valueOf(text);
        } catch (Exception ex) {
            throw new IllegalArgumentException(res.getString("Invalid_Route"));
        }

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("ROUTENUMBER", 1, routeNumber, 9);
        if (routeDay != -1) {
            sc.addCondition("drivingday_id", 1, Long.valueOf(routeDay),
                    9);
        }
        // Example: plantId 7 gives a plant condition of 7, while plantId -1 or 0 falls back to the
        // current business unit's plant ID.
        sc.addCondition("PLANT", 1,
                Long.valueOf((plantId > 0 ? plantId : ABSSettings.getCurrentBusinessUnit().getPlant().getID())),
                9);
        List<Route> collection = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
                .genericGetAll(sc, Route.class);
        if (collection == null || collection.isEmpty()) {
            throw new IllegalArgumentException(res.getString("Route_not_found_1"));
        }

        if (customer != null) {
            // Makes one server call per route found, asking for the customer's route stop active
            // on activeRouteStopDate; routes without one are removed through the iterator.
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Route route = (Route) it.next();
                RouteStop rs = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getRouteStopForCustomerForRoute(customer.getID(),
                        route.getID(), ABSDateUtils.fromDateToLong(activeRouteStopDate));
                if (rs == null) {
                    it.remove();
                }
            }
            // Each distinct not-found message tells which stage emptied the list: the query, the
            // route-stop filter or the delivery filter.
            if (collection.isEmpty()) {
                throw new IllegalArgumentException(res.getString("Route_not_found_2"));
            }

            if (typeOfMerchandise != -1) {
                //an additional checking
                it = collection.iterator();
                while (it.hasNext()) {
                    Route route = (Route) it.next();
                    if (!customer.isDelivered((int) route.getDrivingDay().getID(), typeOfMerchandise)) {
                        it.remove();
                    }
                }
            }
            // The list can only be empty here if the merchandise filter removed every remaining
            // route.
            if (collection.isEmpty()) {
                throw new IllegalArgumentException(res.getString("Route_not_found_3"));
            }
        }
        // Without inRoute, the first remaining route in server order wins.
        Route route = inRoute ? getLastInRoute(collection, activeRouteStopDate) : collection.get(0);
        setDataObject(route);
    }

    /**
     * Returns the active Routes for this RouteDay & Customer & Type Of Merchandise.
     * 
     * @param routeDay
     * @param customer
     * @param typeOfMerchandise
     * @return List
     * @throws Exception
     */
    public ArrayList getAllRoutes(int routeDay, Customer customer, int typeOfMerchandise) throws Exception {
        ArrayList<Route> al = null;
        // Merchandise type 5 with INTERNALCALC uses the call that takes no plant; every other case
        // passes plantId or the current plant. A null customer is sent as -1.
        if (hasINTERNALCALC && typeOfMerchandise == 5) {
            al = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getAllActiveRoutesForTSPWB(routeDay,
                    customer == null ? -1L : customer.getID(), ABSDateUtils.fromDateToLong(activeRouteStopDate));
        }
        else {
            al = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getAllActiveRoutesForTS(
                    plantId > 0 ? plantId : ABSSettings.getCurrentBusinessUnit().getPlant().getID(), routeDay, customer == null ? -1L : customer.getID(),
                    ABSDateUtils.fromDateToLong(activeRouteStopDate));
        }
        // Filters on the parameters rather than the fields. When al is null the filter is skipped
        // and null is returned.
        if (customer != null && typeOfMerchandise != -1 && al != null) {
            Iterator<Route> it = al.iterator();
            while (it.hasNext()) {
                Route route = (Route) it.next();
                if (!customer.isDelivered((int) route.getDrivingDay().getID(), typeOfMerchandise)) {
                    it.remove();
                }
            }
        }
        return al;
    }

    /**
     * Returns the Route where the day of week is the closest to the given date (today if none is given).
     * 
     * @param routes
     * @param activeRouteStopDate
     * @return Route
     */
    public static Route getLastInRoute(List routes, Date activeRouteStopDate) {
        if (routes == null || routes.isEmpty()) {
            return null;
        }
        // A null date means the current date; instances of this class always pass their non-null
        // field.
        Date tempDate = activeRouteStopDate == null ? new Date(System.currentTimeMillis()) : activeRouteStopDate;
        int today = ABSDateUtils.getABSDayOfWeek(tempDate);
        Route r = (Route) routes.get(0);
        if (r.getDrivingDay().getID() == today) {
            return r;
        }
        // Offset of the route's driving day from today, modulo 8. The largest offset is kept, and
        // a route on today ends the search at once. Example: today 3, day 5 gives (5+4)%8=1 and
        // day 1 gives (1+4)%8=5, so the day-1 route wins.
        int index = ((int) r.getDrivingDay().getID() + (7 - today)) % 8;
        Iterator it = routes.iterator();
        // Skips the first element, which is already held in r.
        it.next();
        while (it.hasNext()) {
            Route r1 = (Route) it.next();
            if (r1.getDrivingDay().getID() == today) {
                return r1;
            }
            int index1 = ((int) r1.getDrivingDay().getID() + (7 - today)) % 8;
            if (index1 > index) {
                r = r1;
                index = index1;
            }
        }
        return r;
    }

    /**
     * Sets the Day Of Week
     * 
     * @param routeDay
     */
    public void setRouteDay(int routeDay) {
        this.routeDay = routeDay;
        if (dlgFind != null) {
            ((DialogFindRoute) dlgFind).setRouteDay(routeDay);
            ((DialogFindRoute) dlgFind).setDayEnabled(routeDay == -1);
        }
        //clean the display if the DATA object if it concerns another weekday
        Route route = (Route) getDataObject();
        // Clears the field when the displayed route's driving day differs. With routeDay -1, this
        // clears any route whose day ID is not -1.
        if (route != null && route.getDrivingDay().getID() != routeDay) {
            setDataObject(null);
        }
    }

    /**
     * Sets the Customer
     * 
     * @param customer
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        if (dlgFind != null) {
            ((DialogFindRoute) dlgFind).setCustomer(customer);
        }
        // plantId is recomputed from -1 on every call, so a previous customer's plant never
        // carries over.
        if (hasINTERNALCALC) {
            plantId = -1;
            if (customer != null) {
                try {
                    // A business unit ID of 0 or less, or any exception, which is handled without
                    // rethrow, leaves plantId to the fallback below.
                    long buId = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).getProcessBUForPWBProduct(customer.getID(), -1L);
                    if (buId > 0) {
                        BusinessUnit bu = (BusinessUnit) (Object) ProxyAppServer.getInstance().getPlantMgr(getDialogInfo()).getBusinessUnitInfo(buId);
                        plantId = bu.getPlant().getID();
                    }
                }
                catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
            }
            if (plantId <= 0) {
                plantId = ABSSettings.getCurrentBusinessUnit().getPlant().getID();
            }
        }
        //clean the display if the DATA object if it concerns another customer
        Route route = (Route) getDataObject();
        // A null customer leaves the displayed route in place.
        if (route != null && customer != null) {
            try {
                RouteStop rs = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getRouteStopForCustomerForRoute(customer.getID(),
                        route.getID(), ABSDateUtils.fromDateToLong(activeRouteStopDate));
                // Clears the field when the customer has no route stop on this route for
                // activeRouteStopDate, or, under inRoute with a merchandise type, when the
                // customer is not delivered on the route's day. A failed lookup shows an error
                // dialog and keeps the route.
                if (rs == null || (inRoute && typeOfMerchandise != -1 && !customer.isDelivered((int) route.getDrivingDay().getID(), typeOfMerchandise))) {
                    setDataObject(null);
                }
            }
            catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, "Error");
            }
        }
    }

    /**
     * Returns the Route where the day of week is the closest to the current date.
     * 
     * @param routes
     * @return Route
     */
    public static Route getLastOutRoute(ArrayList routes) {
        if (routes == null || routes.isEmpty()) {
            return null;
        }
        // Unlike getLastInRoute, this always measures from the current date.
        int today = ABSDateUtils.getABSDayOfWeek(new Date(System.currentTimeMillis()));
        Route r = (Route) routes.get(0);
        if (r.getDrivingDay().getID() == today) {
            return r;
        }
        // Offset modulo 7; here the smallest offset is kept. Example: today 3, day 5 gives
        // (5+4)%7=2 and day 1 gives 5, so the day-5 route wins.
        int index = ((int) r.getDrivingDay().getID() + (7 - today)) % 7;
        Iterator it = routes.iterator();
        it.next();
        while (it.hasNext()) {
            Route r1 = (Route) it.next();
            if (r1.getDrivingDay().getID() == today) {
                return r1;
            }
            int index1 = ((int) r1.getDrivingDay().getID() + (7 - today)) % 7;
            if (index1 < index) {
                r = r1;
                index = index1;
            }
        }
        return r;
    }

    /**
     * This method sets the date of today, i.e. if the route stop has to be active at this moment in time
     */
    public void setActiveRouteStopDate(Date activeRouteStopDate) {
        // Null means the current moment, so route-stop lookups always get a date.
        if (activeRouteStopDate == null) {
            this.activeRouteStopDate = new Date(System.currentTimeMillis());
        }
        else {
            this.activeRouteStopDate = activeRouteStopDate;
        }
    }

    /**
     * This method gets the date of today, i.e. if the route stop has to be active at this moment in time
     */
    public Date getActiveRouteStopDate() {
        return activeRouteStopDate;
    }

    /**
     * This method set the INTERNALCALC flag
     */
    public void setHasINTERNALCALC(boolean hasINTERNALCALC) {
        this.hasINTERNALCALC = hasINTERNALCALC;
    }
}
