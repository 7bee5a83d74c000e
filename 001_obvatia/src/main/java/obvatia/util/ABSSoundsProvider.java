package obvatia.util;

import obvatia.bl.garment.Sound;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.ButtonTS;

/**
 * The sounds of the scanning programs, as configured on the application server (event group
 * "Scanning": "Good Scan", "Error Scan"; "Miscellaneous": "Button Pressed").
 */
public class ABSSoundsProvider {

	private static ABSSoundsProvider instance;

	private Sound goodScanningSound;
	private Sound errorScanningSound;

	private ABSSoundsProvider() {
		load();
	}

	public static synchronized ABSSoundsProvider getInstance() {
		if (instance == null) {
			instance = new ABSSoundsProvider();
		}
		return instance;
	}

	private void load() {
		goodScanningSound = sound("Scanning", "Good Scan");
		errorScanningSound = sound("Scanning", "Error Scan");
		ButtonTS.SOUND = sound("Miscellaneous", "Button Pressed");
	}

	private static Sound sound(String eventGroup, String event) {
		try {
			SoundConfiguration sc = ProxyAppServer.getInstance().getGarmentMgr(null).getSoundConfigurationForEvent(eventGroup, event);
			return sc == null ? null : sc.getSound();
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "Cannot read the sound of " + event);
			return null;
		}
	}

	/**
	 * @param reload true to read the sounds from the server again
	 * @return the sound of an item scanned right, null for none
	 */
	public Sound getGoodScanningSound(boolean reload) {
		if (reload) {
			load();
		}
		return goodScanningSound;
	}

	/**
	 * @param reload true to read the sounds from the server again
	 * @return the sound of an item refused, null for none
	 */
	public Sound getErrorScanningSound(boolean reload) {
		if (reload) {
			load();
		}
		return errorScanningSound;
	}

	/**
	 * @return the sound of an item refused, as last read from the server, null for none
	 */
	public Sound getErrorScanningSound() {
		return getErrorScanningSound(false);
	}
}
