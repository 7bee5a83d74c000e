package obvatia.newprintingengine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report to print by the report server: the report file and the values of its parameters.
 */
public class ReportEngineNew {

	private final String reportFileName;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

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

	public Map<String, String> getParameters() {
		return parameters;
	}
}
