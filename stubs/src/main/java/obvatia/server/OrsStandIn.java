/*
 * Stand-in for the ABS application server: its OR pack manager, over the store of AppServerStandIn.
 * The contents of a pack product are kept as DTOAssemblePackContents (row, position, product, size,
 * finishing method, amount); the packs assembled, the lots and the line each session works on are the
 * stand-in's own records. A pack is active once it holds the amount of each content; its packing note
 * line then counts one pack more.
 */
package obvatia.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.PackingNoteStatus;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dto.DTOActive;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.PackingNoteLineAssembledException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.OrsMgr;
import obvatia.util.SelectionCriteria;

class OrsStandIn extends StandInMgr implements OrsMgr {

	/** the type of the ID ranges of the packs' labels */
	private static final int PACK_ID_TYPE = 6;
	/** the status (ID) of a packing note in progress */
	static final int IN_PROGRESS = 10;

	/** the packing note line each user's session works on, by user ID */
	private final Map<Long, Long> sessionLines = new HashMap<Long, Long>();

	OrsStandIn(AppServerStandIn server) {
		super(server);
	}

	private long userID() {
		return server.getSysUserProfile().getID();
	}

	private PackingNote noteOf(PackingNoteLine line) throws ServerArchipelException {
		return (PackingNote) genericLoad(line.getPackingNoteID(), PackingNote.class);
	}

	private DTOAssemblePacks packs(PackingNoteLine line) throws ServerArchipelException {
		return new DTOAssemblePacks(line.getID(), noteOf(line), line.getProduct(), line.getSizeDefinition(),
				line.getFinishingMethod(), line.getToBeDeliveredAmount(), line.getAssembledQuantity());
	}

	private List<PackContentsAlternative> alternatives(long packContentsID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packContentsID", SelectionCriteria.EQUAL, packContentsID, 9);
		return genericGetAll(sc, PackContentsAlternative.class);
	}

	private static boolean same(UniqueItem item, Product product, SizeDefinition size) {
		return item.getProduct().getID() == product.getID() && item.getSizeDefinition().getID() == size.getID();
	}

	private UniqueItem item(String idCode) throws ServerArchipelException {
		for (UniqueItem item : server.all(UniqueItem.class)) {
			if (item.getPrimaryID().equals(idCode)) {
				return item;
			}
		}
		throw new ExhaustedResultSetException("Unknown ID code " + idCode);
	}

	@Override
	public ArrayList<DTOAssemblePacks> getPacksToAssemble(long businessUnitID) throws ServerArchipelException {
		ArrayList<DTOAssemblePacks> found = new ArrayList<DTOAssemblePacks>();
		for (PackingNoteLine line : server.all(PackingNoteLine.class)) {
			boolean elsewhere = sessionLines.entrySet().stream().anyMatch(e -> e.getValue() == line.getID() && e.getKey() != userID());
			if (line.getAssembledQuantity() < line.getToBeDeliveredAmount() && !elsewhere
					&& noteOf(line).getBusinessUnit().getID() == businessUnitID) {
				found.add(packs(line));
			}
		}
		found.sort(Comparator.comparing(DTOAssemblePacks::getDeliveryDate).thenComparing(DTOAssemblePacks::getID));
		return found;
	}

	@Override
	public synchronized void registerPackingNoteLinePerSession(long packingNoteLineID) {
		sessionLines.put(userID(), packingNoteLineID);
	}

	@Override
	public synchronized void unregisterPackingNoteLinePerSession() {
		sessionLines.remove(userID());
	}

