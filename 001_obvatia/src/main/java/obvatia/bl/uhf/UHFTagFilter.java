package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * The RSSI filter for the tags whose code starts with a prefix: a tag read with a peak RSSI less its
 * offset under -70 dBm is not taken.
 */
public class UHFTagFilter extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String scanPrefixFilter;
	private int RSSIOffset;

	public String getScanPrefixFilter() {
		return scanPrefixFilter;
	}

	public void setScanPrefixFilter(String scanPrefixFilter) {
		this.scanPrefixFilter = scanPrefixFilter;
	}

	public int getRSSIOffset() {
		return RSSIOffset;
	}

	public void setRSSIOffset(int RSSIOffset) {
		this.RSSIOffset = RSSIOffset;
	}
}
