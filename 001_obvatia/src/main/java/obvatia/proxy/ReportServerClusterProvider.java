package obvatia.proxy;

import java.util.List;

/**
 * The clusters of report servers the reports are printed on.
 */
public interface ReportServerClusterProvider {

	/**
	 * @return the names of the report server clusters, the default one first
	 */
	List<String> getReportServerClusters();
}