	@Override
	public ArrayList<DTOAssemblePackContents> getAllPackConetntsForAssemblePack(long uniqueOrPackID, long packProductID, long deliveryDate)
			throws ServerArchipelException {
		Pack pack = uniqueOrPackID > 0 ? (Pack) genericLoad(uniqueOrPackID, Pack.class) : null;
		ArrayList<DTOAssemblePackContents> contents = new ArrayList<DTOAssemblePackContents>();
		for (DTOAssemblePackContents c : server.all(DTOAssemblePackContents.class)) {
			if (c.getPackID() == packProductID) {
				c.setAlternatives(!alternatives(c.getID()).isEmpty());
				int[] a = pack == null ? new int[4] : pack.amounts.getOrDefault(c.getID(), new int[4]);
				c.setQtyAssembledUniquePc(a[0]);
				c.setQtyAssembledUniquePca(a[1]);
				c.setQtyAssembledNonUniquePc(a[2]);
				c.setQtyAssembledNonUniquePca(a[3]);
				contents.add(c);
			}
		}
		return contents;
	}

	/**
	 * The stand-in fills the contents with garments only: a pack is not taken as the content of another.
	 */
	@Override
	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int packType, long packContentsID, boolean allowPackContents,
			boolean forUpdate, long uniqueOrPackID, long packID, boolean withFlags) throws ServerArchipelException {
		UniqueItem item = item(idCode);
		DTOAssemblePackContents content = (DTOAssemblePackContents) genericLoad(packContentsID, DTOAssemblePackContents.class);
		boolean fits = same(item, content.getProduct(), content.getSizeDefinition());
		for (PackContentsAlternative a : alternatives(packContentsID)) {
			fits |= same(item, a.getProduct(), a.getSizeDefinition());
		}
		if (!fits) {
			throw new ServerArchipelException(idCode + " is no " + content.getProduct().getCode() + " " + content.getSizeDefinition().getCode());
		}
		for (Pack p : server.all(Pack.class)) {
			if (p.itemIDs.contains(item.getID())) {
				throw new ServerArchipelException(idCode + " is in pack " + p.idCode + " already");
			}
		}
		UniqueItemScanInfo uisi = new UniqueItemScanInfo(idCode);
		uisi.setId(item.getID());
		uisi.setPoolItem(item.getCustomer() == null);
		if (withFlags) {
			uisi.setFlags(item.getFlags());
		}
		return uisi;
	}

	@Override
	public boolean isFMDefinedInPackContents(long packContentsID, long uniqueItemID) throws ServerArchipelException {
		DTOAssemblePackContents content = (DTOAssemblePackContents) genericLoad(packContentsID, DTOAssemblePackContents.class);
		UniqueItem item = (UniqueItem) genericLoad(uniqueItemID, UniqueItem.class);
		return item.getFinishingMethod().getID() == content.getFinishingMethod().getID();
	}

	/**
	 * @return the pack in progress, a new one of the line when none is
	 */
	private Pack pack(long uniqueOrPackID, long lineID) throws ServerArchipelException {
		if (!Long.valueOf(lineID).equals(sessionLines.get(userID()))) {
			throw new ServerArchipelException("Packing note line " + lineID + " is not registered for this session");
		}
		if (uniqueOrPackID > 0) {
			return (Pack) genericLoad(uniqueOrPackID, Pack.class);
		}
		PackingNoteLine line = (PackingNoteLine) genericLoad(lineID, PackingNoteLine.class);
		if (line.getAssembledQuantity() >= line.getToBeDeliveredAmount()) {
			throw new PackingNoteLineAssembledException("Packing note line " + lineID + " holds all its packs");
		}
		List<Pack> packs = server.all(Pack.class);
		for (UniqueIdConfiguration c : server.all(UniqueIdConfiguration.class)) {
			if (c.getType() == PACK_ID_TYPE) {
				// the code after the highest of the range in use
				long last = Long.parseLong(c.getMinimumRange());
				for (UniqueItem item : server.all(UniqueItem.class)) {
					last = c.isInRange(item.getPrimaryID()) ? Math.max(last, Long.parseLong(item.getPrimaryID())) : last;
				}
				for (Pack p : packs) {
					last = Math.max(last, Long.parseLong(p.idCode));
				}
				return new Pack(packs.size() + 1L, lineID, String.valueOf(last + 1));
			}
		}
		throw new ServerArchipelException("No ID range for the packs' labels");
	}

	/**
	 * Puts the quantity in the content's amount of the pack (0, 1: uniquely coded items of the product and
	 * of an alternative; 2, 3: others); the pack's line counts one pack more once it is complete.
	 */
	private DTOActive add(Pack pack, DTOAssemblePackContents content, int amount, int quantity) throws ServerArchipelException {
		int[] a = pack.amounts.computeIfAbsent(content.getID(), k -> new int[4]);
		if (a[0] + a[1] + a[2] + a[3] + quantity > content.getAmount()) {
			throw new ServerArchipelException("The pack holds " + content.getAmount() + " " + content.getProduct().getCode() + " at most");
		}
		a[amount] += quantity;
		PackingNoteLine line = (PackingNoteLine) genericLoad(pack.lineID, PackingNoteLine.class);
		boolean complete = true;
		for (DTOAssemblePackContents c : server.all(DTOAssemblePackContents.class)) {
			int[] done = pack.amounts.getOrDefault(c.getID(), new int[4]);
			complete &= c.getPackID() != line.getProduct().getID() || done[0] + done[1] + done[2] + done[3] >= c.getAmount();
		}
		server.put(pack);
		if (complete) {
			line.setAssembledQuantity(line.getAssembledQuantity() + 1);
			genericUpdate(line);
		}
		return new DTOActive(pack.getID(), complete);
	}

	@Override
	public synchronized DTOActive processTSORSUniquePack(UniqueItemScanInfo uisi, DTOAssemblePacks packs, long uniqueOrPackID,
			DTOAssemblePackContents content, PackContentsAlternative alternative) throws ServerArchipelException {
		UniqueItem item = (UniqueItem) genericLoad(uisi.getId(), UniqueItem.class);
		boolean isAlternative = alternative != null && same(item, alternative.getProduct(), alternative.getSizeDefinition());
		if (!isAlternative && !same(item, content.getProduct(), content.getSizeDefinition())) {
			throw new ServerArchipelException(uisi.getIdCode() + " is not the product chosen");
		}
		Pack pack = pack(uniqueOrPackID, packs.getID());
		DTOActive result = add(pack, content, isAlternative ? 1 : 0, 1);
		pack.itemIDs.add(item.getID());
		server.put(pack);
		if (uisi.getFinishingMethodID() > 0) {
			item.setDelivery((FinishingMethod) genericLoad(uisi.getFinishingMethodID(), FinishingMethod.class), item.getDistributionPoint(),
					item.getExpirationDate());
			genericUpdate(item);
		}
		return result;
	}

	@Override
	public synchronized DTOActive processTSORSNonUniquePackContent(long uniqueOrPackID, DTOAssemblePacks packs, long deliveryDate,
			DTOAssemblePackContents content, PackContentsAlternative alternative, String lotNumber, int quantity)
			throws ServerArchipelException {
		if (content.isLotNumberRequired() && (lotNumber == null || lotNumber.trim().isEmpty())) {
			throw new ServerArchipelException("The lot number of " + content.getProduct().getCode() + " is required");
		}
		return add(pack(uniqueOrPackID, packs.getID()), content, alternative == null ? 2 : 3, quantity);
	}

	@Override
	public int lotNumberDefinedForPackContent(long productID, long sizeDefinitionID, String lotNumber) {
		int quantity = 0;
		for (Lot lot : server.all(Lot.class)) {
			if (lot.productID == productID && lot.sizeDefinitionID == sizeDefinitionID && lot.number.equals(lotNumber.trim())) {
				quantity += lot.quantity;
			}
		}
		return quantity;
	}

	/**
	 * A packing note without status (not started) gets the status in progress.
	 */
	@Override
	public synchronized DTOAssemblePacks putPackingNoteInProgressForTSORS(long packingNoteLineID) throws ServerArchipelException {
		PackingNoteLine line = (PackingNoteLine) genericLoad(packingNoteLineID, PackingNoteLine.class);
		PackingNote note = noteOf(line);
		boolean changed = note.getStatus() == null;
		if (changed) {
			note.setStatus((PackingNoteStatus) genericLoad(IN_PROGRESS, PackingNoteStatus.class));
			genericUpdate(note);
		}
		DTOAssemblePacks packs = packs(line);
		packs.setPackingNoteStatusChanged(changed);
		return packs;
	}

	@Override
	public synchronized void updateAassembleTimestamp(long uniqueOrPackID, boolean assembled) throws ServerArchipelException {
		Pack pack = (Pack) genericLoad(uniqueOrPackID, Pack.class);
		pack.assembled = assembled ? new Date() : null;
		server.put(pack);
	}

	/**
	 * The label, for the first label printer (that of workstation "1"): the pack's ID code, its product, size and
	 * finishing method, and the packing note, a line each.
	 */
	@Override
	public PrintQueue printORSPackLabel(long uniqueOrPackID) throws ServerArchipelException {
		Pack pack = (Pack) genericLoad(uniqueOrPackID, Pack.class);
		DTOAssemblePacks packs = packs((PackingNoteLine) genericLoad(pack.lineID, PackingNoteLine.class));
		List<LabelPrinter> printers = server.all(LabelPrinter.class);
		if (printers.isEmpty()) {
			throw new ServerArchipelException("No label printer for the packs");
		}
		StringBuilder label = new StringBuilder(pack.idCode).append('\n');
		label.append(packs.getProduct().getCode()).append(' ').append(packs.getProduct().getDescription()).append('\n');
		label.append(packs.getSizeDefinition().getCode()).append(" | ").append(packs.getFinishingMethod().getDescription()).append('\n');
		label.append(packs.getPackingNote().getNoteNumber()).append('\n');
		return new PrintQueue(printers.get(0), label);
	}

	/**
	 * Takes the contents out of the pack: its items may fill other packs.
	 */
	synchronized void cancelPack(long uniqueOrPackID, long reasonCodeID, long employeeID) throws ServerArchipelException {
		Pack pack = (Pack) genericLoad(uniqueOrPackID, Pack.class);
		pack.reasonCode = (ReasonCode) genericLoad(reasonCodeID, ReasonCode.class);
		pack.employeeID = employeeID;
		pack.itemIDs.clear();
		pack.amounts.clear();
		server.put(pack);
	}

	/**
	 * A pack assembled (or in progress) for a packing note line, known by the ID code on its label.
	 */
	static class Pack extends PersistentObject {

		private static final long serialVersionUID = 1L;

		final long lineID;
		final String idCode;
		/** by content ID: the amounts of uniquely coded items of the product and of alternatives, then of others */
		final HashMap<Long, int[]> amounts = new HashMap<Long, int[]>();
		final ArrayList<Long> itemIDs = new ArrayList<Long>();
		Date assembled;
		/** why the pack was aborted, null while it is not */
		ReasonCode reasonCode;
		long employeeID;

		Pack(long id, long lineID, String idCode) {
			super(id);
			this.lineID = lineID;
			this.idCode = idCode;
		}
	}

	/**
	 * A lot of pieces of a product and size that are not uniquely coded.
	 */
	static class Lot extends PersistentObject {

		private static final long serialVersionUID = 1L;

		final long productID;
		final long sizeDefinitionID;
		final String number;
		final int quantity;

		Lot(long id, long productID, long sizeDefinitionID, String number, int quantity) {
			super(id);
			this.productID = productID;
			this.sizeDefinitionID = sizeDefinitionID;
			this.number = number;
			this.quantity = quantity;
		}
	}
}
