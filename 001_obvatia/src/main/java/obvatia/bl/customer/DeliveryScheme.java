package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A day of the week a customer is delivered on (1 = Monday ... 7 = Sunday).
 */
public class DeliveryScheme extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Customer customer;
	private int dayOfWeek;

	public DeliveryScheme(long id, Customer customer, int dayOfWeek) {
		super(id);
		this.customer = customer;
		this.dayOfWeek = dayOfWeek;
	}

	public Customer getCustomer() {
		return customer;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}
}
