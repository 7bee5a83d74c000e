package obvatia.swing.table;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * A table of business objects, one a row, that the screens fill, add to, change and remove from.
 */
public interface IABSTableModel extends TableModel {

	/**
	 * @return the objects of the rows
	 */
	List getDataArray();

	Object getObjectAt(int row);

	void addObject(Object object);

	/**
	 * @return the ID of the row's object
	 */
	long getRowID(int row);

	void updateObject(int row, Object object);

	void removeRow(int row);

	void removeAllRows();

	/**
	 * Shows the objects of the list, one a row.
	 */
	void populate(List data);
}
