package obvatia.bl.customer;

import obvatia.bl.CodedObject;

/**
 * How a customer orders its linen ("ORDER": with an order form sent with each consignment note, ...).
 */
public class CommunicationMethod extends CodedObject {

	private static final long serialVersionUID = 1L;

	public CommunicationMethod(long id, String code, String description) {
		super(id, code, description);
	}
}
