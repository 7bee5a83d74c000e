package obvatia.swing;

/**
 * A field that shows a decimal number to the user, who cannot change it.
 */
public class JABSRealRedisplayField extends JABSRealTextField {

	private static final long serialVersionUID = 1L;

	public JABSRealRedisplayField() {
		this(10, 2);
	}

	public JABSRealRedisplayField(int columns, int decimals) {
		super(columns, decimals);
		setEditable(false);
	}
}
