package obvatia.comm;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.util.ExceptionHandler;

/**
 * The Vega or Alba sorting device of a workstation, on its serial command port: each item scanned
 * out sends the box it goes to ("BOX n"); unloading a batch sends "UNLOAD batch". The screen closes
 * the port when it is left; the next command opens it again.
 */
public class VegaInterface {

	private final String brand;
	private final SortDeviceUtilities sortDeviceUtilities;
	private SortDeviceCommandPort sortDeviceCommandPort;
	private boolean debugOn;
	/** the box of the item being sorted */
	private int currentBox;

	/**
	 * @param brand "Vega" or "Alba"
	 */
	public VegaInterface(DTODialogInfo dialogInfo, Workstation workstation, ComportConfiguration comportConfiguration, String brand) {
		this.brand = brand;
		this.sortDeviceUtilities = new SortDeviceUtilities(comportConfiguration);
		if (comportConfiguration != null) {
			sortDeviceCommandPort = new SortDeviceCommandPort(comportConfiguration);
			try {
				sortDeviceCommandPort.openPortAndStartThread();
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, "The " + brand + " sorting device cannot be reached");
				sortDeviceCommandPort = null;
			}
		}
	}

	public void setDebugOn(boolean debugOn) {
		this.debugOn = debugOn;
	}

	/**
	 * @return the port of the device, null when it is not open
	 */
	public SortDeviceCommandPort getSortDeviceCommandPort() {
		return sortDeviceCommandPort;
	}

	public SortDeviceUtilities getSortDeviceUtilities() {
		return sortDeviceUtilities;
	}

	/**
	 * Takes the box the next command sends the item to.
	 * @param emptyBox true when the box is sent empty
	 * @param rescan true when the item was scanned out before
	 */
	public void computeCurrentDto(int box, boolean emptyBox, boolean rescan) {
		currentBox = box;
	}

	/**
	 * Sends the item to the current box.
	 * @param logText what the command is for, logged when debugging
	 */
	public void executeCommand(String logText) {
		send("BOX " + currentBox, logText);
	}

	/**
	 * Unloads the device for the batch, then prints the reports of its client delivery notes.
	 */
	public void unload(IUnloader unloader, long batchId, boolean printDeliveryNotes, boolean printCustomerStickers, boolean inscan) {
		send("UNLOAD " + batchId, "unload");
		try {
			unloader.printReport(SortDeviceUtilities.clientDeliveryNotes(batchId), printDeliveryNotes, printCustomerStickers);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	private void send(String command, String logText) {
		if (debugOn) {
			ExceptionHandler.addToLogNoDialogMessage(brand + ": " + command + logText);
		}
		if (sortDeviceCommandPort != null) {
			try {
				sortDeviceCommandPort.openPortAndStartThread();
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, "The " + brand + " sorting device cannot be reached");
				return;
			}
			sortDeviceCommandPort.send(command);
		}
	}
}
