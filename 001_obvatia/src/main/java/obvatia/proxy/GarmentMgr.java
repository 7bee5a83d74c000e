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

	/**
	 * Aborts the OR pack in progress: its contents are taken out again.
	 * @param employeeID the employee who aborts it, -1 for none
	 * @param mode 0 for a pack aborted while it is assembled
	 */
	void actionCancelPack(long uniqueOrPackID, long reasonCodeID, long employeeID, String remark, int mode) throws ServerArchipelException;
}
