/*
 * Stand-in for the ABS application server: its scan manager (how the flags of the scanned items are
 * shown in each dialog; containers and the packing notes shipped in them; the bag tags and the bags
 * transferred; the service charges registered per consumption point; the uniquely coded items and the
 * clean room; the tags of the multi-reads), over the store of AppServerStandIn. A clean room workstation has six places for boxes
 * (CleanRoomBoxLocation, one stored object a place once used); its packing notes are made by the scan
 * of their first piece and kept by the plant department that packs them. The stand-in keeps no counts
 * of washes and puts no flag automatically. The mats are stored on the locations of the active stock
 * and scanned out for the active stock deliveries of the routes.
 */
package obvatia.server;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.bl.scan.CleanRoomBoxLocation;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UnknownIDCodeException;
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
	public ContainerScanInfo getContainerInfoForScan(String idCode) throws ServerArchipelException {
		Container c = server.getDeliveryMgr().getContainer(idCode);
		if (c == null) {
			throw new ExhaustedResultSetException("The container " + idCode + " does not exist.");
		}
		ContainerScanInfo info = new ContainerScanInfo(c);
		info.setStayDescription(((AppServerCacheStandIn) server.getAppServerCache()).getStayDescription(c.getStayID()));
		return info;
	}

	/**
	 * @return the packing notes (not cancelled) loaded in the container, processed or not
	 */
	private List<PackingNote> notesIn(long containerID, boolean processed) {
		List<PackingNote> found = new ArrayList<PackingNote>();
		for (PackingNote pn : server.all(PackingNote.class)) {
			if (pn.getContainers().stream().anyMatch(c -> c.getID() == containerID) && pn.isProcessed() == processed
					&& !"40".equals(pn.getStatus().getCode())) {
				found.add(pn);
			}
		}
		return found;
	}

	@Override
	public boolean existsProcessedPackingNoteContainer(long containerID) {
		return !notesIn(containerID, true).isEmpty();
	}

	@Override
	public ArrayList<PackingNote> getScannedPackingNoteForContainer(long containerID) {
		return new ArrayList<PackingNote>(notesIn(containerID, false));
	}

	@Override
	public synchronized void processContainerForContainerShippingScan(ContainerScanInfo container, List packingNotes, long deliveryDate,
			double realWeight, double calculatedWeight, long weightOverrideSystemUserID, long employeeID) throws ServerArchipelException {
		Container c = (Container) genericLoad(container.getContainerID(), Container.class);
		DeliveryStandIn deliveries = (DeliveryStandIn) server.getDeliveryMgr();
		for (Object o : packingNotes) {
			PackingNote pn = (PackingNote) genericLoad(((PackingNote) o).getID(), PackingNote.class);
			double share = calculatedWeight > 0 ? realWeight * deliveries.getTheoreticalWeightOfPackingNote(pn.getID(), true) / calculatedWeight : 0.0;
			pn.setStatus(deliveries.packingNoteStatus("30"));
			pn.setProcessed(true);
			pn.setDeliveryDate(new Date(deliveryDate));
			if (pn.getContainers().stream().noneMatch(k -> k.getID() == c.getID())) {
				pn.getContainers().add(c);
			}
			pn.setShipping(share, employeeID, weightOverrideSystemUserID);
			genericUpdate(pn);
			c.setCustomer(pn.getCustomer());
		}
		c.setStayID(server.getAppServerCache().getStayID(2, 20, null));
		c.setLastOutscanDate(new Date(System.currentTimeMillis()));
		genericUpdate(c);
	}

	private UniqueItem item(String idCode) throws ServerArchipelException {
		for (UniqueItem ui : server.all(UniqueItem.class)) {
			if (ui.getPrimaryID().equals(idCode)) {
				return ui;
			}
		}
		throw new ExhaustedResultSetException("Unknown ID code " + idCode);
	}

	private UniqueItem item(long uniqueItemID) throws ServerArchipelException {
		return (UniqueItem) genericLoad(uniqueItemID, UniqueItem.class);
	}

	@Override
	public UniqueItemScanInfo getUniqueItemInfoForScan(String idCode, int dialog) throws ServerArchipelException {
		UniqueItem ui = item(idCode);
		UniqueItemScanInfo uisi = new UniqueItemScanInfo(idCode);
		uisi.setId(ui.getID());
		uisi.setProduct(ui.getProduct().getID(), ui.getProduct().getCode(), ui.getProduct().getDescription());
		uisi.setSize(ui.getSizeDefinition().getID(), ui.getSizeDefinition().getDescription());
		if (ui.getFinishingMethod() != null) {
			uisi.setFinishingMethod(ui.getFinishingMethod().getID(), ui.getFinishingMethod().getCode(), ui.getFinishingMethod().getDescription());
		}
		DistributionPoint dp = ui.getDistributionPoint();
		if (dp != null) {
			uisi.setDelivery(ui.getCustomer().getID(), ui.getCustomer().getNumber(), ui.getCustomer().getName(), dp.getDepartment().getNumber(),
					dp.getDepartment().getDescription(), dp.getID());
		}
		uisi.setPoolItem(ui.getPoolItem() == 1);
		uisi.setExpirationDate(ui.getExpirationDate());
		uisi.setFlags(ui.getFlags());
		return uisi;
	}

	@Override
	public UniqueItemScanInfo validateDeliveryNote_UniqueItem(String idCode, Customer customer, PackingNote packingNote, int dialog)
			throws ServerArchipelException {
		UniqueItemScanInfo uisi = getUniqueItemInfoForScan(idCode, dialog);
		if (customer != null && uisi.getCustomerID() != customer.getID()) {
			throw new ServerArchipelException("The item " + idCode + " is not of customer " + customer.getNumber());
		}
		return uisi;
	}

	@Override
	public List getAllUniqueItemFlags(long uniqueItemID, boolean onlyActive) throws ServerArchipelException {
		return item(uniqueItemID).getFlags();
	}

	/**
	 * An item with flags needs the treatment they tell.
	 */
	@Override
	public int treatmentCheckNeeded(long treatmentID, UniqueItemScanInfo uisi) {
		return uisi.getFlags().isEmpty() ? 0 : 1;
	}

	@Override
	public Flag getAutoFlag(int autoFlagType) {
		// no flag of the stand-in is put automatically
		return null;
	}

	@Override
	public boolean attachMaxXXWashesFlag(long uniqueItemID, int dialog) {
		// the stand-in counts no washes: no item reaches its maximum
		return false;
	}

	@Override
	public List getAndRefreshUniqueItemFlagsPerDialog(long uniqueItemID, int dialog) throws ServerArchipelException {
		return item(uniqueItemID).getFlags();
	}

	@Override
	public ArrayList getSizeAndFinishingMethodCodes(long uniqueItemID) throws ServerArchipelException {
		UniqueItem ui = item(uniqueItemID);
		return new ArrayList<String>(Arrays.asList(ui.getSizeDefinition().getCode(), ui.getFinishingMethod().getCode()));
	}

	// packing notes of the clean room

	private PackingNote openNote(long plantDepartmentID, long distributionPointID, long noteNumber) {
		return server.all(PackingNote.class).stream()
				.filter(pn -> !pn.isProcessed() && pn.getPlantDepartment() != null && pn.getPlantDepartment().getID() == plantDepartmentID)
				.filter(pn -> distributionPointID < 0 || pn.getDistributionPoint() != null && pn.getDistributionPoint().getID() == distributionPointID)
				.filter(pn -> noteNumber < 0 || pn.getNoteNumber() == noteNumber).max(Comparator.comparing(PackingNote::getID)).orElse(null);
	}

	@Override
	public PackingNote getPackingNoteForORPackCRBL(long plantDepartmentID, long distributionPointID) {
		return openNote(plantDepartmentID, distributionPointID, -1);
	}

	@Override
	public PackingNote getPNForCRBLWorkstationPlantDep(long noteNumber, long plantDepartmentID) {
		return openNote(plantDepartmentID, -1, noteNumber);
	}

	/**
	 * @return the new note (number one above the highest) of the distribution point for today, packed in the plant department
	 */
	private synchronized PackingNote newNote(long distributionPointID, long plantDepartmentID) throws ServerArchipelException {
		DistributionPoint dp = (DistributionPoint) genericLoad(distributionPointID, DistributionPoint.class);
		long number = server.all(PackingNote.class).stream().mapToLong(PackingNote::getNoteNumber).max().orElse(0) + 1;
		PackingNote pn = new PackingNote(server.newID(), number, dp.getDepartment(), server.getSessionBusinessUnit());
		pn.setDistributionPoint(dp);
		pn.setDeliveryDate(new Date(System.currentTimeMillis()));
		pn.setTimestamp(new java.util.Date());
		pn.setPacking(1, (PlantDepartment) genericLoad(plantDepartmentID, PlantDepartment.class));
		pn.setStatus(((DeliveryStandIn) server.getDeliveryMgr()).packingNoteStatus("20"));
		server.put(pn);
		return pn;
	}

	@Override
	public PackingNote createPackingNoteForCRBL(UniqueItemScanInfo uisi, long plantDepartmentID) throws ServerArchipelException {
		return newNote(uisi.getDistributionPointID(), plantDepartmentID);
	}

	@Override
	public PackingNote createPackingNoteForORPackCRBL(UniqueItemScanInfo uisi, long plantDepartmentID, Customer customer,
			DistributionPoint distributionPoint) throws ServerArchipelException {
		return newNote(distributionPoint.getID(), plantDepartmentID);
	}

	@Override
	public synchronized PackingNoteLine createPackingNoteLineForCRBL(long uniqueItemID, PackingNote packingNote) throws ServerArchipelException {
		UniqueItem ui = item(uniqueItemID);
		PackingNote pn = (PackingNote) genericLoad(packingNote.getID(), PackingNote.class);
		for (PackingNoteLine line : pn.getAllPackingNoteLines()) {
			if (line.getProduct().getID() == ui.getProduct().getID() && line.getSizeDefinition().getID() == ui.getSizeDefinition().getID()
					&& line.getFinishingMethod().getID() == ui.getFinishingMethod().getID()) {
				return line;
			}
		}
		PackingNoteLine line = new PackingNoteLine(server.newID(), pn.getID(), ui.getProduct(), ui.getSizeDefinition(), ui.getFinishingMethod(), 0);
		pn.getAllPackingNoteLines().add(line);
		genericUpdate(pn);
		return line;
	}

	// the places of the boxes

	private List<CleanRoomBoxLocation> places(long workstationID) {
		List<CleanRoomBoxLocation> found = new ArrayList<CleanRoomBoxLocation>();
		for (CleanRoomBoxLocation crbl : server.all(CleanRoomBoxLocation.class)) {
			if (crbl.getWorkstation().getID() == workstationID) {
				found.add(crbl);
			}
		}
		found.sort(Comparator.comparing(CleanRoomBoxLocation::getLocation));
		return found;
	}

	/**
	 * Stores what the place of the workstation holds now, in place of what it held.
	 */
	private synchronized void store(CleanRoomBoxLocation crbl) {
		crbl.setID(places(crbl.getWorkstation().getID()).stream().filter(p -> p.getLocation() == crbl.getLocation())
				.mapToLong(CleanRoomBoxLocation::getID).findFirst().orElseGet(server::newID));
		server.put(crbl);
	}

	@Override
	public ArrayList getCRBLsForPackingNoteAndWorkstation(long workstationID, long packingNoteID) {
		ArrayList<CleanRoomBoxLocation> found = new ArrayList<CleanRoomBoxLocation>();
		for (CleanRoomBoxLocation crbl : places(workstationID)) {
			if (crbl.getContainer() != null && crbl.getPackingNote() != null && crbl.getPackingNote().getID() == packingNoteID) {
				found.add(crbl);
			}
		}
		return found;
	}

	@Override
	public boolean existsCRBLForOtherPN(long containerID) {
		long userID = server.getSysUserProfile().getID();
		return server.all(CleanRoomBoxLocation.class).stream().anyMatch(crbl -> crbl.getContainer() != null
				&& crbl.getContainer().getID() == containerID && crbl.getPackingNote() != null && crbl.getSystemUserID() != userID);
	}

	@Override
	public void addCleanRoomContainer(CleanRoomBoxLocation crbl) {
		store(crbl);
	}

	@Override
	public void updateCleanRoomBoxLocation(CleanRoomBoxLocation crbl) {
		store(crbl);
	}

	@Override
	public int getProductLocationForCleanRoom(CleanRoomBoxLocation crbl) {
		List<CleanRoomBoxLocation> boxes = places(crbl.getWorkstation().getID());
		boxes.removeIf(p -> p.getContainer() == null);
		for (CleanRoomBoxLocation p : boxes) {
			if (p.getProduct() != null && p.getProduct().getID() == crbl.getProduct().getID()) {
				return p.getLocation();
			}
		}
		return boxes.stream().filter(p -> p.getProduct() == null).mapToInt(CleanRoomBoxLocation::getLocation).findFirst().orElse(0);
	}

	@Override
	public synchronized void moveContainerForCleanRoom(CleanRoomBoxLocation crbl, int toLocation) {
		CleanRoomBoxLocation moved = places(crbl.getWorkstation().getID()).stream().filter(p -> p.getLocation() == crbl.getLocation())
				.findFirst().orElse(crbl);
		releaseLocationForCleanRoom(moved);
		moved.setLocation((byte) toLocation);
		store(moved);
	}

	@Override
	public void releaseLocationForCleanRoom(CleanRoomBoxLocation crbl) {
		CleanRoomBoxLocation free = new CleanRoomBoxLocation();
		free.setWorkstation(crbl.getWorkstation());
		free.setLocation(crbl.getLocation());
		store(free);
	}

	@Override
	public void processGarmentScanForCRBL(CleanRoomBoxLocation crbl, long uniqueItemID, ArrayList scanFlags, boolean updateStay, long customerID,
			PackingNoteLine line, boolean allowTwice, long packingNoteID) throws ServerArchipelException {
		pack(uniqueItemID, updateStay, line, allowTwice, packingNoteID);
	}

	@Override
	public void processOutScanOnDeliveryNoteForCRBLORPack(CleanRoomBoxLocation crbl, long uniqueItemID, ArrayList scanFlags,
			boolean updateStay, long customerID, PackingNoteLine line, boolean allowTwice, long packingNoteID) throws ServerArchipelException {
		pack(uniqueItemID, updateStay, line, allowTwice, packingNoteID);
	}

	/**
	 * Counts the item on the note's line; with updateStay the item is recorded as packed on the note.
	 */
	private synchronized void pack(long uniqueItemID, boolean updateStay, PackingNoteLine line, boolean allowTwice, long packingNoteID)
			throws ServerArchipelException {
		UniqueItem ui = item(uniqueItemID);
		if (!allowTwice && ui.getPackingNoteID() == packingNoteID) {
			throw new ServerArchipelException("The item " + ui.getPrimaryID() + " is packed on the note already");
		}
		PackingNote pn = (PackingNote) genericLoad(packingNoteID, PackingNote.class);
		for (PackingNoteLine l : pn.getAllPackingNoteLines()) {
			if (l.getID() == line.getID()) {
				l.setDeliveredAmount(l.getDeliveredAmount() + 1);
			}
		}
		genericUpdate(pn);
		if (updateStay) {
			ui.setPackingNoteID(packingNoteID);
			genericUpdate(ui);
		}
	}

	@Override
	public BagTagScanInfo getBagTagScanInfo(String idCode) throws ServerArchipelException {
		BagTag tag = bagTag(server, idCode);
		return new BagTagScanInfo(tag.idCode, tag.customer.getID(), tag.customer.getNumber(), tag.customer.getName(), tag.deliveryDate,
				tag.stayNr, new Time(System.currentTimeMillis()));
	}

	@Override
	public int getNumberOfScannedBags(long workstationID, long date) {
		LocalDate day = new Date(date).toLocalDate();
		return (int) server.all(BagTag.class).stream()
				.filter(t -> t.confirmed != null && t.workstationID == workstationID && t.confirmed.toLocalDateTime().toLocalDate().equals(day))
				.count();
	}

	@Override
	public ArrayList getAllRepairHistoriesForTsServiceRegistration(long customerID, long distributionPointID, long date, long uniqueItemID) {
		LocalDate day = new Date(date).toLocalDate();
		return server.all(RepairHistory.class).stream()
				.filter(rh -> rh.getCustomer().getID() == customerID && rh.getDistributionPoint().getID() == distributionPointID
						&& rh.getRepairDate().toLocalDateTime().toLocalDate().equals(day)
						&& (rh.getUniqueItem() == null || rh.getUniqueItem().getID() == uniqueItemID))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public synchronized void updateRepairHistoriesForTsServiceRegistration(ArrayList repairHistories) throws ServerArchipelException {
		for (Object o : repairHistories) {
			RepairHistory rh = (RepairHistory) ((RepairHistory) o).makeCopy();
			char flag = rh.getDbFlag();
			rh.setDbFlag((char) 0);
			if (flag == 'I') {
				rh.setID(server.newID());
				server.put(rh);
			} else {
				server.genericUpdate(rh);
			}
		}
	}

	/**
	 * @return the tag with the ID code
	 * @throws UnknownIDCodeException when there is none
	 */
	static BagTag bagTag(AppServerStandIn server, String idCode) throws UnknownIDCodeException {
		return server.all(BagTag.class).stream().filter(t -> t.idCode.equals(idCode)).findFirst()
				.orElseThrow(() -> new UnknownIDCodeException("Unknown bag tag " + idCode));
	}

	/**
	 * The tag of a bag of a delivery: the ID code on it, the customer and the day of the delivery, the
	 * bag's stay (20 once its transfer is confirmed), where and when its transfer was confirmed.
	 */
	static class BagTag extends PersistentObject {

		private static final long serialVersionUID = 1L;

		final String idCode;
		final Customer customer;
		final Date deliveryDate;
		int stayNr;
		long workstationID;
		/** when the transfer was confirmed, null before */
		Timestamp confirmed;

		BagTag(long id, String idCode, Customer customer, Date deliveryDate, int stayNr) {
			super(id);
			this.idCode = idCode;
			this.customer = customer;
			this.deliveryDate = deliveryDate;
			this.stayNr = stayNr;
		}
	}

	/**
	 * The stand-in's tags are the primary IDs of the items.
	 */
	@Override
	public synchronized void processMultiReadTag(int multiReadType, String tag, HashMap<String, String> parameters) throws ServerArchipelException {
		if (multiReadType != 17) {
			throw new ServerArchipelException("No multi-read " + multiReadType);
		}
		long cartID = Long.parseLong(parameters.get("EXCHANGECART_ID"));
		UniqueItem item = server.all(UniqueItem.class).stream().filter(u -> u.getPrimaryID().equals(tag)).findFirst()
				.orElseThrow(() -> new UnknownIDCodeException("Unknown tag " + tag));
		List<MultiReadExchangeCartCleanReturn> read = server.all(MultiReadExchangeCartCleanReturn.class).stream()
				.filter(r -> r.getExchangeCartID() == cartID).collect(Collectors.toList());
		if (read.stream().anyMatch(r -> r.getTags().contains(tag))) {
			return;
		}
		MultiReadExchangeCartCleanReturn row = read.stream().filter(r -> r.getProduct().getID() == item.getProduct().getID()
				&& r.getSizeDefinition().getID() == item.getSizeDefinition().getID()).findFirst()
				.orElseGet(() -> new MultiReadExchangeCartCleanReturn(server.newID(), cartID, item.getProduct(), item.getSizeDefinition()));
		row.getTags().add(tag);
		server.put(row);
	}

	@Override
	public UniqueItem getUniqueItem(String idCode, boolean withDetails) {
		return server.all(UniqueItem.class).stream().filter(u -> u.getPrimaryID().equals(idCode)).findFirst().orElse(null);
	}

	@Override
	public synchronized UniqueItemScanInfo processScan(long uniqueItemID, int dialog, long objectID) throws ServerArchipelException {
		UniqueItem item = item(uniqueItemID);
		UniqueItemScanInfo info = getUniqueItemInfoForScan(item.getPrimaryID(), dialog);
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
		UniqueItem item = item(uniqueItemID);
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
		UniqueItem item = uniqueItemID > 0 ? item(uniqueItemID) : item(primaryID);
		item.setActiveStockLocation(null);
		genericUpdate(item);
	}
}
