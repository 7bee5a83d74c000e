// Stand-in for javax.comm.SerialPort (Java Communications API, not served by Maven Central).
// The port is its file opened for reading and writing; a reader thread sends DATA_AVAILABLE when new bytes
// are waiting. A file or pty carries no line settings, so baud rate, parity, flow control and DTR are accepted as they are.
package javax.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.TooManyListenersException;

/**
 * An open serial port.
 */
public class SerialPort {

	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;

	/** how often the reader thread looks for new bytes, in ms */
	private static final int POLL_INTERVAL = 20;

	private final CommPortIdentifier identifier;
	private final RandomAccessFile device;
	private final FileInputStream inputStream;
	private final FileOutputStream outputStream;
	private volatile SerialPortEventListener listener;
	private volatile boolean notifyOnDataAvailable;
	private volatile boolean closed;

	SerialPort(CommPortIdentifier identifier, File path) throws IOException {
		this.identifier = identifier;
		this.device = new RandomAccessFile(path, "rw");
		this.inputStream = new FileInputStream(device.getFD());
		this.outputStream = new FileOutputStream(device.getFD());
		Thread reader = new Thread(this::readLoop, "serial port " + identifier.getName());
		reader.setDaemon(true);
		reader.start();
	}

	private void readLoop() {
		int seen = 0;
		try {
			while (!closed) {
				int available = inputStream.available();
				SerialPortEventListener l = listener;
				if (available > seen && notifyOnDataAvailable && l != null) {
					l.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE));
					available = closed ? 0 : inputStream.available();
				}
				seen = available;
				Thread.sleep(POLL_INTERVAL);
			}
		} catch (IOException e) {
			// the port was closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public InputStream getInputStream() throws IOException {
		return inputStream;
	}

	public OutputStream getOutputStream() throws IOException {
		return outputStream;
	}

	public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
		if (listener != null) {
			throw new TooManyListenersException();
		}
		listener = l;
	}

	public void removeEventListener() {
		listener = null;
	}

	public void notifyOnDataAvailable(boolean enable) {
		notifyOnDataAvailable = enable;
	}

	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
	}

	public void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException {
	}

	public void setDTR(boolean dtr) {
	}

	public void close() {
		closed = true;
		listener = null;
		try {
			device.close();
		} catch (IOException e) {
			// closed already
		}
		identifier.release();
	}
}
