package obvatia.ts.cleanroom;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.delivery.PackingNote;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.packing.ScreenTSPacking;
import obvatia.util.ExceptionHandler;

/**
 * The prints of the clean room: the sticker of a box and the packing note, as the workstation's print
 * configuration of the dialog "TSCleanRoom" says.
 */
public final class TSSettingsCR {

	/** the packing note of each box whose sticker was printed, by box */
	private static final Map<String, Long> stickerNotes = new HashMap<String, Long>();

	private TSSettingsCR() {
	}

	/**
	 * Prints the sticker of the box packed for the note (ContainerSticker.rpt: the note and the box).
	 */
	public static void printContainerSticker(long packingNoteID, String boxNumber) {
		try {
			ReportEngineNew ren = new ReportEngineNew("ContainerSticker.rpt");
			String languageCode = ABSSettings.getCurrentLanguage().getCode();
			ReportParam rp = new ReportParam(packingNoteID, 1, languageCode);
			rp.setStringValue1(boxNumber);
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(Collections.singletonList(rp));
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
			PrintingEngineManager.getInstance().doPrintConfigured(ren, null, 0, "TSCleanRoom", true, 0, ABSSettings.getWorkstationSettings());
			stickerNotes.put(boxNumber, packingNoteID);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * @return the packing note of the box's last sticker printed, -1 when none was printed
	 */
	public static long getStickerPackingNoteID(String boxNumber) {
		return stickerNotes.getOrDefault(boxNumber, -1L);
	}

	/**
	 * Prints the packing note (Packingnote.rpt) as the print configuration of the dialog says.
	 */
	public static void printPackingNote(DTODialogInfo dialogInfo, PackingNote packingNote, String dialogCode) {
		ScreenTSPacking.printPackingNoteReport(dialogInfo, null, dialogCode, packingNote.getNoteNumber(), packingNote.getSequenceNumber(),
				packingNote.getDepartment().getID());
	}
}
