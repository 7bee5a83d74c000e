package obvatia.bl.scan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An item known by the ID code on its label (a garment, an OR pack, a mat, ...): what it is, where it
 * is delivered or stored and the flags put on it.
 */
public class UniqueItem extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String primaryID;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/** the customer the item is made for, null for an item of the pool */
	private Customer customer;
	/** the distribution point of the customer the item is delivered to, null for none */
	private DistributionPoint distributionPoint;
	/** the day a pack may be used until, null for items that do not expire */
	private Date expirationDate;
	/** the packing note the item is packed on, 0 when none */
	private long packingNoteID;
	/** the place of the item in the active stock, null when it is not stored */
	private ActiveStockLocation activeStockLocation;
	/** the department of the plant the item is in, null when it is not in the plant */
	private PlantDepartment plantDepartment;
	private List<Flag> flags = new ArrayList<Flag>();

	public UniqueItem(long id) {
		super(id);
	}

	public UniqueItem(long id, String primaryID, Product product, SizeDefinition sizeDefinition, Customer customer) {
		super(id);
		this.primaryID = primaryID;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.customer = customer;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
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

	public Customer getCustomer() {
		return customer;
	}

	/**
	 * @return 1 for an item of the pool, 0 for an item made for a customer
	 */
	public int getPoolItem() {
		return customer == null ? 1 : 0;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	/**
	 * Sets how the item is finished and delivered.
	 */
	public void setDelivery(FinishingMethod finishingMethod, DistributionPoint distributionPoint, Date expirationDate) {
		this.finishingMethod = finishingMethod;
		this.distributionPoint = distributionPoint;
		this.expirationDate = expirationDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public ActiveStockLocation getActiveStockLocation() {
		return activeStockLocation;
	}

	public void setActiveStockLocation(ActiveStockLocation activeStockLocation) {
		this.activeStockLocation = activeStockLocation;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public List<Flag> getFlags() {
		return flags;
	}
}
