package obvatia.comm;

import java.util.Arrays;

/**
 * The bytes received from a serial device: a byte array and the number of bytes in use.
 * Grows when more bytes are added than it holds.
 */
public class InputBuffer {

	private byte[] buffer;
	private int size = 0;

	/** true once a complete message was taken out: the next addition starts anew */
	private boolean bufferFilled = false;

	public InputBuffer(int capacity) {
		this.buffer = new byte[capacity];
	}

	/**
	 * @return the array behind this buffer; bytes written into it count after {@link #setSize(int)}
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isBufferFilled() {
		return bufferFilled;
	}

	public void setBufferFilled(boolean bufferFilled) {
		this.bufferFilled = bufferFilled;
	}

	/**
	 * Empties the buffer.
	 */
	public void reset() {
		size = 0;
		bufferFilled = false;
	}

	/**
	 * Appends the bytes of another buffer.
	 */
	public void add(InputBuffer other) {
		if (size + other.size > buffer.length) {
			buffer = Arrays.copyOf(buffer, Math.max(2 * buffer.length, size + other.size));
		}
		System.arraycopy(other.buffer, 0, buffer, size, other.size);
		size += other.size;
	}

	/**
	 * Takes a message out of the buffer: the bytes before pos are returned, they and the terminator of
	 * terminatorLength bytes that follows them are removed; what comes after the terminator stays.
	 */
	public InputBuffer remove(int pos, int terminatorLength) {
		InputBuffer message = new InputBuffer(Math.max(pos, 1));
		System.arraycopy(buffer, 0, message.buffer, 0, pos);
		message.size = pos;
		int rest = Math.min(pos + terminatorLength, size);
		System.arraycopy(buffer, rest, buffer, 0, size - rest);
		size -= rest;
		return message;
	}

	/**
	 * @return a new buffer with the bytes from index start on (empty when there are none)
	 */
	public InputBuffer subbuffer(int start) {
		int from = Math.min(start, size);
		InputBuffer sub = new InputBuffer(Math.max(size - from, 1));
		sub.size = size - from;
		System.arraycopy(buffer, from, sub.buffer, 0, sub.size);
		return sub;
	}

	public String getString() {
		return new String(buffer, 0, size);
	}

	/**
	 * @return the text of a scale's weight message: the buffer's text without its line ends (CR, LF)
	 */
	public String getStringForWeigh() {
		return getString().replace("\r", "").replace("\n", "");
	}

	/**
	 * @return the bytes as their values in brackets, e.g. "(49)(13)"
	 */
	public String formatBuffer() {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < size; i++) {
			str.append("(").append(buffer[i]).append(")");
		}
		return str.toString();
	}
}
