package obvatia.forms;

import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The base of the client's panels: keeps the information on the dialog handed to the server calls.
 */
public class JABSPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DTODialogInfo dialogInfo;

	public JABSPanel(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
