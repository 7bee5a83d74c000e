package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a packing note: the pieces of one product delivered with the note.
 */
public class PackingNoteLine extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** the line was made by the sorting system */
	public static final int ORIGIN_SORT_SYSTEM = 2;

	private Product product;
	private int deliveredAmount;
	/** where the line comes from: {@link #ORIGIN_SORT_SYSTEM}, ... */
	private int origin;
	/** the note of the line, 0 when not known */
	private long packingNoteID;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/** the amount ordered (of an OR pack: the packs to assemble) */
	private int toBeDeliveredAmount;
	/** the OR packs assembled for the line */
	private int assembledQuantity;

	public PackingNoteLine(long id, Product product, int deliveredAmount, int origin) {
		super(id);
		this.product = product;
		this.deliveredAmount = deliveredAmount;
		this.origin = origin;
	}

	/**
	 * A line of the note for the pieces of the product in the size and finishing method.
	 */
	public PackingNoteLine(long id, long packingNoteID, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod,
			int origin) {
		this(id, product, 0, origin);
		this.packingNoteID = packingNoteID;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
	}

	public Product getProduct() {
		return product;
	}

	public int getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(int deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public int getOrigin() {
		return origin;
	}

	public int getToBeDeliveredAmount() {
		return toBeDeliveredAmount;
	}

	public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
		this.toBeDeliveredAmount = toBeDeliveredAmount;
	}

	public int getAssembledQuantity() {
		return assembledQuantity;
	}

	public void setAssembledQuantity(int assembledQuantity) {
		this.assembledQuantity = assembledQuantity;
	}

	/** the pieces missing from the line at the packing (short picked) */
	private int shortPickingQty;

	public int getShortPickingQty() {
		return shortPickingQty;
	}

	public void setShortPickingQty(int shortPickingQty) {
		this.shortPickingQty = shortPickingQty;
	}
}
