package obvatia.ts;

import java.awt.Dialog;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The {@link DialogFind} of a dialog: it is owned by the dialog it is opened from.
 */
public class DialogFind1 extends DialogFind {

	private static final long serialVersionUID = 1L;

	public DialogFind1(DTODialogInfo dialogInfo, Dialog owner) {
		super(dialogInfo, owner);
	}
}
