package obvatia.newprintingengine;

/**
 * The report server as the {@link PrintingEngineManager} reaches it: it renders the reports and sends
 * them to a printer or writes them to a file. The implementation is found with {@link java.util.ServiceLoader}.
 */
public interface ReportServerConnection {

	/**
	 * @param printerName the printer, null for the workstation's default printer
	 */
	void print(ReportEngineNew ren, String printerName, int noOfCopies) throws Exception;

	/**
	 * Writes the report to the export folder of the report ({@link ReportEngineNew#getPdfExportPath()}).
	 * @param format "PDF", ...
	 */
	void export(ReportEngineNew ren, String format) throws Exception;

	/**
	 * Shows the report in the report previewer.
	 */
	void preview(ReportEngineNew ren) throws Exception;
}
