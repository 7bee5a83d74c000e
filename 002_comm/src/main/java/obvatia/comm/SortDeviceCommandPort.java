package obvatia.comm;

import java.io.IOException;
import java.util.function.Consumer;

import javax.comm.SerialPortEvent;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.util.ExceptionHandler;

/**
 * The serial port of a sorting device: the commands are sent one line (CR) each; the lines the device
 * answers (ended by CR or LF) are handed to the answer listener by the port's reader thread.
 */
public class SortDeviceCommandPort extends HardwarePort {

	private final ComportConfiguration comportConfiguration;
	private transient Consumer<String> answerListener;
	/** the answer being read */
	private final StringBuilder answer = new StringBuilder();

	public SortDeviceCommandPort(ComportConfiguration comportConfiguration) {
		this.comportConfiguration = comportConfiguration;
	}

	public ComportConfiguration getComportConfiguration() {
		return comportConfiguration;
	}

	/**
	 * @param answerListener gets each line the device answers, null for none
	 */
	public void setAnswerListener(Consumer<String> answerListener) {
		this.answerListener = answerListener;
	}

	/**
	 * Opens the port with the settings of its device and starts reading the device's answers.
	 */
	public void openPortAndStartThread() throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException {
		open(comportConfiguration.getComport(), comportConfiguration.getSerialDevice().getBaudrate(),
				comportConfiguration.getSerialDevice().getDatabits(), SortDeviceUtilities.parity(comportConfiguration.getSerialDevice()), comportConfiguration.getSerialDevice().getStopbits());
	}

	/**
	 * Sends the command, when the port is open.
	 */
	public void send(String command) {
		if (portOpened) {
			init(command + "\r");
		}
	}

	@Override
	public void serialEvent(SerialPortEvent event) {
		if (event.getEventType() != SerialPortEvent.DATA_AVAILABLE) {
			return;
		}
		try {
			while (inputStream != null && inputStream.available() > 0) {
				char c = (char) inputStream.read();
				if (c != '\r' && c != '\n') {
					answer.append(c);
				} else if (answer.length() > 0) {
					String line = answer.toString();
					answer.setLength(0);
					if (answerListener != null) {
						answerListener.accept(line);
					}
				}
			}
		} catch (IOException e) {
			ExceptionHandler.handleWithLogOnly(e, "The sorting device's answer cannot be read");
		}
	}
}
