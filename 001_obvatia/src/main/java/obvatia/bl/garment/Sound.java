package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A sound the client plays: the bytes of an audio file (WAV).
 */
public class Sound extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private byte[] soundData;

	public Sound(long id, byte[] soundData) {
		super(id);
		this.soundData = soundData;
	}

	public byte[] getSoundData() {
		return soundData;
	}
}
