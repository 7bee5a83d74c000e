/*
 * Stand-in for the ABS application server: its scan manager (how the flags of the scanned items are
 * shown in each dialog; the uniquely coded mats, their scans and the active stock they are stored in),
 * over the store of AppServerStandIn.
 */
package obvatia.server;

import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ScanMgr;

class ScanStandIn extends StandInMgr implements ScanMgr {

	/** the delivery the outscans of the active stock are for, 0 for none */
	private long activeStockDeliveryID;

	ScanStandIn(AppServerStandIn server) {
		super(server);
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

	@Override
	public UniqueItem getUniqueItem(String idCode, boolean withDetails) {
		return server.all(UniqueItem.class).stream().filter(u -> u.getPrimaryID().equals(idCode)).findFirst().orElse(null);
	}

	@Override
	public UniqueItemScanInfo getUniqueItemScanInfo(String idCode) throws ServerArchipelException {
		UniqueItem item = getUniqueItem(idCode, true);
		if (item == null) {
			throw new ExhaustedResultSetException("Unknown ID code " + idCode);
		}
		UniqueItemScanInfo info = new UniqueItemScanInfo(idCode);
		info.setId(item.getID());
		info.setItem(item.getProduct().getCode(), item.getProduct().getDescription(), item.getSizeDefinition().getDescription(),
				item.getCustomer() == null ? null : item.getCustomer().getName());
		info.setFlags(item.getFlags());
		return info;
	}

	@Override
	public synchronized UniqueItemScanInfo processScan(long uniqueItemID, int dialog, long objectID) throws ServerArchipelException {
		UniqueItem item = (UniqueItem) genericLoad(uniqueItemID, UniqueItem.class);
		UniqueItemScanInfo info = getUniqueItemScanInfo(item.getPrimaryID());
		switch (dialog) {
			case 12:
				item.setPlantDepartment((PlantDepartment) genericLoad(objectID, PlantDepartment.class));
				break;
			case 13:
				item.setActiveStockLocation((ActiveStockLocation) genericLoad(objectID, ActiveStockLocation.class));
				break;
			case 15:
				ActiveStockDelivery delivery = (ActiveStockDelivery) genericLoad(activeStockDeliveryID, ActiveStockDelivery.class);
				delivery.setQuantityDelivered(delivery.getQuantityDelivered() + 1);
				genericUpdate(delivery);
				// the mat leaves the storage and the plant as in an outscan from the storage
			case 14:
				item.setActiveStockLocation(null);
				item.setPlantDepartment(null);
				info.setMatLabel(item.getPrimaryID() + " " + item.getProduct().getCode() + " " + item.getSizeDefinition().getCode()
						+ (item.getCustomer() == null ? "" : " " + item.getCustomer().getName()) + "\r\n");
				break;
			default:
				throw new ServerArchipelException("Unknown scan dialog " + dialog, "processScan");
		}
		genericUpdate(item);
		return info;
	}

	@Override
	public synchronized void storeUniqueItemFlag(long uniqueItemID, Flag flag) throws ServerArchipelException {
		UniqueItem item = (UniqueItem) genericLoad(uniqueItemID, UniqueItem.class);
		if (item.getFlags().stream().noneMatch(f -> f.getID() == flag.getID())) {
			item.getFlags().add(flag);
			genericUpdate(item);
		}
	}

	@Override
	public ArrayList generateActiveStockDelivery(long routeControlID) {
		ArrayList<ActiveStockDelivery> open = new ArrayList<ActiveStockDelivery>();
		for (ActiveStockDelivery d : server.all(ActiveStockDelivery.class)) {
			if (d.getRouteControl().getID() == routeControlID && d.getQuantityDelivered() < d.getQuantityRequested()) {
				open.add(d);
			}
		}
		return open;
	}

	@Override
	public ArrayList getExpectedItemsForActiveOutscan(long productID, long sizeID, long customerRelatedID) {
		ArrayList<UniqueItem> stored = new ArrayList<UniqueItem>();
		for (UniqueItem u : server.all(UniqueItem.class)) {
			if (u.getActiveStockLocation() != null && u.getProduct().getID() == productID && u.getSizeDefinition().getID() == sizeID
					&& (u.getCustomer() == null ? 0 : u.getCustomer().getID()) == customerRelatedID) {
				stored.add(u);
			}
		}
		stored.sort(Comparator.comparing(u -> u.getActiveStockLocation().toString()));
		return stored;
	}

	@Override
	public synchronized void setActiveStockOutscanDelivery(long activeStockDeliveryID, long activeStockLocationID,
			long activeStockDeliveryDetailID) throws ServerArchipelException {
		genericLoad(activeStockDeliveryID, ActiveStockDelivery.class);
		this.activeStockDeliveryID = activeStockDeliveryID;
	}

	@Override
	public synchronized void expectedItemNotFoundOnActiveStock(long uniqueItemID, String primaryID) throws ServerArchipelException {
		// a quit mat is known by its ID code only
		UniqueItem item = uniqueItemID > 0 ? (UniqueItem) genericLoad(uniqueItemID, UniqueItem.class) : getUniqueItem(primaryID, false);
		if (item == null) {
			throw new ExhaustedResultSetException("Unknown ID code " + primaryID);
		}
		item.setActiveStockLocation(null);
		genericUpdate(item);
	}
}
