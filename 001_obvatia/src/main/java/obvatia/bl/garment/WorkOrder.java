package obvatia.bl.garment;

import obvatia.bl.CodedObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;

/**
 * A work order of garments made up in the stockroom (code = work order number), to be shipped to
 * a business unit or to a depot.
 */
public class WorkOrder extends CodedObject {

	private static final long serialVersionUID = 1L;

	private String customer;
	private int pieces;
	private BusinessUnit businessUnit;
	private Depot depot;
	private boolean shipped;

	public WorkOrder(long id, String number, String description, String customer, int pieces) {
		super(id, number, description);
		this.customer = customer;
		this.pieces = pieces;
	}

	public String getCustomer() {
		return customer;
	}

	public int getPieces() {
		return pieces;
	}

	/**
	 * @return the business unit the work order is shipped to, null when it goes to a depot
	 */
	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public Depot getDepot() {
		return depot;
	}

	public void setDestination(BusinessUnit businessUnit, Depot depot) {
		this.businessUnit = businessUnit;
		this.depot = depot;
	}

	public boolean isShipped() {
		return shipped;
	}

	public void setShipped(boolean shipped) {
		this.shipped = shipped;
	}
}
