package obvatia.bl.applicationaccess;

import obvatia.bl.CodedObject;

/**
 * A label printer on the network: the labels' bytes are sent to its port.
 */
public class LabelPrinter extends CodedObject {

	private static final long serialVersionUID = 1L;

	private String hostName;
	private int portNumber;
	/** 1 = the client sends the label to the printer, else the application server does */
	private int generatePrintFile;

	public LabelPrinter(long id, String code, String description, String hostName, int portNumber, int generatePrintFile) {
		super(id, code, description);
		this.hostName = hostName;
		this.portNumber = portNumber;
		this.generatePrintFile = generatePrintFile;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public int getGeneratePrintFile() {
		return generatePrintFile;
	}
}
