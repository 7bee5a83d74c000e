package obvatia.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table of business objects, one a row.
 */
public abstract class ABSPOTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private transient List data = new ArrayList();

	/**
	 * Shows the objects of the list; rows added to the table are added to it.
	 */
	public void setData(List data) {
		this.data = data;
		fireTableDataChanged();
	}

	/**
	 * Shows the objects of the list (as {@link #setData(List)}).
	 */
	public void populate(List data) {
		setData(data);
	}

	public Object getObjectAt(int row) {
		return data.get(row);
	}

	public void addObject(Object object) {
		data.add(object);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}
}
