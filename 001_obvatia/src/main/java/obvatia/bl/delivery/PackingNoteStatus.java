package obvatia.bl.delivery;

import obvatia.bl.CodedObject;

/**
 * The status of a packing note: 10 = in progress (its OR packs are assembled), 20 = packed, 30 = processed
 * (shipped), 40 = cancelled.
 */
public class PackingNoteStatus extends CodedObject {

	private static final long serialVersionUID = 1L;

	public PackingNoteStatus(long id, String code, String description) {
		super(id, code, description);
	}
}
