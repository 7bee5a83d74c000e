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

	public ReportParam(long keyValue) {
		this.keyValue = keyValue;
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
		return keyValue + "/" + number9Value;
	}
}
