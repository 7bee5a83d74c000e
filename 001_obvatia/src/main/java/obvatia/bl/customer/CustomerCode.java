package obvatia.bl.customer;

/**
 * The ABS installations whose screens differ from the standard ones, by their database code.
 */
public enum CustomerCode {
	CBD("CBD");

	private final String code;

	private CustomerCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
