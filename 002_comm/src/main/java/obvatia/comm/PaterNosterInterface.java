package obvatia.comm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.util.ExceptionHandler;

/**
 * The PN Technico paternoster cabinet of a workstation (a sorting device "SRT" of brand
 * "PNTechnico"), on its serial port, one line (CR) a command: {@link #init()} sends the cabinet the
 * init string of its device; each item scanned out brings the tray of its box ("TRAY box;text", box 0
 * for a refused item); unloading a batch sends "UNLOAD batch". A workstation without the cabinet
 * ignores all this.
 */
public class PaterNosterInterface extends HardwarePort {

	private static final PaterNosterInterface instance = new PaterNosterInterface();

	private ComportConfiguration comportConfiguration;

	private PaterNosterInterface() {
	}

	public static PaterNosterInterface getInstance() {
		return instance;
	}

	/**
	 * Takes the cabinet's port from the workstation's configuration.
	 */
	public void initializeCabinet(DTODialogInfo dialogInfo, Workstation workstation) {
		comportConfiguration = null;
		for (ComportConfiguration cc : workstation.getComportConfigurations()) {
			if ("SRT".equals(cc.getSerialDevice().getDevicetype()) && "PNTechnico".equals(cc.getSerialDevice().getBrandtype())) {
				comportConfiguration = cc;
			}
		}
	}

	/**
	 * Opens the cabinet's port with the settings of its device.
	 */
	public void open() {
		if (comportConfiguration == null) {
			return;
		}
		SerialDevice device = comportConfiguration.getSerialDevice();
		try {
			open(comportConfiguration.getComport(), device.getBaudrate(), device.getDatabits(), SortDeviceUtilities.parity(device),
					device.getStopbits(), 2000, SortDeviceUtilities.initString(device), null, 0, 0, 0, 0, '\r', '\n');
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "The paternoster cannot be reached");
		}
	}

	/**
	 * Brings the tray of the box.
	 * @param text what the worker reads on the cabinet
	 */
	public void deliverTrayPosition(int box, String text) {
		deliverTrayPosition(box, text, false, false);
	}

	/**
	 * @param emptyBox true when the box is brought empty
	 * @param rescan true when the item was scanned out before
	 */
	public void deliverTrayPosition(int box, String text, boolean emptyBox, boolean rescan) {
		send("TRAY " + box + ";" + text);
	}

	/**
	 * Unloads the cabinet for the batch, then prints the reports of its client delivery notes.
	 */
	public void unload(DTODialogInfo dialogInfo, IUnloader unloader, long batchId, boolean printDeliveryNotes, boolean printCustomerStickers,
			boolean inscan) {
		send("UNLOAD " + batchId);
		try {
			unloader.printReport(SortDeviceUtilities.clientDeliveryNotes(batchId), printDeliveryNotes, printCustomerStickers);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	/**
	 * @return false for a reader on the cabinet's own port: the cabinet's messages are no scans
	 */
	public boolean shouldAddScanListenerToReader(BarCodeReader reader) {
		return comportConfiguration == null || reader.getComportConfiguration().getComport() != comportConfiguration.getComport();
	}

	private synchronized void send(String command) {
		if (!portOpened) {
			return;
		}
		try {
			if (outputStream == null) {
				outputStream = serialPort.getOutputStream();
			}
			outputStream.write((command + "\r").getBytes(StandardCharsets.US_ASCII));
			outputStream.flush();
		} catch (IOException ex) {
			ExceptionHandler.handleWithLogOnly(ex, "The paternoster cannot be reached");
		}
	}
}
