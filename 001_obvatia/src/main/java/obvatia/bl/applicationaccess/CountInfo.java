package obvatia.bl.applicationaccess;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * The counters of the items scanned on a workstation in a dialog: on the day, and in the batch.
 */
public class CountInfo extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long workstationID;
	/** the dialog counted in (19 = soil receiving, ...) */
	private int type;
	/** the day of the counts */
	private Date countDate;
	private int batchTotal;
	private int dayTotal;
	private String currentBatchNo;

	public CountInfo(long id, long workstationID, int type, Date countDate) {
		super(id);
		this.workstationID = workstationID;
		this.type = type;
		this.countDate = countDate;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public int getType() {
		return type;
	}

	public Date getCountDate() {
		return countDate;
	}

	public void setCountDate(Date countDate) {
		this.countDate = countDate;
	}

	public int getBatchTotal() {
		return batchTotal;
	}

	public void setBatchTotal(int batchTotal) {
		this.batchTotal = batchTotal;
	}

	public int getDayTotal() {
		return dayTotal;
	}

	public void setDayTotal(int dayTotal) {
		this.dayTotal = dayTotal;
	}

	public void setCurrentBatchNo(String currentBatchNo) {
		this.currentBatchNo = currentBatchNo;
	}
}
