package obvatia.ts;

import java.util.EventListener;

/**
 * Hears of the items the user selects in a dialog.
 */
public interface SelectedItemListener extends EventListener {

	void itemSelected(SelectedItemEvent event);
}
