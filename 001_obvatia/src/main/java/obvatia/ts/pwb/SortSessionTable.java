/*
 * Shows sort sessions in a single-selection table whose model reads the sessions field directly,
 * with four buttons that move the selection. populate swaps in a copy of the new list, tells the
 * table that all data changed, then selects the earlier session again if the new list holds an
 * equal one. Subclasses hook into actionsAfterSelectionChange, which runs once each selection
 * change has settled.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * The table of sort sessions (batch, customer, used and unused locations), with the buttons that
 * select the first, previous, next and last session. A session stays selected when the table is
 * filled again.
 */
public class SortSessionTable extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The bundle must be declared above the buttons, since their initialisers read their labels
	 * from it.
	 */
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSSortDeviceScan_Res");
	/**
	 * Replaced as a whole by populate, never changed in place; the model's row count and cells
	 * come from it.
	 */
	private transient List<LTXSortSession> sessions = new ArrayList<LTXSortSession>();
	private final SessionTableModel model = new SessionTableModel();
	private final JTable table = new JTable(model);
	protected final ButtonTS btnFirst = new ButtonTS(res.getString("btnFirst"), e -> select(0));
	/**
	 * With no row selected, getSelectedRow gives -1, so Previous asks for row -2, which select
	 * ignores, and Next asks for row 0, the first session.
	 */
	protected final ButtonTS btnPrevious = new ButtonTS(res.getString("btnPrevious"), e -> select(table.getSelectedRow() - 1));
	protected final ButtonTS btnNext = new ButtonTS(res.getString("btnNext"), e -> select(table.getSelectedRow() + 1));
	/**
	 * On an empty list this asks for row -1, which select ignores.
	 */
	protected final ButtonTS btnLast = new ButtonTS(res.getString("btnLast"), e -> select(sessions.size() - 1));

	public SortSessionTable(DTODialogInfo dialogInfo) {
		super(new BorderLayout());
		table.setFont(TSSettings.TEXT_FIELD_FONT);
		table.setRowHeight(30);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Adjusting events are skipped, so the hook runs once per finished change and not for each
		// step of a mouse drag.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				actionsAfterSelectionChange();
			}
		});
		JPanel buttons = new JPanel(new GridLayout(1, 4));
		buttons.add(btnFirst);
		buttons.add(btnPrevious);
		buttons.add(btnNext);
		buttons.add(btnLast);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Shows the sessions; the session selected before stays selected.
	 * @param list the sessions, null for none
	 */
	public void populate(List<LTXSortSession> list) {
		// Read before the data change, because JTable clears its selection when all of its data
		// changes.
		LTXSortSession selected = getSelectedSession();
		sessions = list == null ? new ArrayList<LTXSortSession>() : new ArrayList<LTXSortSession>(list);
		model.fireTableDataChanged();
		// The session is found by equals, so an equal object reloaded from the server is selected
		// again; when none is found, no row stays selected.
		if (selected != null && sessions.contains(selected)) {
			select(sessions.indexOf(selected));
		}
	}

	/**
	 * @return the session selected, null for none
	 */
	public LTXSortSession getSelectedSession() {
		int row = table.getSelectedRow();
		// The bounds check turns -1 (no selection) or a row past the list into null.
		return row < 0 || row >= sessions.size() ? null : sessions.get(row);
	}

	/**
	 * Called when another session is selected.
	 */
	protected void actionsAfterSelectionChange() {
	}

	private void select(int row) {
		// Rows outside the list are ignored: with 3 sessions and row 2 selected, Next asks for row
		// 3 and nothing changes.
		if (row >= 0 && row < sessions.size()) {
			table.setRowSelectionInterval(row, row);
		}
	}

	private class SessionTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * The headers are read from the bundle once, when the model is built.
		 */
		private final String[] columns = { res.getString("colBatch"), res.getString("colCustomer"), res.getString("colUsed"), res.getString("colUnused") };

		@Override
		public int getRowCount() {
			return sessions.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			LTXSortSession s = sessions.get(row);
			switch (column) {
			case 0:
				return s.getBatch().getBatchProductionCode(PWBSettings.BATCH_USAGE);
			case 1:
				return s.getCustomer().getNumber() + " " + s.getCustomer().getName();
			case 2:
				return s.getUsed();
			// Column 3, and any higher index, shows the unused count.
			default:
				return s.getUnused();
			}
		}
	}
}
