/*
 * Stand-in for the ABS application server: its scan manager (how the flags of the scanned items are
 * shown in each dialog; containers and the packing notes shipped in them; the bag tags and the bags
 * transferred; the service charges registered per consumption point), over the store of
 * AppServerStandIn.
 */
package obvatia.server;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.bl.scan.RepairHistory;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UnknownIDCodeException;
import obvatia.proxy.ScanMgr;

class ScanStandIn extends StandInMgr implements ScanMgr {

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
		return new ContainerScanInfo(c);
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
}
