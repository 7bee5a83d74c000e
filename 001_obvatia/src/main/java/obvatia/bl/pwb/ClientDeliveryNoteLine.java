/*
 * Holds one line of a client delivery note: a product in a size and finishing method, with four
 * counters for the pieces scanned and counted in and out. The product, size and finishing method
 * are fixed at construction. The four quantities start at zero and change only through their own
 * setters, each on its own, so nothing here keeps them consistent with one another.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a client delivery note: the quantities of a product (size, finishing method) scanned
 * and counted in, and counted out.
 */
public class ClientDeliveryNoteLine extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the note's ID is kept, not the ClientDeliveryNote object itself.
	 */
	private long clientDeliveryNoteID;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int qtyScannedIn;
	private int qtyCountedIn;
	private int qtyCountedOut;

	public ClientDeliveryNoteLine(long id, long clientDeliveryNoteID, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod) {
		super(id);
		this.clientDeliveryNoteID = clientDeliveryNoteID;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
	}

	public long getClientDeliveryNoteID() {
		return clientDeliveryNoteID;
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

	public int getQtyScannedIn() {
		return qtyScannedIn;
	}

	public void setQtyScannedIn(int qtyScannedIn) {
		this.qtyScannedIn = qtyScannedIn;
	}

	public int getQtyCountedIn() {
		return qtyCountedIn;
	}

	public void setQtyCountedIn(int qtyCountedIn) {
		this.qtyCountedIn = qtyCountedIn;
	}

	public int getQtyCountedOut() {
		return qtyCountedOut;
	}

	public void setQtyCountedOut(int qtyCountedOut) {
		this.qtyCountedOut = qtyCountedOut;
	}

	/**
	 * Like the other three quantities it stays zero until its setter is called.
	 */
	private int qtyScannedOut;

	public int getQtyScannedOut() {
		return qtyScannedOut;
	}

	public void setQtyScannedOut(int qtyScannedOut) {
		this.qtyScannedOut = qtyScannedOut;
	}
}
