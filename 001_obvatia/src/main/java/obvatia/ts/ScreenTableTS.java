package obvatia.ts;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.table.IABSTableModel;

/**
 * A table of business objects on a touch screen, one a row: the subclasses make its model
 * ({@link #createTableModel()}) and columns ({@link #createTableColumnModel()}).
 */
public abstract class ScreenTableTS extends JPanel {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	protected final JTable table;
	protected transient IABSTableModel tableModel;

	/**
	 * @param editable true when the user may change the cells
	 */
	public ScreenTableTS(DTODialogInfo dialogInfo, boolean editable) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		tableModel = createTableModel();
		table = new JTable(tableModel, createTableColumnModel()) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return editable;
			}
		};
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderValue(tableModel.getColumnName(column.getModelIndex()));
		}
		table.setFont(TSSettings.SWING_FONT);
		table.setRowHeight(30);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	protected abstract IABSTableModel createTableModel();

	protected abstract TableColumnModel createTableColumnModel();

	/**
	 * @return the object of a new row, null when the user adds none
	 */
	protected abstract Object createNewLine();

	protected abstract void saveCurrentRecord() throws Exception;

	/**
	 * Deletes the stored object of the ID.
	 */
	protected abstract void deleteRecord(long id) throws Exception;

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
