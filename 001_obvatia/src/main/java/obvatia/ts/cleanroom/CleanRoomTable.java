package obvatia.ts.cleanroom;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * The table of the clean room screen: the lines of the packing note (product, size, finishing method,
 * pieces).
 */
public class CleanRoomTable extends JPanel {

	private static final long serialVersionUID = 1L;

	private final CleanRoomTableModel tableModel = new CleanRoomTableModel();
	private final CleanRoomJTable table = new CleanRoomJTable();
	/** the lines of the note shown, null for none */
	private transient List<PackingNoteLine> cleanRoomItems;

	/**
	 * @param mode the mode of the screen (0 = packing)
	 */
	public CleanRoomTable(DTODialogInfo dialogInfo, int mode) {
		super(new BorderLayout());
		table.setModel(tableModel);
		table.setRowHeight(35);
		table.getTableHeader().setFont(TSSettingsNewTS.FONT_TEXT);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * @param cleanRoomItems the lines of the note, null for none
	 */
	public void setCleanRoomItems(List<PackingNoteLine> cleanRoomItems) {
		this.cleanRoomItems = cleanRoomItems;
	}

	/**
	 * @param sc the criteria: the packing note (packingnote_id)
	 * @return the lines of the note that the criteria name
	 */
	public List getCollection_2(SelectionCriteria sc) {
		List<PackingNoteLine> found = new ArrayList<PackingNoteLine>();
		if (cleanRoomItems != null) {
			Object noteID = sc.getConditions().get(0).getValue();
			for (PackingNoteLine line : cleanRoomItems) {
				if (noteID.equals(line.getPackingNoteID())) {
					found.add(line);
				}
			}
		}
		return found;
	}

	/**
	 * Shows the lines of the note the criteria name.
	 */
	public void populate(SelectionCriteria sc) {
		tableModel.setData(getCollection_2(sc));
	}

	/**
	 * Selects the row of the table.
	 */
	public void setSelectedColumnIndex(int row) {
		if (row >= 0 && row < tableModel.getRowCount()) {
			int viewRow = table.convertModelRowToViewRow(row);
			table.setRowSelectionInterval(viewRow, viewRow);
		}
	}

	public CleanRoomTableModel getTableModel() {
		return tableModel;
	}

	public CleanRoomJTable getTable() {
		return table;
	}

	/**
	 * The table of the lines.
	 */
	public static class CleanRoomJTable extends JTable {

		private static final long serialVersionUID = 1L;

		/**
		 * @return the row of the table that shows the row of the model
		 */
		public int convertModelRowToViewRow(int row) {
			return convertRowIndexToView(row);
		}
	}

	/**
	 * The lines of the table.
	 */
	public static class CleanRoomTableModel extends ABSPOTableModel {

		private static final long serialVersionUID = 1L;

		CleanRoomTableModel() {
			super(ABSResourceBundle.getBundle("TSCleanRoom_Res"), "colProduct", "colDescription", "lblSize", "lblFinishingM", "colPieces");
		}

		@Override
		public Object getValueAt(int row, int column) {
			PackingNoteLine line = (PackingNoteLine) getObjectAt(row);
			switch (column) {
			case 0:
				return line.getProduct().getCode();
			case 1:
				return line.getProduct().getDescription();
			case 2:
				return line.getSizeDefinition().getCode();
			case 3:
				return line.getFinishingMethod().getCode();
			default:
				return line.getDeliveredAmount();
			}
		}
	}
}
