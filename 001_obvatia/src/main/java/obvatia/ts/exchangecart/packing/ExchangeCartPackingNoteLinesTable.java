package obvatia.ts.exchangecart.packing;

import java.util.List;

import javax.swing.table.TableColumnModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.ScreenTableTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * The lines of the packing note of an exchange cart: product, description, size, pieces to pack and the
 * pieces short picked. The packing screen shows the product of the line selected and counts it.
 */
public class ExchangeCartPackingNoteLinesTable extends ScreenTableTS {

	private static final long serialVersionUID = 1L;

	private final ScreenExchangeCartPacking parentScreen;

	public ExchangeCartPackingNoteLinesTable(DTODialogInfo dialogInfo, ScreenExchangeCartPacking parentScreen) {
		super(dialogInfo, false);
		this.parentScreen = parentScreen;
	}

	@Override
	protected IABSTableModel createTableModel() {
		return new ABSPOTableModel(ABSResourceBundle.getBundle("TSAppExchangeCart_Res"), "col.product", "col.description", "col.size",
				"col.toPack", "col.shortPicked") {
			private static final long serialVersionUID = 1L;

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
					return line.getDeliveredAmount();
				default:
					return line.getShortPickingQty();
				}
			}
		};
	}

	@Override
	protected TableColumnModel createTableColumnModel() {
		return columns(110, 270, 80, 100, 120);
	}

	/**
	 * Shows the lines of the packing note the criteria name (PACKINGNOTE_ID) and selects the first.
	 */
	public void populate(SelectionCriteria sc) {
		long packingNoteID = (Long) sc.getConditions().get(0).getValue();
		try {
			List<PackingNoteLine> lines = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getPNLforPackingTS(packingNoteID,
					ABSSettings.getCurrentLanguage().getID());
			tableModel.populate(lines);
			if (!lines.isEmpty()) {
				table.setRowSelectionInterval(0, 0);
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * The screen shows the product selected and the pieces short picked.
	 */
	@Override
	protected void actionRowSelectionChange() {
		if (selectedRow < 0) {
			return;
		}
		PackingNoteLine line = (PackingNoteLine) tableModel.getObjectAt(table.convertViewRowToModelRow(selectedRow));
		parentScreen.populateProductInfo(line.getProduct().getDescription(), line.getSizeDefinition().getDescription());
		parentScreen.setDefaultCount(line.getShortPickingQty());
	}
}
