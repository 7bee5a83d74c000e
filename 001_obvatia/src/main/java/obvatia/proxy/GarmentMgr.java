package obvatia.proxy;

import java.util.ArrayList;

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
	 * @param packageType the kind of items (3 = uniquely coded items, 4 = residential items)
	 * @param dialogCode the dialog the flags are put in ("MatStorage", ...)
	 * @param activeOnly true for the active flags only
	 * @param withAutoFlags true to include the flags the server puts itself
	 * @return the flags that may be put on the items in the dialog ({@link obvatia.bl.garment.Flag})
	 */
	ArrayList getAllSelectableFlagsForDialog(short packageType, String dialogCode, boolean activeOnly, boolean withAutoFlags)
			throws ServerArchipelException;
}
