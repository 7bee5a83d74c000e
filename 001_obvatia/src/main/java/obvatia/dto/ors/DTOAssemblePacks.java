package obvatia.dto.ors;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The OR packs to assemble for a packing note line (the ID is the line's): the pack's product, size and
 * finishing method, the packs ordered and assembled, and the packing note.
 */
public class DTOAssemblePacks extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private PackingNote packingNote;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int toBeDeliveredQuantity;
	private int assembledQuantity;
	private int toDoQuantity;
	/** true when the last change put the packing note in another status */
	private boolean packingNoteStatusChanged;

	public DTOAssemblePacks(long packingNoteLineID, PackingNote packingNote, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, int toBeDeliveredQuantity, int assembledQuantity) {
		super(packingNoteLineID);
		this.packingNote = packingNote;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
		this.toBeDeliveredQuantity = toBeDeliveredQuantity;
		this.assembledQuantity = assembledQuantity;
		this.toDoQuantity = toBeDeliveredQuantity - assembledQuantity;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public byte getPackingNoteSequenceNumber() {
		return packingNote.getSequenceNumber();
	}

	public Department getDepartment() {
		return packingNote.getDepartment();
	}

	public Date getDeliveryDate() {
		return new Date(packingNote.getDeliveryDate().getTime());
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	/**
	 * @return the colour of the finishing method as a hexadecimal RGB value, null for none
	 */
	public String getFinMethodColor() {
		return finishingMethod.getColor();
	}

	public int getToBeDeliveredQuantity() {
		return toBeDeliveredQuantity;
	}

	public void setToBeDeliveredQuantity(int toBeDeliveredQuantity) {
		this.toBeDeliveredQuantity = toBeDeliveredQuantity;
	}

	public int getAssembledQuantity() {
		return assembledQuantity;
	}

	public void setAssembledQuantity(int assembledQuantity) {
		this.assembledQuantity = assembledQuantity;
	}

	public int getToDoQuantity() {
		return toDoQuantity;
	}

	public void setToDoQuantity(int toDoQuantity) {
		this.toDoQuantity = toDoQuantity;
	}

	public boolean isPackingNoteStatusChanged() {
		return packingNoteStatusChanged;
	}

	public void setPackingNoteStatusChanged(boolean packingNoteStatusChanged) {
		this.packingNoteStatusChanged = packingNoteStatusChanged;
	}
}
