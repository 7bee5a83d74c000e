package obvatia.proxy;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/**
 * The plant: plants, business units, departments.
 */
public interface PlantMgr extends GenericMgr {

	/**
	 * @param date the day (ABSDateUtils.fromDateToLong) the employee works on
	 * @param dialog the program the employee works in
	 * @return the ID of the employee with the number, or -1 when there is none, -2 when the employee
	 *         does not work in the plant, -3 when inactive on the day, -4 when not allowed in the program
	 */
	long checkEmployeeDialog(String employeeNumber, long plantID, long date, String dialog) throws ServerArchipelException;

	/**
	 * @return the business unit with its plant
	 */
	BusinessUnit getBusinessUnitInfo(long businessUnitID) throws ServerArchipelException;
}
