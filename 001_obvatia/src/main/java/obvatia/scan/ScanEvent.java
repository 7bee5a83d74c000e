/*
 * Carries one ID code with whether it was accepted and, when refused, the message why; the code is
 * fixed, while the verdict and message can still be changed through the setters.
 */
package obvatia.scan;

/**
 * An ID code scanned or typed: accepted, or refused with the reason.
 */
public class ScanEvent {

	private final String idCode;
	private boolean scanOk;
	private String errorMessage;

	public ScanEvent(String idCode, boolean scanOk, String errorMessage) {
		this.idCode = idCode;
		this.scanOk = scanOk;
		this.errorMessage = errorMessage;
	}

	public String getIDCode() {
		return idCode;
	}

	public boolean isScanOk() {
		return scanOk;
	}

	public void setScanOk(boolean scanOk) {
		this.scanOk = scanOk;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
