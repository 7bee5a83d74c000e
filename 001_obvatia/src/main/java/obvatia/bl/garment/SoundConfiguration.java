package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The sound configured for an event of an event group (e.g. "Miscellaneous" / "Right Rail Button Pressed").
 */
public class SoundConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String eventGroup;
	private String event;
	private Sound sound;

	public SoundConfiguration(long id, String eventGroup, String event, Sound sound) {
		super(id);
		this.eventGroup = eventGroup;
		this.event = event;
		this.sound = sound;
	}

	public String getEventGroup() {
		return eventGroup;
	}

	public String getEvent() {
		return event;
	}

	public Sound getSound() {
		return sound;
	}
}
