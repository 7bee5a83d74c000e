package obvatia.ts.exchangecart.packing;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.ScreenLoginExchangeCart;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.IScreenTSNewTS;

/**
 * The login screen of the exchange cart packing program; its work screen is the packing screen (2).
 */
public class ScreenLoginExchangeCartPacking extends ScreenLoginExchangeCart {

	private static final long serialVersionUID = 1L;

	public ScreenLoginExchangeCartPacking(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame, 2);
	}

	@Override
	protected IScreenTSNewTS createWorkScreen() throws Exception {
		return new ScreenExchangeCartPacking(getDialogInfo(), parentFrame);
	}
}
