package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A product of an exchange cart in its current cycle: the standard quantity the cart holds, and of what
 * came back, the pieces read at the clean return (scanned in) and those counted by hand on top of them.
 */
public class ExchangeCartCycle extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long exchangeCartID;
	private Product product;
	private SizeDefinition sizeDefinition;
	private int quantity;
	private int countedIn;
	private int calculatedScannedIn;
	/** true when the product's pieces are uniquely coded (read, not counted) */
	private boolean codeUniquely;

	public ExchangeCartCycle(long id, long exchangeCartID, Product product, SizeDefinition sizeDefinition, int quantity, boolean codeUniquely) {
		super(id);
		this.exchangeCartID = exchangeCartID;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.quantity = quantity;
		this.codeUniquely = codeUniquely;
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

	public int getQuantity() {
		return quantity;
	}

	public int getCountedIn() {
		return countedIn;
	}

	public void setCountedIn(int countedIn) {
		this.countedIn = countedIn;
	}

	public int getCalculatedScannedIn() {
		return calculatedScannedIn;
	}

	public void setCalculatedScannedIn(int calculatedScannedIn) {
		this.calculatedScannedIn = calculatedScannedIn;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}
}
