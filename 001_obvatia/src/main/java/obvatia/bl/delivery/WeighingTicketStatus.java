package obvatia.bl.delivery;

import obvatia.bl.CodedObject;

/**
 * The status of a weighing ticket: 20 = open, 30 = processed.
 */
public class WeighingTicketStatus extends CodedObject {

	private static final long serialVersionUID = 1L;

	public WeighingTicketStatus(long id, String code, String description) {
		super(id, code, description);
	}
}
