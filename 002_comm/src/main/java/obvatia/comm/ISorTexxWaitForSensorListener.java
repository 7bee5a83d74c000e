package obvatia.comm;

/**
 * Told when the SorTexx sorter starts and stops waiting for items to be put in their compartments.
 */
public interface ISorTexxWaitForSensorListener {

	void startWaitingForSensors();

	void stopWaitingForSensors();
}
