package obvatia.proxy;

import obvatia.bl.garment.SoundConfiguration;
import obvatia.exceptions.ServerArchipelException;

/**
 * The garments: work orders, sounds, ...
 */
public interface GarmentMgr extends GenericMgr {

	/**
	 * @return the sound configured for the event of the event group, null when none is
	 */
	SoundConfiguration getSoundConfigurationForEvent(String eventGroup, String event) throws ServerArchipelException;
}
