package obvatia.swing.table;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * A table of business objects, one a row, that the screens fill.
 */
public interface IABSTableModel extends TableModel {

	/**
	 * Shows the objects of the list, one a row.
	 */
	void populate(List data);
}
