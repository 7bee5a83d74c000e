package obvatia.scan;

/**
 * Gets the ID codes scanned or typed in an ID code field.
 */
public interface IScanListener {

	void scanPerformed(ScanEvent se);
}
