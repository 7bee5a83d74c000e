package obvatia.bl.pwb;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An item as the sort device scan hands it on: a known item by its ID, or (ID -1) a piece counted with
 * its product, size and finishing method.
 */
public class UniqueResidentialItemProduct extends UniqueResidentialItem {

	private static final long serialVersionUID = 1L;

	public UniqueResidentialItemProduct(long id) {
		super(id);
	}

	public void setProduct(Product product) {
		setProduct(product, getSizeDefinition(), getFinishingMethod(), getWashingProcess(), getColor());
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		setProduct(getProduct(), sizeDefinition, getFinishingMethod(), getWashingProcess(), getColor());
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		setProduct(getProduct(), getSizeDefinition(), finishingMethod, getWashingProcess(), getColor());
	}
}
