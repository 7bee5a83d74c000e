package obvatia.swing.button;

/**
 * The button that closes the dialog without keeping its changes.
 */
public class JABSCancelButton extends JABSButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param iconOnly true for a button that shows only its icon, without margins
	 */
	public JABSCancelButton(boolean iconOnly) {
		super(iconOnly);
	}
}
