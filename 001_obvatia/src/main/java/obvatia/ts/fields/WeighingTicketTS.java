/*
 * Backs a weighing-ticket entry field. A typed ticket number is looked up through the delivery
 * manager, using the soil flag fixed at construction and the status list built in the constructor.
 * The first match is shown with its status description in the current language. A ticket whose
 * origin is 2 is rejected instead of shown.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.search.DialogFindWeighingTicket;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.util.ArrayList;

public class WeighingTicketTS extends EntityFileldTS {

    private ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");

    private ArrayList statuses;

    private boolean soil;

    private static final String SPACE = " ";

    /**
     * Constructor
     */
    public WeighingTicketTS(DTODialogInfo dialogInfo, boolean soil) {
        super(dialogInfo, 1, true);
        this.soil = soil;
        setType(0);
        setName(res.getString("Ticket_No_"));
        // Status codes "20" and "30" are passed unchanged to every setText lookup; the find dialog
        // is not given them.
        statuses = new ArrayList(2);
        statuses.add("20");
        statuses.add("30");
    }

    /**
     * @see obvatia.ts.EntityFileldTS#createDialogFind(java.awt.Frame)
     */
    @Override
    protected DialogFind createDialogFind(Frame f) {
        return new DialogFindWeighingTicket(getDialogInfo(), f, soil);
    }

    /**
     * This method sets the data object
     */
    @Override
    public void setDataObject(Object dataObject) {
        WeighingTicket wt = (WeighingTicket) dataObject;
        if (wt == null) {
            txtEntity.setText("");
            txtRedisplayInfo[0].setText("");
        }
        else {
            txtEntity.setText(String.valueOf(wt.getTicketNumber()));
            // The redisplay slot shows the ticket's status description, resolved for ABSSettings'
            // current language.
            txtRedisplayInfo[0]
                    .setText(wt.getStatus().getDescription(ABSSettings.getCurrentLanguage()).getDescription());
        }
        super.setDataObject(wt);
    }

    /**
     * @param text
     *            The ticket Number
     * @throws Exception
     *             if the ticket doesnt exist
     * @see obvatia.ts.EntityFileldTS#setText(java.lang.String)
     */
    @Override
    public void setText(String text) throws Exception {
        if (text != null && !"".equals(text.trim())) {

            Long ticketNumber = null;
            try {
                // No trimming is done, so surrounding spaces end as Invalid_Ticket_number.
                ticketNumber = Long.valueOf(text);
            }

            catch (Exception ex) {
                throw new IllegalArgumentException(res.getString("Invalid_Ticket_number"));
            }
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("ticketNumber", 1, ticketNumber, 9);
            // The soil condition keeps soil and non-soil tickets with the same number apart.
            sc.addCondition("soilTicket", 1, Boolean.valueOf(soil), 9);
            ArrayList collection = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getAllWeighingTicketsForTSSearchField(sc,
                    statuses);
            // A null or empty result triggers one more identical call before the not-found error
            // is thrown.
            if (collection == null || collection.isEmpty()) {
                collection = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getAllWeighingTicketsForTSSearchField(sc,
                        statuses);
                if (collection == null || collection.isEmpty()) {
                    // Example: ticket 123 with soil true gives "<message> 123 soil"; with soil
                    // false the text ends in a space.
                    throw new IllegalArgumentException(res.getString("Weighing_ticket_not") + SPACE + ticketNumber
                            + SPACE + (soil ? "soil" : ""));
                }
            }
            WeighingTicket wt = (WeighingTicket) collection.get(0);
            // Only the first returned ticket is checked; a rejected ticket leaves the field
            // unchanged.
            if (wt.getOrigin() == 2) {
                throw new IllegalArgumentException(res.getString("Correction_ticket_not"));
            }
            setDataObject(wt);
        }
        else {
            throw new IllegalArgumentException(res.getString("Ticket_number_cannot"));
        }
    }
}
