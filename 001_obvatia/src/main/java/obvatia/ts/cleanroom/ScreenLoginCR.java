package obvatia.ts.cleanroom;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.newts.IScreenLoginNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.ExceptionHandler;

/**
 * The login screen of the clean room program; after the login it adds the clean room screen (2) and
 * shows it.
 */
public class ScreenLoginCR extends ScreenLoginNewTS implements IScreenLoginNewTS {

	private static final long serialVersionUID = 1L;

	private TSAppCleanRoom parentFrame;

	public ScreenLoginCR(DTODialogInfo dialogInfo, TSAppCleanRoom parentFrame) throws Exception {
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
			addScreen(new ScreenCleanRoom(getDialogInfo(), parentFrame), 2);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
}
