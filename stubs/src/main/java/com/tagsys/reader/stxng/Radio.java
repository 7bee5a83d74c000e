/*
 * Stand-in for the TagSys STXNG reader SDK (not served): the radio of a reader. While reading, each
 * line of hexadecimal text that the reader sends is the id of a tag read, polled as a TagEvent.
 * Multiplexer patterns and tag parameters are accepted and have no effect.
 */
package com.tagsys.reader.stxng;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import com.tagsys.protocol.stxng.StxngException;

public class Radio {

	private final BufferedReader in;
	private int eventMask;
	private boolean reading;

	Radio(BufferedReader in) {
		this.in = in;
	}

	public static class MuxPattern {

		public MuxPattern(int tagType, int emitMask, int receiveMask, int piShiftMask, int power, int time, int rounds) {
		}
	}

	public static class Event {
	}

	public static class TagEvent extends Event {

		private final byte[] tagData;

		TagEvent(byte[] tagData) {
			this.tagData = tagData;
		}

		public byte[] getTagData() {
			return tagData;
		}
	}

	/** The events of one poll. */
	public static class EventBuffer extends ArrayList<Event> {

		private static final long serialVersionUID = 1L;
	}

	public void getRadioInformation() {
	}

	public void muxClearPatterns() {
	}

	public void muxAddPattern(MuxPattern pattern) {
	}

	public void tagSetParameter(int tagType, int parameter, int value) {
	}

	public int eventGetEnabledMask() {
		return eventMask;
	}

	public void eventSetEnabledMask(int eventMask) {
		this.eventMask = eventMask;
	}

	public void readSetModeMask(int modeMask) {
	}

	public void readStart() throws StxngException {
		reading = true;
	}

	public void readStop() throws StxngException {
		reading = false;
	}

	/** Fills the buffer with the tags read since the last poll (none while not reading or no event is enabled). */
	public void eventsPoll(EventBuffer buffer) throws StxngException {
		buffer.clear();
		try {
			while (in.ready()) {
				String line = in.readLine().trim();
				if (reading && eventMask != 0 && !line.isEmpty()) {
					byte[] data = new byte[line.length() / 2];
					for (int i = 0; i < data.length; i++) {
						data[i] = (byte) Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
					}
					buffer.add(new TagEvent(data));
				}
			}
		} catch (IOException | NumberFormatException e) {
			throw new StxngException("Cannot read from the reader", e);
		}
	}

	public boolean eventsHasMorePending() throws StxngException {
		try {
			return in.ready();
		} catch (IOException e) {
			throw new StxngException("Cannot read from the reader", e);
		}
	}
}
