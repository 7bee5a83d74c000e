/*
 * Backs an eight-column table of weighing ticket lines. Each row is a WeighingTicketLine fetched
 * with getObjectAt. Gross, tare and net are derived from its gross weight, soil portion and tare
 * weight, and credit lines are shown as magnitudes when standardTicket is set. Edits to gross and
 * tare are parsed as numbers in the default locale, with a scale sequence number split off first.
 * When containerRecording is on, an edit to column 1 looks up the typed code with
 * determineContainer, checking it against the unique ID configurations loaded in the constructor,
 * the server's container data and the current ticket before the container is stored on the line.
 */
package obvatia.models.delivery;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.weighing.NetWeight;
import obvatia.ts.weighing.TSAppWeighingTicket;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JOptionPane;

public class TSWeighingTicketLineTableModel extends ABSPOTableModel {
    private ABSResourceBundle res = ABSResourceBundle.getBundle("TSWeighing_Res");

    /**
     * Read once in the constructor from the server setting and returned unchanged in column 7 for
     * every row.
     */
    private String weightUnit;
    /**
     * Decides whether column 1 shows the container type description or the container's primary ID,
     * and whether that column can be edited.
     */
    boolean containerRecording;
    /**
     * Loaded only when containerRecording is true; otherwise it stays null. determineContainer
     * matches codes against every entry.
     */
    ArrayList uniqueIDConfigurations;
    /**
     * Stays 0 unless configurations were loaded, so without them no padding happens in
     * determineContainer.
     */
    int minLength = 0;

    /**
     * When true, lines whose gross minus soil portion is zero or below are shown with positive
     * gross and tare, and their net is flagged as credit.
     */
    boolean standardTicket = true;

