package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * Where a workstation prints a report of a dialog: the printer and the number of copies.
 */
public class FormPrintConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** the dialog (program) that prints, e.g. "TSPacking" */
	private String dialogCode;
	private String reportFileName;
	private Workstation workstation;
	private String printerName;
	private int noOfCopies;

	public FormPrintConfiguration(long id, String dialogCode, String reportFileName, Workstation workstation,
			String printerName, int noOfCopies) {
		super(id);
		this.dialogCode = dialogCode;
		this.reportFileName = reportFileName;
		this.workstation = workstation;
		this.printerName = printerName;
		this.noOfCopies = noOfCopies;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public String getPrinterName() {
		return printerName;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}
}
