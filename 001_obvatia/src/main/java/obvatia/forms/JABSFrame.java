package obvatia.forms;

import javax.swing.JFrame;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The base of the client's frames: keeps the information on the dialog handed to the server calls.
 */
public class JABSFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final DTODialogInfo dialogInfo;

	public JABSFrame(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
