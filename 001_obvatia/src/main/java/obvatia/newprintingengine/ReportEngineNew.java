package obvatia.newprintingengine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report to print or export by the report server: the report file, the values of its parameters and
 * where it goes.
 */
public class ReportEngineNew {

	private String reportFileName;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	/** null for the printer the configuration or the workstation gives */
	private String printerName;
	private int noOfCopies = 1;
	/** the folder on the report server the exports are written to */
	private String pdfExportPath;
	/** what an exported document is, for its file name and its e-mail */
	private ReportInvoiceInfo invoiceInfo;

	/**
	 * @param reportFileName the report file (SoilWeighingTicket.rpt, ...)
	 */
	public ReportEngineNew(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	/**
	 * @param name the parameter as the report names it ({?PARAM_REPORT_RUN_ID}, ...)
	 */
	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(int noOfCopies) {
		this.noOfCopies = noOfCopies;
	}

	public String getPdfExportPath() {
		return pdfExportPath;
	}

	public void setPdfExportPath(String pdfExportPath) {
		this.pdfExportPath = pdfExportPath;
	}

	public ReportInvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(ReportInvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}
}
