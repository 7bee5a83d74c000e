package obvatia.scan.multiread.view.events;

import java.util.EventObject;

/**
 * An action asked for on the details panel of a multi-read's content ("Soil Weighing", ...).
 */
public class ContentDetailsPanelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String eventCode;

	public ContentDetailsPanelEvent(Object source, String eventCode) {
		super(source);
		this.eventCode = eventCode;
	}

	public String getEventCode() {
		return eventCode;
	}
}
