package obvatia.bl.scan;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The pieces of a product and size read in an exchange cart at its clean return, with their tags.
 */
public class MultiReadExchangeCartCleanReturn extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long exchangeCartID;
	private Product product;
	private SizeDefinition sizeDefinition;
	private final ArrayList<String> tags = new ArrayList<String>();

	public MultiReadExchangeCartCleanReturn(long id, long exchangeCartID, Product product, SizeDefinition sizeDefinition) {
		super(id);
		this.exchangeCartID = exchangeCartID;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
	}

	public long getExchangeCartID() {
		return exchangeCartID;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	/**
	 * @return the tags read, one a piece
	 */
	public ArrayList<String> getTags() {
		return tags;
	}

	public int getQuantity() {
		return tags.size();
	}
}
