package obvatia.comm;

/**
 * Receives the sensors of the SorTexx sorter's compartments that were triggered.
 */
public interface ISorTexxSensorListener {

	void sensorTriggerred(TCPSorTexx.SensorEvent evt);
}
