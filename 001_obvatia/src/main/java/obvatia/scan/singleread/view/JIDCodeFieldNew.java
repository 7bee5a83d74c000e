package obvatia.scan.singleread.view;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.comm.BarCodeReader;
import obvatia.scan.JIDCodeField;
import obvatia.scan.ScanEvent;
import obvatia.scan.multiread.configuration.DeviceListenerConfiguration;
import obvatia.util.ABSResourceBundle;

/**
 * The field of an ID code typed (Enter) or read by the workstation's bar code and chip readers:
 * each code is handed to the scan consumer as a {@link ScanEvent}, refused when it lies in none of
 * the ID ranges set. Codes are taken only while the field is editable.
 */
public class JIDCodeFieldNew extends JIDCodeField {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
	private final transient DeviceListenerConfiguration deviceListenerConfiguration;
	private transient List<UniqueIdConfiguration> uniqueIdConfigurations = new ArrayList<UniqueIdConfiguration>();
	private transient Consumer<Object> scanConsumer;

	/**
	 * @param withDevices true to read the codes of the workstation's readers too
	 * @param deviceListenerConfiguration tells which readers the field listens to
	 */
	public JIDCodeFieldNew(DTODialogInfo dialogInfo, boolean withDevices, DeviceListenerConfiguration deviceListenerConfiguration) {
		super(dialogInfo, false, withDevices ? new String[] { "BAR", "CHP" } : new String[0]);
		this.deviceListenerConfiguration = deviceListenerConfiguration;
		addActionListener(e -> scan(getText()));
	}

	/**
	 * @param scanConsumer gets each code scanned or typed, null for none
	 */
	public void setScanConsumer(Consumer<Object> scanConsumer) {
		this.scanConsumer = scanConsumer;
	}

	/**
	 * @param configurations the ID ranges the codes must lie in ({@link UniqueIdConfiguration}), null for none
	 */
	public void setUniqueIdConfigurations(ArrayList configurations) {
		uniqueIdConfigurations = configurations == null ? new ArrayList<UniqueIdConfiguration>() : configurations;
	}

	/**
	 * @return true when new IDs may be generated in the primary range
	 */
	public boolean isGenerationAllowedForPrimaryIDCodeConfiguration() {
		return uniqueIdConfigurations.stream().anyMatch(c -> c.isPrimary() && c.isGenerationAllowed());
	}

	public boolean doesAnyConfigurationAllowGeneration() {
		return uniqueIdConfigurations.stream().anyMatch(UniqueIdConfiguration::isGenerationAllowed);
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

	private void scan(String code) {
		if (scanConsumer == null || !isEditable() || code.trim().isEmpty()) {
			return;
		}
		String idCode = code.trim();
		boolean inRange = uniqueIdConfigurations.isEmpty() || uniqueIdConfigurations.stream().anyMatch(c -> c.isInRange(idCode));
		scanConsumer.accept(new ScanEvent(idCode, inRange, inRange ? null : res.getString("msgInvalidIDCode") + " " + idCode));
	}
}
