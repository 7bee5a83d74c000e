package obvatia.comm;

/**
 * Receives the codes a TCP/IP reader read.
 */
public interface BarcodeProtocolListener {

	void messageReceived(String code);
}
