package obvatia.newprintingengine;

import java.util.Iterator;
import java.util.ServiceLoader;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ReportServerClusterProvider;

/**
 * Prints the reports through the report servers: holds the configuration the client sets at login.
 */
public class PrintingEngineManager {

	private static final PrintingEngineManager instance = new PrintingEngineManager();

	private int zoom = 100;
	private SwingViewerContextFactory swingViewerContextFactory;
	private boolean closePreviewAfterPrint;
	private boolean startedFromClient = true;
	private ReportServerClusterProvider clusterProvider;
	private boolean clusterLogging;
	private boolean useCluster;
	private String charset;
	private DbLoggingInfo dbLoggingInfo;
	private ReportServer reportServer;
	private String workstationCluster;
	private String workstationCode;
	private String reportServerName;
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

	public void setSwingViewerContextfactory(SwingViewerContextFactory factory) {
		this.swingViewerContextFactory = factory;
	}

	public void setClosePreviewAfterPrint(boolean closePreviewAfterPrint) {
		this.closePreviewAfterPrint = closePreviewAfterPrint;
	}

	public void setStartedFromClient(boolean startedFromClient) {
		this.startedFromClient = startedFromClient;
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
		this.clusterLogging = clusterLogging;
		this.useCluster = useCluster;
		this.charset = charset;
		this.dbLoggingInfo = dbLoggingInfo;
		this.reportServer = reportServer;
		reportServer.setHostName(hostName);
		reportServer.setPortNumber(portNumber);
	}

	public void setWorkstationCluster(String cluster) {
		this.workstationCluster = cluster;
	}

	public void setWorkstationCode(Workstation workstation) {
		this.workstationCode = workstation.getCode();
	}

	/**
	 * @return the cluster at the index of the provider's clusters (0 = the default one)
	 */
	public String getDefaultReportServerCluster(int index) {
		return clusterProvider.getReportServerClusters().get(index);
	}

	public void setReportServerName(String reportServerName) {
		this.reportServerName = reportServerName;
	}

	/**
	 * Prints the report on the workstation's default printer.
	 * @throws ServerArchipelException when the configuration is not set or no report server answers
	 */
	public void print(ReportEngineNew ren) throws Exception {
		connection().print(ren, null, 1);
	}

	/**
	 * Shows the report in the previewer, from which the user prints it.
	 * @throws ServerArchipelException when the configuration is not set or no report server answers
	 */
	public void printPreview(ReportEngineNew ren) throws Exception {
		connection().preview(ren);
	}

	private ReportServerConnection connection() throws ServerArchipelException {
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
		return connection;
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
