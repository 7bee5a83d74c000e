package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.garment.Image;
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

	/**
	 * @param packageType the kind of items (4 = residential items)
	 * @param dialogCode the dialog the flags are put in ("SoilReceiving", ...)
	 * @return the flags that may be put on the items in the dialog ({@link obvatia.bl.garment.Flag})
	 */
	ArrayList getAllSelectableFlagsForDialog(short packageType, String dialogCode, boolean activeOnly, boolean withAutoFlags)
			throws ServerArchipelException;

	/**
	 * @param imageType the kind of item: 3 = garment, 4 = residential item
	 * @return the pictures of the item, oldest first
	 */
	ArrayList<Image> getAllImagesForUniqueItem(long itemID, int imageType) throws ServerArchipelException;

	/**
	 * Stores the picture of the item.
	 * @return the ID of the picture
	 */
	long createUniqueItemImage(long itemID, int imageType, Image image) throws ServerArchipelException;
}
