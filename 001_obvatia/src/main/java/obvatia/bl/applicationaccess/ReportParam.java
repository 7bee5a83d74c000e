package obvatia.bl.applicationaccess;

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
	private double number9Value;
	private int number1Value;
	private String string1Value;

	public ReportParam(long keyValue) {
		this.keyValue = keyValue;
	}

	/**
	 * @param number1Value a number the report reads (the copies, ...)
	 * @param string1Value a text the report reads (a language code, ...)
	 */
	public ReportParam(long keyValue, int number1Value, String string1Value) {
		this(keyValue);
		this.number1Value = number1Value;
		this.string1Value = string1Value;
	}

	public long getReportRunID() {
		return reportRunID;
	}

	public void setReportRunID(long reportRunID) {
		this.reportRunID = reportRunID;
	}

	public void setNumber9Value(double number9Value) {
		this.number9Value = number9Value;
	}

	@Override
	public String toString() {
		return keyValue + "/" + number9Value + (string1Value == null ? "" : "/" + number1Value + "/" + string1Value);
	}
}
