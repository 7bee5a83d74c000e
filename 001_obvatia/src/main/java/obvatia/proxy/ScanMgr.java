package obvatia.proxy;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The scanning of items: how their flags are shown.
 */
public interface ScanMgr {

	/**
	 * @return the flags shown in the dialog, with their options ({@link obvatia.bl.garment.FlagOptions})
	 */
	ArrayList getShowFlagsPerDialog(int dialog) throws ServerArchipelException;

	/**
	 * @return the sounds played for flags in the dialog ({@link obvatia.bl.garment.SoundConfiguration}, event = flag code)
	 */
	ArrayList getFlagSoundsForDialog(int dialog) throws ServerArchipelException;
}
