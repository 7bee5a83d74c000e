package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ABSDateUtils;

/**
 * A batch of the residential laundry: the client delivery notes of the soiled goods received
 * together, washed and sorted together. A bulk batch belongs to the group of its master batch.
 */
public class Batch extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long batchNumber;
	private String batchCode;
	private Date batchDate;
	private BatchColor batchColor;
	/** the customer whose goods the batch takes, null for any */
	private Customer customer;
	/** the first batch of the bulk group, null when the batch is not part of one */
	private Batch bulkMasterBatch;
	/** 0 = receiving, 3 = sorted */
	private int status;
	/** the client delivery notes (washes) in the batch */
	private int countDelNote;
	private boolean closed;

	public Batch(long id, long batchNumber, String batchCode, Date batchDate, BatchColor batchColor) {
		super(id);
		this.batchNumber = batchNumber;
		this.batchCode = batchCode;
		this.batchDate = batchDate;
		this.batchColor = batchColor;
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public String getBatchCode() {
		return batchCode;
	}

	/**
	 * @param batchCodeUsage the system setting BATCHCODEUSAGE: &lt; 0 the code before the number, 0 the
	 *            number only, &gt; 0 the code after the number
	 * @return the code of the batch in production
	 */
	public String getBatchProductionCode(int batchCodeUsage) {
		String code = batchCode == null ? "" : batchCode;
		if (batchCodeUsage < 0) {
			return code + batchNumber;
		}
		return batchCodeUsage == 0 ? String.valueOf(batchNumber) : batchNumber + code;
	}

	public Date getBatchDate() {
		return batchDate;
	}

	public BatchColor getBatchColor() {
		return batchColor;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Batch getBulkMasterBatch() {
		return bulkMasterBatch;
	}

	public void setBulkMasterBatch(Batch bulkMasterBatch) {
		this.bulkMasterBatch = bulkMasterBatch;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCountDelNote() {
		return countDelNote;
	}

	public void setCountDelNote(int countDelNote) {
		this.countDelNote = countDelNote;
	}

	/**
	 * @param maxWashes the system setting BATCHMAXWASHES, 0 for no maximum
	 * @return true when the batch holds the maximum number of client delivery notes
	 */
	public boolean isBatchFull(int maxWashes) {
		return maxWashes > 0 && countDelNote >= maxWashes;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/** true when the batch is sorted out per pre-sort number of the clients */
	private boolean presortBatch;
	/** the route the batch is delivered on, null for none */
	private Route route;
	private BusinessUnit businessUnit;
	/** where the batch was made (4 = soil receiving, 6 = the special scans) */
	private int origin;

	/**
	 * A batch being made, numbered when it is stored.
	 */
	public Batch() {
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	public void setBatchNumber(long batchNumber) {
		this.batchNumber = batchNumber;
	}

	public boolean isPresortBatch() {
		return presortBatch;
	}

	public void setPresortBatch(boolean presortBatch) {
		this.presortBatch = presortBatch;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getOrigin() {
		return origin;
	}

	/**
	 * @return the day of the week of the batch's date
	 */
	public Day getDay() {
		return new Day(ABSDateUtils.getABSDayOfWeek(batchDate));
	}

	/**
	 * @return the year of the week of the batch's date
	 */
	public int getYear() {
		return ABSDateUtils.getYearNumberOfWeek(batchDate);
	}

	/**
	 * @return the week of the year of the batch's date
	 */
	public int getWeek() {
		return ABSDateUtils.getWeekNumber(batchDate);
	}
}
