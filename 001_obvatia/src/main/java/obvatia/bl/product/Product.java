package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A product of the laundry (a sheet, a towel, ...), with the theoretical weight of one piece and the
 * category it is weighed in, null when it is counted.
 */
public class Product extends CodedObject {

	private static final long serialVersionUID = 1L;

	private double weight;
	private WeighingCategory weighingCategory;

	public Product(long id, String code, String description, double weight, WeighingCategory weighingCategory) {
		super(id, code, description);
		this.weight = weight;
		this.weighingCategory = weighingCategory;
	}

	public double getWeight() {
		return weight;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}
}
