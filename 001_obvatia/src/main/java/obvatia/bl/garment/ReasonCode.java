package obvatia.bl.garment;

import obvatia.bl.CodedObject;

/**
 * A reason the user gives for what was done (a pack aborted, ...).
 */
public class ReasonCode extends CodedObject {

	private static final long serialVersionUID = 1L;

	public ReasonCode(long id, String code, String description) {
		super(id, code, description);
	}
}
