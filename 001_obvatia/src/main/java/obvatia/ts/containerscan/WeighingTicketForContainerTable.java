package obvatia.ts.containerscan;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.ScreenTableTS;
import obvatia.util.ABSResourceBundle;

/**
 * The soil lines weighed on the screen and not printed yet, one a container: ticket, customer,
 * container, weighing category, gross, tare and net weight. The lines of a customer go on one ticket.
 * The screen hears of each row selected.
 */
public class WeighingTicketForContainerTable extends ScreenTableTS {

	private static final long serialVersionUID = 1L;

	private final ScreenContinuousWeighingScan parentScreen;

	public WeighingTicketForContainerTable(DTODialogInfo dialogInfo, ScreenContinuousWeighingScan parentScreen) {
		super(dialogInfo);
		this.parentScreen = parentScreen;
	}

	@Override
	protected IABSTableModel createTableModel() {
		return new LineTableModel();
	}

	@Override
	protected TableColumnModel createTableColumnModel() {
		return columns(90, 200, 110, 120, 80, 80, 80);
	}

	@Override
	protected void actionRowSelectionChange() {
		if (parentScreen != null) {
			parentScreen.updateButtons();
			parentScreen.stateChanged(new ChangeEvent(this));
		}
	}

	public boolean hasSelectedRow() {
		return table.getSelectedRowCount() > 0;
	}

	public int getNumberOfRowsInGrid() {
		return tableModel.getRowCount();
	}

	/**
	 * Selects all the lines, or none when all are selected.
	 */
	public void selectAll() {
		if (table.getSelectedRowCount() == table.getRowCount()) {
			table.clearSelection();
		} else {
			table.selectAll();
		}
	}

	public ArrayList<WeighingTicketLine> getSelectedWeighingTicketLines() {
		ArrayList<WeighingTicketLine> lines = new ArrayList<WeighingTicketLine>();
		for (int row : table.getSelectedRows()) {
			lines.add((WeighingTicketLine) tableModel.getObjectAt(table.convertViewRowToModelRow(row)));
		}
		return lines;
	}

	/**
	 * Removes the lines of the tickets.
	 */
	public void removeProcessedTickets(List<WeighingTicket> tickets) {
		for (int row = tableModel.getRowCount() - 1; row >= 0; row--) {
			if (tickets.contains(((WeighingTicketLine) tableModel.getObjectAt(row)).getWeighingTicket())) {
				tableModel.removeRow(row);
			}
		}
	}

	/**
	 * @return the ticket of the customer's lines, null when it has none
	 */
	public WeighingTicket getWeighingTicketForCustomer(long customerID) {
		for (Object o : tableModel.getDataArray()) {
			WeighingTicket wt = ((WeighingTicketLine) o).getWeighingTicket();
			if (wt.getCustomer().getID() == customerID) {
				return wt;
			}
		}
		return null;
	}

	/**
	 * Adds the line and selects it.
	 */
	public void addNewLine(WeighingTicketLine line) {
		tableModel.addObject(line);
		int row = tableModel.getRowCount() - 1;
		table.setRowSelectionInterval(row, row);
	}

	private static class LineTableModel extends ABSPOTableModel {

		private static final long serialVersionUID = 1L;

		LineTableModel() {
			super(ABSResourceBundle.getBundle("TSAppContinuousSoilWeighing_Res"), "col.ticket", "col.customer", "col.container", "col.weighingCat",
					"col.gross", "col.tare", "col.nett");
		}

		@Override
		public Object getValueAt(int row, int column) {
			WeighingTicketLine line = (WeighingTicketLine) getObjectAt(row);
			switch (column) {
				case 0:
					return line.getWeighingTicket().getTicketNumber();
				case 1:
					return line.getWeighingTicket().getCustomer().getName();
				case 2:
					return line.getContainer().getPrimaryID();
				case 3:
					return line.getWeighingCategory().getCode();
				case 4:
					return line.getGrossWeight();
				case 5:
					return line.getTareWeight();
				default:
					return line.getGrossWeight() - line.getTareWeight();
			}
		}
	}
}
