package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A serial port of a workstation (1 = COM1) and the device attached to it.
 */
public class ComportConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private int comport;
	private SerialDevice serialDevice;
	/** 1 = the messages of the sorting device on the port are logged */
	private int sortDeviceLogMessages;
	/** the boxes of the sorting device on the port */
	private int totalNumberOfBoxesOnSortingDevice;

	public int getComport() {
		return comport;
	}

	public void setComport(int comport) {
		this.comport = comport;
	}

	public SerialDevice getSerialDevice() {
		return serialDevice;
	}

	public void setSerialDevice(SerialDevice serialDevice) {
		this.serialDevice = serialDevice;
	}

	public int getSortDeviceLogMessages() {
		return sortDeviceLogMessages;
	}

	public int getTotalNumberOfBoxesOnSortingDevice() {
		return totalNumberOfBoxesOnSortingDevice;
	}

	public void setSortingDevice(int totalNumberOfBoxesOnSortingDevice, int sortDeviceLogMessages) {
		this.totalNumberOfBoxesOnSortingDevice = totalNumberOfBoxesOnSortingDevice;
		this.sortDeviceLogMessages = sortDeviceLogMessages;
	}
}
