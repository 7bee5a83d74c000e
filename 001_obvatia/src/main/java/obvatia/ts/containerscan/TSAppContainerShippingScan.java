package obvatia.ts.containerscan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;
import obvatia.util.ABSResourceBundle;

/**
 * The container shipping scan: a container is scanned, then the packing notes loaded in it; the
 * container is weighed and shipped with them (screen 1, {@link ScreenContainerScan}).
 */
public class TSAppContainerShippingScan extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	public TSAppContainerShippingScan(DTODialogInfo dialogInfo) throws Exception {
		super(dialogInfo);
		setTitle(ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res").getString("title"));
		initialize();
		displayScreen(1);
	}

	@Override
	protected void createContent() {
		addScreen(new ScreenContainerScan(getDialogInfo(), this));
	}

	/**
	 * Logs in, then shows screen 1.
	 */
	public static void main(String[] args) {
		start(args, () -> new TSAppContainerShippingScan(null));
	}
}
