/*
 * Stand-in for the ABS application server: the codes it looks up often. The stand-in's stays have the
 * ID stayType * 100 + stayNumber; the statuses of the packing notes are in the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.Locale;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AppServerCache;

class AppServerCacheStandIn extends StandInMgr implements AppServerCache {

	AppServerCacheStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public long getStayID(int stayType, int stayNumber, Locale locale) {
		return stayType * 100L + stayNumber;
	}

	@Override
	public long getStatusID(String objectType, String statusCode, Locale locale) throws ServerArchipelException {
		if (!"PN".equals(objectType)) {
			throw new ServerArchipelException("No statuses of " + objectType);
		}
		return ((DeliveryStandIn) server.getDeliveryMgr()).packingNoteStatus(statusCode).getID();
	}

	/**
	 * @return the description of the stay of the containers
	 */
	String getStayDescription(long stayID) {
		switch ((int) stayID) {
		case 210:
			return "In the laundry";
		case 211:
			return "Counted";
		case 220:
			return "At the customer";
		case 242:
			return "Packing";
		default:
			return "Stay " + stayID;
		}
	}
}
