package obvatia.bl.pwb;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;

/**
 * A location of the sort device (row and position) taken by a sort session: reserved while it has no
 * client, then holding the items of its client.
 */
public class LTXSortSessionLocation extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long ltxSortSessionID;
	private String rowCode;
	private String positionCode;
	private Client client;
	/** 0 = open, 1 = full: the client's next items go to a new location */
	private int status;
	/** the items put in the location */
	private List<Long> itemIDs = new ArrayList<Long>();
	/** the pieces counted into the location */
	private int counted;
	/** when the last piece was put in the location, null before */
	private Timestamp lastPut;

	public LTXSortSessionLocation(long id, long ltxSortSessionID, String rowCode, String positionCode) {
		super(id);
		this.ltxSortSessionID = ltxSortSessionID;
		this.rowCode = rowCode;
		this.positionCode = positionCode;
	}

	public long getLtxSortSessionID() {
		return ltxSortSessionID;
	}

	public String getRowCode() {
		return rowCode;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Long> getItemIDs() {
		return itemIDs;
	}

	public int getCounted() {
		return counted;
	}

	public void setCounted(int counted) {
		this.counted = counted;
	}

	public Timestamp getLastPut() {
		return lastPut;
	}

	public void setLastPut(Timestamp lastPut) {
		this.lastPut = lastPut;
	}

	/**
	 * @return the pieces in the location: the items and those counted
	 */
	public int getPieces() {
		return itemIDs.size() + counted;
	}
}
