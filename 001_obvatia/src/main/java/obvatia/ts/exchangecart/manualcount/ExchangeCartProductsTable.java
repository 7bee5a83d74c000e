package obvatia.ts.exchangecart.manualcount;

import java.util.ArrayList;

import javax.swing.table.TableColumnModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.ScreenTableTS;
import obvatia.util.ABSResourceBundle;

/**
 * The products of an exchange cart in its cycle: product, description, size, the standard quantity, the
 * pieces read at the clean return and the pieces counted (read and counted by hand). The manual count
 * screen shows the product of the row selected and counts it.
 */
public class ExchangeCartProductsTable extends ScreenTableTS {

	private static final long serialVersionUID = 1L;

	/** the screen that counts the products, null when the table only shows them */
	private final ScreenExchangeCartManualCount parentScreen;

	public ExchangeCartProductsTable(DTODialogInfo dialogInfo, ScreenExchangeCartManualCount parentScreen) {
		super(dialogInfo, false);
		this.parentScreen = parentScreen;
	}

	@Override
	protected IABSTableModel createTableModel() {
		return new ABSPOTableModel(ABSResourceBundle.getBundle("TSAppExchangeCart_Res"), "col.product", "col.description", "col.size",
				"col.standard", "col.read", "col.counted") {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getValueAt(int row, int column) {
				ExchangeCartCycle ecc = (ExchangeCartCycle) getObjectAt(row);
				switch (column) {
				case 0:
					return ecc.getProduct().getCode();
				case 1:
					return ecc.getProduct().getDescription();
				case 2:
					return ecc.getSizeDefinition().getCode();
				case 3:
					return ecc.getQuantity();
				case 4:
					return ecc.getCalculatedScannedIn();
				default:
					return ecc.getCountedIn() + ecc.getCalculatedScannedIn();
				}
			}
		};
	}

	@Override
	protected TableColumnModel createTableColumnModel() {
		return columns(110, 230, 70, 90, 90, 90);
	}

	/**
	 * Shows the products and selects the first.
	 */
	public void populateTable(ArrayList<ExchangeCartCycle> data) {
		tableModel.populate(data);
		if (!data.isEmpty()) {
			table.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * The screen shows the product selected and its count.
	 */
	@Override
	protected void actionRowSelectionChange() {
		if (parentScreen == null || selectedRow < 0) {
			return;
		}
		ExchangeCartCycle ecc = (ExchangeCartCycle) tableModel.getObjectAt(table.convertViewRowToModelRow(selectedRow));
		parentScreen.populateProductInfo(ecc.getProduct().getDescription(), ecc.getSizeDefinition().getDescription());
		parentScreen.setDefaultCount(ecc.getCountedIn() + ecc.getCalculatedScannedIn());
	}
}
