package obvatia.ts.exchangecart.cleancount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the exchange cart clean return program; after the login it adds the clean return screen (15) and shows it.
 */
public class ScreenLoginExchangeCartCleanReturn extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppExchangeCart parentFrame;

	public ScreenLoginExchangeCartCleanReturn(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		setActionAfterLogin(e -> {
			addAllScreens();
			showAfterLogin(15);
		});
	}

	@Override
	public void addAllScreens() {
		try {
			addScreen(new ScreenExchangeCartCleanReturn(getDialogInfo(), parentFrame), 15);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
}
