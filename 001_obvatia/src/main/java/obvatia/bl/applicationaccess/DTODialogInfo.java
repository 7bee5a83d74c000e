package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * Information about the dialog (screen) that makes a call, handed on to the application server
 * and to the error dialogs.
 */
public class DTODialogInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
