package obvatia.bl.scan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.garment.Flag;

/**
 * What a scan tells of the item with the ID code scanned.
 */
public class UniqueItemScanInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String idCode;
	/** the ID of the item */
	private long id;
	private List<Flag> flags = new ArrayList<Flag>();
	/** 1 when the item belongs to the pool (made for no customer), else 0 */
	private int poolItemValue;
	/** the finishing method the item gets when it is processed, 0 to keep its own */
	private long finishingMethodID;

	public UniqueItemScanInfo(String idCode) {
		this.idCode = idCode;
	}

	public String getIdCode() {
		return idCode;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<Flag> getFlags() {
		return flags;
	}

	public void setFlags(List<Flag> flags) {
		this.flags = flags;
	}

	public int getPoolItemValue() {
		return poolItemValue;
	}

	public void setPoolItemValue(int poolItemValue) {
		this.poolItemValue = poolItemValue;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}
}
