package obvatia.forms.scan;

import javax.swing.Action;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.scan.JScanButton;
import obvatia.util.ABSIconProvider;

/**
 * The button of a scan panel that prints (a label, a list): with the printer's icon.
 */
public class JScanPrintButton extends JScanButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param keyCode the function key of the button (KeyEvent.VK_F6, ...)
	 */
	public JScanPrintButton(DTODialogInfo dialogInfo, int keyCode, String text, Action action) {
		super(keyCode, text, action);
		setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/print.gif"));
	}
}
