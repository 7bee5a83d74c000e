/*
 * Stand-in for the ABS application server: its delivery manager (weighing tickets, containers,
 * packing notes, the transfer of the bags of the deliveries), over the store of AppServerStandIn. A
 * packing note is sorted when the sorting system has sorted its pieces; a packing station takes the
 * oldest sorted note of its business unit, and processing makes it the delivery note. The consignment
 * notes of a delivery (customer and day) are given once the transfer of all its bags is confirmed. An exchange
 * cart is refilled each cycle to its standard content by a packing note of what came back short.
 */
package obvatia.server;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartCycle;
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
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.dto.DTODouble;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExchangeCartValidationException;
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

	// the exchange carts: a cart's container stays at the customer (20), in the laundry after its clean return (10),
	// counted (11) and at the packing (42); each clean return begins a new cycle of the cart's products

	/**
	 * @return the exchange cart of the container, or (replaced true) the cart the container replaces, null for none
	 */
	private ExchangeCart cartOf(long containerID, boolean replaced) {
		return server.all(ExchangeCart.class).stream()
				.filter(c -> (replaced ? c.getReplacementContainerID() : c.getContainerID()) == containerID).findFirst().orElse(null);
	}

	/**
	 * @param cleanReturn true for the clean return, where a replacing container is a substitute cart (11); else it
	 *            is used as substitute (2)
	 */
	private void validate(long containerID, boolean cleanReturn) throws ServerArchipelException {
		java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
		ExchangeCart cart = cartOf(containerID, false);
		if (cart == null) {
			ExchangeCart replaced = cartOf(containerID, true);
			throw new ExchangeCartValidationException(replaced == null ? 1 : (cleanReturn ? 11 : 2), replaced, today);
		}
		throw new ExchangeCartValidationException(cart.getReplacementContainerID() > -1 ? 4 : 6, cart, today);
	}

	@Override
	public void validateExchangeCart(long containerID, long date, String dialog) throws ServerArchipelException {
		validate(containerID, false);
	}

	@Override
	public void validateExchangeCartForCleanReturn(long containerID) throws ServerArchipelException {
		validate(containerID, true);
	}

	private Container setStay(long containerID, int stayNumber) throws ServerArchipelException {
		Container c = (Container) genericLoad(containerID, Container.class);
		c.setStayID(server.getAppServerCache().getStayID(2, stayNumber, null));
		if (stayNumber == 10) {
			c.setLastInscanDate(new java.sql.Date(System.currentTimeMillis()));
		}
		genericUpdate(c);
		return c;
	}

	/**
	 * @return the packing note of the cart's cycle: the one made before (remark "Existing PackingNote"), else a new one
	 *         that refills the cart to its standard content, null when nothing is missing
	 */
	private PackingNote packingNoteOf(ExchangeCart exchangeCart) throws ServerArchipelException {
		ExchangeCart cart = (ExchangeCart) genericLoad(exchangeCart.getID(), ExchangeCart.class);
		if (cart.getPackingNoteID() > -1) {
			PackingNote pn = (PackingNote) genericLoad(cart.getPackingNoteID(), PackingNote.class);
			pn.setRemark("Existing PackingNote");
			return pn;
		}
		long number = server.all(PackingNote.class).stream().mapToLong(PackingNote::getNoteNumber).max().orElse(0) + 1;
		PackingNote pn = new PackingNote(server.newID(), number, cart.getDistributionPoint().getDepartment(), server.getSessionBusinessUnit());
		pn.setDistributionPoint(cart.getDistributionPoint());
		pn.setDeliveryDate(new java.sql.Date(System.currentTimeMillis()));
		pn.setStatus(packingNoteStatus("20"));
		for (ExchangeCartCycle ecc : getProductsLinkedToExchangeCart(cart.getID())) {
			int missing = ecc.getQuantity() - ecc.getCountedIn() - ecc.getCalculatedScannedIn();
			if (missing > 0) {
				PackingNoteLine line = new PackingNoteLine(server.newID(), pn.getID(), ecc.getProduct(), ecc.getSizeDefinition(), null, 0);
				line.setDeliveredAmount(missing);
				pn.getAllPackingNoteLines().add(line);
			}
		}
		if (pn.getAllPackingNoteLines().isEmpty()) {
			return null;
		}
		server.put(pn);
		cart.setPackingNoteID(pn.getID());
		genericUpdate(cart);
		return pn;
	}

	@Override
	public synchronized PackingNote processExchangeCartForPacking(long containerID, ExchangeCart exchangeCart) throws ServerArchipelException {
		PackingNote pn = packingNoteOf(exchangeCart);
		if (pn != null && !"30".equals(pn.getStatus().getCode())) {
			setStay(containerID, 42);
		}
		return pn;
	}

	@Override
	public synchronized PackingNote processExchangeCartAndGeneratePackingNote(long containerID, ExchangeCart exchangeCart)
			throws ServerArchipelException {
		setStay(containerID, 11);
		return packingNoteOf(exchangeCart);
	}

	@Override
	public synchronized void updateContainerPackingStatus(ExchangeCart exchangeCart, int packingStatus) throws ServerArchipelException {
		Container c = (Container) genericLoad(exchangeCart.getContainerID(), Container.class);
		c.setPackingStatus(packingStatus);
		genericUpdate(c);
	}

	/**
	 * The stand-in keeps the lines of the packing notes in their notes.
	 */
	@Override
	public synchronized void genericUpdateColumn(Class<? extends PersistentObject> cls, String table, String column, String idColumn, long id,
			Object value) throws ServerArchipelException {
		if (cls != PackingNoteLine.class) {
			server.getBillingMgr().updateColumn(table, column, id, value, 0);
			return;
		}
		for (PackingNote pn : server.all(PackingNote.class)) {
			for (PackingNoteLine line : pn.getAllPackingNoteLines()) {
				if (line.getID() == id && "SHORTPICKINGQTY".equalsIgnoreCase(column)) {
					line.setShortPickingQty((Integer) value);
					genericUpdate(pn);
					return;
				}
			}
		}
		throw new ServerArchipelException("Cannot set " + table + "." + column + " of " + id, column);
	}

	@Override
	public long getContainerReplacement(long containerID) {
		ExchangeCart cart = cartOf(containerID, false);
		return cart == null ? -1 : cart.getReplacementContainerID();
	}

	@Override
	public DTONumber getCountedInAndScannedInExchangeCartsForDistrPoint(long distributionPointID, long date, int type)
			throws ServerArchipelException {
		int[][] stays = { { 10, 11 }, { 11, 42 }, { 20, 10 } };
		long toDo = 0;
		long done = 0;
		for (ExchangeCart cart : server.all(ExchangeCart.class)) {
			if (cart.getDistributionPoint().getID() == distributionPointID) {
				long stay = ((Container) genericLoad(cart.getContainerID(), Container.class)).getStayID();
				toDo += stay == server.getAppServerCache().getStayID(2, stays[type - 1][0], null) ? 1 : 0;
				done += stay == server.getAppServerCache().getStayID(2, stays[type - 1][1], null) ? 1 : 0;
			}
		}
		return new DTONumber(toDo, done);
	}

	@Override
	public List<ExchangeCartCycle> getProductsLinkedToExchangeCart(long exchangeCartID) {
		return server.all(ExchangeCartCycle.class).stream().filter(ecc -> ecc.getExchangeCartID() == exchangeCartID)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public DTODouble getCleanReturnWeight(long exchangeCartID) throws ServerArchipelException {
		ExchangeCart cart = (ExchangeCart) genericLoad(exchangeCartID, ExchangeCart.class);
		return new DTODouble(cart.getWeightDecimals(), cart.getCleanReturnWeight(), "");
	}

	@Override
	public DTODouble getCalculatedWeightForExchangeCart(long exchangeCartID) throws ServerArchipelException {
		ExchangeCart cart = (ExchangeCart) genericLoad(exchangeCartID, ExchangeCart.class);
		double weight = 0;
		for (ExchangeCartCycle ecc : getProductsLinkedToExchangeCart(exchangeCartID)) {
			weight += (ecc.getCountedIn() + ecc.getCalculatedScannedIn()) * ecc.getProduct().getWeight();
		}
		String color = "";
		if (cart.getCleanReturnWeight() > 0) {
			Object deviation = server.getSettingValue(null, "CONTAINERWEIGHTDEVIATION");
			boolean within = Math.abs(weight - cart.getCleanReturnWeight()) * 100 <= ((Integer) deviation) * cart.getCleanReturnWeight();
			color = within ? "GREEN" : "RED";
		}
		return new DTODouble(cart.getWeightDecimals(), weight, color);
	}

	/**
	 * Removes what was read in the cart at its clean return.
	 */
	private void removeRead(long exchangeCartID) throws ServerArchipelException {
		for (MultiReadExchangeCartCleanReturn read : server.all(MultiReadExchangeCartCleanReturn.class)) {
			if (read.getExchangeCartID() == exchangeCartID) {
				genericDelete(read.getID(), MultiReadExchangeCartCleanReturn.class);
			}
		}
	}

	@Override
	public synchronized WeighingTicket processExchangeCartFromCleanReturn(List<MultiReadExchangeCartCleanReturn> read, long containerID,
			ExchangeCart exchangeCart, double cleanReturnWeight, int weightDecimals, String weighingSequenceNr) throws ServerArchipelException {
		for (ExchangeCartCycle ecc : getProductsLinkedToExchangeCart(exchangeCart.getID())) {
			ecc.setCalculatedScannedIn(read.stream().filter(r -> r.getProduct().getID() == ecc.getProduct().getID()
					&& r.getSizeDefinition().getID() == ecc.getSizeDefinition().getID()).mapToInt(MultiReadExchangeCartCleanReturn::getQuantity).sum());
			ecc.setCountedIn(0);
			genericUpdate(ecc);
		}
		ExchangeCart cart = (ExchangeCart) genericLoad(exchangeCart.getID(), ExchangeCart.class);
		cart.setPackingNoteID(-1);
		cart.setCleanReturnWeight(cleanReturnWeight, weightDecimals);
		genericUpdate(cart);
		removeRead(cart.getID());
		Container c = setStay(containerID, 10);
		long number = server.all(WeighingTicket.class).stream().mapToLong(WeighingTicket::getTicketNumber).max().orElse(0) + 1;
		WeighingTicket wt = new WeighingTicket(server.newID(), number, weighingTicketStatus("20"), c.getLastInscanDate(),
				cart.getDistributionPoint().getDepartment().getCustomer(), server.getSessionBusinessUnit(), false);
		WeighingTicketLine line = new WeighingTicketLine((short) 1, c.getContainerType(), cart.getDistributionPoint().getDepartment(), null);
		line.setContainer(c);
		line.setGrossWeight(cleanReturnWeight);
		line.setTareWeight(c.getTareWeight());
		line.setWeightDecimals(weightDecimals);
		line.setWeighingSequenceNr(weighingSequenceNr);
		wt.getWeighingTicketLines().add(line);
		server.put(wt);
		return wt;
	}

	@Override
	public synchronized void processExchangeCartFromCleanReturnSubstitute(long containerID, ExchangeCart exchangeCart)
			throws ServerArchipelException {
		removeRead(exchangeCart.getID());
		setStay(containerID, 10);
	}

	@Override
	public void processWeighingTicket(WeighingTicket weighingTicket) throws ServerArchipelException {
		processMultipleWeighingTickets(new long[] { weighingTicket.getID() });
	}
}
