package obvatia.ts.exchangecart;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNote;
import obvatia.ts.packing.ScreenTSPacking;

/**
 * Prints the packing note of an exchange cart as the print configuration of the dialog says.
 */
public class PrintPackingNoteReport {

	/**
	 * @param dialogCode the dialog that prints ("TSExchangeCartPacking", ...)
	 */
	public void printPackingNote(DTODialogInfo dialogInfo, PackingNote packingNote, String dialogCode) {
		ScreenTSPacking.printPackingNoteReport(dialogInfo, null, dialogCode, packingNote.getNoteNumber(), packingNote.getSequenceNumber(),
				packingNote.getDepartment().getID());
	}
}
