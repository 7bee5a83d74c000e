// Stand-in for javax.comm.PortInUseException (Java Communications API, not served by Maven Central).
package javax.comm;

/**
 * Thrown when a port is opened while another owner holds it.
 */
public class PortInUseException extends Exception {

	private static final long serialVersionUID = 1L;

	public PortInUseException(String message) {
		super(message);
	}
}
