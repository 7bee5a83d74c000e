package obvatia.scan.multiread;

import java.util.HashMap;

/**
 * The parameters a screen fixes for the multi-reads of RFID tags (the exchange cart read, ...): they are
 * handed to the server with each tag read.
 */
public final class MultiReadFixedParametersManager {

	private static final MultiReadFixedParametersManager INSTANCE = new MultiReadFixedParametersManager();

	private final HashMap<String, String> parameters = new HashMap<String, String>();

	private MultiReadFixedParametersManager() {
	}

	public static MultiReadFixedParametersManager getInstance() {
		return INSTANCE;
	}

	public synchronized void setParamter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * @return a copy of the parameters set
	 */
	public synchronized HashMap<String, String> getParameters() {
		return new HashMap<String, String>(parameters);
	}
}
