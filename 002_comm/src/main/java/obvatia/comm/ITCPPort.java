package obvatia.comm;

/**
 * A reader on TCP/IP: opened on its host and port, it reads codes in a thread of its own (run) and hands
 * them to its listeners.
 */
public interface ITCPPort extends Runnable {

	void openReader(String ipAddress, int port) throws ABSSocketException;

	void close() throws ABSSocketException;

	void init(String initString) throws ABSSocketException;

	void getAnswerFromReader() throws ABSSocketException;

	boolean isActiveCommunication();

	String formatBuffer(String strBuffer);

	void addBarcodeListener(BarcodeProtocolListener bpl);

	void removeBarcodeListener(BarcodeProtocolListener bpl);

	void notifyBarcodeListeners(String strScanned);
}
