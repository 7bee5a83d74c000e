package obvatia.ts.pwb;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.proxy.PWBMgr;
import obvatia.proxy.ProxyAppServer;

/**
 * Makes the new items of a client with the product chosen in the assign dialog, and prints their
 * labels on the workstation's label printer.
 */
public class GenerateAndPrintLabels {

	private GenerateAndPrintLabels() {
	}

	/**
	 * Makes an item of {@link PWBSettings#client} with the product, size and finishing method chosen in
	 * the assign dialog, and prints its label when the workstation has a label printer.
	 * @param dialogType the dialog the label is made in (19 = soil receiving, 34 = sort device scan, ...)
	 * @param idCode the code of the label, null to generate one
	 * @param invoiceLabel true when the label is charged to the client
	 * @return the code of the new item
	 */
	public static String generateAndPrintLabel(DTODialogInfo dialogInfo, int dialogType, String idCode, boolean invoiceLabel) throws Exception {
		DialogAssignProduct dlg = dialogType == 34 ? ScreenSortDeviceScan.dlgAssignProduct : PWBGenericScanPanel.dlgAssignProduct;
		UniqueResidentialItem item = ProxyAppServer.getInstance().getPWBMgr(dialogInfo).createUniqueResidentialItem(idCode,
				PWBSettings.client.getID(), dlg.getProduct().getID(), dlg.getSizeDefinition().getID(), dlg.getFinishingMethod().getID(),
				dlg.getWashingProcess() == null ? -1 : dlg.getWashingProcess().getID(), dlg.getColor() == null ? -1 : dlg.getColor().getID(),
				invoiceLabel);
		if (PWBSettings.isLabelPrinterAttached) {
			printLabel(dialogInfo, item.getID());
		}
		return item.getIdCode();
	}

	/**
	 * Prints the label of the item; the client sends it to the printer when the printer asks for it.
	 */
	public static void printLabel(DTODialogInfo dialogInfo, long itemID) throws Exception {
		PWBMgr pwbMgr = ProxyAppServer.getInstance().getPWBMgr(dialogInfo);
		IPrintQueue printQueue = pwbMgr.reprintLabel(itemID, PWBSettings.labelPrinter.getID(),
				PWBSettings.clientDeliveryNote == null ? -1L : PWBSettings.clientDeliveryNote.getID(), -1L);
		if (printQueue != null && printQueue.getLabelPrinter() != null && printQueue.getLabelPrinter().getGeneratePrintFile() == 1) {
			ProxyAppServer.getInstance().getApplicationAccessHelperMgr(dialogInfo).printLabelDirectly(printQueue.getStringBuilderToPrint(),
					printQueue, ProxyAppServer.getInstance().getServerName(), ProxyAppServer.getInstance().getPortNumber());
		}
	}
}
