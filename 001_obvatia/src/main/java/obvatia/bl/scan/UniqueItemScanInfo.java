package obvatia.bl.scan;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.garment.Flag;

/**
 * What a scan tells of the item with the ID code scanned: its product, size and finishing method, the
 * customer and distribution point it is delivered to, its flags, the text of its label.
 */
public class UniqueItemScanInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String idCode;
	/** the ID of the item */
	private long id;
	private long productID;
	private String productCode;
	private String productDescription;
	private long sizeID;
	private String sizeDescription;
	private long finishingMethodID;
	private String finishingMethodCode;
	private String finishingMethodDescr;
	private long customerID;
	private long customerNumber;
	private String customerName;
	private long departmentNumber;
	private String departmentDescription;
	private long distributionPointID;
	/** true for an item of the pool, not made for a customer */
	private boolean poolItem;
	/** the day a pack may be used until, null for items that do not expire */
	private Date expirationDate;
	private List<Flag> flags = new ArrayList<Flag>();
	/** the text of the item's label on the serial printer */
	private String matLabel;

	public UniqueItemScanInfo(String idCode) {
		this.idCode = idCode;
	}

	public String getIdCode() {
		return idCode;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProductID() {
		return productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProduct(long productID, String productCode, String productDescription) {
		this.productID = productID;
		this.productCode = productCode;
		this.productDescription = productDescription;
	}

	public long getSizeID() {
		return sizeID;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSize(long sizeID, String sizeDescription) {
		this.sizeID = sizeID;
		this.sizeDescription = sizeDescription;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public String getFinishingMethodDescr() {
		return finishingMethodDescr;
	}

	public void setFinishingMethod(long finishingMethodID, String finishingMethodCode, String finishingMethodDescr) {
		this.finishingMethodID = finishingMethodID;
		this.finishingMethodCode = finishingMethodCode;
		this.finishingMethodDescr = finishingMethodDescr;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	/**
	 * Sets where the item is delivered: the customer, the department and the distribution point.
	 */
	public void setDelivery(long customerID, long customerNumber, String customerName, long departmentNumber, String departmentDescription,
			long distributionPointID) {
		this.customerID = customerID;
		this.customerNumber = customerNumber;
		this.customerName = customerName;
		this.departmentNumber = departmentNumber;
		this.departmentDescription = departmentDescription;
		this.distributionPointID = distributionPointID;
	}

	public boolean isPoolItem() {
		return poolItem;
	}

	public void setPoolItem(boolean poolItem) {
		this.poolItem = poolItem;
	}

	/**
	 * @return 1 for an item of the pool, else 0
	 */
	public int getPoolItemValue() {
		return poolItem ? 1 : 0;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public List<Flag> getFlags() {
		return flags;
	}

	public void setFlags(List<Flag> flags) {
		this.flags = flags;
	}

	public String getMatLabel() {
		return matLabel;
	}

	public void setMatLabel(String matLabel) {
		this.matLabel = matLabel;
	}
}
