/*
 * Holds the settings of one SorTexx sorter as a plain bean: its network address, the workstation
 * given to each LED colour, its compartments, and the flags and timings for confirming items and
 * polling sensors. Setters store values unchecked, and the compartment list is kept by reference,
 * so a caller's later changes to that list show here. Equality comes from PersistentObject and
 * depends on stored ID and kind only.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import java.util.List;

/**
 * The configuration of a SorTexx sorter: its address, the workstations that use it (one LED color each),
 * its compartments and the way items are confirmed.
 */
public class SorTexxDeviceConfig extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String description;
	private String ipNumber;
	private int port;
	/**
	 * One workstation per LED colour; nothing here stops two colours from pointing at the same
	 * workstation, or a colour from being left null.
	 */
	private Workstation greenWorkstation;
	private Workstation yellowWorkstation;
	private Workstation redWorkstation;
	/**
	 * Null until setCompartments is called; makeCopy serializes this object, so the list and its
	 * compartments are copied with it.
	 */
	private List<SorTexxDevCompartment> compartments;
	/**
	 * Every flag starts false, so a new configuration has no sensors or warning light, has confirm
	 * mode off by default and has debug off.
	 */
	private boolean sensorsAttached;
	private boolean warningLightAttached;
	private boolean confirmModeDefOn;
	private boolean userMayChangeMode;
	/**
	 * The item count and the two sensor timings start at 0 and are stored as given, even when
	 * negative.
	 */
	private int noOfSimultaneousItems;
	private int sensorDelayTime;
	private int sensorPollInterval;
	private boolean debugMode;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIpNumber() {
		return ipNumber;
	}

	public void setIpNumber(String ipNumber) {
		this.ipNumber = ipNumber;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Workstation getGreenWorkstation() {
		return greenWorkstation;
	}

	public void setGreenWorkstation(Workstation greenWorkstation) {
		this.greenWorkstation = greenWorkstation;
	}

	public Workstation getYellowWorkstation() {
		return yellowWorkstation;
	}

	public void setYellowWorkstation(Workstation yellowWorkstation) {
		this.yellowWorkstation = yellowWorkstation;
	}

	public Workstation getRedWorkstation() {
		return redWorkstation;
	}

	public void setRedWorkstation(Workstation redWorkstation) {
		this.redWorkstation = redWorkstation;
	}

	public List<SorTexxDevCompartment> getCompartments() {
		return compartments;
	}

	public void setCompartments(List<SorTexxDevCompartment> compartments) {
		this.compartments = compartments;
	}

	public boolean isSensorsAttached() {
		return sensorsAttached;
	}

	public void setSensorsAttached(boolean sensorsAttached) {
		this.sensorsAttached = sensorsAttached;
	}

	public boolean isWarningLightAttached() {
		return warningLightAttached;
	}

	public void setWarningLightAttached(boolean warningLightAttached) {
		this.warningLightAttached = warningLightAttached;
	}

	public boolean isConfirmModeDefOn() {
		return confirmModeDefOn;
	}

	public void setConfirmModeDefOn(boolean confirmModeDefOn) {
		this.confirmModeDefOn = confirmModeDefOn;
	}

	public boolean isUserMayChangeMode() {
		return userMayChangeMode;
	}

	public void setUserMayChangeMode(boolean userMayChangeMode) {
		this.userMayChangeMode = userMayChangeMode;
	}

	public int getNoOfSimultaneousItems() {
		return noOfSimultaneousItems;
	}

	public void setNoOfSimultaneousItems(int noOfSimultaneousItems) {
		this.noOfSimultaneousItems = noOfSimultaneousItems;
	}

	public int getSensorDelayTime() {
		return sensorDelayTime;
	}

	public void setSensorDelayTime(int sensorDelayTime) {
		this.sensorDelayTime = sensorDelayTime;
	}

	public int getSensorPollInterval() {
		return sensorPollInterval;
	}

	public void setSensorPollInterval(int sensorPollInterval) {
		this.sensorPollInterval = sensorPollInterval;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
