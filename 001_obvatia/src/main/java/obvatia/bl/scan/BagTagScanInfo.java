package obvatia.bl.scan;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

/**
 * What the server knows of a scanned bag tag: the bag's customer, the date the bag is delivered and
 * where the bag is (its stay: 20 once its transfer is confirmed).
 */
public class BagTagScanInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the stay of a bag whose transfer is confirmed */
	public static final int STAY_TRANSFERRED = 20;

	private final String bagTagIDCode;
	private final long customerID;
	private final long customerNumber;
	private final String customerName;
	private final Date deliveryDate;
	private final int stayNr;
	/** when the bag tag was scanned */
	private final Time scanTime;

	public BagTagScanInfo(String bagTagIDCode, long customerID, long customerNumber, String customerName, Date deliveryDate, int stayNr,
			Time scanTime) {
		this.bagTagIDCode = bagTagIDCode;
		this.customerID = customerID;
		this.customerNumber = customerNumber;
		this.customerName = customerName;
		this.deliveryDate = deliveryDate;
		this.stayNr = stayNr;
		this.scanTime = scanTime;
	}

	public String getBagTagIDCode() {
		return bagTagIDCode;
	}

	public long getCustomerID() {
		return customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public int getStayNr() {
		return stayNr;
	}

	public Time getScanTime() {
		return scanTime;
	}
}
