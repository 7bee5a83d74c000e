/*
 * Stand-in for the report server (i-net Clear Reports) behind PrintingEngineManager: it renders
 * nothing. A print (or a preview) appends the report's name, printer, copies, parameters and the
 * parameter rows of its run to printed-reports.txt in the user's log folder; an export writes the
 * same to a file in the report's export folder (a relative folder is taken from the user folder).
 * Found by PrintingEngineManager through java.util.ServiceLoader (META-INF/services/obvatia.newprintingengine.ReportServerConnection).
 */
package obvatia.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.stream.Collectors;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportServerConnection;
import obvatia.proxy.ProxyAppServer;

public class ReportServerStandIn implements ReportServerConnection {

	@Override
	public void print(ReportEngineNew ren, String printerName, int noOfCopies) throws Exception {
		String line = new Date() + " print on " + (printerName == null ? "the default printer" : printerName) + ", " + noOfCopies
				+ " copies: " + describe(ren) + System.lineSeparator();
		write(new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt"), line, true);
	}

	@Override
	public void preview(ReportEngineNew ren) throws Exception {
		write(new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt"), new Date() + " preview: " + describe(ren)
				+ System.lineSeparator(), true);
	}

	@Override
	public void export(ReportEngineNew ren, String format) throws Exception {
		if (ren.getPdfExportPath() == null) {
			throw new ServerArchipelException("No export folder for " + ren.getReportFileName(), "PDFEXPORTPATH is not set");
		}
		File folder = new File(ren.getPdfExportPath());
		if (!folder.isAbsolute()) {
			folder = new File(ABSTSApplication.getFolders().getUserFolder(), ren.getPdfExportPath());
		}
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new ServerArchipelException("Cannot create the export folder", folder.getPath());
		}
		String name = ren.getInvoiceInfo() != null ? ren.getInvoiceInfo().getFileName() : ren.getReportFileName();
		write(new File(folder, name + "." + format.toLowerCase()), format + " " + describe(ren) + System.lineSeparator(), false);
	}

	/**
	 * @return the report's name, its parameters and the rows of its run
	 */
	private static String describe(ReportEngineNew ren) {
		String runID = ren.getParameters().get("{?PARAM_REPORT_RUN_ID}");
		AppServerStandIn server = (AppServerStandIn) ProxyAppServer.getInstance().getAppServer(null);
		String rows = server.all(ReportParam.class).stream().filter(rp -> String.valueOf(rp.getReportRunID()).equals(runID))
				.map(ReportParam::toString).collect(Collectors.joining(", ", "[", "]"));
		return ren.getReportFileName() + " " + ren.getParameters() + " rows " + rows;
	}

	private static void write(File file, String text, boolean append) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file, append)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
