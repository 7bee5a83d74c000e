package obvatia.ts.pwb;

import java.util.ArrayList;

import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * The table of the last items scanned: ID code, customer, client, product, size, finishing method,
 * customer's name and the time of the scan. The subclasses tell the cells of each object.
 */
public abstract class SpecialScansTableModel extends ABSPOTableModel implements IABSTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "colIDCode", "colCustomerNumber", "colClientNumber", "colClientName", "colProduct", "colSize",
			"colFinishingMethod", "colCustomerName", "colScanTime" };

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");

	/**
	 * @return the cells of the object's row, one a column
	 */
	protected abstract ArrayList mapObjectToRow(Object obj);

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return res.getString(COLUMNS[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return mapObjectToRow(getObjectAt(row)).get(column);
	}
}
