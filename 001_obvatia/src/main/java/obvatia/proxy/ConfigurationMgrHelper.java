package obvatia.proxy;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The configuration of the plant that the scanning programs read.
 */
public interface ConfigurationMgrHelper {

	/**
	 * @param businessUnitID the business unit, -1 for all
	 * @param type the type of the labelled objects (3 = containers, ...)
	 * @return the ID ranges of the type for the business unit ({@link obvatia.bl.applicationaccess.UniqueIdConfiguration})
	 */
	ArrayList getAllUniqueIdConfigurations(long businessUnitID, int type) throws ServerArchipelException;
}
