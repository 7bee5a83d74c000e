package obvatia.bl.plant;

import obvatia.bl.CodedObject;
import obvatia.bl.garment.LabelLayout;

/**
 * A business unit of the laundry: the part of a plant that serves its customers.
 */
public class BusinessUnit extends CodedObject {

	private static final long serialVersionUID = 1L;

	private Plant plant;
	/** the digits the numbers of the packing notes of the business unit begin with, null for none */
	private String packNoteNumberPrefix;
	/** the number of digits of those numbers, the prefix included */
	private int packNoteNumberLength;
	/** the layout of the labels of the mats scanned out of the active stock, null for none */
	private LabelLayout labelLayoutActiveStock;

	public BusinessUnit(long id) {
		super(id);
	}

	public BusinessUnit(long id, String code, String description, Plant plant) {
		super(id, code, description);
		this.plant = plant;
	}

	public Plant getPlant() {
		return plant;
	}

	public String getPackNoteNumberPrefix() {
		return packNoteNumberPrefix;
	}

	public int getPackNoteNumberLength() {
		return packNoteNumberLength;
	}

	public void setPackNoteNumbering(String packNoteNumberPrefix, int packNoteNumberLength) {
		this.packNoteNumberPrefix = packNoteNumberPrefix;
		this.packNoteNumberLength = packNoteNumberLength;
	}

	public LabelLayout getLabelLayoutActiveStock() {
		return labelLayoutActiveStock;
	}
}
