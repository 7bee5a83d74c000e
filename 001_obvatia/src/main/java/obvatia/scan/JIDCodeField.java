package obvatia.scan;

import java.util.ArrayList;
import java.util.List;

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
 * The field of a scanned or typed ID code. Made for device types, it reads the workstation's readers
 * of those types too: each code typed (Enter) or read is told to the scan listeners as a
 * {@link ScanEvent}, while the field is editable.
 */
public class JIDCodeField extends JTextField implements DeviceListener {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	private final transient List<BarCodeReader> readers = new ArrayList<BarCodeReader>();
	private final transient List<IScanListener> scanListeners = new ArrayList<IScanListener>();

	public JIDCodeField(DTODialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
		setFont(ABSScanSettings.IDCODE_FONT);
		setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
	}

	/**
	 * @param openPorts true to open the readers now ({@link #openComPorts()})
	 * @param deviceTypes the types of the workstation's devices read (BAR, CHP, ...)
	 */
	public JIDCodeField(DTODialogInfo dialogInfo, boolean openPorts, String[] deviceTypes) {
		this(dialogInfo);
		PortManager portMgr = new PortManager(dialogInfo);
		for (String type : deviceTypes) {
			readers.addAll(portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(), type));
		}
		addActionListener(e -> scan(getText()));
		if (openPorts) {
			openComPorts();
		}
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public void addScanListener(IScanListener l) {
		scanListeners.add(l);
	}

	/**
	 * Opens the readers and listens to them; a reader that does not open is logged.
	 */
	public void openComPorts() {
		for (BarCodeReader reader : readers) {
			try {
				reader.openPortBarCode();
				reader.addBarCodeReaderListener(this);
				reader.startReading();
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, "Cannot open COM" + reader.getComportConfiguration().getComport());
			}
		}
	}

	/**
	 * Closes the readers.
	 */
	public void closeComPorts() {
		for (BarCodeReader reader : readers) {
			reader.removeBarCodeReaderListener(this);
			reader.close();
		}
	}

	@Override
	public void receiveMessage(DeviceEvent event) {
		String code = event.getString();
		SwingUtilities.invokeLater(() -> scan(code));
	}

	@Override
	public void receiveMessageRFID(DeviceEvent event) {
		receiveMessage(event);
	}

	private void scan(String code) {
		if (isEditable() && !code.trim().isEmpty()) {
			ScanEvent se = new ScanEvent(code.trim(), true, null);
			for (IScanListener l : new ArrayList<IScanListener>(scanListeners)) {
				l.scanPerformed(se);
			}
		}
	}
}
