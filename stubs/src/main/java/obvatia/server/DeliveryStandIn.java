/*
 * Stand-in for the ABS application server: its delivery manager (weighing tickets, containers,
 * packing notes, the transfer of the bags of the deliveries), over the store of AppServerStandIn. A
 * packing note is sorted when the sorting system has sorted its pieces; a packing station takes the
 * oldest sorted note of its business unit, and processing makes it the delivery note. The consignment
 * notes of a delivery (customer and day) are given once the transfer of all its bags is confirmed.
 */
package obvatia.server;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.PackingNoteStatus;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.delivery.WeighingTicketStatus;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.DeliveryMgr;
import obvatia.util.SelectionCriteria;

class DeliveryStandIn extends StandInMgr implements DeliveryMgr {

	DeliveryStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public Container getContainer(String primaryID) {
		for (Container c : server.all(Container.class)) {
			if (c.getPrimaryID().equals(primaryID)) {
				return c;
			}
		}
		return null;
	}

	@Override
	public ArrayList getAllWeighingTicketsForTSSearchField(SelectionCriteria sc, ArrayList statuses) throws ServerArchipelException {
		ArrayList<WeighingTicket> found = new ArrayList<WeighingTicket>();
		for (WeighingTicket wt : genericGetAll(sc, WeighingTicket.class)) {
			if (statuses.contains(wt.getStatus().getCode())) {
				found.add(wt);
			}
		}
		return found;
	}

	PackingNoteStatus packingNoteStatus(String code) throws ServerArchipelException {
		for (PackingNoteStatus status : server.all(PackingNoteStatus.class)) {
			if (status.getCode().equals(code)) {
				return status;
			}
		}
		throw new ExhaustedResultSetException("No packing note status " + code);
	}

	private WeighingTicketStatus weighingTicketStatus(String code) throws ServerArchipelException {
		for (WeighingTicketStatus status : server.all(WeighingTicketStatus.class)) {
			if (status.getCode().equals(code)) {
				return status;
			}
		}
		throw new ExhaustedResultSetException("No weighing ticket status " + code);
	}

	@Override
	public PackingNote loadPackingNoteForContainerShipping(long noteNumber) throws ServerArchipelException {
		for (PackingNote pn : server.all(PackingNote.class)) {
			if (pn.getNoteNumber() == noteNumber) {
				pn.setTotalCalculatedWeight(getTheoreticalWeightOfPackingNote(pn.getID(), true));
				return pn;
			}
		}
		throw new ExhaustedResultSetException("No packing note " + noteNumber);
	}

	@Override
	public double getTheoreticalWeightOfPackingNote(long packingNoteID, boolean fromLines) throws ServerArchipelException {
		double weight = 0.0;
		for (PackingNoteLine line : ((PackingNote) genericLoad(packingNoteID, PackingNote.class)).getAllPackingNoteLines()) {
			weight += line.getDeliveredAmount() * line.getProduct().getWeight();
		}
		return weight;
	}

	@Override
	public ArrayList<String> existsWeighingCategoryForPackingNoteLines(ArrayList<Long> packingNoteIDs) throws ServerArchipelException {
		ArrayList<String> codes = new ArrayList<String>();
		for (long id : packingNoteIDs) {
			for (PackingNoteLine line : ((PackingNote) genericLoad(id, PackingNote.class)).getAllPackingNoteLines()) {
				if (line.getProduct().getWeighingCategory() != null && !codes.contains(line.getProduct().getCode())) {
					codes.add(line.getProduct().getCode());
				}
			}
		}
		return codes;
	}

	@Override
	public synchronized WeighingTicketLine updateContainerAndCreateWeighingTicketLine(WeighingTicketLine line) throws ServerArchipelException {
		WeighingTicket wt = line.getWeighingTicket();
		java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
		if (wt.getID() == -1) {
			long number = server.all(WeighingTicket.class).stream().mapToLong(WeighingTicket::getTicketNumber).max().orElse(0) + 1;
			wt.setID(server.newID());
			wt.setCreated(number, weighingTicketStatus("20"), today, wt.getCreationWorkstation().getBusinessUnit(), true);
		} else {
			wt = (WeighingTicket) genericLoad(wt.getID(), WeighingTicket.class);
		}
		Container c = (Container) genericLoad(line.getContainer().getID(), Container.class);
		c.setStayID(server.getAppServerCache().getStayID(2, 10, null));
		c.setLastInscanDate(today);
		genericUpdate(c);
		line.setID(server.newID());
		line.setSequenceNumber((short) (wt.getWeighingTicketLines().size() + 1));
		line.setContainer(c);
		line.setContainerType(c.getContainerType());
		line.setWeighingTicket(null);
		wt.getWeighingTicketLines().add(line);
		server.put(wt);
		line.setWeighingTicket(wt);
		return line;
	}

	@Override
	public synchronized void processMultipleWeighingTickets(long[] weighingTicketIDs) throws ServerArchipelException {
		for (long id : weighingTicketIDs) {
			WeighingTicket wt = (WeighingTicket) genericLoad(id, WeighingTicket.class);
			wt.setStatus(weighingTicketStatus("30"));
			genericUpdate(wt);
		}
	}