    /**
     * Loads configurations only in container mode. A server failure goes to ExceptionHandler and
     * leaves the list null and minLength 0, so the model is still built.
     */
    public TSWeighingTicketLineTableModel(boolean containerRecording) {
        this.containerRecording = containerRecording;
        weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
        if (containerRecording) {
            try {
                uniqueIDConfigurations = ProxyAppServer.getInstance().getConfigurationMgrHelper(null).getAllUniqueIdConfigurations(-1L, 3);
                if (uniqueIDConfigurations != null && !uniqueIDConfigurations.isEmpty()) {
                    // Only the first configuration's length is used as the padding target, e.g. a
                    // length of 8 makes determineContainer pad "123" to 8 characters.
                    minLength = ((UniqueIdConfiguration) uniqueIDConfigurations.get(0)).getLength();
                }
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
    }

    public void setStandardTicket(boolean standardTicket) {
        this.standardTicket = standardTicket;
    }

    /**
     * A line is a credit when gross minus soil portion is negative, e.g. gross -50 with soil 0
     * gives true. A result of exactly 0 is not a credit here, although getValueAt treats zero as
     * credit.
     */
    public boolean isCreditLine(int row) {
        WeighingTicketLine weighingTicketLine = (WeighingTicketLine) getObjectAt(row);
        return weighingTicketLine.getGrossWeight() - weighingTicketLine.getSoilPortion() < 0;
    }

    /**
     * Columns 4 to 6 are computed on every call from gross, soil portion and tare, so nothing
     * derived is cached and a changed line shows new values after a row update.
     */
    public Object getValueAt(int row, int col) {
        WeighingTicketLine weighingTicketLine = (WeighingTicketLine) getObjectAt(row);
        switch (col) {
            case 0:
                return weighingTicketLine.getSequenceNumber();
            case 1:
                if (!containerRecording) {
                    return weighingTicketLine.getContainerType() == null ? null
                            : weighingTicketLine.getContainerType().getDescription(ABSSettings.getCurrentLanguage());
                } else {
                    return weighingTicketLine.getContainer() == null ? null
                            : weighingTicketLine.getContainer().getPrimaryID();
                }
            case 2:
                return weighingTicketLine.getDepartment() == null ? null
                        : weighingTicketLine.getDepartment().getDescription();
            case 3:
                return weighingTicketLine.getWeighingCategory() == null ? null
                    : weighingTicketLine.getWeighingCategory().getDescription(ABSSettings.getCurrentLanguage());
            case 4//gross
                    :
                if (weighingTicketLine.getID() == -1 && weighingTicketLine.getGrossWeight() == 0) { //just created
                    return new Double(0);
                } else {
                    // In standard mode a non-positive result is shown by its size: gross -120 with
                    // soil 0 shows 120.
                    double val = weighingTicketLine.getGrossWeight() - weighingTicketLine.getSoilPortion();
                    if (standardTicket) {
                        if (val <= 0) {
                            val = Math.abs(val);
                        }
                    }
                    return new Double(val);
                }
            case 5//tare
                    :
                    double val = weighingTicketLine.getGrossWeight() - weighingTicketLine.getSoilPortion();
                    if (standardTicket) {
                        // Credit lines hold a negative tare when entered in credit mode, so the
                        // absolute value is shown to match the positive gross.
                        if (val <= 0) { //credit
                            return new Double(Math.abs(weighingTicketLine.getTareWeight()));
                        } else {
                            return new Double(weighingTicketLine.getTareWeight());
                        }
                    } else {
                        return new Double(weighingTicketLine.getTareWeight());
                    }
            case 6://NET (gross-tare)
                    double val1 = weighingTicketLine.getGrossWeight() - weighingTicketLine.getSoilPortion();
                    if (standardTicket) {
                        if (val1 <= 0) {
                            double tareWeight = Math.abs(weighingTicketLine.getTareWeight());
                            // For a credit line with gross -120, soil 0 and tare -20 this gives
                            // -120 + 20 = -100, marked as credit. Net's sign stays negative while
                            // the credit flag is set.
                            return new NetWeight(true, -Math.abs(val1) + tareWeight);
                        } else {
                            // Normal line: gross 120, soil 0, tare 20 gives a net of 100 with the
                            // credit flag false.
                            return new NetWeight(false, val1 - weighingTicketLine.getTareWeight());
                        }
                    } else {
                        return new NetWeight(false, val1 - weighingTicketLine.getTareWeight());
                    }
            case 7:
                return weightUnit;
            default:
                return null;
        }

    }

    /**
     * Uses an extra-argument overload instead of Swing's four-argument setValueAt. creditMode
     * negates the stored weight, and weighingScaleAttached marks the value as a scale reading that
     * may carry a sequence number.
     */
    public void setValueAt(Object value, int row, int col, boolean weighingScaleAttached, boolean creditMode) {
        WeighingTicketLine weighingTicketLine = (WeighingTicketLine) getObjectAt(row);
        double doubleValue = 0;
        int index;
        String sequenceNr = "";
        if ((col == 4) || (col == 5)) {
            if (weighingScaleAttached) {
                // A scale reading such as "1234.5 17" is split at the first space: "1234.5" is
                // parsed as the weight and "17" is kept as the sequence number. Without a space
                // the sequence number stays "".
                index = value.toString().indexOf(" ");
                if (index != -1) {
                    if (value.toString().length() > index + 1) {
                        sequenceNr = value.toString().substring(index + 1);
                    }
                    value = value.toString().substring(0, value.toString().indexOf(" "));
                }
            }
            try {
                DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
                char decSeparator = dfs.getDecimalSeparator();

                NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                String valueStr = value.toString();
                // Both '.' and ',' become the locale's decimal separator, so "12.5" and "12,5"
                // both parse as 12.5 whatever the default locale is.
                valueStr = valueStr.replace('.', decSeparator);
                valueStr = valueStr.replace(',', decSeparator);
                doubleValue = nf.parse(valueStr).doubleValue();
                // The parsed value is rounded to the configured number of decimals before it is
                // stored, so the line never holds more precision than the ticket settings allow.
                doubleValue = ABSNumberUtils.round(doubleValue, TSAppWeighingTicket.getNumberOfDecimals());
            } catch (Exception ex) {
                // Any parse failure is turned into a RuntimeException with a localized message and
                // the line is left unchanged.
                throw new RuntimeException(res.getString("Invalid_number_"));
            }
        }
        Container container = null;
        // The lookup shows its own error dialogs and returns null on any rejection. The null is
        // then stored, clearing the line's container.
        if ((col == 1) && containerRecording) {  //container recording
            container = determineContainer((String) value);//may return  null
        }

        switch (col) {

            case 1:
                // A null container clears the link but leaves the earlier container type and tare
                // on the line.
                weighingTicketLine.setContainer(container);
                if (container != null) {
                    weighingTicketLine.setContainerType(container.getContainerType());
                    weighingTicketLine.setTareWeight(container.getTareWeight());
                }
                break;

            case 4:
                weighingTicketLine.setGrossWeight(
                        creditMode ? -doubleValue : doubleValue);
                if (weighingScaleAttached) {
                    // Decimals are recorded on both paths. Only a scale reading stamps the current
                    // time and the sequence number.
                    weighingTicketLine.setWeightDecimals(TSAppWeighingTicket.getNumberOfDecimals());
                    weighingTicketLine.setWeighingTimestamp(new Timestamp(System.currentTimeMillis()));
                    weighingTicketLine.setWeighingSequenceNr(sequenceNr);
                }
                else {
                    weighingTicketLine.setWeightDecimals(TSAppWeighingTicket.getNumberOfDecimals());
                }
                break;

            case 5:
                weighingTicketLine.setTareWeight(
                        creditMode ? -doubleValue : doubleValue);
                if (weighingScaleAttached) {
                    weighingTicketLine.setWeightDecimals(TSAppWeighingTicket.getNumberOfDecimals());
                    weighingTicketLine.setWeighingTimestamp(new Timestamp(System.currentTimeMillis()));
                    weighingTicketLine.setWeighingSequenceNr(sequenceNr);
                }
                else {
                    weighingTicketLine.setWeightDecimals(TSAppWeighingTicket.getNumberOfDecimals());
                }
                break;

            default:
                break;
        }
        // The whole row is refreshed because net in column 6 is derived from gross and tare.
        fireTableRowsUpdated(row, row);
    }

    /**
     * Gross and tare are always editable. Column 1 is editable only in container mode, where edits
     * go through determineContainer.
     */
    public boolean isCellEditable(int row, int col) {
        if (containerRecording && (col == 1)) {
            return true;
        } else if ((col == 4) || (col == 5)) {
            return true;
        }
        return false;
    }

    public int getColumnCount() {
        return 8;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("Seq_");
            case 1:
                if (!containerRecording) {
                    return res.getString("Contain_Type");
                } else {
                    return res.getString("Container");
                }
            case 2:
                return res.getString("Department");
            case 3:
                return res.getString("Weight_Category");
            case 4:
                return res.getString("Gross");
            case 5:
                // This header is a literal instead of a resource bundle lookup, so it is the same
                // in every language.
                return "P.T";
            case 6:
                return res.getString("Net");
            case 7:
                return res.getString("WeightUnit");
            default:
                return "";
        }
    }

    /**
     * Column 7 (weight unit) uses the String default. Column 6 returns NetWeight so the table can
     * render it with its credit flag.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 0:
                return Short.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            case 4:
                return Double.class;
            case 5:
                return Double.class;
            case 6:
                return NetWeight.class;
            default:
                return String.class;
        }
    }

    /**
     * No column is mapped to a property name; every column returns null.
     */
    public String getColumnProperty(int col) {
        return null;
    }

    /**
     * setValueAt calls this only when containerRecording is true, which is the only case in which
     * uniqueIDConfigurations is loaded. The code is padded, checked against an ID range, then
     * fetched from the server and checked for active dates, business unit and customer ownership.
     * Each failed check shows an error dialog and returns null.
     */
    public Container determineContainer(String idCode) {
        // short codes are padded with leading zeros up to the configured length
        if (idCode.length() < minLength) {
            // For example, with minLength 8 the code "123" becomes "00000123".
            idCode = ABSStringUtils.LeftPad(idCode, minLength, '0');
        }
        Iterator it = uniqueIDConfigurations.iterator();
        boolean find = false;
        for (; it.hasNext() && !find; ) {
            UniqueIdConfiguration uidConfiguration = (UniqueIdConfiguration) it.next();
            // The ranges are compared as strings. Because the length must match first, digit codes
            // compare like numbers: "00001234" falls between "00001000" and "00001999". The loop
            // stops at the first match.
            if ((uidConfiguration.getLength() == idCode.length()) &&
                (uidConfiguration.getMinimumRange().compareTo(idCode) <= 0) &&
                (uidConfiguration.getMaximumRange().compareTo(idCode) >= 0)) {
                find = true;
            }
        }
        if (!find) {
            OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                                           res.getString("Code_does_not_match"),
                                           res.getString("Error"),
                                           JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The ticket being edited is the application's current data object. Its customer is
        // reloaded to get the container ownership setting used below.
        WeighingTicket wt = (WeighingTicket) MainApplicationTS.getInstance().
            getDataObject();
        Customer customer = null;
        try {
            customer = (Customer) ProxyAppServer.getInstance().getCustomerMgr(
                null).getCustomerInfo(wt.getCustomer().getID());
        }
        catch (Exception e) {
            // A failure to load the customer is reported, but the remaining checks still run with
            // customer left null.
            ExceptionHandler.handle(e);
        }
        Container container = null;
        try {
            // A server exception and a missing container produce different messages, and both
            // reject the code.
            container = (Container) (Object) ProxyAppServer.getInstance().getDeliveryMgr(null).
                getContainer(idCode);
        }
        catch (Exception e) {
            OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                                           res.getString("msgFailedContainer"),
                                           res.getString("Error"),
                                           JOptionPane.ERROR_MESSAGE);
            return null;
        }

        if (container == null) {
            OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                                           res.getString("msgContainerNotFound"),
                                           res.getString("Error"),
                                           JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // Both branches reject containers whose active date is after today. They differ only in
        // the inactive-date test (< 0 here, <= 0 below), so a container whose inactive date
        // compares equal to today is accepted only on a soil ticket.
        if (wt.isSoilTicket()) {
            if ( (ABSDateUtils.compareSQLDates(container.getDateActive(),
                new Date(System.currentTimeMillis())) > 0)
                ||
                (ABSDateUtils.compareSQLDates(container.getDateInactive(),
                new Date(System.currentTimeMillis())) < 0)) {
                OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                                               res.getString("msgContainerActive"),
                                               res.getString("Error"),
                                               JOptionPane.ERROR_MESSAGE);
                return null;
            }
        } else {
            if ( (ABSDateUtils.compareSQLDates(container.getDateActive(),
                new Date(System.currentTimeMillis())) > 0)
                ||
                (ABSDateUtils.compareSQLDates(container.getDateInactive(),
                new Date(System.currentTimeMillis())) <= 0)) {
                OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                                               res.getString("msgContainerActive"),
                                               res.getString("Error"),
                                               JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        // A container owned by another business unit than the ticket's process unit is rejected
        // unless it is flagged as usable by other units. Containers with no owner unit skip this
        // check.
        if ( (container.getOwnerBusinessUnit() != null) &&
            (container.getOwnerBusinessUnit().getID() !=
             wt.getProcessBU().getID()) &&
            !container.isUsedByOtherBU()) {
            OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                                           res.getString("msgContainerOtherBu"),
                                           res.getString("Error"),
                                           JOptionPane.ERROR_MESSAGE);
            return null;
        }
        if (container.getOwnerCustomer() != null) {
            boolean check = true;
            // The customer's setting picks which ID must equal the container owner: 0 and 1
            // compare the customer itself, 2 its debtor and 3 its master account. Any other value
            // leaves check true and accepts the container.
            switch (customer.getOwnedContainer()) {
                case 0: //beide
                    if (container.getOwnerCustomer().getID() !=
                        customer.getID()
                        ) {
                        check = false;
                    }
                    break;
                case 1://langetermijn
                    if (container.getOwnerCustomer().getID() !=
                        customer.getID()
                        ) {
                        check = false;
                    }
                    break;
                case 2: // vert.schuldenaar
                    if (container.getOwnerCustomer().getID() !=
                        customer.getDebtor().getID()
                        ) {
                        check = false;
                    }
                    break;
                case 3://master ctm
                    if (container.getOwnerCustomer().getID() !=
                        customer.getMasterAccount().getID()) {
                        check = false;
                    }
                    break;
            }
            if (!check) {
                OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(),
                    res.getString("msgContainerOtherCustomer"),
                    res.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        // The container passed every check. setValueAt then copies its container type and tare
        // weight onto the line.
        return container;
    }

}
