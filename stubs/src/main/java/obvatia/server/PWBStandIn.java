/*
 * Stand-in for the ABS application server: its residential laundry manager (batches, clients, their
 * delivery notes and items, the product buttons of the counting screens, the sort sessions of the
 * sorting stations and their locations), over the store of AppServerStandIn. The washes a batch takes
 * are the system setting BATCHMAXWASHES.
 */
package obvatia.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationPrinter;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.Image;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.BatchNotFoundException;
import obvatia.bl.pwb.BatchPickUp;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientFinishingMethod;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.DTOSelectClient;
import obvatia.bl.pwb.DTOSelectProductSizeFinMethod;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.LTXSortSessionLocContents;
import obvatia.bl.pwb.LTXSortSessionLocation;
import obvatia.bl.pwb.LTXSortingStation;
import obvatia.bl.pwb.PWBException;
import obvatia.bl.pwb.PresortBatch;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.bl.pwb.TouchScreenPage;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.exceptions.UnknownIDCodeException;
import obvatia.proxy.PWBMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

class PWBStandIn extends StandInMgr implements PWBMgr {

	/** where an item is once received soiled, and once made */
	private static final String STAY_RECEIVED = "Received soiled";
	private static final String STAY_AT_CLIENT = "At client";
	private static final String STAY_SORTED_OUT = "Sorted out";
	/** the type of the ID ranges of the residential items */
	private static final int RESIDENTIAL_IDS = 5;
	/** the first number of the client delivery notes */
	private static final long FIRST_NOTE_NUMBER = 7001;