	/**
	 * The stand-in's business units have one packing station each: the station's notes are those of its
	 * business unit.
	 */
	@Override
	public long getLatestPNForPackingTS(String workstationCode, long businessUnitID) {
		return server.all(PackingNote.class).stream()
				.filter(pn -> pn.getPackingStarted() != null && !pn.isProcessed() && pn.getBusinessUnit().getID() == businessUnitID)
				.max(Comparator.comparing(PackingNote::getPackingStarted).thenComparing(PackingNote::getID))
				.map(PackingNote::getID).orElse(0L);
	}

	/**
	 * The stand-in's notes always hold their customer, department and route.
	 */
	@Override
	public PackingNote getPackingNote(long packingNoteID, boolean withDetails, boolean withLines, boolean forUpdate)
			throws ServerArchipelException {
		PackingNote pn = (PackingNote) genericLoad(packingNoteID, PackingNote.class);
		if (!withLines) {
			pn.setAllPackingNoteLines(new ArrayList<PackingNoteLine>());
		}
		return pn;
	}

	/**
	 * The stand-in's products have their descriptions in one language.
	 */
	@Override
	public List<PackingNoteLine> getPNLforPackingTS(long packingNoteID, long languageID) throws ServerArchipelException {
		return ((PackingNote) genericLoad(packingNoteID, PackingNote.class)).getAllPackingNoteLines();
	}

	@Override
	public List<PackingNoteLine> getAllPackingNoteLinesCRBL(PackingNote packingNote) throws ServerArchipelException {
		return ((PackingNote) genericLoad(packingNote.getID(), PackingNote.class)).getAllPackingNoteLines();
	}

	@Override
	public synchronized PackingNote getPNForOldestDSnotOnPN(PackingNote current, int tsPackingUsage, int processDelNoteSortSystem)
			throws ServerArchipelException {
		long businessUnitID = server.getSessionBusinessUnit().getID();
		PackingNote oldest = server.all(PackingNote.class).stream()
				.filter(pn -> pn.getSorted() != null && pn.getPackingStarted() == null && !pn.isProcessed()
						&& pn.getBusinessUnit().getID() == businessUnitID)
				.min(Comparator.comparing(PackingNote::getSorted)).orElse(null);
		if (oldest == null) {
			return null;
		}
		oldest.setPackingStarted(new Date());
		oldest.setTimestamp(oldest.getPackingStarted());
		genericUpdate(oldest);
		return getPackingNote(oldest.getID(), true, tsPackingUsage == 1, false);
	}

	/**
	 * @throws ServerArchipelException when the note is processed already
	 */
	@Override
	public synchronized void processDeliveryNote(PackingNote packingNote, Plant plant, boolean checkStock, boolean invoice)
			throws ServerArchipelException {
		PackingNote stored = (PackingNote) genericLoad(packingNote.getID(), PackingNote.class);
		if (stored.isProcessed()) {
			throw new ServerArchipelException("Packing note " + stored.getNoteNumber() + " is processed already",
					"ID " + stored.getID());
		}
		stored.setProcessed(true);
		stored.setStatus(packingNoteStatus("30"));
		stored.setTimestamp(new Date());
		stored.getContainers().addAll(packingNote.getContainers());
		genericUpdate(stored);
	}

	/**
	 * The stand-in's route stops are active on any day.
	 */
	@Override
	public RouteStop getRouteStopForCustomerForRoute(long customerID, long routeID, long date) {
		return server.all(RouteStop.class).stream()
				.filter(rs -> rs.getRoute() != null && rs.getRoute().getID() == routeID && rs.getCustomer() != null && rs.getCustomer().getID() == customerID)
				.findFirst().orElse(null);
	}

	/**
	 * The stand-in's routes belong to its one plant.
	 */
	@Override
	public ArrayList<Route> getAllActiveRoutesForTS(long plantID, int routeDay, long customerID, long date) {
		return getAllActiveRoutesForTSPWB(routeDay, customerID, date);
	}

	@Override
	public ArrayList<Route> getAllActiveRoutesForTSPWB(int routeDay, long customerID, long date) {
		return server.all(Route.class).stream()
				.filter(r -> r.getDrivingDay() != null && (routeDay == -1 || r.getDrivingDay().getID() == routeDay)
						&& (customerID == -1 || getRouteStopForCustomerForRoute(customerID, r.getID(), date) != null))
				.sorted(Comparator.comparing(Route::getRouteNumber)).collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public synchronized List<ConsignmentNote> confirmBagTagTransfer(BagTagScanInfo bagTag) throws ServerArchipelException {
		ScanStandIn.BagTag tag = ScanStandIn.bagTag(server, bagTag.getBagTagIDCode());
		if (tag.stayNr != BagTagScanInfo.STAY_TRANSFERRED) {
			tag.stayNr = BagTagScanInfo.STAY_TRANSFERRED;
			tag.workstationID = server.getSessionWorkstation().getID();
			tag.confirmed = new Timestamp(System.currentTimeMillis());
			server.put(tag);
		}
		boolean allTransferred = server.all(ScanStandIn.BagTag.class).stream()
				.filter(t -> t.customer.getID() == tag.customer.getID() && t.deliveryDate.toLocalDate().equals(tag.deliveryDate.toLocalDate()))
				.allMatch(t -> t.stayNr == BagTagScanInfo.STAY_TRANSFERRED);
		if (!allTransferred) {
			return new ArrayList<ConsignmentNote>();
		}
		return server.all(ConsignmentNote.class).stream()
				.filter(n -> n.getCustomer().getID() == tag.customer.getID() && n.getDeliveryDate().toLocalDate().equals(tag.deliveryDate.toLocalDate()))
				.collect(Collectors.toList());
	}
}
