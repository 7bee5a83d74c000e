/*
 * A named regulatory region for UHF readers, with a flag that turns off fixed frequency mode; a
 * reader configuration points to one through uhfRegion.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * The regulatory region a UHF reader works in.
 */
public class UhfRegion extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * False by default, so fixed frequency mode is not turned off unless set.
	 */
	private boolean disableFixedFreqMode;

	public UhfRegion(long id) {
		super(id);
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDisableFixedFreqMode() {
		return disableFixedFreqMode;
	}

	public void setDisableFixedFreqMode(boolean disableFixedFreqMode) {
		this.disableFixedFreqMode = disableFixedFreqMode;
	}
}
