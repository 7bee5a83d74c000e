package obvatia.util;

/**
 * An application server the client may connect to: its host and port.
 */
public class ServerConfiguration {

	private final String hostName;
	private final int portNumber;

	public ServerConfiguration(String hostName, int portNumber) {
		this.hostName = hostName;
		this.portNumber = portNumber;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPortNumber() {
		return portNumber;
	}

	@Override
	public String toString() {
		return hostName + ":" + portNumber;
	}
}
