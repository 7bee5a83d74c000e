package obvatia.proxy;

import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The calls every manager of the application server offers on the business objects it keeps.
 */
public interface GenericMgr {

	/**
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no object of the class with the ID
	 */
	PersistentObject genericLoad(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * @return the objects of the class that meet all the conditions of the criteria
	 */
	<T extends PersistentObject> List<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	/**
	 * Stores the changes of the object.
	 */
	void genericUpdate(PersistentObject object) throws ServerArchipelException;

	/**
	 * Removes the object of the class with the ID.
	 */
	void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;
}
