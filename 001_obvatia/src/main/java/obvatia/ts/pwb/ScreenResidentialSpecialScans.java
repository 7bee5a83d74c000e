package obvatia.ts.pwb;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;

/**
 * Screen 18 of the residential programs, the special scans: its program is not part of this
 * repository; the type is named where the outscan switches to it.
 */
public abstract class ScreenResidentialSpecialScans extends PWBGenericScanPanel {

	private static final long serialVersionUID = 1L;

	protected ScreenResidentialSpecialScans(DTODialogInfo dialogInfo, int type, MainApplicationTS parentTS) throws Exception {
		super(dialogInfo, type, parentTS, true);
	}

	/**
	 * @param enabled false while the box for special scans may not be reserved
	 */
	public abstract void setButtonReserveEnabled(boolean enabled);

	/**
	 * @param fromScreenOutscanSelectBatch true when the batch selection of the outscan showed the screen
	 */
	public abstract void setFromScreenOutscanSelectBatch(boolean fromScreenOutscanSelectBatch);
}
