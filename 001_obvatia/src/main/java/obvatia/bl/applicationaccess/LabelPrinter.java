package obvatia.bl.applicationaccess;

import obvatia.bl.CodedObject;

/**
 * A label printer on the network: the labels' bytes are sent to its port.
 */
public class LabelPrinter extends CodedObject {

	private static final long serialVersionUID = 1L;

	private String hostName;
	private int portNumber;

	public LabelPrinter(long id, String code, String description, String hostName, int portNumber) {
		super(id, code, description);
		this.hostName = hostName;
		this.portNumber = portNumber;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPortNumber() {
		return portNumber;
	}
}
