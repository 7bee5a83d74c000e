package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A session of a sorting station: the items of a customer in a batch are sorted to the locations of
 * the station's sort device. Used are the session's locations that hold items, unused those reserved
 * for it that are still empty.
 */
public class LTXSortSession extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long ltxSortingStationID;
	private Batch batch;
	private Customer customer;
	private int used;
	private int unused;

	public LTXSortSession(long id, long ltxSortingStationID, Batch batch, Customer customer) {
		super(id);
		this.ltxSortingStationID = ltxSortingStationID;
		this.batch = batch;
		this.customer = customer;
	}

	public long getLtxSortingStationID() {
		return ltxSortingStationID;
	}

	public Batch getBatch() {
		return batch;
	}

	public Customer getCustomer() {
		return customer;
	}

	public int getUsed() {
		return used;
	}

	public int getUnused() {
		return unused;
	}

	public void setLocations(int used, int unused) {
		this.used = used;
		this.unused = unused;
	}
}
