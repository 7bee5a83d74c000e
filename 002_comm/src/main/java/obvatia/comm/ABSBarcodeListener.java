package obvatia.comm;

/**
 * Is told of the tags an RFID reader reads: a tag read for the first time, and a tag read again.
 */
public interface ABSBarcodeListener {

	void barcodeReceived(UHFMultiReadScanEvent event);

	void barcodeReceivedAgain(UHFMultiReadScanEvent event);
}
