package obvatia.bl.customer;

/**
 * The ABS installations whose screens differ from the standard ones, by their database code (or the
 * value of their modules).
 */
public enum CustomerCode {
	CBD("CBD"),
	/** the mat storage prints a label for each mat scanned out on a serial printer */
	HUE("HUE");

	private final String code;

	private CustomerCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
