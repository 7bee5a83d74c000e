package obvatia.bl.scan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.garment.Flag;

/**
 * What a scan tells of the item with the ID code scanned.
 */
public class UniqueItemScanInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String idCode;
	/** the ID of the item */
	private long id;
	private String productCode;
	private String productDescription;
	private String sizeDescription;
	private String customerName;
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

	public String getProductCode() {
		return productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	/**
	 * @param customerName the customer the item is made for, null for an item of the pool
	 */
	public void setItem(String productCode, String productDescription, String sizeDescription, String customerName) {
		this.productCode = productCode;
		this.productDescription = productDescription;
		this.sizeDescription = sizeDescription;
		this.customerName = customerName;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public String getCustomerName() {
		return customerName;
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
