package obvatia.ts.containerscan;

import java.text.DateFormat;

import javax.swing.JTable;

import obvatia.bl.delivery.PackingNote;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * The packing notes of a container: customer, note, department, delivery date, the calculated
 * weight, the weight the note was weighed when packed and the deviation of that weight.
 */
public class TSPackingNoteTableModel extends ABSPOTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param table the table the notes show in
	 */
	public TSPackingNoteTableModel(JTable table) {
		super(ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res"), "col.customer", "col.note", "col.department", "col.deliverydate",
				"col.calculated", "col.physical", "col.deviation");
	}

	/**
	 * @return the row of the note, -1 when it shows in none
	 */
	public int getIndexOf(PackingNote note) {
		return getDataArray().indexOf(note);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column >= 4 ? Double.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		PackingNote pn = (PackingNote) getObjectAt(row);
		switch (column) {
			case 0:
				return pn.getCustomer().getName();
			case 1:
				return String.valueOf(pn.getNoteNumber());
			case 2:
				return pn.getDepartment().getDescription();
			case 3:
				return pn.getDeliveryDate() == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(pn.getDeliveryDate());
			case 4:
				return pn.getTotalCalculatedWeight();
			case 5:
				return pn.getTotalPhysicalWeight() > 0 ? Double.valueOf(pn.getTotalPhysicalWeight()) : null;
			default:
				return pn.getTotalPhysicalWeight() > 0 ? Double.valueOf(pn.getTotalPhysicalWeight() - pn.getTotalCalculatedWeight()) : null;
		}
	}
}
