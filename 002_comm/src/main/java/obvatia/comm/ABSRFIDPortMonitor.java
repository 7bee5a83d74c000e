package obvatia.comm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the LLRP connections that are open per reader host and port, so that a connection left
 * open to a reader is closed before the reader is opened again.
 */
public class ABSRFIDPortMonitor {

	private static final ABSRFIDPortMonitor instance = new ABSRFIDPortMonitor();

	private final Map<String, ABSLLRPConnector> portsInUse = new ConcurrentHashMap<>();

	public static ABSRFIDPortMonitor getInstance() {
		return instance;
	}

	/** Closes the connection still open to this reader, if there is one. */
	public void checkIfOpenAndClose(String host, int port) {
		ABSLLRPConnector connector = portsInUse.remove(host + ":" + port);
		if (connector != null) {
			connector.disconnect();
		}
	}

	public void addPortInUse(String host, int port, ABSLLRPConnector connector) {
		portsInUse.put(host + ":" + port, connector);
	}

	/** The connection to this reader is being closed by its owner. */
	public void checkForPortClose(String host, int port) {
		portsInUse.remove(host + ":" + port);
	}
}
