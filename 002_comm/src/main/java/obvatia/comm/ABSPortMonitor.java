package obvatia.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the serial ports this application has open, so that a port opened again is closed first.
 */
public class ABSPortMonitor {

	private static final ABSPortMonitor instance = new ABSPortMonitor();

	private final Map<String, HardwarePort> portsInUse = new HashMap<>();

	public static ABSPortMonitor getInstance() {
		return instance;
	}

	/**
	 * Closes the port when this application has it open.
	 */
	public void checkIfOpenAndClose(String portName) {
		HardwarePort open;
		synchronized (portsInUse) {
			open = portsInUse.remove(portName);
		}
		if (open != null) {
			open.close();
		}
	}

	public void addPortInUse(String portName, HardwarePort port) {
		synchronized (portsInUse) {
			portsInUse.put(portName, port);
		}
	}

	/**
	 * Forgets the port: it is being closed.
	 */
	public void checkForPortClose(String portName) {
		synchronized (portsInUse) {
			portsInUse.remove(portName);
		}
	}
}
