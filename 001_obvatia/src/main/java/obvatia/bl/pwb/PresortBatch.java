package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * The part of a pre-sort batch of one pre-sort number: the items of the clients with that number,
 * sorted out together and closed when their delivery notes are made.
 */
public class PresortBatch extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Batch and presort number are set only by the constructor; a new batch starts open, with
	 * rdnCreated 0.
	 */
	private Batch batch;
	private int presortNumber;
	private boolean closed;
	/** 2 when the residential delivery notes are made: it cannot be opened again */
	private int rdnCreated;

	public PresortBatch(long id, Batch batch, int presortNumber) {
		super(id);
		this.batch = batch;
		this.presortNumber = presortNumber;
	}

	public Batch getBatch() {
		return batch;
	}

	public int getPresortNumber() {
		return presortNumber;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * @param rdnCreated 2 when the residential delivery notes are made
	 */
	public void setClosed(boolean closed, int rdnCreated) {
		// The closed state and rdnCreated change only together, through this call.
		this.closed = closed;
		this.rdnCreated = rdnCreated;
	}

	public int getRdnCreated() {
		return rdnCreated;
	}
}
