/*
 * Holds the settings of one antenna of a UHF reader, with a reference back to the reader
 * configuration it belongs to. Each value is stored as its setter gets it, with no range check.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * The settings of one antenna of a UHF reader.
 */
public class UhfAntennaConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only through the setter; nothing here adds this antenna to that configuration's
	 * allUhfAntennaConfiguration list.
	 */
	private UhfReaderConfiguration uhfReaderConfiguration;
	private PersistentObject uhfAntennaModel;
	private int antennaNumber;
	private boolean active;
	private int cableLoss;
	/**
	 * Transmit power and receive sensitivity are each kept twice, as an index and as a value, by
	 * separate setters, and nothing here keeps each pair in step.
	 */
	private int txPowerIndex;
	private int txPowerActual;
	private int rxSensitivityIndex;
	private int rxSensitivity;

	/**
	 * Sets only the id; the numbers start at 0 and active starts false.
	 */
	public UhfAntennaConfiguration(long id) {
		super(id);
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}

	public void setUhfAntennaModel(PersistentObject uhfAntennaModel) {
		this.uhfAntennaModel = uhfAntennaModel;
	}

	public int getAntennaNumber() {
		return antennaNumber;
	}

	public void setAntennaNumber(int antennaNumber) {
		this.antennaNumber = antennaNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCableLoss(int cableLoss) {
		this.cableLoss = cableLoss;
	}

	public int getTxPowerIndex() {
		return txPowerIndex;
	}

	public void setTxPowerIndex(int txPowerIndex) {
		this.txPowerIndex = txPowerIndex;
	}

	public void setTxPowerActual(int txPowerActual) {
		this.txPowerActual = txPowerActual;
	}

	public int getRxSensitivityIndex() {
		return rxSensitivityIndex;
	}

	public void setRxSensitivityIndex(int rxSensitivityIndex) {
		this.rxSensitivityIndex = rxSensitivityIndex;
	}

	public void setRxSensitivity(int rxSensitivity) {
		this.rxSensitivity = rxSensitivity;
	}
}
