package obvatia.ts.exchangecart.cleancount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.ScreenLoginExchangeCart;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.IScreenTSNewTS;

/**
 * The login screen of the exchange cart clean return program; its work screen is the clean return screen (15).
 */
public class ScreenLoginExchangeCartCleanReturn extends ScreenLoginExchangeCart {

	private static final long serialVersionUID = 1L;

	public ScreenLoginExchangeCartCleanReturn(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame, 15);
	}

	@Override
	protected IScreenTSNewTS createWorkScreen() throws Exception {
		return new ScreenExchangeCartCleanReturn(getDialogInfo(), parentFrame);
	}
}
