package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A product of the laundry: a garment, linen or a transport article (container, trolley, ...).
 */
public class Product extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the description in full, null for none */
	private String longDescription;
	/** the theoretical weight of one piece */
	private double weight;
	/** the category the product is weighed in, null when it is counted */
	private WeighingCategory weighingCategory;
	private ProductGroup productGroup;
	/** the washing process of the product's items, unless an item has its own */
	private WashingProcess washingProcess;
	/** true when the product is counted without its sizes */
	private boolean sizeBreakDown;
	private boolean active = true;

	public Product(long id) {
		super(id);
	}

	public Product(long id, String code, String description) {
		super(id, code, description);
	}

	public Product(long id, String code, String description, ProductGroup productGroup, WashingProcess washingProcess) {
		super(id, code, description);
		this.productGroup = productGroup;
		this.washingProcess = washingProcess;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public boolean isSizeBreakDown() {
		return sizeBreakDown;
	}

	public boolean isActive() {
		return active;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public double getWeight() {
		return weight;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighing(double weight, WeighingCategory weighingCategory) {
		this.weight = weight;
		this.weighingCategory = weighingCategory;
	}
}
