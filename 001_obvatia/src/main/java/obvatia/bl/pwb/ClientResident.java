package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.customer.Customer;

/**
 * A resident of a home; served until the day of death.
 */
public class ClientResident extends Client {

	private static final long serialVersionUID = 1L;

	/** the day the resident died, null while alive */
	private Date deceseadDate;
	/** false when the resident's items are washed outside the laundry services of the home */
	private boolean servicesParticipant = true;

	public ClientResident(long id, long clientNumber, String name, Customer customer, Date dateActive, Date dateInactive) {
		super(id, clientNumber, name, customer, dateActive, dateInactive);
	}

	public Date getDeceseadDate() {
		return deceseadDate;
	}

	public boolean isServicesParticipant() {
		return servicesParticipant;
	}

	public void setServicesParticipant(boolean servicesParticipant) {
		this.servicesParticipant = servicesParticipant;
	}
}
