package obvatia.ts;

import java.awt.Dialog;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.util.ExceptionHandler;

/**
 * A {@link DialogFind1} that lists its options as soon as they can be read ({@link #refresh()}), so
 * that its owner can see how many there are before the user opens it ({@link #getDataObjects()}).
 */
public abstract class DialogSelectOptions extends DialogFind1 {

	private static final long serialVersionUID = 1L;

	protected DialogSelectOptions(DTODialogInfo dialogInfo, Dialog owner, String title) {
		super(dialogInfo, owner);
		setTitle(title);
	}

	/**
	 * @return the options, read from the server
	 */
	protected abstract List<?> readOptions() throws Exception;

	/**
	 * Reads the options again; none is chosen.
	 */
	@Override
	public void refresh() {
		try {
			super.refresh();
			setDataObjects(readOptions());
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}
}
