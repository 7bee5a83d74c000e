package obvatia.scan;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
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
 * The field of an ID code typed (Enter) or read by the workstation's readers of the device types it
 * is made for: each code is told to the scan listeners as a {@link ScanEvent}, refused when the ID
 * ranges are checked and the code lies in none of them. Codes are taken while the field is editable
 * and enabled. The fields that read the same port share its reader.
 */
public class JIDCodeField extends JTextField implements DeviceListener {

	private static final long serialVersionUID = 1L;

	/** the readers open, by port */
	private static final Map<Integer, BarCodeReader> openReaders = new HashMap<Integer, BarCodeReader>();

	private final transient DTODialogInfo dialogInfo;
	/** the readers of the field's device types and the labels that show them */
	private final transient Map<BarCodeReader, JLabel> readers = new LinkedHashMap<BarCodeReader, JLabel>();
	private final JPanel comDevicesPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
	private final transient List<IScanListener> scanListeners = new ArrayList<IScanListener>();
	private transient List<UniqueIdConfiguration> uniqueIdConfigurations;
	/** true to take the codes out of the ID ranges too */
	private boolean skipCheckOnUniqueIDConfigurations = false;
	/** the key of the message of a code out of the ranges */
	private String outOfRangeKey = "msgInvalidIDCode";

	public JIDCodeField(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
		setFont(ABSScanSettings.IDCODE_FONT);
		setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
	}

	/**
	 * @param openPorts true to open the readers now ({@link #openComPorts()})
	 * @param deviceTypes the types of the workstation's devices read (BAR, CHP, MAT, PRN, SRT)
	 */
	public JIDCodeField(DTODialogInfo dialogInfo, boolean openPorts, String[] deviceTypes) {
		this(dialogInfo);
		comDevicesPanel.setOpaque(false);
		PortManager portMgr = new PortManager(dialogInfo);
		for (String type : deviceTypes) {
			for (BarCodeReader reader : portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(), type)) {
				JLabel label = new JLabel("COM" + reader.getComportConfiguration().getComport() + "  " + type);
				label.setFont(ABSScanSettings.COM_LABEL_FONT);
				readers.put(reader, label);
				comDevicesPanel.add(label);
			}
		}
		addActionListener(e -> scan(getText()));
		if (openPorts) {
			openComPorts();
		}
	}

	public void addScanListener(IScanListener l) {
		scanListeners.add(l);
	}

	/**
	 * @param configurations the ID ranges the codes must lie in ({@link UniqueIdConfiguration}), null or none for any code
	 */
	public void setUniqueIdConfigurations(ArrayList configurations) {
		uniqueIdConfigurations = configurations;
	}

	/**
	 * @return true when no ID range is set or the code lies in one of them
	 */
	public boolean isInValidCodeConfiguration(String idCode) {
		return uniqueIdConfigurations == null || uniqueIdConfigurations.isEmpty() || uniqueIdConfigurations.stream().anyMatch(c -> c.isInRange(idCode));
	}

	/**
	 * @return true when new IDs may be generated in one of the ranges
	 */
	public boolean isAnyGenerationConfiguration() {
		return uniqueIdConfigurations != null && uniqueIdConfigurations.stream().anyMatch(UniqueIdConfiguration::isGenerationAllowed);
	}

	/**
	 * @param skip true to take the codes out of the ID ranges too
	 */
	public void setSkipCheckOnUniqueIDConfigurations(boolean skip) {
		skipCheckOnUniqueIDConfigurations = skip;
	}

	/**
	 * The field takes the IDs of containers: a code out of the ranges is no container's.
	 */
	public void setContainerType() {
		outOfRangeKey = "msgInvalidContainerIDCode";
	}

	/**
	 * @return the labels of the readers: green when the reader's port is open, red when it would not open
	 */
	public JPanel getCOMDevicesPanel() {
		return comDevicesPanel;
	}

	/**
	 * @return the serial printer (device type PRN) of the field's devices, as opened, null when there is none
	 */
	public BarCodeReader getSerialPrinter() {
		for (BarCodeReader r : readers.keySet()) {
			if ("PRN".equalsIgnoreCase(r.getSerialDevice().getDevicetype())) {
				synchronized (openReaders) {
					BarCodeReader open = openReaders.get(r.getComportConfiguration().getComport());
					return open != null ? open : r;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the readers (those another field opened are shared) and listens to them.
	 */
	public void openComPorts() {
		synchronized (openReaders) {
			for (Map.Entry<BarCodeReader, JLabel> e : readers.entrySet()) {
				int port = e.getKey().getComportConfiguration().getComport();
				try {
					BarCodeReader reader = openReaders.get(port);
					if (reader == null) {
						reader = e.getKey();
						reader.openPortBarCode();
						reader.startReading();
						openReaders.put(port, reader);
					}
					reader.addBarCodeReaderListener(this);
					e.getValue().setForeground(ABSScanSettings.COLOR_OK);
				} catch (Exception ex) {
					e.getValue().setForeground(ABSScanSettings.COLOR_ERROR);
					ExceptionHandler.handleWithLogOnly(ex, "Cannot open " + e.getValue().getText());
				}
			}
		}
	}

	/**
	 * Stops listening to the readers; closes those no other field listens to.
	 */
	public void closeComPorts() {
		synchronized (openReaders) {
			for (BarCodeReader r : readers.keySet()) {
				int port = r.getComportConfiguration().getComport();
				BarCodeReader reader = openReaders.get(port);
				if (reader != null) {
					reader.removeBarCodeReaderListener(this);
					if (!reader.hasBarCodeReaderListeners()) {
						openReaders.remove(port);
						reader.close();
					}
				}
			}
		}
	}

	/**
	 * @return the scan of the code: refused when the ranges are checked and it lies in none of them
	 */
	public ScanEvent createScanEvent(String idCode) {
		boolean inRange = skipCheckOnUniqueIDConfigurations || isInValidCodeConfiguration(idCode);
		return new ScanEvent(idCode, inRange, inRange ? null : ABSResourceBundle.getBundle("Scan_Res").getString(outOfRangeKey) + " " + idCode);
	}

	/**
	 * @return true when the field takes the codes the readers read now (the fields sharing a reader
	 *         decide which takes them)
	 */
	protected boolean takesReaderCodes() {
		return true;
	}

	@Override
	public void receiveMessage(DeviceEvent event) {
		String code = event.getString();
		if (takesReaderCodes()) {
			SwingUtilities.invokeLater(() -> scan(code));
		}
	}

	@Override
	public void receiveMessageRFID(DeviceEvent event) {
		receiveMessage(event);
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	private void scan(String code) {
		if (isEditable() && isEnabled() && !code.trim().isEmpty()) {
			ScanEvent se = createScanEvent(code.trim());
			for (IScanListener l : new ArrayList<IScanListener>(scanListeners)) {
				l.scanPerformed(se);
			}
		}
	}
}
