// Stand-in for javax.comm.CommPortIdentifier (Java Communications API, not served by Maven Central).
// A serial port is a file path: a pty (e.g. made with socat), a named pipe or a plain file. The port named N
// is the path given by the system property "javax.comm.port.N" (e.g. -Djavax.comm.port./dev/ttyS0=/dev/pts/3),
// else the path N itself.
package javax.comm;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Names a serial port of this machine and opens it.
 */
public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;

	/** prefix of the system properties that map a port name to a path */
	public static final String PORT_PROPERTY = "javax.comm.port.";

	/** names of the ports open now */
	private static final Set<String> openPorts = new HashSet<>();

	private final String name;
	private final File path;

	private CommPortIdentifier(String name, File path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * @return the serial ports whose path exists: the mapped ones and the /dev/ttyS* and /dev/ttyUSB* devices
	 */
	public static Enumeration<CommPortIdentifier> getPortIdentifiers() {
		Set<String> names = new TreeSet<>();
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith(PORT_PROPERTY)) {
				names.add(key.substring(PORT_PROPERTY.length()));
			}
		}
		File[] devices = new File("/dev").listFiles((dir, n) -> n.matches("ttyS\\d+|ttyUSB\\d+"));
		if (devices != null) {
			for (File device : devices) {
				names.add(device.getPath());
			}
		}
		Vector<CommPortIdentifier> ports = new Vector<>();
		for (String n : names) {
			File f = new File(System.getProperty(PORT_PROPERTY + n, n));
			if (f.exists()) {
				ports.add(new CommPortIdentifier(n, f));
			}
		}
		return ports.elements();
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	/**
	 * Opens the port for this application.
	 * @throws PortInUseException when the port is open already or its path cannot be opened
	 */
	public SerialPort open(String appName, int timeout) throws PortInUseException {
		synchronized (openPorts) {
			if (!openPorts.add(name)) {
				throw new PortInUseException(name + " is in use");
			}
		}
		try {
			return new SerialPort(this, path);
		} catch (IOException e) {
			release();
			throw new PortInUseException(name + ": " + e.getMessage());
		}
	}

	void release() {
		synchronized (openPorts) {
			openPorts.remove(name);
		}
	}
}
