package obvatia.exceptions;

/**
 * The packing note line holds all its packs already: no pack more may be assembled for it.
 */
public class PackingNoteLineAssembledException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public PackingNoteLineAssembledException(String message) {
		super(message);
	}
}
