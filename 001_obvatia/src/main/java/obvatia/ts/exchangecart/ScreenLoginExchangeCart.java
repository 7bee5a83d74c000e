package obvatia.ts.exchangecart;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.IScreenTSNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of an exchange cart program; after the login it adds the program's work screen and
 * shows it.
 */
public abstract class ScreenLoginExchangeCart extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	protected final TSAppExchangeCart parentFrame;
	private final int workScreen;

	/**
	 * @param workScreen the number of the work screen
	 */
	protected ScreenLoginExchangeCart(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame, int workScreen) throws Exception {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		this.workScreen = workScreen;
		setActionAfterLogin(e -> {
			addAllScreens();
			showAfterLogin(workScreen);
		});
	}

	/**
	 * @return the program's work screen
	 */
	protected abstract IScreenTSNewTS createWorkScreen() throws Exception;

	@Override
	public void addAllScreens() {
		try {
			addScreen(createWorkScreen(), workScreen);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
}
