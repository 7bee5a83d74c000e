package obvatia.bl.scan;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The mats of a product and size a customer gets at a stop of a route, and how many of them were
 * scanned out.
 */
public class ActiveStockDelivery extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private RouteControl routeControl;
	private int stopNumber;
	private Customer customer;
	/** the customer the mats are made for, null for mats of the pool */
	private Customer relatedCustomer;
	private Product product;
	private SizeDefinition sizeDefinition;
	private int quantityRequested;
	private int quantityDelivered;
	/** 1 = from the active stock, 2 = from the mats delivered to the plant */
	private int deliverFrom;
	/** the mats the customer quit, taken for the delivery */
	private List<ActiveStockDeliveryDetail> quitMats = new ArrayList<ActiveStockDeliveryDetail>();
	private int noQuitMatsScanned;

	public ActiveStockDelivery(long id, RouteControl routeControl, int stopNumber, Customer customer, Customer relatedCustomer,
			Product product, SizeDefinition sizeDefinition, int quantityRequested, int deliverFrom) {
		super(id);
		this.routeControl = routeControl;
		this.stopNumber = stopNumber;
		this.customer = customer;
		this.relatedCustomer = relatedCustomer;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.quantityRequested = quantityRequested;
		this.deliverFrom = deliverFrom;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Customer getRelatedCustomer() {
		return relatedCustomer;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public int getQuantityRequested() {
		return quantityRequested;
	}

	public int getQuantityDelivered() {
		return quantityDelivered;
	}

	public void setQuantityDelivered(int quantityDelivered) {
		this.quantityDelivered = quantityDelivered;
	}

	public int getDeliverFrom() {
		return deliverFrom;
	}

	public boolean hasQuitMats() {
		return !quitMats.isEmpty();
	}

	public List<ActiveStockDeliveryDetail> getAllQuitMats() {
		return quitMats;
	}

	public int getNoQuitMatsScanned() {
		return noQuitMatsScanned;
	}
}
