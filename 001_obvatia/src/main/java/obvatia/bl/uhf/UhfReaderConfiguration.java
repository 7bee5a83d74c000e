/*
 * Groups the settings of one UHF reader: its network endpoint and plant, its model and region, its
 * inventory parameters and power limits, the capabilities it reports, and the lists of its
 * frequency channels and antennas. Each antenna and frequency entry holds its own reference back
 * to a configuration, which this class never sets, so lists and back references agree only if the
 * code filling them keeps them so. Values are stored as given, with no range check.
 */
package obvatia.bl.uhf;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;

/**
 * The settings of a UHF (LLRP) RFID reader: where it is, its model and region, its antennas and
 * frequencies, and how it inventories tags.
 */
public class UhfReaderConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The address and port used to reach the reader; null and 0 until set.
	 */
	private String ipAddress;
	private int portNumber;
	private PersistentObject plant;
	private String description;
	private UhfReaderModel uhfreadermodel;
	private UhfRegion uhfRegion;
	private int readerMode;
	private int sessionNumber;
	private int searchMode;
	private int freqAutoset;
	private int readerStartStopControl;
	private long LDCEmptyFieldTimeout;
	private long LDCFieldPingInterval;
	/**
	 * Antenna count and power limits with the power step; set only, with no check that minPower is
	 * not above maxPower.
	 */
	private int maxNumberAntennas;
	private int incrementPower;
	private int maxPower;
	private int minPower;
	/**
	 * Null until set; the class has no getter for it.
	 */
	private UhfDeviceCapabilities additionalDeviceCapabilities;
	/**
	 * Both lists are null until their setters are called, so callers must test for null before
	 * iterating.
	 */
	private ArrayList<UhfReaderFrequency> allUhfReaderFrequency;
	private ArrayList<UhfAntennaConfiguration> allUhfAntennaConfiguration;

	/**
	 * Sets only the id; every other field starts at null, 0 or false.
	 */
	public UhfReaderConfiguration(long id) {
		super(id);
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setPlant(PersistentObject plant) {
		this.plant = plant;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UhfReaderModel getUhfreadermodel() {
		return uhfreadermodel;
	}

	public void setUhfreadermodel(UhfReaderModel uhfreadermodel) {
		this.uhfreadermodel = uhfreadermodel;
	}

	public UhfRegion getUhfRegion() {
		return uhfRegion;
	}

	public void setUhfRegion(UhfRegion uhfRegion) {
		this.uhfRegion = uhfRegion;
	}

	public int getReaderMode() {
		return readerMode;
	}

	public void setReaderMode(int readerMode) {
		this.readerMode = readerMode;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(int sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public int getSearchMode() {
		return searchMode;
	}

	public int getFreqAutoset() {
		return freqAutoset;
	}

	public void setFreqAutoset(int freqAutoset) {
		this.freqAutoset = freqAutoset;
	}

	public int getReaderStartStopControl() {
		return readerStartStopControl;
	}

	public long getLDCEmptyFieldTimeout() {
		return LDCEmptyFieldTimeout;
	}

	public long getLDCFieldPingInterval() {
		return LDCFieldPingInterval;
	}

	public void setMaxNumberAntennas(int maxNumberAntennas) {
		this.maxNumberAntennas = maxNumberAntennas;
	}

	public void setIncrementPower(int incrementPower) {
		this.incrementPower = incrementPower;
	}

	public void setMaxPower(int maxPower) {
		this.maxPower = maxPower;
	}

	public void setMinPower(int minPower) {
		this.minPower = minPower;
	}

	public void setAdditionalDeviceCapabilities(UhfDeviceCapabilities additionalDeviceCapabilities) {
		this.additionalDeviceCapabilities = additionalDeviceCapabilities;
	}

	/**
	 * Returns the stored list itself, so a caller adding to it changes this configuration.
	 */
	public ArrayList<UhfReaderFrequency> getAllUhfReaderFrequency() {
		return allUhfReaderFrequency;
	}

	/**
	 * Keeps the given list, not a copy.
	 */
	public void setAllUhfReaderFrequency(ArrayList<UhfReaderFrequency> allUhfReaderFrequency) {
		this.allUhfReaderFrequency = allUhfReaderFrequency;
	}

	public ArrayList<UhfAntennaConfiguration> getAllUhfAntennaConfiguration() {
		return allUhfAntennaConfiguration;
	}

	public void setAllUhfAntennaConfiguration(ArrayList<UhfAntennaConfiguration> allUhfAntennaConfiguration) {
		this.allUhfAntennaConfiguration = allUhfAntennaConfiguration;
	}
}
