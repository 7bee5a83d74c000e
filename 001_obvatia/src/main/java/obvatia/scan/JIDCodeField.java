package obvatia.scan;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.comm.BarCodeReader;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.PortManager;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

/**
 * The field of a scanned or typed ID code (Enter), or of one read by the workstation's devices on its
 * serial ports: a code read while the field is editable is put in the field and handed to its action
 * listeners as if typed. The serial printer (device type PRN) is opened with the readers and only
 * written to.
 */
public class JIDCodeField extends JTextField implements DeviceListener {

	private static final long serialVersionUID = 1L;

	/** the device type of the serial printers */
	private static final String SERIAL_PRINTER = "PRN";

	private final transient DTODialogInfo dialogInfo;
	private final boolean multiscanner;
	/** the devices of the workstation and the labels that show them */
	private final transient Map<BarCodeReader, JLabel> devices = new LinkedHashMap<BarCodeReader, JLabel>();
	private final JPanel comDevicesPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));

	/**
	 * A field of typed codes only.
	 */
	public JIDCodeField(DTODialogInfo dialogInfo) {
		this(dialogInfo, false, new String[0]);
	}

	/**
	 * @param multiscanner true when the readers send several codes at once
	 * @param deviceTypes the types of the devices of the workstation the field uses (BAR, CHP, MAT, PRN)
	 */
	public JIDCodeField(DTODialogInfo dialogInfo, boolean multiscanner, String[] deviceTypes) {
		this.dialogInfo = dialogInfo;
		this.multiscanner = multiscanner;
		setFont(ABSScanSettings.IDCODE_FONT);
		setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
		comDevicesPanel.setOpaque(false);
		PortManager portMgr = new PortManager(dialogInfo);
		for (String type : deviceTypes) {
			for (BarCodeReader device : portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(), type)) {
				JLabel label = new JLabel("COM" + device.getComportConfiguration().getComport() + "  " + type);
				label.setFont(ABSScanSettings.COM_LABEL_FONT);
				devices.put(device, label);
				comDevicesPanel.add(label);
			}
		}
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/**
	 * @return the labels of the devices: green when the device's port is open, red when it would not open
	 */
	public JPanel getCOMDevicesPanel() {
		return comDevicesPanel;
	}

	/**
	 * @return the serial printer of the workstation, null when it has none
	 */
	public BarCodeReader getSerialPrinter() {
		for (BarCodeReader device : devices.keySet()) {
			if (SERIAL_PRINTER.equalsIgnoreCase(device.getSerialDevice().getDevicetype())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @return true when the field takes the codes of the reader
	 */
	protected boolean listensTo(BarCodeReader reader) {
		return true;
	}

	/**
	 * Opens the devices' ports and reads the readers.
	 */
	public void openComPorts() {
		for (Map.Entry<BarCodeReader, JLabel> e : devices.entrySet()) {
			BarCodeReader device = e.getKey();
			try {
				device.openPortBarCode();
				device.setMultiscanner(multiscanner);
				e.getValue().setForeground(ABSScanSettings.COLOR_OK);
			} catch (Exception ex) {
				e.getValue().setForeground(ABSScanSettings.COLOR_ERROR);
				ExceptionHandler.handleWithLogOnly(ex, "Cannot open " + e.getValue().getText());
				continue;
			}
			if (device != getSerialPrinter()) {
				if (listensTo(device)) {
					device.addBarCodeReaderListener(this);
				}
				device.startReading();
			}
		}
	}

	/**
	 * Stops listening to the readers and closes the ports.
	 */
	public void closeComPorts() {
		for (BarCodeReader device : devices.keySet()) {
			device.removeBarCodeReaderListener(this);
			device.close();
		}
	}

	@Override
	public void receiveMessage(DeviceEvent event) {
		String code = event.getString();
		SwingUtilities.invokeLater(() -> {
			if (isEditable()) {
				setText(code);
				postActionEvent();
			}
		});
	}

	@Override
	public void receiveMessageRFID(DeviceEvent event) {
		receiveMessage(event);
	}
}
