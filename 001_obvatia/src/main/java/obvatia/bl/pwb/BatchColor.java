package obvatia.bl.pwb;

import obvatia.bl.CodedObject;

/**
 * The colour a batch is marked with.
 */
public class BatchColor extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the colour on the screens as a hexadecimal RGB value ("FF0000") */
	private String screenColor;
	/** the number the user knows the colour by */
	private long batchColorNumber;
	/** false when batches no longer get the colour */
	private boolean active = true;

	public BatchColor(long id, String code, String description, String screenColor) {
		super(id, code, description);
		this.screenColor = screenColor;
	}

	public String getScreenColor() {
		return screenColor;
	}

	public long getBatchColorNumber() {
		return batchColorNumber;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the number the user knows the colour by, and whether batches still get it.
	 */
	public void setBatchColorNumber(long batchColorNumber, boolean active) {
		this.batchColorNumber = batchColorNumber;
		this.active = active;
	}
}
