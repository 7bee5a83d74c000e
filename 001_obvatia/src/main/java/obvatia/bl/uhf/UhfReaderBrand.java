package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A brand of UHF reader, by its LLRP vendor number (IANA private enterprise number).
 */
public class UhfReaderBrand extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long brandNumber;

	public UhfReaderBrand(long id) {
		super(id);
	}

	public long getBrandNumber() {
		return brandNumber;
	}

	public void setBrandNumber(long brandNumber) {
		this.brandNumber = brandNumber;
	}
}
