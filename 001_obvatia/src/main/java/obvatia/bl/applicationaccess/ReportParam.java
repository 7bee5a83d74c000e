package obvatia.bl.applicationaccess;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * A row of the parameters of a report run: the report reads the rows of its run (the run ID the
 * server gives them) to know what to print.
 */
public class ReportParam extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long reportRunID;
	/** what the row is for: a ticket number, an ID, ... */
	private long keyValue;
	/** the order of the rows of the same key (copies, stickers, ...), 0 when it has none */
	private int sequence;
	private String languageCode;
	private double number1Value;
	private double number2Value;
	private double number9Value;
	private String stringValue1;
	private String stringValue2;
	private Date dateValue1;

	public ReportParam(long keyValue) {
		this.keyValue = keyValue;
	}

	public ReportParam(long keyValue, int sequence) {
		this(keyValue, sequence, null);
	}

	public ReportParam(long keyValue, int sequence, String languageCode) {
		this.keyValue = keyValue;
		this.sequence = sequence;
		this.languageCode = languageCode;
	}

	public long getReportRunID() {
		return reportRunID;
	}

	public void setReportRunID(long reportRunID) {
		this.reportRunID = reportRunID;
	}

	public void setNumber1Value(double number1Value) {
		this.number1Value = number1Value;
	}

	public void setNumber2Value(double number2Value) {
		this.number2Value = number2Value;
	}

	public void setNumber9Value(double number9Value) {
		this.number9Value = number9Value;
	}

	public void setStringValue1(String stringValue1) {
		this.stringValue1 = stringValue1;
	}

	public void setStringValue2(String stringValue2) {
		this.stringValue2 = stringValue2;
	}

	public void setDateValue1(Date dateValue1) {
		this.dateValue1 = dateValue1;
	}

	/**
	 * @return the row as the report reads it: key and number 9, then the other values that are set
	 */
	@Override
	public String toString() {
		return keyValue + "/" + number9Value + (sequence != 0 ? " sequence=" + sequence : "")
				+ (languageCode != null ? " language=" + languageCode : "") + (number1Value != 0 ? " number1=" + number1Value : "")
				+ (number2Value != 0 ? " number2=" + number2Value : "") + (stringValue1 != null ? " string1=" + stringValue1 : "")
				+ (stringValue2 != null ? " string2=" + stringValue2 : "") + (dateValue1 != null ? " date1=" + dateValue1 : "");
	}
}
