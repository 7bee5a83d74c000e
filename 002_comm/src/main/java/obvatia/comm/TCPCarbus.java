package obvatia.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The Carbus rack of the residential sorting, on the network: each item scanned out lights the box
 * it goes to, sent as the line "rack,box" (CR).
 */
public class TCPCarbus {

	private Socket connection;
	private OutputStream outputStream;

	/**
	 * @throws ABSSocketException when the rack cannot be reached
	 */
	public void openReader(String ipAddress, Integer port) throws ABSSocketException {
		try {
			connection = new Socket(ipAddress, port);
			outputStream = connection.getOutputStream();
		} catch (IOException e) {
			throw new ABSSocketException("The Carbus rack " + ipAddress + ":" + port + " cannot be reached: " + e.getMessage());
		}
	}

	public void closeReader() throws ABSSocketException {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException e) {
			throw new ABSSocketException("The Carbus rack cannot be closed: " + e.getMessage());
		}
	}

	/**
	 * Lights the box of the rack.
	 */
	public void sendMessageToReader(Integer rack, int box) throws ABSSocketException {
		try {
			outputStream.write((rack + "," + box + "\r").getBytes(StandardCharsets.US_ASCII));
			outputStream.flush();
		} catch (IOException | NullPointerException e) {
			throw new ABSSocketException("The box cannot be sent to the Carbus rack: " + e.getMessage());
		}
	}
}
