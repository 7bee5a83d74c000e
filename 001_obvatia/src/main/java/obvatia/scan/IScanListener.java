package obvatia.scan;

/**
 * Told each ID code scanned or typed in a {@link JIDCodeField}.
 */
public interface IScanListener {

	void scanPerformed(ScanEvent se);
}
