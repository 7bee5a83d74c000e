package obvatia.bl.pwb;

import obvatia.exceptions.ServerArchipelException;

/**
 * No batch of the bulk group can take another client delivery note.
 */
public class BatchNotFoundException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public BatchNotFoundException(String message) {
		super(message);
	}
}
