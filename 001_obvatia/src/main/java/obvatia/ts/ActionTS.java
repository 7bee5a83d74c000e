package obvatia.ts;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * An action of a touch-screen toolbar button: its text, icon and the key that presses the button
 * ({@link ButtonTS#setAction(javax.swing.Action)}).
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
	 * A standard action of the touch screens, with its text and icon.
	 * @param standardAction 2 = Quit (F10), 7 = Cancel (Esc)
	 */
	public ActionTS(DTODialogInfo dialogInfo, int standardAction) {
		this(dialogInfo, ABSResourceBundle.getBundle("TSGeneral_Res").getString(standardAction == 2 ? "Quit" : "Cancel"),
				standardAction == 2 ? KeyEvent.VK_F10 : KeyEvent.VK_ESCAPE, "/obvatia/ts/icons/Cancel.gif");
	}

	/**
	 * @param modifiers the keys held with it (KeyEvent.CTRL_DOWN_MASK, ...)
	 */
	public ActionTS(DTODialogInfo dialogInfo, String text, int keyCode, int modifiers, String iconPath) {
		super(text, iconPath == null ? null : ABSIconProvider.getInstance().getImageIcon(iconPath));
		this.dialogInfo = dialogInfo;
		if (keyCode != 0) {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, modifiers));
		}
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
