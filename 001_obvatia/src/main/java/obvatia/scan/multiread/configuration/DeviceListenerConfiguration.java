package obvatia.scan.multiread.configuration;

import obvatia.comm.BarCodeReader;

/**
 * Tells which of the workstation's readers an ID code field listens to.
 */
public interface DeviceListenerConfiguration {

	boolean shouldAddDeviceListener(BarCodeReader barCodeReader);
}
