package obvatia.comm;

import obvatia.bl.uhf.UhfReaderConfiguration;

/**
 * A tag code read by a UHF reader that reads many tags at once, with the configuration of that reader.
 */
public class UHFMultiReadScanEvent {

	private String barcode;
	private UhfReaderConfiguration uhfReaderConfiguration;

	public UHFMultiReadScanEvent(String barcode) {
		this.barcode = barcode;
	}

	public String getBarcode() {
		return barcode;
	}

	public UhfReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}
}
