package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A product of the laundry: a garment, linen or a transport article (container, trolley, ...).
 */
public class Product extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the theoretical weight of one piece */
	private double weight;
	/** the category the product is weighed in, null when it is counted */
	private WeighingCategory weighingCategory;

	public Product(long id, String code, String description) {
		super(id, code, description);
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
