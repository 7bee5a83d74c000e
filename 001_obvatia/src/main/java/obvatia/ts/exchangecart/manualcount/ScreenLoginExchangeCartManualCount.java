package obvatia.ts.exchangecart.manualcount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.ScreenLoginExchangeCart;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.IScreenTSNewTS;

/**
 * The login screen of the exchange cart manual count program; its work screen is the manual count screen (2).
 */
public class ScreenLoginExchangeCartManualCount extends ScreenLoginExchangeCart {

	private static final long serialVersionUID = 1L;

	public ScreenLoginExchangeCartManualCount(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame, 2);
	}

	@Override
	protected IScreenTSNewTS createWorkScreen() throws Exception {
		return new ScreenExchangeCartManualCount(getDialogInfo(), parentFrame);
	}
}
