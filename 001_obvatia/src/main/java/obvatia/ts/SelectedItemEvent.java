package obvatia.ts;

import java.util.EventObject;

/**
 * An item the user selected in a dialog.
 */
public class SelectedItemEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient: the item is dropped when the event is serialized.
	 */
	private final transient Object selectedItem;

	public SelectedItemEvent(Object source, Object selectedItem) {
		super(source);
		this.selectedItem = selectedItem;
	}

	public Object getSelectedItem() {
		return selectedItem;
	}
}
