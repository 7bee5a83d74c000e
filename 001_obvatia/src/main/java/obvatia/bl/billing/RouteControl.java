package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;

/**
 * A route driven on a day: the packing of its deliveries and the outscan of the mats of its active
 * stock deliveries.
 */
public class RouteControl extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Route route;
	private Date drivingDate;
	private Plant plant;
	/** 1 = nothing packed yet, 2 = partly packed, 3 = fully packed */
	private int packingstatus;
	private boolean activeStockCompleted;
	private boolean bulkPutUpRouteCompleted;

	public RouteControl(long id, Route route, Date drivingDate, Plant plant, int packingstatus) {
		super(id);
		this.route = route;
		this.drivingDate = drivingDate;
		this.plant = plant;
		this.packingstatus = packingstatus;
	}

	public Route getRoute() {
		return route;
	}

	/**
	 * @return the number of the route (the column the route controls are selected on)
	 */
	public long getRoutenr() {
		return route.getRouteNumber();
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public Plant getPlant() {
		return plant;
	}

	public int getPackingstatus() {
		return packingstatus;
	}

	public boolean isActiveStockCompleted() {
		return activeStockCompleted;
	}

	public void setActiveStockCompleted(boolean activeStockCompleted) {
		this.activeStockCompleted = activeStockCompleted;
	}

	public boolean isBulkPutUpRouteCompleted() {
		return bulkPutUpRouteCompleted;
	}
}
