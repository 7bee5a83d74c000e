/*
 * Stand-in for the report server (i-net Clear Reports) behind PrintingEngineManager: it renders
 * nothing. A print (or a preview) appends the report's name, printer, copies, parameters and the
 * parameter rows of its run to printed-reports.txt in the user's log folder. Found by PrintingEngineManager through
 * java.util.ServiceLoader (META-INF/services/obvatia.newprintingengine.ReportServerConnection).
 */
package obvatia.server;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.stream.Collectors;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportServerConnection;
import obvatia.proxy.ProxyAppServer;

public class ReportServerStandIn implements ReportServerConnection {

	@Override
	public void print(ReportEngineNew ren, String printerName, int noOfCopies) throws Exception {
		log("print on " + (printerName == null ? "the default printer" : printerName) + ", " + noOfCopies + " copies", ren);
	}

	@Override
	public void preview(ReportEngineNew ren) throws Exception {
		log("preview", ren);
	}

	private static void log(String what, ReportEngineNew ren) throws Exception {
		String runID = ren.getParameters().get("{?PARAM_REPORT_RUN_ID}");
		AppServerStandIn server = (AppServerStandIn) ProxyAppServer.getInstance().getAppServer(null);
		String rows = server.all(ReportParam.class).stream().filter(rp -> String.valueOf(rp.getReportRunID()).equals(runID))
				.map(ReportParam::toString).collect(Collectors.joining(", ", "[", "]"));
		String line = new Date() + " " + what + ": " + ren.getReportFileName() + " " + ren.getParameters() + " rows " + rows + System.lineSeparator();
		try (FileOutputStream out = new FileOutputStream(new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt"), true)) {
			out.write(line.getBytes(StandardCharsets.UTF_8));
		}
	}
}
