package obvatia.llrp;

/**
 * A GPI port of an RFID reader that changed its state: the port number and its new state (true = high).
 */
public class ABSGPIChangeEvent {

	private int port;
	private boolean state;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
