/*
 * Lists the multi-read rows of one exchange cart's clean return. init stores the cart read, and
 * populate loads through the scan manager every MultiReadExchangeCartCleanReturn whose
 * EXCHANGECARTID is that cart's ID. So init must come before populate for the rows to match the
 * cart. The table model turns each row into four columns.
 */
package obvatia.ts.exchangecart.cleancount;

import javax.swing.table.TableColumnModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.newts.uhf.MultiReadContentTableTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * The pieces read in the exchange cart at its clean return: product, description, size and pieces.
 */
public class ExchangeCartCleanReturnProductsTable extends MultiReadContentTableTS {

	private static final long serialVersionUID = 1L;

	/** the cart read, null for none */
	private transient ExchangeCart exchangeCart;

	public ExchangeCartCleanReturnProductsTable(DTODialogInfo dialogInfo) {
		super(dialogInfo);
	}

	@Override
	protected IABSTableModel createTableModel() {
		return new ABSPOTableModel(ABSResourceBundle.getBundle("TSAppExchangeCart_Res"), "col.product", "col.description", "col.size",
				"col.read") {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getValueAt(int row, int column) {
				// Columns 0 to 2 give the codes and the description; column 3 and any higher index
				// give the quantity.
				MultiReadExchangeCartCleanReturn read = (MultiReadExchangeCartCleanReturn) getObjectAt(row);
				switch (column) {
				case 0:
					return read.getProduct().getCode();
				case 1:
					return read.getProduct().getDescription();
				case 2:
					return read.getSizeDefinition().getCode();
				default:
					return read.getQuantity();
				}
			}
		};
	}

	@Override
	protected TableColumnModel createTableColumnModel() {
		// One width per column of the model, in the same order.
		return columns(150, 330, 100, 100);
	}

	@Override
	public void init(Object readObject) {
		// Only stores the cart; nothing is read until populate.
		exchangeCart = (ExchangeCart) readObject;
	}

	@Override
	public void populate() {
		// No cart: the table is emptied instead of querying without an ID.
		if (exchangeCart == null) {
			clearTable();
			return;
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("EXCHANGECARTID", exchangeCart.getID());
		try {
			tableModel.populate(ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).genericGetAll(sc,
					MultiReadExchangeCartCleanReturn.class));
		} catch (Exception e) {
			// On a failure the error is handled and the table keeps the rows it had.
			ExceptionHandler.handle(e);
		}
	}
}
