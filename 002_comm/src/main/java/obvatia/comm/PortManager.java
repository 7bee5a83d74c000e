package obvatia.comm;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.Workstation;

/**
 * Makes the devices on the serial ports of a workstation from its comport configuration (device type
 * WEI = weighing scale; BAR, CHP, MAT, SRT = readers of bar codes and chips; LTX = the sort device of the
 * sorting station, which the sort device scan sends the locations to). The ports are opened by the caller.
 */
public class PortManager {

	/** the device type of the weighing scales */
	private static final String WEIGHING_SCALE = "WEI";
	/** the device type of the sort devices */
	private static final String SORT_DEVICE = "LTX";

	/**
	 * @param dialogInfo the dialog the devices are used in
	 */
	public PortManager(DTODialogInfo dialogInfo) {
	}

	/**
	 * @return the weighing scale of the workstation
	 * @throws ComPortNotFoundException when the workstation has none
	 */
	public WeighingScale searchWeighingScale(Workstation workstation) throws ComPortNotFoundException {
		for (ComportConfiguration cc : workstation.getComportConfigurations()) {
			if (WEIGHING_SCALE.equalsIgnoreCase(cc.getSerialDevice().getDevicetype())) {
				WeighingScale scale = new WeighingScale();
				scale.setComportConfiguration(cc);
				return scale;
			}
		}
		throw new ComPortNotFoundException("No weighing scale is configured for workstation " + workstation.getCode());
	}

	/**
	 * @param type the device type (BAR, CHP, MAT, SRT)
	 * @return a reader for each device of the type on the workstation's ports
	 */
	public ArrayList<BarCodeReader> getAllDevicesOfType(Workstation workstation, String type) {
		ArrayList<BarCodeReader> readers = new ArrayList<BarCodeReader>();
		for (ComportConfiguration cc : workstation.getComportConfigurations()) {
			if (type.equalsIgnoreCase(cc.getSerialDevice().getDevicetype())) {
				BarCodeReader reader = new BarCodeReader();
				reader.setComportConfiguration(cc);
				readers.add(reader);
			}
		}
		return readers;
	}

	/**
	 * @return the command port of the workstation's sort device
	 * @throws ComPortNotFoundException when the workstation has none
	 */
	public SortDeviceCommandPort searchSortDeviceCommandPort(Workstation workstation) throws ComPortNotFoundException {
		for (ComportConfiguration cc : workstation.getComportConfigurations()) {
			if (SORT_DEVICE.equalsIgnoreCase(cc.getSerialDevice().getDevicetype())) {
				return new SortDeviceCommandPort(cc);
			}
		}
		throw new ComPortNotFoundException("No sort device is configured for workstation " + workstation.getCode());
	}
}
