package obvatia.comm;

import java.util.EventListener;

/**
 * Receives the messages and weights of a weighing scale.
 */
public interface WeighingScaleListener extends EventListener {

	void receiveWeight(WeighingScaleEvent event);

	void receiveMessage(WeighingScaleEvent event);
}
