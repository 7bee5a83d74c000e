package obvatia.ts.exchangecart.packing;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the exchange cart packing program; after the login it adds the packing screen (2) and shows it.
 */
public class ScreenLoginExchangeCartPacking extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppExchangeCart parentFrame;

	public ScreenLoginExchangeCartPacking(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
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
			addScreen(new ScreenExchangeCartPacking(getDialogInfo(), parentFrame), 2);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
}
