package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;

/**
 * The delivery note of a client in a batch: the client's items received and counted, and later
 * sorted out into a box.
 */
public class ClientDeliveryNote extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long noteNumber;
	/** the place of the note in its batch, from 1 */
	private int sequenceNumber;
	private Client client;
	private Batch batch;
	/** the box the client's goods are sorted into, 0 before sorting */
	private int boxNumber;
	/** the route the note is delivered on, null for none */
	private Route route;

	public ClientDeliveryNote(long id) {
		super(id);
	}

	public ClientDeliveryNote(long id, long noteNumber, int sequenceNumber, Client client, Batch batch) {
		super(id);
		this.noteNumber = noteNumber;
		this.sequenceNumber = sequenceNumber;
		this.client = client;
		this.batch = batch;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Batch getBatch() {
		return batch;
	}

	public int getBoxNumber() {
		return boxNumber;
	}

	public void setBoxNumber(int boxNumber) {
		this.boxNumber = boxNumber;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}
}
