package obvatia.bl.customer;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WeighingCategory;
import obvatia.util.ABSDateUtils;

/**
 * A weighing category of a customer's contract in a business unit, from its active to its inactive
 * date; the customer's soiled linen is weighed in it when its weight is soiled.
 */
public class WeighingCategoryPerCustomer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Customer customer;
	private BusinessUnit businessUnit;
	private WeighingCategory weighingCategory;
	private Date dateActive;
	private Date dateInactive;
	private boolean weightSoiled;

	public WeighingCategoryPerCustomer(long id, Customer customer, BusinessUnit businessUnit, WeighingCategory weighingCategory,
			Date dateActive, Date dateInactive, boolean weightSoiled) {
		super(id);
		this.customer = customer;
		this.businessUnit = businessUnit;
		this.weighingCategory = weighingCategory;
		this.dateActive = dateActive;
		this.dateInactive = dateInactive;
		this.weightSoiled = weightSoiled;
	}

	public Customer getCustomer() {
		return customer;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	/**
	 * @return true when the date lies from the active date up to (not including) the inactive date
	 */
	public boolean isActive(Date date) {
		return ABSDateUtils.compareSQLDates(dateActive, date) <= 0 && (dateInactive == null || ABSDateUtils.compareSQLDates(date, dateInactive) < 0);
	}

	public boolean isWeightSoiled() {
		return weightSoiled;
	}
}
