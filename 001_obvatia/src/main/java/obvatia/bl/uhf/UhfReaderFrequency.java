/*
 * One frequency channel of a reader, found by its hop table and channel index, with a flag for
 * whether it is used. Its back reference to a reader configuration is set separately from that
 * configuration's allUhfReaderFrequency list.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A frequency channel of a UHF reader: its hop table, its index in it and whether it is used.
 */
public class UhfReaderFrequency extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private UhfReaderConfiguration uhfReaderConfiguration;
	private int hopTableId;
	private int channelIndex;
	/**
	 * Set only; no getter reads it back.
	 */
	private int frequency;
	/**
	 * False until setActive(true), so a new channel starts unused.
	 */
	private boolean active;

	public UhfReaderFrequency(long id) {
		super(id);
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}

	public int getHopTableId() {
		return hopTableId;
	}

	public void setHopTableId(int hopTableId) {
		this.hopTableId = hopTableId;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
