package obvatia.scan.multiread.view.listeners;

import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;

/**
 * Hears of the actions asked for on the details panel of a multi-read's content.
 */
public interface ContentDetailsPanelListener {

	void contentDetailsPanelEventOccurred(ContentDetailsPanelEvent event);
}
