package obvatia.proxy;

import java.util.Locale;

import obvatia.exceptions.ServerArchipelException;

/**
 * The codes the server looks up often: the stays of the items and containers and the statuses of the
 * business objects.
 */
public interface AppServerCache {

	/**
	 * @param stayType the kind of things that stay (2 = containers)
	 * @param stayNumber the stay (10 = in the laundry, 20 = shipped to the customer)
	 * @return the ID of the stay
	 */
	long getStayID(int stayType, int stayNumber, Locale locale) throws ServerArchipelException;

	/**
	 * @param objectType the kind of business object ("PN" = packing notes)
	 * @param statusCode the code of the status ("30", ...)
	 * @return the ID of the status
	 */
	long getStatusID(String objectType, String statusCode, Locale locale) throws ServerArchipelException;
}
