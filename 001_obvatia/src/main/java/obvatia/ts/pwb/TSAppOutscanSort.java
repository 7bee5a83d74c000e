package obvatia.ts.pwb;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.MainApplicationTS;

/**
 * The outscan sort program of the residential laundry: the washed items are scanned out of their
 * batch into the boxes of their clients (screens 6 and 7).
 */
public class TSAppOutscanSort extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	public TSAppOutscanSort(DTODialogInfo dialogInfo) {
		super(dialogInfo);
	}
}
