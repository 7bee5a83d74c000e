package obvatia.ts.newts.uhf;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.ScreenTableTS;

/**
 * The table of what a multi-read read, as the server keeps it for the object read ({@link #init(Object)}).
 */
public abstract class MultiReadContentTableTS extends ScreenTableTS {

	private static final long serialVersionUID = 1L;

	public MultiReadContentTableTS(DTODialogInfo dialogInfo) {
		super(dialogInfo, false);
	}

	/**
	 * @param readObject the object whose content is read, null for none
	 */
	public abstract void init(Object readObject);

	/**
	 * Shows what was read in the object.
	 */
	public abstract void populate();
}
