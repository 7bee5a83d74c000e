package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A report server: its host, HTTP and RMI ports and the cluster it belongs to.
 */
public class ReportServer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** false while the report server is not checked to answer */
	private boolean active;
	private String hostName;
	private String description;
	private int portNumber;
	private int rmiPortNumber;
	private String reportServerCluster;

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public int getRMIPortNumber() {
		return rmiPortNumber;
	}

	public void setRMIPortNumber(int rmiPortNumber) {
		this.rmiPortNumber = rmiPortNumber;
	}

	public String getReportServerCluster() {
		return reportServerCluster;
	}

	public void setReportServerCluster(String reportServerCluster) {
		this.reportServerCluster = reportServerCluster;
	}
}
