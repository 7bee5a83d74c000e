package obvatia.forms;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The base of the client's dialogs: keeps the information on the dialog handed to the server calls.
 */
public class JABSDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final DTODialogInfo dialogInfo;

	public JABSDialog(DTODialogInfo dialogInfo, Frame owner) {
		super(owner);
		this.dialogInfo = dialogInfo;
	}

	public JABSDialog(DTODialogInfo dialogInfo, Dialog owner) {
		super(owner);
		this.dialogInfo = dialogInfo;
	}

	public JABSDialog(DTODialogInfo dialogInfo, Window owner, Dialog.ModalityType modalityType) {
		super(owner, modalityType);
		this.dialogInfo = dialogInfo;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
