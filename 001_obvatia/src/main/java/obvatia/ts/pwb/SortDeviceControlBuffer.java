package obvatia.ts.pwb;

import java.util.LinkedList;

import obvatia.comm.SortDeviceCommandPort;
import obvatia.util.ExceptionHandler;

/**
 * The locations sent to the sort device: the device shows one location at a time until the operator
 * has put the piece there (the device answers a line) or moves on to the next location; the locations
 * of the pieces scanned meanwhile wait in the buffer.
 */
public class SortDeviceControlBuffer {

	private final SortDeviceCommandPort port;
	private final LinkedList<Location> buffer = new LinkedList<Location>();
	/** the location the device shows, null when it shows none */
	private Location current;

	/**
	 * @param port the port of the sort device, null when it could not be opened
	 */
	public SortDeviceControlBuffer(SortDeviceCommandPort port) {
		this.port = port;
		if (port != null) {
			port.setAnswerListener(answer -> processNextLocationFromBuffer());
		}
	}

	/**
	 * Sends the location to the device, or keeps it in the buffer while the device shows another one.
	 */
	public synchronized void sendLocationToDevice(Location location) {
		if (current != null) {
			buffer.add(location);
			return;
		}
		send(location);
	}

	/**
	 * The location the device shows is done: sends the next location of the buffer.
	 */
	public synchronized void processNextLocationFromBuffer() {
		current = null;
		if (!buffer.isEmpty()) {
			send(buffer.removeFirst());
		}
	}

	private void send(Location location) {
		if (port == null) {
			ExceptionHandler.addToLogNoDialogMessage("Sort device not reachable, location not sent: " + location.getCommand());
			return;
		}
		current = location;
		port.send(location.getCommand());
	}

	/**
	 * A location of the sort device and what the device shows of the piece that goes there.
	 */
	public static class Location {

		private final String rowCode;
		private final String positionCode;
		private final long customerNumber;
		private final String customerName;
		private final long clientNumber;
		private final String clientName;
		private final String departmentNo;
		private final String roomNo;
		private final String productCode;
		private final int quantity;

		public Location(String rowCode, String positionCode, long customerNumber, String customerName, long clientNumber, String clientName,
				String departmentNo, String roomNo, String productCode, int quantity) {
			this.rowCode = rowCode;
			this.positionCode = positionCode;
			this.customerNumber = customerNumber;
			this.customerName = customerName;
			this.clientNumber = clientNumber;
			this.clientName = clientName;
			this.departmentNo = departmentNo;
			this.roomNo = roomNo;
			this.productCode = productCode;
			this.quantity = quantity;
		}

		/**
		 * @return the command of the location: its row and position, then what the device shows, separated by ';'
		 */
		public String getCommand() {
			return rowCode + ";" + positionCode + ";" + customerNumber + ";" + customerName + ";" + clientNumber + ";" + clientName + ";"
					+ (departmentNo == null ? "" : departmentNo) + ";" + (roomNo == null ? "" : roomNo) + ";" + (productCode == null ? "" : productCode)
					+ ";" + quantity;
		}
	}
}
