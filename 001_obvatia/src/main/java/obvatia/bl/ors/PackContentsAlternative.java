package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Product;

/**
 * A product and size that may take the place of a content of an OR pack.
 */
public class PackContentsAlternative extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** the content of the pack it is an alternative for */
	private long packContentsID;
	private Product product;
	private SizeDefinition sizeDefinition;

	public PackContentsAlternative(long id, long packContentsID, Product product, SizeDefinition sizeDefinition) {
		super(id);
		this.packContentsID = packContentsID;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
	}

	public long getPackContentsID() {
		return packContentsID;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}
}
