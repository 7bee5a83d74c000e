package obvatia.forms.delivery;

import java.util.Collections;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;

/**
 * Prints the delivery note of a processed packing note (DeliveryNote.rpt) as the workstation's print
 * configuration of the dialog says, in the customer's language when it is translated, else the plant's.
 */
public class PrintDeliveryNoteReport {

	private final DTODialogInfo dialogInfo;
	private final String dialogCode;
	private final int noOfCopies;

	/**
	 * @param dialogCode the dialog whose print configuration is used, e.g. "TSPacking"
	 * @param noOfCopies the copies, -1 for the configured number
	 */
	public PrintDeliveryNoteReport(DTODialogInfo dialogInfo, String dialogCode, int noOfCopies) {
		this.dialogInfo = dialogInfo;
		this.dialogCode = dialogCode;
		this.noOfCopies = noOfCopies;
	}

	/**
	 * @param ren the report to print, null for DeliveryNote.rpt
	 * @param reprint true when the note was printed before
	 */
	public void printDeliveryNote(ReportEngineNew ren, PackingNote pn, boolean reprint) throws Exception {
		if (ren == null) {
			ren = new ReportEngineNew("DeliveryNote.rpt");
		}
		Language language = ProxyAppServer.getInstance().getCustomerMgr(dialogInfo).getLanguageForCustomer(pn.getCustomer().getID());
		boolean filterOnLanguage = language != null && language.isTranslateDescription();
		if (!filterOnLanguage) {
			language = (Language) ProxyAppServer.getInstance().getCustomerMgr(dialogInfo).genericLoad(
					ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage().getID(), Language.class);
		}
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo).createReportParams(
				Collections.singletonList(new ReportParam(pn.getNoteNumber(), 1, language.getCode())));
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?REPRINT}", String.valueOf(reprint));
		ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnLanguage));
		ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
		PrintingEngineManager.getInstance().doPrintConfigured(ren, null, noOfCopies, dialogCode, true, 0,
				ABSSettings.getWorkstationSettings());
	}
}
