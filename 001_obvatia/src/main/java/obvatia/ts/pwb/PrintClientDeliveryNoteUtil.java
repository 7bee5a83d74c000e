package obvatia.ts.pwb;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

/**
 * Prints the reports of the residential laundry: client delivery notes, customer stickers, batch cards.
 */
public class PrintClientDeliveryNoteUtil {

	private PrintClientDeliveryNoteUtil() {
	}

	/**
	 * Prints the client delivery note, as the workstation's print configuration of the dialog says.
	 * @param errorMessage the message shown when it cannot be printed
	 */
	public static void actionPrintClientDeliveryNote(DTODialogInfo dialogInfo, ClientDeliveryNote cdn, String dialogCode, String errorMessage) {
		if (cdn != null) {
			printReport(dialogInfo, "ClientDeliveryNote.rpt", dialogCode, "CLIENTDELIVERYNOTE_ID", cdn.getID(), errorMessage);
		}
	}

	/**
	 * Prints the delivery notes and the customer stickers of the client delivery notes sorted out.
	 */
	public static void printClientDeliveryNotesAndStickersAtOutscan(DTODialogInfo dialogInfo, ArrayList cdns, String errorMessage,
			boolean printDeliveryNotes, boolean printCustomerStickers) {
		for (Object o : cdns) {
			ClientDeliveryNote cdn = (ClientDeliveryNote) o;
			if (printDeliveryNotes) {
				printReport(dialogInfo, "ClientDeliveryNote.rpt", "OutscanSort", "CLIENTDELIVERYNOTE_ID", cdn.getID(), errorMessage);
			}
			if (printCustomerStickers) {
				printReport(dialogInfo, "CustomerSticker.rpt", "OutscanSort", "CLIENTDELIVERYNOTE_ID", cdn.getID(), errorMessage);
			}
		}
	}

	/**
	 * Prints the report for the object, as the workstation's print configuration of the dialog says.
	 * @param dialogCode the dialog that prints it
	 * @param parameter the report's parameter that takes the object's ID
	 */
	static void printReport(DTODialogInfo dialogInfo, String reportFileName, String dialogCode, String parameter, long id, String errorMessage) {
		try {
			ReportEngineNew ren = new ReportEngineNew(reportFileName);
			ren.setParameter("{?" + parameter + "}", String.valueOf(id));
			PrintingEngineManager.getInstance().doPrintConfigured(ren, null, 0, dialogCode, true, 0, ABSSettings.getWorkstationSettings());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, errorMessage);
		}
	}
}
