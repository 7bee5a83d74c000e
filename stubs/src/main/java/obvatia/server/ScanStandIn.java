/*
 * Stand-in for the ABS application server: its scan manager (how the flags of the scanned items are
 * shown in each dialog), over the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.proxy.ScanMgr;

class ScanStandIn implements ScanMgr {

	private final AppServerStandIn server;

	ScanStandIn(AppServerStandIn server) {
		this.server = server;
	}

	@Override
	public ArrayList getShowFlagsPerDialog(int dialog) {
		ArrayList<FlagOptions> found = new ArrayList<FlagOptions>();
		for (FlagOptions fo : server.all(FlagOptions.class)) {
			if (fo.getDialog() == dialog) {
				found.add(fo);
			}
		}
		return found;
	}

	@Override
	public ArrayList getFlagSoundsForDialog(int dialog) {
		ArrayList<SoundConfiguration> found = new ArrayList<SoundConfiguration>();
		for (Object fo : getShowFlagsPerDialog(dialog)) {
			for (SoundConfiguration sc : server.all(SoundConfiguration.class)) {
				if ("Flags".equals(sc.getEventGroup()) && sc.getEvent().equals(((FlagOptions) fo).getCode())) {
					found.add(sc);
				}
			}
		}
		return found;
	}
}
