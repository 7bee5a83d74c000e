package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.customer.Customer;

/**
 * A private person bringing goods: a regular client, or one who passes by once.
 */
public class ClientPrivatePerson extends Client {

	private static final long serialVersionUID = 1L;

	private boolean regularClient;

	public ClientPrivatePerson(long id, long clientNumber, String name, Customer customer, Date dateActive, Date dateInactive,
			boolean regularClient) {
		super(id, clientNumber, name, customer, dateActive, dateInactive);
		this.regularClient = regularClient;
	}

	public boolean isRegularClient() {
		return regularClient;
	}
}
