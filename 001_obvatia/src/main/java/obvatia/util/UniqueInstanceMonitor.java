package obvatia.util;

import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * Keeps a client from running twice on a workstation: the running client holds a port of this
 * machine ("PortUniqueClient"); a second one that cannot take it tells the user and stops.
 */
public class UniqueInstanceMonitor {

	private static ServerSocket monitorSocket = null;

	public static synchronized void monitor(DTODialogInfo dialogInfo, String port, Window parent, IABSDialogError errorDlg) {
		if (monitorSocket != null || port == null) {
			return;
		}
		try {
			monitorSocket = new ServerSocket(Integer.parseInt(port.trim()), 1, InetAddress.getLoopbackAddress());
		} catch (IOException ioe) {
			ExceptionHandler.handleWithLogOnly(ioe, "Port " + port + " is in use");
			errorDlg.showDialogError(dialogInfo, parent instanceof Frame ? (Frame) parent : null,
					"The application is already running on this workstation!");
			System.exit(1);
		}
		Thread t = new Thread(() -> {
			while (!monitorSocket.isClosed()) {
				try (Socket s = monitorSocket.accept()) {
					ExceptionHandler.addToLog("Another client tried to start on port " + port);
				} catch (IOException ioe) {
					return;
				}
			}
		}, "UniqueInstanceMonitor");
		t.setDaemon(true);
		t.start();
	}
}
