package obvatia.comm;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;

/**
 * A device on a serial port of the workstation, configured by the workstation's comport configuration:
 * the port number and the settings of the device attached to it. Finds the messages that end with the
 * device's end characters in the received bytes.
 */
public abstract class ABSDeviceInterface extends HardwarePort {

	private static final byte ETX = 0x03;

	/** the comport configuration: port number and device */
	protected ComportConfiguration port;

	/** the settings of the device on the port */
	protected SerialDevice portSettings;

	/**
	 * @return true when the received message is the one the device is expected to send
	 */
	protected abstract boolean verifyBuffer(String message);

	public void setComportConfiguration(ComportConfiguration port) {
		this.port = port;
		this.portSettings = port.getSerialDevice();
	}

	public ComportConfiguration getComportConfiguration() {
		return port;
	}

	public SerialDevice getSerialDevice() {
		return portSettings;
	}

	/**
	 * @return the number of end characters that close a message (0, 1 or 2)
	 */
	protected int terminatorLength() {
		return (endChar1 != 0 ? 1 : 0) + (endChar2 != 0 ? 1 : 0);
	}

	/**
	 * @return the index of the end characters in the received bytes, -1 when they did not come yet
	 */
	protected int getTerminatorPos() {
		byte[] bytes = readBuffer.getBuffer();
		for (int i = 0; endChar1 != 0 && i < readBuffer.getSize(); i++) {
			if (bytes[i] == (byte) endChar1 && (endChar2 == 0 || (i + 1 < readBuffer.getSize() && bytes[i + 1] == (byte) endChar2))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the index of the first ETX in the received bytes (messages framed STX ... ETX), -1 when none came
	 */
	protected int getTerminatorPosETX() {
		byte[] bytes = readBuffer.getBuffer();
		for (int i = 0; i < readBuffer.getSize(); i++) {
			if (bytes[i] == ETX) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return true when the end characters were received
	 */
	protected boolean isTerminatorReceived() {
		return getTerminatorPos() >= 0;
	}
}
