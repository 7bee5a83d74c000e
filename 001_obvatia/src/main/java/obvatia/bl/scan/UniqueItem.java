package obvatia.bl.scan;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An item known by the ID code on its label (a mat, ...): where it is and the flags put on it.
 */
public class UniqueItem extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String primaryID;
	private Product product;
	private SizeDefinition sizeDefinition;
	/** the customer the item is made for, null for an item of the pool */
	private Customer customer;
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

	public Customer getCustomer() {
		return customer;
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
