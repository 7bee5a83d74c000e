package obvatia.bl.pwb;

import obvatia.bl.CodedObject;

/**
 * A finishing method a client's items may have (its ID and code are the finishing method's).
 */
public class ClientFinishingMethod extends CodedObject {

	private static final long serialVersionUID = 1L;

	public ClientFinishingMethod(long finishingMethodID) {
		super(finishingMethodID);
	}

	public ClientFinishingMethod(long finishingMethodID, String code, String description) {
		super(finishingMethodID, code, description);
	}
}