	PWBStandIn(AppServerStandIn server) {
		super(server);
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	private List<Client> clients() {
		return Stream.of(server.all(Client.class), server.all(ClientResident.class), server.all(ClientPrivatePerson.class))
				.flatMap(List::stream).collect(Collectors.toList());
	}

	private Batch batch(long batchID) throws ServerArchipelException {
		return (Batch) genericLoad(batchID, Batch.class);
	}

	private int maxWashes() {
		Object value = server.getSettingValue(null, "BATCHMAXWASHES");
		return value == null ? 0 : ((Number) value).intValue();
	}

	private UniqueResidentialItem item(long uriID) throws ServerArchipelException {
		return (UniqueResidentialItem) genericLoad(uriID, UniqueResidentialItem.class);
	}

	private UniqueResidentialItem itemByCode(String idCode) {
		return server.all(UniqueResidentialItem.class).stream().filter(i -> i.getIdCode().equals(idCode)).findFirst().orElse(null);
	}

	@Override
	public boolean isBatchClosed(long batchID) throws ServerArchipelException {
		return batch(batchID).isClosed();
	}

	@Override
	public Client getClient(long clientID) throws ServerArchipelException {
		return clients().stream().filter(c -> c.getID() == clientID).findFirst()
				.orElseThrow(() -> new ExhaustedResultSetException("No client with ID " + clientID));
	}

	@Override
	public long getClientDelNoteIDInBatch(long clientID, long batchID) {
		return server.all(ClientDeliveryNote.class).stream().filter(n -> n.getClient().getID() == clientID && n.getBatch().getID() == batchID)
				.mapToLong(PersistentObject::getID).findFirst().orElse(-1);
	}

	@Override
	public CustomerResidentialSettings getCustomerResidentialSettings(long customerID) {
		return server.all(CustomerResidentialSettings.class).stream().filter(crs -> crs.getCustomerID() == customerID).findFirst().orElse(null);
	}

	@Override
	public ClientDeliveryNote processSelectClient(long batchID, long customerID, long clientID, String name, Address address, String remark,
			long weighingCategoryID, double grossWeight, double tareWeight, int weightDecimals, String weightSeqNr, Timestamp weightTimestamp,
			long routeStopID, long clientDeliveryNoteID, int origin) throws ServerArchipelException {
		if (clientDeliveryNoteID != -1) {
			return (ClientDeliveryNote) genericLoad(clientDeliveryNoteID, ClientDeliveryNote.class);
		}
		Client client = getClient(clientID);
		if (name != null) {
			client.setName(name);
		}
		return newNote(batch(batchID), client);
	}

	/**
	 * @return a new delivery note of the client in the batch, which counts one more wash
	 */
	private synchronized ClientDeliveryNote newNote(Batch batch, Client client) throws ServerArchipelException {
		List<ClientDeliveryNote> notes = server.all(ClientDeliveryNote.class);
		long noteNumber = Math.max(FIRST_NOTE_NUMBER, notes.stream().mapToLong(n -> n.getNoteNumber() + 1).max().orElse(0));
		int sequence = (int) notes.stream().filter(n -> n.getBatch().getID() == batch.getID()).count() + 1;
		ClientDeliveryNote note = new ClientDeliveryNote(server.newID(), noteNumber, sequence, client, batch);
		server.put(note);
		batch.setCountDelNote(batch.getCountDelNote() + 1);
		server.genericUpdate(batch);
		return note;
	}

	@Override
	public URIScanInfo getURIforINSCAN(String idCode, long batchID, boolean bulk, boolean shouldTriggerUnknownIDException)
			throws ServerArchipelException {
		UniqueResidentialItem item = itemByCode(idCode);
		if (item == null) {
			if (shouldTriggerUnknownIDException) {
				throw new UnknownIDCodeException("Unknown ID code " + idCode);
			}
			throw new NoDataFoundException("Unknown ID code " + idCode);
		}
		URIScanInfo uri = uriScanInfo(item);
		ClientDeliveryNote note = item.getClientDeliveryNote();
		if (note != null && !batch(note.getBatch().getID()).isClosed()) {
			throw new PWBException("The item was received on client delivery note " + note.getNoteNumber() + " already.", uri, false);
		}
		return uri;
	}

	private URIScanInfo uriScanInfo(UniqueResidentialItem item) throws ServerArchipelException {
		Client client = getClient(item.getClient().getID());
		Customer customer = (Customer) server.genericLoad(client.getCustomer().getID(), Customer.class);
		URIScanInfo uri = new URIScanInfo(item.getID());
		uri.setUriPrimaryID(item.getIdCode());
		uri.setCustomer(customer.getID(), customer.getNumber(), customer.getName());
		uri.setClient(client.getID(), client.getClientNumber(), client.getName(), client.getPresortNumber());
		uri.setRoom(client.getDepartment() == null ? "" : client.getDepartment().getCode(),
				client.getDepartment() == null ? null : client.getDepartment().getDescription(), client.getRoomNo());
		if (item.getProduct() != null) {
			Product product = (Product) server.genericLoad(item.getProduct().getID(), Product.class);
			WashingProcess wp = item.getWashingProcess() != null ? item.getWashingProcess() : product.getWashingProcess();
			uri.setProductID(product.getID());
			uri.setProductCode(product.getCode());
			uri.setProductDescription(product.getDescription());
			uri.setSizeID(item.getSizeDefinition().getID());
			uri.setSizeCode(item.getSizeDefinition().getCode());
			uri.setSizeDescription(item.getSizeDefinition().getDescription());
			uri.setFinishingMethodID(item.getFinishingMethod().getID());
			uri.setFinishingMethodCode(item.getFinishingMethod().getCode());
			uri.setFinishingMethodDescr(item.getFinishingMethod().getDescription());
			uri.setSortingInfo1(wp.getCode());
			uri.setSortingInfo2(wp.getDescription());
			uri.setSortingInfoColor(wp.getColor());
		}
		uri.setStay("Active", item.getStay(), item.getStayChangeDate());
		uri.setFlags(item.getFlags().stream().map(UniqueResidentialItemFlag::getFlag).collect(Collectors.toCollection(ArrayList::new)));
		uri.setNoOfImages((int) server.all(Image.class).stream().filter(i -> i.getItemID() == item.getID() && i.getImageType() == 4).count());
		ClientDeliveryNote note = item.getClientDeliveryNote();
		if (note != null) {
			Batch b = batch(note.getBatch().getID());
			Batch master = b.getBulkMasterBatch();
			uri.setBatch(b.getID(), b.getBatchCode(), b.getBatchNumber(), b.getBatchDate(), b.getBatchColor().getScreenColor(),
					master == null ? 0 : master.getID(), master == null ? 0 : master.getBatchNumber());
			uri.setClientDelNote(note.getNoteNumber(), note.getSequenceNumber());
		}
		return uri;
	}

	@Override
	public void processURIforINSCANClient(long uriID, long clientDeliveryNoteID, ArrayList scanFlags, boolean updateLabel, long newClientID)
			throws ServerArchipelException {
		receive(item(uriID), (ClientDeliveryNote) genericLoad(clientDeliveryNoteID, ClientDeliveryNote.class), scanFlags, newClientID);
	}

	@Override
	public void processURIforINSCANBulk(long uriID, long batchID, long customerID, long routeID, long clientDeliveryNoteID, ArrayList scanFlags,
			boolean updateLabel, long newClientID) throws ServerArchipelException {
		receive(item(uriID), (ClientDeliveryNote) genericLoad(clientDeliveryNoteID, ClientDeliveryNote.class), scanFlags, newClientID);
	}

	/**
	 * Receives the item on the note: the flags the user confirmed are taken off, and the product's
	 * line of the note counts one more scanned.
	 */
	private synchronized void receive(UniqueResidentialItem item, ClientDeliveryNote note, ArrayList scanFlags, long newClientID)
			throws ServerArchipelException {
		if (newClientID != -1) {
			item.setClient(getClient(newClientID));
		}
		if (scanFlags != null) {
			item.getFlags().removeIf(f -> scanFlags.contains(f.getFlag()));
		}
		item.setClientDeliveryNote(note);
		item.setStay(STAY_RECEIVED, today());
		server.genericUpdate(item);
		if (item.getProduct() != null) {
			ClientDeliveryNoteLine line = line(note.getID(), item.getProduct(), item.getSizeDefinition(), item.getFinishingMethod());
			line.setQtyScannedIn(line.getQtyScannedIn() + 1);
			server.put(line);
		}
	}

	/**
	 * @return the note's line of the product, size and finishing method (a new one, not stored yet, when it has none)
	 */
	private ClientDeliveryNoteLine line(long noteID, Product product, SizeDefinition size, FinishingMethod finishingMethod) {
		for (ClientDeliveryNoteLine l : server.all(ClientDeliveryNoteLine.class)) {
			if (l.getClientDeliveryNoteID() == noteID && l.getProduct().getID() == product.getID() && l.getSizeDefinition().getID() == size.getID()
					&& l.getFinishingMethod().getID() == finishingMethod.getID()) {
				return l;
			}
		}
		return new ClientDeliveryNoteLine(server.newID(), noteID, product, size, finishingMethod);
	}

	/**
	 * @return the batches of the master's bulk group that are not closed, oldest first
	 */
	private List<Batch> group(long masterBatchID) {
		return server.all(Batch.class).stream()
				.filter(b -> !b.isClosed() && (b.getID() == masterBatchID || b.getBulkMasterBatch() != null && b.getBulkMasterBatch().getID() == masterBatchID))
				.sorted(Comparator.comparing(Batch::getID)).collect(Collectors.toList());
	}

	@Override
	public synchronized ClientDeliveryNote getClientDeliveryNoteForBulk(long clientID, long masterBatchID, long routeID) throws ServerArchipelException {
		List<Batch> group = group(masterBatchID);
		for (Batch b : group) {
			long noteID = getClientDelNoteIDInBatch(clientID, b.getID());
			if (noteID != -1) {
				return (ClientDeliveryNote) genericLoad(noteID, ClientDeliveryNote.class);
			}
		}
		for (Batch b : group) {
			if (!b.isBatchFull(maxWashes())) {
				return newNote(b, getClient(clientID));
			}
		}
		throw new BatchNotFoundException("No batch of the bulk group of batch " + masterBatchID + " has room for another wash.");
	}

	/**
	 * No workstation of the stand-in adds batches to a bulk group, so none holds the lock.
	 */
	@Override
	public boolean isAddBatchLocked(Batch master) {
		return false;
	}

	@Override
	public Batch getAddedBatch() {
		return server.all(Batch.class).stream().filter(b -> b.getBulkMasterBatch() != null && !b.isClosed() && !b.isBatchFull(maxWashes()))
				.max(Comparator.comparing(Batch::getID)).orElse(null);
	}

	@Override
	public Batch getAddedBatch(Batch master) {
		if (master == null) {
			return null;
		}
		return group(master.getID()).stream().filter(b -> !b.isBatchFull(maxWashes())).max(Comparator.comparing(Batch::getID)).orElse(null);
	}

	@Override
	public int getNoOfProductsInBatch(long batchID) {
		List<Long> notes = server.all(ClientDeliveryNote.class).stream().filter(n -> n.getBatch().getID() == batchID).map(PersistentObject::getID)
				.collect(Collectors.toList());
		return server.all(ClientDeliveryNoteLine.class).stream().filter(l -> notes.contains(l.getClientDeliveryNoteID()))
				.mapToInt(l -> l.getQtyScannedIn() + l.getQtyCountedIn()).sum();
	}

	@Override
	public long determinePickUpDateForBPU(long batchID, long customerID) {
		return server.all(BatchPickUp.class).stream().filter(p -> p.getBatch().getID() == batchID && p.getCustomer().getID() == customerID)
				.mapToLong(p -> p.getPickUpDate().getTime()).findFirst().orElse(0);
	}

	/**
	 * The special scans (screen 18) are not part of the client, so the stand-in records none.
	 */
	@Override
	public boolean existsResidentialSpecialScansForBatch(long batchID) {
		return false;
	}

	@Override
	public void assignProduct(long uriID, long productID, long sizeDefinitionID, long finishingMethodID, long washingProcessID, long colorID)
			throws ServerArchipelException {
		UniqueResidentialItem item = item(uriID);
		setProduct(item, productID, sizeDefinitionID, finishingMethodID, washingProcessID, colorID);
		server.genericUpdate(item);
	}

	private void setProduct(UniqueResidentialItem item, long productID, long sizeDefinitionID, long finishingMethodID, long washingProcessID,
			long colorID) throws ServerArchipelException {
		item.setProduct((Product) genericLoad(productID, Product.class), (SizeDefinition) genericLoad(sizeDefinitionID, SizeDefinition.class),
				(FinishingMethod) genericLoad(finishingMethodID, FinishingMethod.class),
				washingProcessID == -1 ? null : (WashingProcess) genericLoad(washingProcessID, WashingProcess.class),
				colorID == -1 ? null : (Color) genericLoad(colorID, Color.class));
	}

	/**
	 * Changes the item's product; on the note it was received on, its scan moves to the new product's line.
	 */
	@Override
	public synchronized void modifyProduct(long uriID, long productID, long sizeDefinitionID, long finishingMethodID, long washingProcessID,
			long colorID, long clientDeliveryNoteID, boolean outscan) throws ServerArchipelException {
		UniqueResidentialItem item = item(uriID);
		ClientDeliveryNote note = item.getClientDeliveryNote();
		boolean onNote = note != null && note.getID() == clientDeliveryNoteID && item.getProduct() != null;
		if (onNote) {
			ClientDeliveryNoteLine old = line(note.getID(), item.getProduct(), item.getSizeDefinition(), item.getFinishingMethod());
			old.setQtyScannedIn(old.getQtyScannedIn() - 1);
			server.put(old);
		}
		setProduct(item, productID, sizeDefinitionID, finishingMethodID, washingProcessID, colorID);
		server.genericUpdate(item);
		if (onNote) {
			ClientDeliveryNoteLine line = line(note.getID(), item.getProduct(), item.getSizeDefinition(), item.getFinishingMethod());
			line.setQtyScannedIn(line.getQtyScannedIn() + 1);
			server.put(line);
		}
	}

	/**
	 * The label: the item's code, its client and customer, its product.
	 */
	@Override
	public IPrintQueue reprintLabel(long uriID, long labelPrinterID, long clientDeliveryNoteID, long newClientID) throws ServerArchipelException {
		URIScanInfo uri = uriScanInfo(item(uriID));
		Client client = getClient(newClientID == -1 ? uri.getClientID() : newClientID);
		StringBuilder label = new StringBuilder();
		label.append(uri.getUriPrimaryID()).append('\n').append(client.getClientNumber()).append(' ').append(client.getName()).append('\n')
				.append(uri.getCustomerNumber()).append(' ').append(uri.getCustomerName()).append('\n')
				.append(uri.getProductCode() == null ? "" : uri.getProductCode() + " " + uri.getSizeCode() + " " + uri.getFinishingMethodCode())
				.append('\n');
		LabelPrinter printer = labelPrinter(labelPrinterID);
		if (printer.getGeneratePrintFile() != 1) {
			server.sendToPrinter(printer, label);
		}
		return new PrintQueue(printer, label);
	}

	private LabelPrinter labelPrinter(long workstationPrinterID) throws ServerArchipelException {
		for (Workstation ws : server.all(Workstation.class)) {
			for (WorkstationPrinter wp : ws.getWorkstationLabelPrinters()) {
				if (wp.getID() == workstationPrinterID) {
					return (LabelPrinter) genericLoad(wp.getLabelPrinter().getID(), LabelPrinter.class);
				}
			}
		}
		throw new ExhaustedResultSetException("No label printer with ID " + workstationPrinterID);
	}

	/**
	 * @return true while the client has fewer items than the labels free of charge (system setting FREELABELSPERCLIENT)
	 */
	@Override
	public boolean existsFreeChargeLabels(long clientID) {
		Object free = server.getSettingValue(null, "FREELABELSPERCLIENT");
		long items = server.all(UniqueResidentialItem.class).stream().filter(i -> i.getClient().getID() == clientID).count();
		return free != null && items < ((Number) free).intValue();
	}

	@Override
	public synchronized UniqueResidentialItem createUniqueResidentialItem(String idCode, long clientID, long productID, long sizeDefinitionID,
			long finishingMethodID, long washingProcessID, long colorID, boolean invoiceLabel) throws ServerArchipelException {
		String code = idCode != null ? idCode : generateCode();
		if (itemByCode(code) != null) {
			throw new UniqueConstrainedException("An item with ID code " + code + " exists already.");
		}
		UniqueResidentialItem item = new UniqueResidentialItem(server.newID(), code, getClient(clientID));
		setProduct(item, productID, sizeDefinitionID, finishingMethodID, washingProcessID, colorID);
		item.setStay(STAY_AT_CLIENT, today());
		server.put(item);
		return item;
	}

	/**
	 * @return the code after the highest one in use in the primary range of the residential items
	 */
	private String generateCode() throws ServerArchipelException {
		for (UniqueIdConfiguration c : server.all(UniqueIdConfiguration.class)) {
			if (c.getType() == RESIDENTIAL_IDS && c.isPrimary() && c.isGenerationAllowed()) {
				long next = Long.parseLong(c.getMinimumRange());
				for (UniqueResidentialItem i : server.all(UniqueResidentialItem.class)) {
					if (c.isInRange(i.getIdCode())) {
						next = Math.max(next, Long.parseLong(i.getIdCode()) + 1);
					}
				}
				String code = String.format("%0" + c.getLength() + "d", next);
				if (c.isInRange(code)) {
					return code;
				}
			}
		}
		throw new ServerArchipelException("No ID can be generated: the range of the residential items is used up.");
	}

	@Override
	public void clearLabel(String idCode) throws ServerArchipelException {
		UniqueResidentialItem item = itemByCode(idCode);
		if (item == null) {
			throw new UnknownIDCodeException("Unknown ID code " + idCode);
		}
		genericDelete(item.getID(), UniqueResidentialItem.class);
	}

	@Override
	public synchronized void storeAllUniqueResidentialItemFlags(long uriID, ArrayList<UniqueResidentialItemFlag> flags) throws ServerArchipelException {
		UniqueResidentialItem item = item(uriID);
		for (UniqueResidentialItemFlag f : flags) {
			if (item.getFlags().stream().anyMatch(has -> has.getFlag().equals(f.getFlag()))) {
				throw new UniqueConstrainedException("The item has flag " + f.getFlag().getCode() + " already.");
			}
			f.setID(server.newID());
			item.getFlags().add(f);
		}
		server.genericUpdate(item);
	}

	/**
	 * Counted in, the quantities are added to the lines; counted out, they are the quantities of the lines.
	 */
	@Override
	public synchronized ClientDeliveryNote addCountingsPerClientDeliveryNote(ClientDeliveryNote clientDeliveryNote, Batch batch, long customerID,
			long clientID, boolean in, ArrayList countings) throws ServerArchipelException {
		ClientDeliveryNote note;
		if (clientDeliveryNote != null) {
			note = (ClientDeliveryNote) genericLoad(clientDeliveryNote.getID(), ClientDeliveryNote.class);
		} else {
			Batch master = batch.getBulkMasterBatch() != null ? batch.getBulkMasterBatch() : batch;
			note = getClientDeliveryNoteForBulk(clientID, master.getID(), -1);
		}
		for (Object o : countings) {
			TouchScreenButton tsb = (TouchScreenButton) o;
			ClientDeliveryNoteLine line = line(note.getID(), tsb.getProduct(), tsb.getSizeDefinition(), tsb.getFinishingMethod());
			if (in) {
				line.setQtyCountedIn(line.getQtyCountedIn() + tsb.getCount());
			} else {
				line.setQtyCountedOut(tsb.getCount());
			}
			server.put(line);
		}
		return note;
	}

	@Override
	public List getAllClientDeliveryNoteLines(long clientDeliveryNoteID) {
		return server.all(ClientDeliveryNoteLine.class).stream().filter(l -> l.getClientDeliveryNoteID() == clientDeliveryNoteID)
				.collect(Collectors.toList());
	}

	/**
	 * The buttons of products are linked to the customer's product list; without allSoilProductsAllowed,
	 * the products not on a customer's list are inactive.
	 */
	@Override
	public ArrayList getAllTouchScreenButtonsSettings(long customerID, int mode, boolean onlyCustomerProducts, boolean allSoilProductsAllowed,
			SelectionCriteria sc) throws ServerArchipelException {
		List<ProductListPerCustomer> list = server.all(ProductListPerCustomer.class).stream()
				.filter(p -> p.getCustomer().getID() == customerID && p.isActive(today())).collect(Collectors.toList());
		ArrayList<TouchScreenPage> pages = new ArrayList<TouchScreenPage>(genericGetAll(sc, TouchScreenPage.class));
		for (TouchScreenPage page : pages) {
			for (TouchScreenButton tsb : page.getAllTouchScreenButton()) {
				if (tsb.getProduct() == null) {
					// a button of a service (a repair, ...) counts no product
					continue;
				}
				tsb.setProductListPerCustomer(list.stream().filter(p -> p.getProduct().getID() == tsb.getProduct().getID()
						&& p.getFinishingMethod().getID() == tsb.getFinishingMethod().getID()).findFirst().orElse(null));
				if (!allSoilProductsAllowed && !list.isEmpty() && tsb.getProductListPerCustomer() == null) {
					tsb.setActive(false);
				}
			}
		}
		return pages;
	}

	@Override
	public int getClientFilterAssignProduct(long clientID) throws ServerArchipelException {
		CustomerResidentialSettings crs = getCustomerResidentialSettings(getClient(clientID).getCustomer().getID());
		return crs == null ? 0 : crs.getClientFilterAssignProduct();
	}

	@Override
	public List<ClientFinishingMethod> getAllClientFinishingMethods(long clientID) throws ServerArchipelException {
		return getClient(clientID).getAllFinishingMethods();
	}

	@Override
	public ArrayList getProductsForClientFilterOnProductAndFM(long clientID) throws ServerArchipelException {
		long customerID = getClient(clientID).getCustomer().getID();
		return server.all(ProductListPerCustomer.class).stream().filter(p -> p.getCustomer().getID() == customerID && p.isActive(today()))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public ArrayList getAllClientResidents(SelectionCriteria sc, boolean withCustomer) throws ServerArchipelException {
		return clients().stream().filter(c -> c instanceof ClientResident && meets(c, sc)).collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public ArrayList getClientCollectionForCombo(SelectionCriteria sc) {
		return clients().stream().filter(c -> meets(c, sc)).sorted(Comparator.comparing(Client::getClientNumber))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * @return true when the client meets every condition (operator 1: equal, 2: not equal)
	 */
	private static boolean meets(Client client, SelectionCriteria sc) {
		for (SelectionCriteria.Condition c : sc.getConditions()) {
			Object value = c.getValue();
			int compared;
			switch (c.getField()) {
			case "customer":
				compared = Long.compare(client.getCustomer().getID(), ((Number) value).longValue());
				break;
			case "clientType":
				compared = Long.compare(client.getClientType(), ((Number) value).longValue());
				break;
			case "client_ID":
				compared = Long.compare(client.getID(), ((Number) value).longValue());
				break;
			case "clientNumber":
				compared = Long.compare(client.getClientNumber(), ((Number) value).longValue());
				break;
			case "presortNumber":
				compared = Long.compare(client.getPresortNumber(), ((Number) value).longValue());
				break;
			case "departmentroom_id":
				compared = Long.compare(client.getDepartment() == null ? -1 : client.getDepartment().getID(), ((Number) value).longValue());
				break;
			case "excludeClientsWithoutFinishingMethodID":
				compared = client.getAllFinishingMethods().isEmpty()
						|| client.getAllFinishingMethods().contains(new ClientFinishingMethod(((Number) value).longValue())) ? 0 : 1;
				break;
			case "dateActive":
				compared = ABSDateUtils.compareSQLDates(client.getDateActive(), (Date) value);
				break;
			case "dateInactive":
				// a client without inactive date stays active
				compared = client.getDateInactive() == null ? 1 : ABSDateUtils.compareSQLDates(client.getDateInactive(), (Date) value);
				break;
			case "residentsWithNoStops":
				// the stand-in's residents have no stops of their service
				continue;
			default:
				throw new IllegalArgumentException("Unknown field " + c.getField() + " of the clients");
			}
			if (!compares(compared, c.getOperator())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param compared the field compared with the value (below 0: less, 0: equal, above 0: greater)
	 * @param operator 1 equal, 2 not equal, 3 greater, 4 greater or equal, 5 less or equal
	 * @return true when the comparison meets the operator
	 */
	private static boolean compares(int compared, int operator) {
		switch (operator) {
		case SelectionCriteria.EQUAL:
			return compared == 0;
		case SelectionCriteria.NOT_EQUAL:
			return compared != 0;
		case 3:
			return compared > 0;
		case 4:
			return compared >= 0;
		case 5:
			return compared <= 0;
		default:
			throw new IllegalArgumentException("Operator " + operator + " is not supported");
		}
	}

	/**
	 * Sorts the batch (the customer's notes only when a customer is given, of the pre-sort number's
	 * clients only for a pre-sort customer): the notes get the boxes 1, 2, ... in the order of their
	 * clients' numbers (in bulk all box 1), and the batch is sorted.
	 */
	@Override
	public synchronized void sortBatch(Batch batch, long customerID, long routeID, boolean presortCustomer, int presortNumber, boolean bulk,
			int sortOrder) throws ServerArchipelException {
		List<ClientDeliveryNote> notes = server.all(ClientDeliveryNote.class).stream()
				.filter(n -> n.getBatch().getID() == batch.getID() && (customerID <= 0 || n.getClient().getCustomer().getID() == customerID))
				.sorted(Comparator.comparing((ClientDeliveryNote n) -> n.getClient().getClientNumber())).collect(Collectors.toList());
		int box = 1;
		for (ClientDeliveryNote n : notes) {
			if (!presortCustomer || presortNumber <= 0 || getClient(n.getClient().getID()).getPresortNumber() == presortNumber) {
				n.setBoxNumber(bulk ? 1 : box++);
				server.put(n);
			}
		}
		Batch stored = batch(batch.getID());
		stored.setStatus(3);
		if (customerID > 0 && stored.getCustomer() == null) {
			stored.setCustomer((Customer) server.genericLoad(customerID, Customer.class));
		}
		server.genericUpdate(stored);
	}

	@Override
	public URIScanInfo getURIforOUTSCAN(String idCode, long batchID, boolean bulk, boolean late, int presortNumber,
			boolean shouldTriggerUnknownIDException) throws ServerArchipelException {
		UniqueResidentialItem item = itemByCode(idCode);
		if (item == null) {
			throw shouldTriggerUnknownIDException ? new UnknownIDCodeException("Unknown ID code " + idCode) : new NoDataFoundException("Unknown ID code " + idCode);
		}
		URIScanInfo uri = uriScanInfo(item);
		if (item.getClientDeliveryNote() == null) {
			throw new PWBException("The item was not received.", uri, false);
		}
		ClientDeliveryNote note = (ClientDeliveryNote) genericLoad(item.getClientDeliveryNote().getID(), ClientDeliveryNote.class);
		boolean scannedOut = item.getStay().startsWith(STAY_SORTED_OUT);
		uri.setOutscan(note.getBoxNumber(), note.getRoute() == null ? -1 : note.getRoute().getRouteNumber(),
				note.getRoute() == null ? null : note.getRoute().getDescription(), 3, 0, scannedOut);
		if (scannedOut) {
			throw new PWBException("The item was scanned out already.", uri, true);
		}
		Batch itemBatch = batch(note.getBatch().getID());
		int presort = getClient(item.getClient().getID()).getPresortNumber();
		boolean otherBatch = !late && batchID > 0 && itemBatch.getID() != batchID;
		if (!late && !otherBatch && itemBatch.isPresortBatch() && presortNumber > 0 && presort != presortNumber) {
			throw new PWBException("The item belongs to pre-sort " + presort + ".", uri, false);
		}
		// the warning "1" asks to open the closed part of the pre-sort batch again; "xxx" marks another batch
		if (itemBatch.isPresortBatch() && isPresortBatchClosed(itemBatch.getID(), presort)) {
			uri.setWarning("1" + (otherBatch ? "xxx" : ""));
		} else if (otherBatch) {
			uri.setWarning("The item belongs to batch " + itemBatch.getBatchNumber() + ".xxx");
		}
		return uri;
	}

	@Override
	public synchronized ClientDeliveryNote processURIForOUTSCAN(long uriID, long batchID, boolean accepted, ArrayList flags, boolean late,
			boolean updateLabel, boolean reopenPresortBatch, long clientToMoveID) throws ServerArchipelException {
		UniqueResidentialItem item = item(uriID);
		if (clientToMoveID != -1) {
			item.setClient(getClient(clientToMoveID));
		}
		if (flags != null) {
			item.getFlags().removeIf(f -> flags.contains(f.getFlag()));
		}
		item.setStay(STAY_SORTED_OUT, today());
		server.genericUpdate(item);
		ClientDeliveryNote note = (ClientDeliveryNote) genericLoad(item.getClientDeliveryNote().getID(), ClientDeliveryNote.class);
		if (reopenPresortBatch) {
			reopenPresortBatch(note.getBatch().getID(), getClient(item.getClient().getID()).getPresortNumber());
		}
		countScannedOut(item, 1);
		return note;
	}

	/**
	 * Adds the number to the items scanned out on the line of the item's product on its note.
	 */
	private void countScannedOut(UniqueResidentialItem item, int number) {
		if (item.getProduct() != null) {
			ClientDeliveryNoteLine line = line(item.getClientDeliveryNote().getID(), item.getProduct(), item.getSizeDefinition(), item.getFinishingMethod());
			line.setQtyScannedOut(line.getQtyScannedOut() + number);
			server.put(line);
		}
	}

	@Override
	public void processURIForRewashOrRepair(UniqueResidentialItem item, long batchID, boolean rewash) throws ServerArchipelException {
		UniqueResidentialItem stored = item(item.getID());
		if (stored.getStay().startsWith(STAY_SORTED_OUT)) {
			countScannedOut(stored, -1);
		}
		stored.setStay(rewash ? "Rewash" : "Repair", today());
		server.genericUpdate(stored);
	}

	@Override
	public Client getClientForTS(long clientID) throws ServerArchipelException {
		return getClient(clientID);
	}

	@Override
	public Client getClientToMove(long uriID, boolean late) throws ServerArchipelException {
		Client client = getClient(item(uriID).getClient().getID());
		if (client.getDateInactive() == null || client.getDateInactive().after(today())) {
			return null;
		}
		return clients().stream().filter(c -> c.getClientType() == 3 && c.getCustomer().getID() == client.getCustomer().getID()).findFirst()
				.orElse(new Client(-1));
	}

	@Override
	public String getFMColor(long finishingMethodID) throws ServerArchipelException {
		return ((FinishingMethod) genericLoad(finishingMethodID, FinishingMethod.class)).getColor();
	}

	@Override
	public int existsURIForCustomerScreenOutscan(long customerID, int mentionDelayAndLate) {
		return (int) server.all(UniqueResidentialItem.class).stream().filter(i -> STAY_RECEIVED.equals(i.getStay())
				&& i.getClient().getCustomer().getID() == customerID
				&& i.getClientDeliveryNote().getBatch().getBatchDate().toLocalDate().isBefore(today().toLocalDate())).count();
	}

	@Override
	public void exportLCTSort(URIScanInfo uri, String exportDir, String charset) throws ServerArchipelException {
		String line = uri.getUriPrimaryID() + ";" + uri.getBoxNumber() + ";" + uri.getClientNumber() + ";" + uri.getClientName() + "\r\n";
		try {
			Files.write(Paths.get(exportDir, uri.getUriPrimaryID() + ".txt"), line.getBytes(charset));
		} catch (IOException e) {
			throw new ServerArchipelException("The item cannot be exported to " + exportDir, e.toString());
		}
	}

	@Override
	public byte checkExportPathForLCTSort(String exportDir) {
		File dir = exportDir == null ? null : new File(exportDir);
		if (dir == null || !dir.isDirectory() || !dir.canWrite()) {
			return 0;
		}
		String[] files = dir.list();
		return (byte) (files != null && files.length > 0 ? 3 : 1);
	}

	@Override
	public void deleteOldLCTFiles(File exportDir) {
		File[] files = exportDir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
	}

	@Override
	public void updateSortingCabinetBoxForUniqueResidentialItemID(long uriID) throws ServerArchipelException {
		UniqueResidentialItem item = item(uriID);
		ClientDeliveryNote note = (ClientDeliveryNote) genericLoad(item.getClientDeliveryNote().getID(), ClientDeliveryNote.class);
		item.setStay(STAY_SORTED_OUT + ", box " + note.getBoxNumber(), today());
		server.genericUpdate(item);
	}

	/**
	 * The clients (residents, private persons, ...) meet the conditions of {@link #meets}, by number.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends PersistentObject> List<T> genericDynamicGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException {
		List<T> all = cls == Client.class
				? (List<T>) clients().stream().filter(c -> meets(c, sc)).sorted(Comparator.comparing(Client::getClientNumber)).collect(Collectors.toList())
				: genericGetAll(sc, cls);
		int end = sc.getEndRow() > 0 ? Math.min(sc.getEndRow(), all.size()) : all.size();
		return all.subList(Math.min(Math.max(sc.getBeginRow(), 1) - 1, end), end);
	}

	@Override
	public long getNextAvailableBatchNumber(int year, int week) {
		return server.all(Batch.class).stream().filter(b -> b.getYear() == year && b.getWeek() == week).mapToLong(Batch::getBatchNumber).max()
				.orElse(0) + 1;
	}

	@Override
	public URIScanInfo getURIForScanID(String idCode, boolean shouldTriggerUnknownIDException) throws ServerArchipelException {
		UniqueResidentialItem item = itemByCode(idCode);
		if (item == null) {
			throw shouldTriggerUnknownIDException ? new UnknownIDCodeException("Unknown ID code " + idCode) : new NoDataFoundException("Unknown ID code " + idCode);
		}
		return uriScanInfo(item);
	}

	@Override
	public boolean isPresortDefinedForCustomer(long customerID, int presortNumber) {
		return clients().stream().anyMatch(c -> c.getCustomer().getID() == customerID && c.getPresortNumber() == presortNumber);
	}

	@Override
	public PresortBatch getPresortBatch(long batchID, int presortNumber) {
		return server.all(PresortBatch.class).stream().filter(p -> p.getBatch().getID() == batchID && p.getPresortNumber() == presortNumber)
				.findFirst().orElse(null);
	}

	@Override
	public boolean isPresortBatchClosed(long batchID, int presortNumber) {
		PresortBatch pb = getPresortBatch(batchID, presortNumber);
		return pb != null && pb.isClosed();
	}

	@Override
	public synchronized void reopenPresortBatch(long batchID, int presortNumber) {
		PresortBatch pb = getPresortBatch(batchID, presortNumber);
		if (pb != null) {
			pb.setClosed(false, pb.getRdnCreated());
			server.put(pb);
		}
	}

	@Override
	public boolean isBatchClosedForThisWorkstation(long batchID, long workstationID) {
		return server.all(BatchClosedForWorkstation.class).stream().anyMatch(c -> c.batchID == batchID && c.workstationID == workstationID);
	}

	@Override
	public synchronized void closeBatchForOutscan(long batchID, int presortNumber, long workstationID) throws ServerArchipelException {
		Batch batch = batch(batchID);
		Object perWorkstation = server.getSettingValue(null, "USEFMPERBATCH");
		if (batch.isPresortBatch() && presortNumber > 0) {
			PresortBatch pb = getPresortBatch(batchID, presortNumber);
			pb = pb != null ? pb : new PresortBatch(server.newID(), batch, presortNumber);
			pb.setClosed(true, pb.getRdnCreated());
			server.put(pb);
		} else if (perWorkstation != null && ((Number) perWorkstation).intValue() > 0) {
			server.put(new BatchClosedForWorkstation(server.newID(), batchID, workstationID));
		} else {
			batch.setStatus(4);
			server.genericUpdate(batch);
		}
	}

	/**
	 * The outscan of a batch ended on a workstation.
	 */
	static class BatchClosedForWorkstation extends PersistentObject {

		private static final long serialVersionUID = 1L;

		final long batchID;
		final long workstationID;

		BatchClosedForWorkstation(long id, long batchID, long workstationID) {
			super(id);
			this.batchID = batchID;
			this.workstationID = workstationID;
		}
	}

	// the sort device scan

	private LTXSortSession session(long sessionID) throws ServerArchipelException {
		return (LTXSortSession) genericLoad(sessionID, LTXSortSession.class);
	}

	private List<LTXSortSessionLocation> locations(long sessionID) {
		return server.all(LTXSortSessionLocation.class).stream().filter(l -> l.getLtxSortSessionID() == sessionID).collect(Collectors.toList());
	}

	/**
	 * @return the location the client's next piece goes to in the session: the client's open one, else one
	 *         reserved for the session (given to the client), else a free one of the station (stored when
	 *         take is set); null when the station has none free
	 */
	private LTXSortSessionLocation location(LTXSortSession session, Client client, boolean take) throws ServerArchipelException {
		List<LTXSortSessionLocation> own = locations(session.getID());
		LTXSortSessionLocation location = own.stream().filter(l -> l.getClient() != null && l.getClient().getID() == client.getID() && l.getStatus() == 0)
				.findFirst().orElse(own.stream().filter(l -> l.getClient() == null).findFirst().orElse(null));
		if (location == null) {
			location = freeLocations(session.getLtxSortingStationID(), session.getID(), 1).stream().findFirst().orElse(null);
		}
		if (location != null && take) {
			location.setClient(client);
			server.put(location);
		}
		return location;
	}

	/**
	 * @return up to count locations of the station that no session holds, for the session (not stored)
	 */
	private List<LTXSortSessionLocation> freeLocations(long stationID, long sessionID, int count) throws ServerArchipelException {
		LTXSortingStation station = (LTXSortingStation) genericLoad(stationID, LTXSortingStation.class);
		List<Long> sessions = server.all(LTXSortSession.class).stream().map(PersistentObject::getID).collect(Collectors.toList());
		List<String> taken = server.all(LTXSortSessionLocation.class).stream().filter(l -> sessions.contains(l.getLtxSortSessionID()))
				.map(l -> l.getRowCode() + "-" + l.getPositionCode()).collect(Collectors.toList());
		List<LTXSortSessionLocation> free = new ArrayList<LTXSortSessionLocation>();
		for (int row = 1; row <= station.getNumberOfRows(); row++) {
			for (int position = 1; position <= station.getNumberOfPositions() && free.size() < count; position++) {
				if (!taken.contains(row + "-" + position)) {
					free.add(new LTXSortSessionLocation(server.newID(), sessionID, String.valueOf(row), String.valueOf(position)));
				}
			}
		}
		return free;
	}

	/**
	 * Counts the used and unused locations of the session again.
	 */
	private void countLocations(long sessionID) throws ServerArchipelException {
		LTXSortSession session = session(sessionID);
		List<LTXSortSessionLocation> own = locations(sessionID);
		int used = (int) own.stream().filter(l -> l.getPieces() > 0).count();
		session.setLocations(used, own.size() - used);
		server.genericUpdate(session);
	}

	@Override
	public URIScanInfo getURIforOUTSCANSORTDEVICE(String idCode, long batchID, boolean bulk, boolean late, int presortNumber, long ltxSortSessionID)
			throws ServerArchipelException {
		UniqueResidentialItem item = itemByCode(idCode);
		if (item == null) {
			throw new NoDataFoundException("Unknown ID code " + idCode);
		}
		URIScanInfo uri = uriScanInfo(item);
		LTXSortSession session = session(ltxSortSessionID);
		ClientDeliveryNote note = item.getClientDeliveryNote();
		if (note != null && note.getBatch().getID() != batchID) {
			throw new PWBException("The item was received in batch " + note.getBatch().getBatchNumber() + ".", uri, false);
		}
		if (uri.getCustomerID() != session.getCustomer().getID()) {
			throw new PWBException("The item belongs to customer " + uri.getCustomerNumber() + " " + uri.getCustomerName() + ".", uri, false);
		}
		LTXSortSessionLocation location = locations(ltxSortSessionID).stream().filter(l -> l.getItemIDs().contains(item.getID())).findFirst()
				.orElse(location(session, item.getClient(), false));
		if (location == null) {
			throw new PWBException("No location of the sort device is free.", uri, false);
		}
		uri.setLocation(location.getRowCode(), location.getPositionCode());
		return uri;
	}

	@Override
	public synchronized void processURIforSortDeviceScan(UniqueResidentialItem item, long batchID, long clientID, long ltxSortSessionID,
			long ltxSortingStationID) throws ServerArchipelException {
		LTXSortSession session = session(ltxSortSessionID);
		if (item.getID() != -1 && locations(ltxSortSessionID).stream().anyMatch(l -> l.getItemIDs().contains(item.getID()))) {
			return;
		}
		LTXSortSessionLocation location = location(session, getClient(clientID), true);
		if (location == null) {
			throw new PWBException("No location of the sort device is free.", null, false);
		}
		if (item.getID() != -1) {
			UniqueResidentialItem stored = item(item.getID());
			stored.setStay(STAY_SORTED_OUT + ", location " + location.getRowCode() + "-" + location.getPositionCode(), today());
			server.genericUpdate(stored);
			location.getItemIDs().add(item.getID());
		} else {
			location.setCounted(location.getCounted() + 1);
			long noteID = getClientDelNoteIDInBatch(clientID, batchID);
			if (noteID != -1) {
				ClientDeliveryNoteLine line = line(noteID, (Product) genericLoad(item.getProduct().getID(), Product.class),
						(SizeDefinition) genericLoad(item.getSizeDefinition().getID(), SizeDefinition.class),
						(FinishingMethod) genericLoad(item.getFinishingMethod().getID(), FinishingMethod.class));
				line.setQtyCountedOut(line.getQtyCountedOut() + 1);
				server.put(line);
			}
		}
		location.setLastPut(new Timestamp(System.currentTimeMillis()));
		server.put(location);
		countLocations(ltxSortSessionID);
	}

	@Override
	public URIScanInfo getURIforOUTSCANSORTDEVICEProcessCount(URIScanInfo usi, long ltxSortSessionID) throws ServerArchipelException {
		LTXSortSession session = session(ltxSortSessionID);
		Customer customer = (Customer) server.genericLoad(session.getCustomer().getID(), Customer.class);
		usi.setCustomer(customer.getID(), customer.getNumber(), customer.getName());
		LTXSortSessionLocation location = location(session, getClient(usi.getClientID()), false);
		if (location != null) {
			usi.setLocation(location.getRowCode(), location.getPositionCode());
		}
		return usi;
	}

	@Override
	public synchronized void cancelSortDeviceScan(long uriID) throws ServerArchipelException {
		LTXSortSessionLocation location = server.all(LTXSortSessionLocation.class).stream().filter(l -> l.getItemIDs().contains(uriID)).findFirst()
				.orElseThrow(() -> new NoDataFoundException("The item is in no location of the sort device."));
		location.getItemIDs().remove(Long.valueOf(uriID));
		server.put(location);
		UniqueResidentialItem item = item(uriID);
		item.setStay(STAY_RECEIVED, today());
		server.genericUpdate(item);
		countLocations(location.getLtxSortSessionID());
	}

	@Override
	public synchronized void releaseUnusedForSortDeviceScan(long ltxSortSessionID) throws ServerArchipelException {
		for (LTXSortSessionLocation l : locations(ltxSortSessionID)) {
			if (l.getPieces() == 0) {
				server.genericDelete(l.getID(), LTXSortSessionLocation.class);
			}
		}
		countLocations(ltxSortSessionID);
	}

	@Override
	public ArrayList<LTXSortSessionLocContents> offLoadGetLocationsForSortDeviceScan(long ltxSortSessionID) {
		return locations(ltxSortSessionID).stream().filter(l -> l.getPieces() > 0)
				.sorted(Comparator.comparing(LTXSortSessionLocation::getLastPut).reversed()).map(LTXSortSessionLocContents::new)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public void offLoadSortDeviceScan(long ltxSortSessionID) throws ServerArchipelException {
		genericDelete(ltxSortSessionID, LTXSortSession.class);
	}

	/**
	 * A sort session takes its locations with it.
	 */
	@Override
	public synchronized void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException {
		super.genericDelete(id, cls);
		if (cls == LTXSortSession.class) {
			for (LTXSortSessionLocation l : locations(id)) {
				server.genericDelete(l.getID(), LTXSortSessionLocation.class);
			}
		}
	}

	@Override
	public ArrayList<LTXSortSession> getNewSortSessionsForSortDeviceScan(long ltxSortingStationID, long batchID) {
		List<LTXSortSession> started = server.all(LTXSortSession.class).stream().filter(s -> s.getLtxSortingStationID() == ltxSortingStationID)
				.collect(Collectors.toList());
		ArrayList<LTXSortSession> offered = new ArrayList<LTXSortSession>();
		for (ClientDeliveryNote n : server.all(ClientDeliveryNote.class)) {
			Batch b = n.getBatch();
			Customer c = n.getClient().getCustomer();
			if (b.getStatus() == 3 && (batchID == -1 || b.getID() == batchID)
					&& Stream.concat(started.stream(), offered.stream()).noneMatch(s -> s.getBatch().getID() == b.getID() && s.getCustomer().getID() == c.getID())) {
				LTXSortSession s = new LTXSortSession(-1, ltxSortingStationID, b, c);
				s.setLocations(0, (int) clientsOfNotes(b.getID(), c.getID()).count());
				offered.add(s);
			}
		}
		return offered;
	}

	private Stream<Long> clientsOfNotes(long batchID, long customerID) {
		return server.all(ClientDeliveryNote.class).stream().filter(n -> n.getBatch().getID() == batchID && n.getClient().getCustomer().getID() == customerID)
				.map(n -> n.getClient().getID()).distinct();
	}

	@Override
	public synchronized LTXSortSession createSortSessionForSortDeviceScan(long batchID, long customerID, long ltxSortingStationID)
			throws ServerArchipelException {
		LTXSortSession session = new LTXSortSession(server.newID(), ltxSortingStationID, batch(batchID),
				(Customer) server.genericLoad(customerID, Customer.class));
		server.put(session);
		for (LTXSortSessionLocation l : freeLocations(ltxSortingStationID, session.getID(), (int) clientsOfNotes(batchID, customerID).count())) {
			server.put(l);
		}
		countLocations(session.getID());
		return session(session.getID());
	}

	@Override
	public ArrayList<DTOSelectClient> getAllSelectClientsForSortDevice(long customerID) {
		return clients().stream().filter(c -> c.getCustomer().getID() == customerID).sorted(Comparator.comparing(Client::getClientNumber))
				.map(DTOSelectClient::new).collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public ArrayList<DTOSelectProductSizeFinMethod> getAllSelectProductSizeFinMethodsForSortDevice(long customerID, long clientID)
			throws ServerArchipelException {
		Client client = getClient(clientID);
		List<ProductListPerCustomer> list = server.all(ProductListPerCustomer.class).stream()
				.filter(p -> p.getCustomer().getID() == customerID && p.isActive(today())).collect(Collectors.toList());
		return server.all(TouchScreenPage.class).stream().flatMap(p -> p.getAllTouchScreenButton().stream())
				.filter(b -> b.getCode() != null
						&& (list.isEmpty() || list.stream().anyMatch(p -> p.getProduct().getID() == b.getProduct().getID()
								&& p.getFinishingMethod().getID() == b.getFinishingMethod().getID()))
						&& (client.getAllFinishingMethods().isEmpty() || client.getAllFinishingMethods().contains(new ClientFinishingMethod(b.getFinishingMethod().getID()))))
				.map(DTOSelectProductSizeFinMethod::new).collect(Collectors.toCollection(ArrayList::new));
	}
}
