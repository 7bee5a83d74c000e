package obvatia.ts.pwb;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;

/**
 * The presort scan screen of the residential programs (dialog 21): its program is not part of this
 * repository; the type is named where the flags of a scan are confirmed.
 */
public abstract class ScreenPresortScan extends PWBGenericScanPanel {

	private static final long serialVersionUID = 1L;

	protected ScreenPresortScan(DTODialogInfo dialogInfo, MainApplicationTS parentTS) throws Exception {
		super(dialogInfo, 21, parentTS, true);
	}
}
