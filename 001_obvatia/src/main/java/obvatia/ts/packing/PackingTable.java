package obvatia.ts.packing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;

/**
 * The table of the packing screen: the lines of the packing note (product, description, pieces).
 */
public class PackingTable extends JPanel {

	private static final long serialVersionUID = 1L;

	private final PackingTableModel tableModel = new PackingTableModel();
	private transient List<PackingNoteLine> packingItems;

	/**
	 * @param mode the mode of the packing screen (0 = packing)
	 */
	public PackingTable(DTODialogInfo dialogInfo, int mode) {
		super(new BorderLayout());
		JTable table = new JTable(tableModel);
		table.setRowHeight(35);
		table.getTableHeader().setFont(TSSettingsNewTS.FONT_TEXT);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * @param packingItems the lines {@link #populate(List)} shows by default, null for none
	 */
	public void setPackingItems(List<PackingNoteLine> packingItems) {
		this.packingItems = packingItems;
	}

	/**
	 * Shows the lines in the table (on the event thread).
	 * @param lines the lines, null for the packing items
	 */
	public void populate(List<PackingNoteLine> lines) {
		List<PackingNoteLine> shown = new ArrayList<PackingNoteLine>();
		if (lines != null || packingItems != null) {
			shown.addAll(lines != null ? lines : packingItems);
		}
		Runnable fill = () -> tableModel.setDataArray(shown);
		if (SwingUtilities.isEventDispatchThread()) {
			fill.run();
		} else {
			SwingUtilities.invokeLater(fill);
		}
	}

	public void clearTable() {
		setPackingItems(null);
		populate(null);
	}

	public PackingTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * The lines of the table.
	 */
	public static class PackingTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPacking_Res");
		private transient List<PackingNoteLine> dataArray = new ArrayList<PackingNoteLine>();

		public List<PackingNoteLine> getDataArray() {
			return dataArray;
		}

		void setDataArray(List<PackingNoteLine> dataArray) {
			this.dataArray = dataArray;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return dataArray.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			return res.getString(new String[] { "colProduct", "colDescription", "colDeliveredAmount" }[column]);
		}

		@Override
		public Object getValueAt(int row, int column) {
			PackingNoteLine line = dataArray.get(row);
			switch (column) {
			case 0:
				return line.getProduct().getCode();
			case 1:
				return line.getProduct().getDescription();
			default:
				return line.getDeliveredAmount();
			}
		}
	}
}
