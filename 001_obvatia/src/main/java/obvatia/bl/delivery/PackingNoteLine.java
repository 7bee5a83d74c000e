package obvatia.bl.delivery;

import java.io.Serializable;

import obvatia.bl.product.Product;

/**
 * A line of a packing note: a quantity of a product.
 */
public class PackingNoteLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Product product;
	private final int quantity;

	public PackingNoteLine(Product product, int quantity) {
		this.product = product;
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public int getQuantity() {
		return quantity;
	}
}
