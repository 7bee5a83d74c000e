package obvatia.forms;

import java.util.ArrayList;

import obvatia.util.PropertiesChecked;
import obvatia.util.ServerConfiguration;

/**
 * The main frame of the client: here only what the touch-screen programs share with it.
 */
public class MainFrame {

	/**
	 * @return the application servers of absclient.properties: NSServer / NSPort, then NSServer2 /
	 *         NSPort2, ... as long as they are set
	 */
	public static ArrayList<ServerConfiguration> getAvailableServers(PropertiesChecked prop) {
		ArrayList<ServerConfiguration> servers = new ArrayList<ServerConfiguration>();
		for (int i = 1;; i++) {
			String suffix = i == 1 ? "" : String.valueOf(i);
			String host = prop.getProperty("NSServer" + suffix, i == 1);
			if (host == null) {
				return servers;
			}
			servers.add(new ServerConfiguration(host, Integer.parseInt(prop.getProperty("NSPort" + suffix, "1099", false))));
		}
	}
}
