package obvatia.comm;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.Workstation;

/**
 * Finds the devices on the serial ports of a workstation, as its configuration lists them.
 */
public class PortManager {

	/**
	 * @param dialogInfo the dialog that uses the devices
	 */
	public PortManager(DTODialogInfo dialogInfo) {
	}

	/**
	 * @param deviceType the type of the serial device ("BAR" = bar code reader, "CHP" = chip reader, ...)
	 * @return a reader on each port of the workstation with a device of the type, not opened yet
	 */
	public ArrayList<BarCodeReader> getAllDevicesOfType(Workstation workstation, String deviceType) {
		ArrayList<BarCodeReader> readers = new ArrayList<BarCodeReader>();
		for (ComportConfiguration cc : workstation.getComportConfigurations()) {
			if (cc.getSerialDevice() != null && deviceType.equals(cc.getSerialDevice().getDevicetype())) {
				BarCodeReader reader = new BarCodeReader();
				reader.setComportConfiguration(cc);
				readers.add(reader);
			}
		}
		return readers;
	}
}
