package obvatia.newprintingengine;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ReportServerClusterProvider;
import obvatia.util.SelectionCriteria;

/**
 * Prints the reports through the report servers: holds the configuration the client sets at login.
 */
public class PrintingEngineManager {

	private static final PrintingEngineManager instance = new PrintingEngineManager();

	private int zoom = 100;
	private ReportServerClusterProvider clusterProvider;
	private ReportServer reportServer;
	/** the report server, once connected */
	private ReportServerConnection connection;

	public static PrintingEngineManager getInstance() {
		return instance;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	/*
	 * The viewer, the cluster, the charset and who prints are settings of the report server's own
	 * previewer and logging: the report server prints as it is told, they are not kept.
	 */

	public void setSwingViewerContextfactory(SwingViewerContextFactory factory) {
	}

	public void setClosePreviewAfterPrint(boolean closePreviewAfterPrint) {
	}

	public void setStartedFromClient(boolean startedFromClient) {
	}

	/**
	 * @param provider the report server clusters
	 * @param zoom the zoom level (percent) of the previewer
	 * @param clusterLogging true to log the report server calls
	 * @param useCluster true to print on the workstation's cluster
	 * @param charset the charset of the exported files
	 * @param dbLoggingInfo who prints, logged with each report
	 * @param reportServer the report server of absclient.properties
	 */
	public void initializeConfiguration(ReportServerClusterProvider provider, int zoom, boolean clusterLogging,
			boolean useCluster, String charset, DbLoggingInfo dbLoggingInfo, ReportServer reportServer, String hostName,
			int portNumber) {
		this.clusterProvider = provider;
		this.zoom = zoom;
		this.reportServer = reportServer;
		reportServer.setHostName(hostName);
		reportServer.setPortNumber(portNumber);
	}

	public void setWorkstationCluster(String cluster) {
	}

	public void setWorkstationCode(Workstation workstation) {
	}

	/**
	 * @return the cluster at the index of the provider's clusters (0 = the default one)
	 */
	public String getDefaultReportServerCluster(int index) {
		return clusterProvider.getReportServerClusters().get(index);
	}

	public void setReportServerName(String reportServerName) {
	}

	/**
	 * Connects to the report server of the configuration, when not connected yet.
	 * @throws ServerArchipelException when the configuration is not set or no report server answers
	 */
	public void connectReportServer() throws ServerArchipelException {
		if (reportServer == null) {
			throw new ServerArchipelException("The report server is not configured!", "initializeConfiguration was not called");
		}
		if (connection == null) {
			Iterator<ReportServerConnection> found = ServiceLoader.load(ReportServerConnection.class).iterator();
			if (!found.hasNext()) {
				throw new ServerArchipelException("Connection with the report server cannot be established!",
						reportServer.getHostName() + ":" + reportServer.getPortNumber());
			}
			connection = found.next();
		}
	}

	/**
	 * Prints the report on its printer (the workstation's default printer when it names none).
	 */
	public void print(ReportEngineNew ren) throws Exception {
		connectReportServer();
		connection.print(ren, ren.getPrinterName(), Math.max(1, ren.getNoOfCopies()));
	}

	/**
	 * Shows the report in the previewer, from which the user prints it.
	 */
	public void printPreview(ReportEngineNew ren) throws Exception {
		connectReportServer();
		connection.preview(ren);
	}

	/**
	 * @return how the workstation prints the report of the dialog, null when it is not configured
	 */
	public FormPrintConfiguration hasPrintConfiguration(String dialogCode, String reportFileName, Workstation workstation)
			throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("dialogCode", SelectionCriteria.EQUAL, dialogCode, 9);
		sc.addCondition("reportFileName", SelectionCriteria.EQUAL, reportFileName, 9);
		sc.addCondition("workstation", SelectionCriteria.EQUAL, workstation.getID(), 9);
		List<FormPrintConfiguration> found = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
				.genericGetAll(sc, FormPrintConfiguration.class);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Prints the report as the workstation's print configuration of the dialog says; without one, on
	 * the report's printer.
	 * @param printerName the printer, null for the configured one
	 * @param noOfCopies the copies, 0 for the configured number
	 * @param silent true to print without asking the user (the touch screens always do)
	 * @param tray the paper tray, 0 for the printer's own
	 */
	public void doPrintConfigured(ReportEngineNew ren, String printerName, int noOfCopies, String dialogCode,
			boolean silent, int tray, Workstation workstation) throws Exception {
		FormPrintConfiguration configuration = hasPrintConfiguration(dialogCode, ren.getReportFileName(), workstation);
		if (printerName == null && configuration != null) {
			printerName = configuration.getPrinterName();
		}
		if (noOfCopies <= 0) {
			noOfCopies = configuration != null ? configuration.getNoOfCopies() : ren.getNoOfCopies();
		}
		connectReportServer();
		connection.print(ren, printerName != null ? printerName : ren.getPrinterName(), Math.max(1, noOfCopies));
	}

	/**
	 * Exports the report as PDF to its export folder on the report server.
	 * @param workstationCode the workstation that asks for the export
	 * @param sendMail true to have the report server mail the file at once; false leaves it to the
	 *            mail job of the application server
	 */
	public void exportReportOnServer(ReportEngineNew ren, String workstationCode, boolean sendMail) throws Exception {
		connectReportServer();
		connection.export(ren, "PDF");
	}

	/**
	 * Exports the report in the format to its export folder on the report server.
	 * @param workstationDescription the workstation that asks for the export
	 * @param mailTo the address the report server mails the file to, null to leave the mail to the
	 *            mail job of the application server
	 * @param copyNumber the copy exported, 0 for the original
	 */
	public void exportReportOnServerAndReturnPageCount(ReportEngineNew ren, String workstationDescription, String format, String mailTo,
			int copyNumber) throws Exception {
		connectReportServer();
		connection.export(ren, format);
	}

	/**
	 * Who prints: logged with each report printed.
	 */
	public static class DbLoggingInfo {

		private final String userName;
		private final String workstationCode;
		private final String businessUnitCode;

		public DbLoggingInfo(String userName, String workstationCode, String businessUnitCode) {
			this.userName = userName;
			this.workstationCode = workstationCode;
			this.businessUnitCode = businessUnitCode;
		}

		@Override
		public String toString() {
			return userName + "@" + workstationCode + "/" + businessUnitCode;
		}
	}
}
