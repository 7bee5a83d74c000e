package obvatia.swing.button;

/**
 * The button that goes to the last or next page.
 */
public class JABSLastButton extends JABSButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param iconOnly true for a button that shows only its icon, without margins
	 */
	public JABSLastButton(boolean iconOnly) {
		super(iconOnly);
	}
}
