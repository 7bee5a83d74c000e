package obvatia.comm;

import java.util.ArrayList;

import obvatia.bl.pwb.ClientDeliveryNote;

/**
 * The screen a sorting device is unloaded for: it prints the delivery notes and customer stickers of
 * the client delivery notes unloaded.
 */
public interface IUnloader {

	void printReport(ArrayList<ClientDeliveryNote> clientDeliveryNotes, boolean printDeliveryNotes, boolean printCustomerStickers);
}
