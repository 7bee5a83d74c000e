package obvatia.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSResourceBundle;

/**
 * A table of business objects, one a row.
 */
public abstract class ABSPOTableModel extends AbstractTableModel implements IABSTableModel {

	private static final long serialVersionUID = 1L;

	private transient List data = new ArrayList();
	/** the texts of the column names, null when the subclass names its columns */
	private final transient ABSResourceBundle res;
	private final String[] columnKeys;

	public ABSPOTableModel() {
		this(null);
	}

	/**
	 * @param columnKeys the keys of the column names in the bundle, one a column
	 */
	protected ABSPOTableModel(ABSResourceBundle res, String... columnKeys) {
		this.res = res;
		this.columnKeys = columnKeys;
	}

	@Override
	public int getColumnCount() {
		return columnKeys.length;
	}

	@Override
	public String getColumnName(int column) {
		return res.getString(columnKeys[column]);
	}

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

	@Override
	public Object getObjectAt(int row) {
		return data.get(row);
	}

	@Override
	public void addObject(Object object) {
		data.add(object);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public List getDataArray() {
		return data;
	}

	@Override
	public long getRowID(int row) {
		return ((PersistentObject) data.get(row)).getID();
	}

	@Override
	public void updateObject(int row, Object object) {
		data.set(row, object);
		fireTableRowsUpdated(row, row);
	}

	@Override
	public void removeRow(int row) {
		data.remove(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		data.clear();
		fireTableDataChanged();
	}
}
