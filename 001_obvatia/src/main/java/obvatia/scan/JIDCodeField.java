package obvatia.scan;

import javax.swing.JTextField;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The field of a scanned or typed ID code.
 */
public class JIDCodeField extends JTextField {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;

	public JIDCodeField(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
		setFont(ABSScanSettings.IDCODE_FONT);
		setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
