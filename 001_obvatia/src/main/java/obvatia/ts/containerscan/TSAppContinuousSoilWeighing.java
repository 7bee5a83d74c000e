package obvatia.ts.containerscan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;

/**
 * The continuous soil weighing: one container of soiled linen after the other is scanned and weighed
 * for its customer's soil weighing tickets, which are printed at the end (screen 1,
 * {@link ScreenContinuousWeighingScan}).
 */
public class TSAppContinuousSoilWeighing extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	public TSAppContinuousSoilWeighing(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		setTitle(ABSResourceBundle.getBundle("TSAppContinuousSoilWeighing_Res").getString("title"));
		initialize();
		displayScreen(1);
	}

	@Override
	protected void createContent() {
		addScreen(new ScreenContinuousWeighingScan(getDialogInfo(), this));
	}

	/**
	 * Logs in, then shows screen 1.
	 */
	public static void main(String[] args) {
		start(args, () -> new TSAppContinuousSoilWeighing(null));
	}
}
