package obvatia.ts.search;

import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.ts.DialogFind;
import obvatia.ts.fields.RouteTS;
import obvatia.ts.pwb.PWBSettings;
import obvatia.util.ABSResourceBundle;

/**
 * Finds the active routes of the route field: of its day of the week (any day while the day may be
 * chosen), that stop at its customer and deliver its type of merchandise.
 */
public class DialogFindRoute extends DialogFind {

	private static final long serialVersionUID = 1L;

	private final transient RouteTS routeTS;
	private int routeDay;
	private transient Customer customer;
	private final int typeOfMerchandise;
	private boolean dayEnabled;

	/**
	 * @param routeDay the day of the week (1 = Monday), -1 for any
	 * @param typeOfMerchandise -1 for any
	 */
	public DialogFindRoute(DTODialogInfo dialogInfo, Frame owner, RouteTS routeTS, int routeDay, Customer customer, int typeOfMerchandise) {
		super(dialogInfo, owner);
		this.routeTS = routeTS;
		this.routeDay = routeDay;
		this.customer = customer;
		this.typeOfMerchandise = typeOfMerchandise;
		this.dayEnabled = routeDay == -1;
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Route"));
	}

	@Override
	public void refresh() throws Exception {
		super.refresh();
		setDataObjects(routeTS.getAllRoutes(dayEnabled ? -1 : routeDay, customer, typeOfMerchandise));
	}

	@Override
	protected String getDescription(Object dataObject) {
		Route route = (Route) dataObject;
		return route.getRouteNumber() + "  " + route.getDescription() + "  " + PWBSettings.getDayDescr(route.getDrivingDay().getID());
	}

	public void setRouteDay(int routeDay) {
		this.routeDay = routeDay;
	}

	/**
	 * @param dayEnabled true when the routes of any day may be chosen
	 */
	public void setDayEnabled(boolean dayEnabled) {
		this.dayEnabled = dayEnabled;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
