package obvatia.scan.singleread.view;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.comm.BarCodeReader;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.PortManager;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.JIDCodeField;
import obvatia.scan.ScanEvent;
import obvatia.scan.multiread.configuration.DeviceListenerConfiguration;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The field of an ID code typed (Enter) or read by the workstation's bar code and chip readers:
 * each code is handed to the scan consumer as a {@link ScanEvent}, refused when it lies in none of
 * the ID ranges set. Codes are taken only while the field is editable.
 */
public class JIDCodeFieldNew extends JIDCodeField implements DeviceListener {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
	private final transient DeviceListenerConfiguration deviceListenerConfiguration;
	/** the readers of the workstation and the labels that show them */
	private final transient Map<BarCodeReader, JLabel> readers = new LinkedHashMap<BarCodeReader, JLabel>();
	private final JPanel comDevicesPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	private transient List<UniqueIdConfiguration> uniqueIdConfigurations = new ArrayList<UniqueIdConfiguration>();
	private transient Consumer<Object> scanConsumer;

	/**
	 * A field of the codes typed, by hand or by a scanner that types them.
	 */
	public JIDCodeFieldNew(DTODialogInfo dialogInfo) {
		this(dialogInfo, false, null);
	}

	/**
	 * @param withDevices true to read the codes of the workstation's readers too
	 * @param deviceListenerConfiguration tells which readers the field listens to
	 */
	public JIDCodeFieldNew(DTODialogInfo dialogInfo, boolean withDevices, DeviceListenerConfiguration deviceListenerConfiguration) {
		super(dialogInfo);
		this.deviceListenerConfiguration = deviceListenerConfiguration;
		comDevicesPanel.setOpaque(false);
		if (withDevices) {
			PortManager portMgr = new PortManager(dialogInfo);
			List<BarCodeReader> found = portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(), "BAR");
			found.addAll(portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(), "CHP"));
			for (BarCodeReader reader : found) {
				JLabel label = new JLabel("COM" + reader.getComportConfiguration().getComport() + "  " + reader.getSerialDevice().getDevicetype());
				label.setFont(ABSScanSettings.COM_LABEL_FONT);
				readers.put(reader, label);
				comDevicesPanel.add(label);
			}
		}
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

	/**
	 * @return the labels of the readers: green when the reader's port is open, red when it would not open
	 */
	public JPanel getCOMDevicesPanel() {
		return comDevicesPanel;
	}

	/**
	 * Opens the readers and listens to them.
	 */
	public void startReading() throws Exception {
		for (Map.Entry<BarCodeReader, JLabel> e : readers.entrySet()) {
			BarCodeReader reader = e.getKey();
			try {
				reader.openPortBarCode();
				e.getValue().setForeground(ABSScanSettings.COLOR_OK);
			} catch (Exception ex) {
				e.getValue().setForeground(ABSScanSettings.COLOR_ERROR);
				ExceptionHandler.handleWithLogOnly(ex, "Cannot open " + e.getValue().getText());
				continue;
			}
			if (deviceListenerConfiguration == null || deviceListenerConfiguration.shouldAddDeviceListener(reader)) {
				reader.addBarCodeReaderListener(this);
			}
			reader.startReading();
		}
	}

	/**
	 * Stops listening to the readers and closes them.
	 */
	public void stopReading() throws Exception {
		for (BarCodeReader reader : readers.keySet()) {
			reader.removeBarCodeReaderListener(this);
			reader.close();
		}
	}

	@Override
	public void receiveMessage(DeviceEvent event) {
		String code = event.getString();
		SwingUtilities.invokeLater(() -> {
			if (isEditable()) {
				setText(code);
				scan(code);
			}
		});
	}

	@Override
	public void receiveMessageRFID(DeviceEvent event) {
		receiveMessage(event);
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
