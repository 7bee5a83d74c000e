package obvatia.ts.newts.uhf;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * A multi-read whose tool bar also lets the user confirm the tags read while the reader goes on reading.
 */
public class MultiReadToolBarPanelAllowConfirm extends GeneralMultiReadPanelTS {

	private static final long serialVersionUID = 1L;

	public MultiReadToolBarPanelAllowConfirm(DTODialogInfo dialogInfo, int dialogType) {
		super(dialogInfo, dialogType);
		button(res.getString("btnConfirm")).addActionListener(e -> confirmTags());
	}
}
