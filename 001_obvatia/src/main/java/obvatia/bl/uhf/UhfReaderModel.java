package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A model of UHF reader, by its LLRP model number, and its brand.
 */
public class UhfReaderModel extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private UhfReaderBrand uhfBrand;
	private int modelNumber;

	public UhfReaderModel(long id) {
		super(id);
	}

	public UhfReaderBrand getUhfBrand() {
		return uhfBrand;
	}

	public void setUhfBrand(UhfReaderBrand uhfBrand) {
		this.uhfBrand = uhfBrand;
	}

	public void setModelNumber(int modelNumber) {
		this.modelNumber = modelNumber;
	}
}
