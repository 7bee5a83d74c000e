package obvatia.scan.singleread.view;

import java.util.function.Consumer;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.comm.BarCodeReader;
import obvatia.scan.JIDCodeField;
import obvatia.scan.multiread.configuration.DeviceListenerConfiguration;

/**
 * The field of an ID code typed (Enter) or read by the workstation's bar code and chip readers:
 * each code is handed to the scan consumer as a {@link obvatia.scan.ScanEvent}, refused when it lies in none of
 * the ID ranges set. Codes are taken only while the field is editable.
 */
public class JIDCodeFieldNew extends JIDCodeField {

	private static final long serialVersionUID = 1L;

	private final transient DeviceListenerConfiguration deviceListenerConfiguration;
	private transient Consumer<Object> scanConsumer;

	/**
	 * @param withDevices true to read the codes of the workstation's readers too
	 * @param deviceListenerConfiguration tells which readers the field listens to
	 */
	public JIDCodeFieldNew(DTODialogInfo dialogInfo, boolean withDevices, DeviceListenerConfiguration deviceListenerConfiguration) {
		super(dialogInfo, false, withDevices ? new String[] { "BAR", "CHP" } : new String[0]);
		this.deviceListenerConfiguration = deviceListenerConfiguration;
		addScanListener(se -> {
			if (scanConsumer != null) {
				scanConsumer.accept(se);
			}
		});
	}

	/**
	 * @param scanConsumer gets each code scanned or typed, null for none
	 */
	public void setScanConsumer(Consumer<Object> scanConsumer) {
		this.scanConsumer = scanConsumer;
	}

	public boolean doesAnyConfigurationAllowGeneration() {
		return isAnyGenerationConfiguration();
	}

	@Override
	protected boolean listensTo(BarCodeReader reader) {
		return deviceListenerConfiguration == null || deviceListenerConfiguration.shouldAddDeviceListener(reader);
	}

	/**
	 * Opens the readers and listens to them.
	 */
	public void startReading() throws Exception {
		openComPorts();
	}

	/**
	 * Stops listening to the readers and closes them.
	 */
	public void stopReading() throws Exception {
		closeComPorts();
	}
}
