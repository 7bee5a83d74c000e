package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A serial port of a workstation (1 = COM1) and the device attached to it.
 */
public class ComportConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private int comport;
	private SerialDevice serialDevice;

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
}
