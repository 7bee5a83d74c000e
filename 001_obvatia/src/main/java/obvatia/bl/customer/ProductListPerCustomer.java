package obvatia.bl.customer;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;

/**
 * A product with a finishing method on the list of a customer, from the date it is active until
 * the date it is inactive (null: no end).
 */
public class ProductListPerCustomer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Product product;
	private FinishingMethod finishingMethod;
	private Date dateActive;
	private Date dateInactive;

	public ProductListPerCustomer(long id, Customer customer, Product product, FinishingMethod finishingMethod, Date dateActive,
			Date dateInactive) {
		super(id);
		this.customer = customer;
		this.product = product;
		this.finishingMethod = finishingMethod;
		this.dateActive = dateActive;
		this.dateInactive = dateInactive;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Product getProduct() {
		return product;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	/**
	 * @return true when the product is on the list on the day
	 */
	public boolean isActive(Date date) {
		return !dateActive.after(date) && (dateInactive == null || dateInactive.after(date));
	}
}
