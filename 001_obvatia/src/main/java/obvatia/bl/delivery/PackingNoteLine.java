package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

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

	public PackingNoteLine(long id, Product product, int deliveredAmount, int origin) {
		super(id);
		this.product = product;
		this.deliveredAmount = deliveredAmount;
		this.origin = origin;
	}

	public Product getProduct() {
		return product;
	}

	public int getDeliveredAmount() {
		return deliveredAmount;
	}

	public int getOrigin() {
		return origin;
	}
}
