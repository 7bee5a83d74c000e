package obvatia.ts.exchangecart.manualcount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the exchange cart manual count program; after the login it adds the manual count screen (2) and shows it.
 */
public class ScreenLoginExchangeCartManualCount extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppExchangeCart parentFrame;

	public ScreenLoginExchangeCartManualCount(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		setActionAfterLogin(e -> {
			addAllScreens();
			showAfterLogin(2);
		});
	}

	@Override
	public void addAllScreens() {
		try {
			addScreen(new ScreenExchangeCartManualCount(getDialogInfo(), parentFrame), 2);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
}
