package obvatia.comm;

import javax.comm.SerialPort;

import obvatia.bl.applicationaccess.ComportConfiguration;

/**
 * The serial port the commands of a sorting device are sent on, one line (CR) a command.
 */
public class SortDeviceCommandPort extends HardwarePort {

	private final ComportConfiguration comportConfiguration;

	public SortDeviceCommandPort(ComportConfiguration comportConfiguration) {
		this.comportConfiguration = comportConfiguration;
	}

	public ComportConfiguration getComportConfiguration() {
		return comportConfiguration;
	}

	/**
	 * Opens the port with the settings of its device.
	 */
	public void open() throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException {
		open(comportConfiguration.getComport(), comportConfiguration.getSerialDevice().getBaudrate(),
				comportConfiguration.getSerialDevice().getDatabits(), SerialPort.PARITY_NONE, comportConfiguration.getSerialDevice().getStopbits());
	}

	/**
	 * Sends the command, when the port is open.
	 */
	public void send(String command) {
		if (portOpened) {
			init(command + "\r");
		}
	}
}
