package obvatia.ts;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.table.IABSTableModel;

/**
 * A table of business objects on a touch screen, one a row: the subclasses make its model
 * ({@link #createTableModel()}) and columns ({@link #createTableColumnModel()}), hear of the changes
 * of its rows ({@link #tableChanged}) and of the row selected ({@link #actionRowSelectionChange()}).
 */
public abstract class ScreenTableTS extends JPanel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	public final TableTS table = new TableTS();
	public IABSTableModel tableModel;
	/** the row selected (in the view), -1 for none */
	protected int selectedRow = -1;

	public ScreenTableTS(DTODialogInfo dialogInfo) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		tableModel = createTableModel();
		table.setAutoCreateColumnsFromModel(false);
		table.setModel(tableModel);
		table.setColumnModel(createTableColumnModel());
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderValue(tableModel.getColumnName(column.getModelIndex()));
		}
		table.setFont(TSSettings.SWING_FONT);
		table.setRowHeight(30);
		tableModel.addTableModelListener(this);
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				selectedRow = table.getSelectedRow();
				actionRowSelectionChange();
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * @param editable false for a table whose cells the user may not change, not even those of the
	 *            columns configured editable
	 */
	public ScreenTableTS(DTODialogInfo dialogInfo, boolean editable) {
		this(dialogInfo);
		table.editable = editable;
	}

	protected abstract IABSTableModel createTableModel();

	protected abstract TableColumnModel createTableColumnModel();

	/**
	 * @return the columns of the widths, one a column of the model in turn
	 */
	protected static TableColumnModel columns(int... widths) {
		TableColumnModel tcm = new DefaultTableColumnModel();
		for (int i = 0; i < widths.length; i++) {
			tcm.addColumn(new TableColumn(i, widths[i]));
		}
		return tcm;
	}

	/**
	 * @return the object of a new row, null when the user adds none (the default: a table the user only reads)
	 */
	protected Object createNewLine() {
		return null;
	}

	protected void saveCurrentRecord() throws Exception {
	}

	/**
	 * Deletes the stored object of the ID.
	 */
	protected void deleteRecord(long id) throws Exception {
	}

	/**
	 * Called when another row (or none) is selected.
	 */
	protected void actionRowSelectionChange() {
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		selectedRow = table.getSelectedRow();
	}

	/**
	 * @param resizable true when the user may change the column's width
	 * @param editable true when the user may change the column's cells
	 */
	protected void configureColumn(int column, boolean resizable, boolean editable) {
		table.getColumnModel().getColumn(column).setResizable(resizable);
		if (editable) {
			table.editableColumns.add(column);
		}
	}

	/**
	 * @return true when there is a row above (up) or below the selected one
	 */
	public boolean canNavigateUpDown(boolean up) {
		return selectedRow >= 0 && (up ? selectedRow > 0 : selectedRow < table.getRowCount() - 1);
	}

	/**
	 * Selects the row above (up) or below the selected one.
	 */
	public void navigateUpDown(boolean up) {
		if (canNavigateUpDown(up)) {
			int row = selectedRow + (up ? -1 : 1);
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
	}

	/**
	 * Selects the first column, when the table has rows.
	 */
	protected void setColumnSelection() {
		if (table.getRowCount() > 0 && table.getColumnCount() > 0) {
			table.setColumnSelectionInterval(0, 0);
		}
	}

	public TableTS getTable() {
		return table;
	}

	public IABSTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Removes all the rows.
	 */
	public void clearTable() {
		tableModel.removeAllRows();
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/**
	 * The table of a {@link ScreenTableTS}: only the columns configured editable may be changed.
	 */
	public static class TableTS extends JTable {

		private static final long serialVersionUID = 1L;

		private final Set<Integer> editableColumns = new HashSet<Integer>();
		/** false when no cell may be changed */
		private boolean editable = true;

		/**
		 * @return the row of the model shown in the row of the view, -1 for -1
		 */
		public int convertViewRowToModelRow(int row) {
			return row < 0 ? row : convertRowIndexToModel(row);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return editable && editableColumns.contains(convertColumnIndexToModel(column));
		}
	}
}
