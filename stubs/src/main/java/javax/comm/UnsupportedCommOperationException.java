// Stand-in for javax.comm.UnsupportedCommOperationException (Java Communications API, not served by Maven Central).
package javax.comm;

/**
 * Thrown when a port does not support a setting.
 */
public class UnsupportedCommOperationException extends Exception {

	private static final long serialVersionUID = 1L;
}
