package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.CodedObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.RepairType;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;

/**
 * A registered service charge: the quantity of a repair type done for a customer's consumption point
 * (for a wearer, product or item, when set) on a day, and what it is charged.
 */
public class RepairHistory extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private RepairType repairType;
	/** true for the repairs of garments the customer owns */
	private boolean customerOwned;
	private Customer customer;
	private DistributionPoint distributionPoint;
	private WearerEmployment wearerEmployment;
	private Product product;
	private UniqueItem uniqueItem;
	/** the ID code of the item, null for none */
	private String primaryID;
	/** the external repairer, null for the laundry itself */
	private CodedObject supplier;
	/** the currency of the prices, null for the plant's own */
	private CodedObject currency;
	private Timestamp repairDate;
	private int year;
	private int week;
	private int day;
	private BusinessUnit businessUnit;
	/** the business unit the repair is invoiced by, null for the one that registers it */
	private BusinessUnit invoicedBusinessUnit;
	/** true for an item of the pool */
	private boolean pool;
	private double unitPrice;
	private double pricePerMinute;
	private double amount;
	private int quantity;
	private int minutes;
	/** 1 when the repair is charged at once, else 0 */
	private int status;

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public void setSupplier(CodedObject supplier) {
		this.supplier = supplier;
	}

	public void setCurrency(CodedObject currency) {
		this.currency = currency;
	}

	public Timestamp getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(Timestamp repairDate) {
		this.repairDate = repairDate;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	/**
	 * @param day the day of the week, 1 = Monday
	 */
	public void setDay(int day) {
		this.day = day;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public void setInvoicedBusinessUnit(BusinessUnit invoicedBusinessUnit) {
		this.invoicedBusinessUnit = invoicedBusinessUnit;
	}

	public void setPool(boolean pool) {
		this.pool = pool;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
