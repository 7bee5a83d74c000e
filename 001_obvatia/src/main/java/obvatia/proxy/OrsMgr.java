package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dto.DTOActive;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.exceptions.ServerArchipelException;

/**
 * The OR packs (operating room packs): packs assembled of their contents for the packing note lines
 * that order them, and labelled.
 */
public interface OrsMgr extends GenericMgr {

	/**
	 * @return the packs still to assemble for the lines of the business unit's packing notes, the first
	 *         to deliver first; lines another session works on are left out
	 */
	ArrayList<DTOAssemblePacks> getPacksToAssemble(long businessUnitID) throws ServerArchipelException;

	/**
	 * The session works on the packing note line (one at a time).
	 */
	void registerPackingNoteLinePerSession(long packingNoteLineID) throws ServerArchipelException;

	void unregisterPackingNoteLinePerSession() throws ServerArchipelException;

	/**
	 * @param uniqueOrPackID the pack in progress, -1 for a new pack
	 * @param deliveryDate the delivery date of the pack, see obvatia.util.ABSDateUtils#fromDateToLong
	 * @return the contents of the pack product with the amounts the pack in progress holds
	 */
	ArrayList<DTOAssemblePackContents> getAllPackConetntsForAssemblePack(long uniqueOrPackID, long packProductID, long deliveryDate)
			throws ServerArchipelException;

	/**
	 * @param forUpdate true to load the item for a change
	 * @param uniqueOrPackID the pack in progress, -1 for none
	 * @param withFlags true for the item's flags
	 * @return the item with the ID code, when it may fill the content (its product and size or an
	 *         alternative's) and is in no pack
	 */
	UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int packType, long packContentsID, boolean allowPackContents,
			boolean forUpdate, long uniqueOrPackID, long packID, boolean withFlags) throws ServerArchipelException;

	/**
	 * @return true when the item has the finishing method of the content
	 */
	boolean isFMDefinedInPackContents(long packContentsID, long uniqueItemID) throws ServerArchipelException;

	/**
	 * Puts the scanned item in the pack (a new pack when none is in progress).
	 * @param alternative the alternative the item is, null for the content's product
	 * @return the pack, active when it is completely assembled
	 * @throws obvatia.exceptions.PackingNoteLineAssembledException when the line holds all its packs
	 */
	DTOActive processTSORSUniquePack(UniqueItemScanInfo uisi, DTOAssemblePacks pack, long uniqueOrPackID,
			DTOAssemblePackContents content, PackContentsAlternative alternative) throws ServerArchipelException;

	/**
	 * Puts the quantity of the content (not uniquely coded) in the pack (a new pack when none is in progress).
	 * @return the pack, active when it is completely assembled
	 * @throws obvatia.exceptions.PackingNoteLineAssembledException when the line holds all its packs
	 */
	DTOActive processTSORSNonUniquePackContent(long uniqueOrPackID, DTOAssemblePacks pack, long deliveryDate,
			DTOAssemblePackContents content, PackContentsAlternative alternative, String lotNumber, int quantity)
			throws ServerArchipelException;

	/**
	 * @return the quantity of the lot of the product and size, 0 when the lot is not known
	 */
	int lotNumberDefinedForPackContent(long productID, long sizeDefinitionID, String lotNumber) throws ServerArchipelException;

	/**
	 * Puts the line's packing note in progress, once a pack of it is assembled.
	 * @return the line's packs, with whether the packing note's status changed
	 */
	DTOAssemblePacks putPackingNoteInProgressForTSORS(long packingNoteLineID) throws ServerArchipelException;

	/**
	 * @param assembled true to set the time the pack was assembled to now, false to clear it
	 */
	void updateAassembleTimestamp(long uniqueOrPackID, boolean assembled) throws ServerArchipelException;

	/**
	 * @return the label of the pack, for the label printer
	 */
	PrintQueue printORSPackLabel(long uniqueOrPackID) throws ServerArchipelException;
}
