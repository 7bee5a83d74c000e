package obvatia.ts.search;

import java.awt.Frame;
import java.sql.Date;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Finds the routes of the plant driven on a day whose packing has started.
 */
public class DialogFindRouteControl extends DialogFind {

	private static final long serialVersionUID = 1L;

	private Date routeDate;

	/**
	 * @param routeDate the day the routes are driven, null for every day
	 * @param addAvailability true to show the routes' availability too (the list shows the routes only)
	 */
	public DialogFindRouteControl(DTODialogInfo dialogInfo, Frame owner, Date routeDate, boolean addAvailability) {
		super(dialogInfo, owner);
		this.routeDate = routeDate;
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Route"));
	}

	public void setDate(Date routeDate) {
		this.routeDate = routeDate;
	}

	@Override
	public void refresh() throws Exception {
		super.refresh();
		populate();
	}

	/**
	 * Lists the routes again.
	 */
	public void populate() {
		SelectionCriteria sc = new SelectionCriteria();
		if (routeDate != null) {
			sc.addCondition("drivingDate", SelectionCriteria.EQUAL, routeDate, 9);
		}
		sc.addCondition("plant", SelectionCriteria.EQUAL, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getPlant().getID()), 9);
		sc.addCondition("packingstatus", SelectionCriteria.NOT_EQUAL, Integer.valueOf(1), 9);
		try {
			setDataObjects(ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).genericGetAll(sc, RouteControl.class));
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	@Override
	protected String getDescription(Object dataObject) {
		RouteControl rc = (RouteControl) dataObject;
		return rc.getRoute().getRouteNumber() + "  " + rc.getRoute().getDescription() + "  " + rc.getDrivingDate();
	}
}
