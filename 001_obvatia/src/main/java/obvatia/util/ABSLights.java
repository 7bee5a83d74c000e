package obvatia.util;

import java.io.File;

/**
 * The signal lights of a scanning workstation, switched by the program SignalLight in the client's
 * bin folder (given the event as its argument). Without that program the workstation has no lights.
 */
public class ABSLights {

	private static ABSLights instance;

	private final File program;
	private final boolean debug;

	private ABSLights(String binFolder, boolean debug) {
		this.program = new File(binFolder, "SignalLight");
		this.debug = debug;
	}

	/**
	 * @param binFolder the client's bin folder
	 * @param debug true to log each event sent
	 */
	public static synchronized ABSLights getInstance(String binFolder, boolean debug) {
		if (instance == null) {
			instance = new ABSLights(binFolder, debug);
		}
		return instance;
	}

	/**
	 * Switches all the lights of the scanning off.
	 */
	public void sendEventSignalLightScanALLOff() {
		sendEvent("SCAN_ALL_OFF");
	}

	private void sendEvent(String event) {
		if (debug) {
			ExceptionHandler.addToLogNoDialogMessage("Signal light: " + event);
		}
		if (!program.canExecute()) {
			return;
		}
		try {
			new ProcessBuilder(program.getPath(), event).start();
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "Cannot switch the signal lights: " + event);
		}
	}
}
