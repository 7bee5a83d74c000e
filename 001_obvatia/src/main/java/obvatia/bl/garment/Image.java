/*
 * Holds a picture of an item as raw bytes, with its name, a free-text memo and the time it was
 * captured. The item is set by ID and kind together, so the two always change at once.
 */
package obvatia.bl.garment;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;

/**
 * A picture of an item, with a memo.
 */
public class Image extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long itemID;
	/** the kind of item: 3 = garment, 4 = residential item */
	private int imageType;
	private byte[] imageData;
	private String imageName;
	private String freeText;
	private Timestamp captureTimestamp;

	public long getItemID() {
		return itemID;
	}

	public int getImageType() {
		return imageType;
	}

	/**
	 * The ID alone does not tell which item is meant; imageType says whether itemID refers to a
	 * garment (3) or a residential item (4).
	 */
	public void setItem(long itemID, int imageType) {
		this.itemID = itemID;
		this.imageType = imageType;
	}

	public byte[] getImageData() {
		return imageData;
	}

	/**
	 * Keeps the array passed in, so the caller and this object share the same bytes.
	 */
	public void setImage(byte[] imageData) {
		this.imageData = imageData;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getFreeText() {
		return freeText;
	}

	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}

	public Timestamp getCaptureTimestamp() {
		return captureTimestamp;
	}

	public void setCaptureTimestamp(Timestamp captureTimestamp) {
		this.captureTimestamp = captureTimestamp;
	}
}
