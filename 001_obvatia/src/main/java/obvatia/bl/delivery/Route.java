package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;

/**
 * A delivery route of the laundry's trucks.
 */
public class Route extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long routeNumber;
	private String description;
	/** 2 = the put-up reports list the stops last to first, else first to last */
	private int putUpReportPerRouteStop;

	public Route(long id, long routeNumber, String description) {
		super(id);
		this.routeNumber = routeNumber;
		this.description = description;
	}

	public long getRouteNumber() {
		return routeNumber;
	}

	public String getDescription() {
		return description;
	}

	public int getPutUpReportPerRouteStop() {
		return putUpReportPerRouteStop;
	}

	/** the day of the week the route is driven */
	private Day drivingDay;

	public Day getDrivingDay() {
		return drivingDay;
	}

	public void setDrivingDay(Day drivingDay) {
		this.drivingDay = drivingDay;
	}
}
