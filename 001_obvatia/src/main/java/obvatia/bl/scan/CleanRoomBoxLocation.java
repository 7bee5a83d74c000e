package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.Product;

/**
 * One of the six places for boxes at a clean room workstation: the box (container) standing there, the
 * packing note it is packed for, and the product packed in it with the number of pieces.
 */
public class CleanRoomBoxLocation extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Workstation workstation;
	/** the user who placed the box */
	private long systemUserID;
	/** the place, 1 to 6 */
	private byte location;
	private Container container;
	private PackingNote packingNote;
	/** the product packed in the box, null while it holds none */
	private Product product;
	private int quantity;
	/** 0 = a box is placed, 1 = a product is packed in it */
	private byte status;

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public byte getLocation() {
		return location;
	}

	public void setLocation(byte location) {
		this.location = location;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
