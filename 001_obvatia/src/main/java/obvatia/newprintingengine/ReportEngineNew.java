package obvatia.newprintingengine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report to print or export: its file on the report server, its prompt parameters and where it goes.
 */
public class ReportEngineNew {

	private String reportFileName;
	/** the prompt parameters by name ("{?PARAM_...}") */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	/** null for the printer the configuration or the workstation gives */
	private String printerName;
	private int noOfCopies = 1;
	/** the folder on the report server the exports are written to */
	private String pdfExportPath;
	/** what an exported document is, for its file name and its e-mail */
	private ReportInvoiceInfo invoiceInfo;

	public ReportEngineNew(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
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
