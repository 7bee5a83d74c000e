package obvatia.swing.button;

/**
 * The button that confirms the dialog.
 */
public class JABSOKButton extends JABSButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param iconOnly true for a button that shows only its icon, without margins
	 */
	public JABSOKButton(boolean iconOnly) {
		super(iconOnly);
	}
}
