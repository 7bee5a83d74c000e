/*
 * Links a workstation to the reader configuration it reads tags with; the link is null until the
 * setter is called.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * The UHF reader a workstation reads tags with.
 */
public class WorkstationUHFReader extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private UhfReaderConfiguration uhfReaderConfiguration;

	public UhfReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}
}
