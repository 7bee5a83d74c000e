package obvatia.comm;

import java.util.ArrayList;

/**
 * The configuration of the TagSys STXNG readers: their multiplexer patterns, read modes, the events
 * they report and how often they are polled (milliseconds).
 */
public class TagSysReaderConfiguration {

	public enum ReadModeMask {
		MULTIPLEXER, TUNNEL
	}

	public enum EventMask {
		READ, NEW, TAGIN, TAGOUT
	}

	private final ArrayList<TagSysMuxPattern> muxPatterns = new ArrayList<>();
	private final ArrayList<ReadModeMask> readModeMasks = new ArrayList<>();
	private final ArrayList<EventMask> eventMasks = new ArrayList<>();
	private long pollInterval = 250;

	public ArrayList<TagSysMuxPattern> getMuxPatterns() {
		return muxPatterns;
	}

	public ArrayList<ReadModeMask> getReadModeMasks() {
		return readModeMasks;
	}

	public ArrayList<EventMask> getEventMasks() {
		return eventMasks;
	}

	public long getPollInterval() {
		return pollInterval;
	}
}
