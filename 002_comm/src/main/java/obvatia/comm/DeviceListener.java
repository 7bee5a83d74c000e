package obvatia.comm;

import java.util.EventListener;

/**
 * Receives the messages of a bar code reader or an RFID reader.
 */
public interface DeviceListener extends EventListener {

	void receiveMessage(DeviceEvent event);

	void receiveMessageRFID(DeviceEvent event);
}
