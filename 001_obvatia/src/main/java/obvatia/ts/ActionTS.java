package obvatia.ts;

import javax.swing.AbstractAction;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * An action of a touch-screen toolbar button: its text and icon.
 */
public abstract class ActionTS extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;

	/**
	 * @param keyCode the key of the action on a keyboard (KeyEvent.VK_F10, ...), 0 for none
	 * @param iconPath the path of the icon in the classpath, null for none
	 */
	public ActionTS(DTODialogInfo dialogInfo, String text, int keyCode, String iconPath) {
		this(dialogInfo, text, keyCode, 0, iconPath);
	}

	/**
	 * @param modifiers the keys held with it (KeyEvent.CTRL_DOWN_MASK, ...)
	 */
	public ActionTS(DTODialogInfo dialogInfo, String text, int keyCode, int modifiers, String iconPath) {
		super(text, iconPath == null ? null : ABSIconProvider.getInstance().getImageIcon(iconPath));
		this.dialogInfo = dialogInfo;
	}

	/**
	 * A standard action of the touch screens.
	 * @param type 2 = quit the program, 7 = cancel
	 */
	public ActionTS(DTODialogInfo dialogInfo, int type) {
		this(dialogInfo, ABSResourceBundle.getBundle("TSGeneral_Res").getString(type == 2 ? "Quit" : "Cancel"), 0, "/obvatia/ts/icons/Cancel.gif");
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
