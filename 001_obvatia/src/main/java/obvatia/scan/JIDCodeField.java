package obvatia.scan;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.comm.BarCodeReader;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.PortManager;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The field of a scanned or typed ID code: each code typed (Enter) or read by the workstation's readers
 * of the types given is handed to the scan listeners as a {@link ScanEvent}, refused when it lies in
 * none of the ID ranges set. Codes are taken only while the field is editable.
 */
public class JIDCodeField extends JTextField implements DeviceListener {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Scan_Res");
	private final boolean multiscanner;
	/** the readers of the workstation and the labels that show them */
	private final transient Map<BarCodeReader, JLabel> readers = new LinkedHashMap<BarCodeReader, JLabel>();
	private final JPanel comDevicesPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	private transient List<UniqueIdConfiguration> uniqueIdConfigurations = new ArrayList<UniqueIdConfiguration>();
	private final transient List<IScanListener> scanListeners = new ArrayList<IScanListener>();

	public JIDCodeField(DTODialogInfo dialogInfo) {
		this(dialogInfo, false, new String[0]);
	}

	/**
	 * @param multiscanner true when the readers send several codes at once
	 * @param deviceTypes the types of the workstation's readers whose codes the field takes (BAR, CHP, ...)
	 */
	public JIDCodeField(DTODialogInfo dialogInfo, boolean multiscanner, String[] deviceTypes) {
		this.dialogInfo = dialogInfo;
		this.multiscanner = multiscanner;
		setFont(ABSScanSettings.IDCODE_FONT);
		setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
		comDevicesPanel.setOpaque(false);
		PortManager portMgr = new PortManager(dialogInfo);
		for (String type : deviceTypes) {
			for (BarCodeReader reader : portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(), type)) {
				JLabel label = new JLabel("COM" + reader.getComportConfiguration().getComport() + "  " + reader.getSerialDevice().getDevicetype());
				label.setFont(ABSScanSettings.COM_LABEL_FONT);
				readers.put(reader, label);
				comDevicesPanel.add(label);
			}
		}
		addActionListener(e -> scan(getText()));
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public void addScanListener(IScanListener listener) {
		scanListeners.add(listener);
	}

	/**
	 * @param configurations the ID ranges the codes must lie in ({@link UniqueIdConfiguration}), null for none
	 */
	public void setUniqueIdConfigurations(ArrayList configurations) {
		uniqueIdConfigurations = configurations == null ? new ArrayList<UniqueIdConfiguration>() : configurations;
	}

	/**
	 * @return true when no ID range is set or the code lies in one of them
	 */
	public boolean isInValidCodeConfiguration(String idCode) {
		return uniqueIdConfigurations.isEmpty() || uniqueIdConfigurations.stream().anyMatch(c -> c.isInRange(idCode));
	}

	/**
	 * @return true when new IDs may be generated in the primary range
	 */
	public boolean isGenerationAllowedForPrimaryIDCodeConfiguration() {
		return uniqueIdConfigurations.stream().anyMatch(c -> c.isPrimary() && c.isGenerationAllowed());
	}

	/**
	 * @return true when new IDs may be generated in one of the ranges
	 */
	public boolean isAnyGenerationConfiguration() {
		return uniqueIdConfigurations.stream().anyMatch(UniqueIdConfiguration::isGenerationAllowed);
	}

	/**
	 * @return the labels of the readers: green when the reader's port is open, red when it would not open
	 */
	public JPanel getCOMDevicesPanel() {
		return comDevicesPanel;
	}

	/**
	 * @return true when the field takes the codes of the reader
	 */
	protected boolean listensTo(BarCodeReader reader) {
		return true;
	}

	/**
	 * Opens the readers and listens to them.
	 */
	public void openComPorts() throws Exception {
		for (Map.Entry<BarCodeReader, JLabel> e : readers.entrySet()) {
			BarCodeReader reader = e.getKey();
			try {
				reader.openPortBarCode();
				reader.setMultiscanner(multiscanner);
				e.getValue().setForeground(ABSScanSettings.COLOR_OK);
			} catch (Exception ex) {
				e.getValue().setForeground(ABSScanSettings.COLOR_ERROR);
				ExceptionHandler.handleWithLogOnly(ex, "Cannot open " + e.getValue().getText());
				continue;
			}
			if (listensTo(reader)) {
				reader.addBarCodeReaderListener(this);
			}
			reader.startReading();
		}
	}

	/**
	 * Stops listening to the readers and closes them.
	 */
	public void closeComPorts() throws Exception {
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
		if (!isEditable() || code.trim().isEmpty()) {
			return;
		}
		String idCode = code.trim();
		boolean inRange = isInValidCodeConfiguration(idCode);
		ScanEvent se = new ScanEvent(idCode, inRange, inRange ? null : res.getString("msgInvalidIDCode") + " " + idCode);
		for (IScanListener l : new ArrayList<IScanListener>(scanListeners)) {
			l.scanPerformed(se);
		}
	}
}
