package obvatia.llrp;

/**
 * Is told when a GPI port of an RFID reader changes its state.
 */
public interface ABSGPIChangeListener {

	void stateGPIChanged(ABSGPIChangeEvent event);
}
