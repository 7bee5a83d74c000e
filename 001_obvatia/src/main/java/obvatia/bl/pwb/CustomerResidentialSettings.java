package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * How a customer's residential items are received, counted and delivered.
 */
public class CustomerResidentialSettings extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long customerID;
	/** items of other clients on a client's note: 0 refused, 1 on the client's note, 2 on their own client's note */
	private int acceptOtherClients;
	/** items of inactive clients: 0 refused, 1 accepted (not in bulk), 2 put on a pool client */
	private int allowInactiveClients;
	/** 0 no pool clients, 2 a pool client per department */
	private int allowPoolClients;
	/** 0 no filter, 1 on the client's finishing methods, 2 on the products and finishing methods of the customer's list */
	private int clientFilterAssignProduct;
	/** which clients are inactive: 0 the residents whose service ended, 1 the clients past their inactive date */
	private int customerClients;
	/** bulk inscan: 0 not allowed, 1 allowed, 2 only per client */
	private int inscanBulkAllowed;
	/** when the client delivery note is printed: 3 at soil receiving, 4 at outscan, 5 at both */
	private int printClientDeliveryNote;
	private boolean presortCustomer;
	private int sortOrder;
	private boolean outscanBulk;
	/** true when every product may be counted, not only those on the customer's list */
	private boolean acceptAllProducts = true;

	public CustomerResidentialSettings(long id, long customerID, int acceptOtherClients, int allowInactiveClients,
			int clientFilterAssignProduct, int customerClients, int inscanBulkAllowed, int printClientDeliveryNote) {
		super(id);
		this.customerID = customerID;
		this.acceptOtherClients = acceptOtherClients;
		this.allowInactiveClients = allowInactiveClients;
		this.clientFilterAssignProduct = clientFilterAssignProduct;
		this.customerClients = customerClients;
		this.inscanBulkAllowed = inscanBulkAllowed;
		this.printClientDeliveryNote = printClientDeliveryNote;
	}

	public long getCustomerID() {
		return customerID;
	}

	public int getAcceptOtherClients() {
		return acceptOtherClients;
	}

	public int getAllowInactiveClients() {
		return allowInactiveClients;
	}

	public int getAllowPoolClients() {
		return allowPoolClients;
	}

	public int getClientFilterAssignProduct() {
		return clientFilterAssignProduct;
	}

	public int getCustomerClients() {
		return customerClients;
	}

	public int getInscanBulkAllowed() {
		return inscanBulkAllowed;
	}

	public int getPrintClientDeliveryNote() {
		return printClientDeliveryNote;
	}

	public boolean isPresortCustomer() {
		return presortCustomer;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isOutscanBulk() {
		return outscanBulk;
	}

	public boolean isAcceptAllProducts() {
		return acceptAllProducts;
	}

	/** 0 = the items are sorted out without registration, else the customer registers them at outscan */
	private int outRegistration;

	public int getOutRegistration() {
		return outRegistration;
	}

	/**
	 * @param presortCustomer true when the customer's items are sorted out per pre-sort number
	 * @param outscanBulk true when the customer's items are sorted out in bulk (one box)
	 * @param printClientDeliveryNote when the client delivery note is printed (see the field)
	 */
	public void setOutscan(boolean presortCustomer, boolean outscanBulk, int printClientDeliveryNote) {
		this.presortCustomer = presortCustomer;
		this.outscanBulk = outscanBulk;
		this.printClientDeliveryNote = printClientDeliveryNote;
	}
}
