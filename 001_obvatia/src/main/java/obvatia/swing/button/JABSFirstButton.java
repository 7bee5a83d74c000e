package obvatia.swing.button;

/**
 * The button that goes to the first or previous page.
 */
public class JABSFirstButton extends JABSButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param iconOnly true for a button that shows only its icon, without margins
	 */
	public JABSFirstButton(boolean iconOnly) {
		super(iconOnly);
	}
}
