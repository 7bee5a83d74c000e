package obvatia.bl.garment;

/**
 * How a flag is shown in a dialog: with a confirmation asked of the user, or only as a message.
 */
public class FlagOptions extends Flag {

	private static final long serialVersionUID = 1L;

	/** the number of the dialog (19 = soil receiving, ...) */
	private int dialog;
	private boolean confirm;

	public FlagOptions(Flag flag, int dialog, boolean confirm) {
		super(flag.getID(), flag.getCode(), flag.getDescription(), flag.getColor(), flag.getPackageType());
		this.dialog = dialog;
		this.confirm = confirm;
	}

	public int getDialog() {
		return dialog;
	}

	public boolean isConfirm() {
		return confirm;
	}
}
