/*
 * Takes a date either typed or picked in a popup panel, shows it in the user's default date format
 * and, when redisplay is on, shows the weekday and week number beside it. Typed and picked dates
 * both pass through setDateInRange. That method stores the date or, when it falls outside the
 * optional minimum and maximum, shows an error dialog and keeps the old value.
 */
package obvatia.ts.fields;

import obvatia.ABSClientUtils;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.ChooseDatePanel;
import obvatia.ts.DialogErrorTS;
import obvatia.ts.EntityFileldTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

import javax.swing.JOptionPane;

public class DateTS extends EntityFileldTS {

    /**
     * Shared by every instance; it renders, for example, "Monday ,week 05", with day names in the
     * default locale.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("EEEE ',week' ww");
    private ABSResourceBundle res;
    private ChooseDatePanel chooseDatePanel;
    /**
     * A null bound means no limit on that side.
     */
    private Date minDate = null;
    private Date maxDate = null;
    private DateFormat dateFormat;

    public DateTS(DTODialogInfo dialogInfo) {
        this(dialogInfo, true);
    }

    public DateTS(DTODialogInfo dialogInfo, boolean redisplay) {
        // With redisplay off, no redisplay text exists, which is why setDataObject checks
        // noOfRedisplays.
        super(dialogInfo, redisplay ? 1 : 0, true);
        res = ABSResourceBundle.getBundle("TSGeneral_Res");
        setType(2);
        setName(res.getString("Date"));
        dateFormat = ABSDateUtils.getDefaultDateFormat();

        // The shared formatter is passed to this adjustment again on each construction.
        ABSClientUtils.correctCLDRFirstDayOfWeekFormatterIfISO(FORMATTER);
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnFind) {
            // The panel is created once and reused, so it keeps its last selection between
            // openings.
            if (chooseDatePanel == null) {
                chooseDatePanel = new ChooseDatePanel();
            }
            Object dataObject = getDataObject();
            // The panel is preset only when the field already holds a date.
            if (dataObject instanceof java.util.Date) {
                chooseDatePanel.setSelectedDate((Date) dataObject);
            }
            // Cancel or closing the dialog leaves the current value unchanged.
            if (JOptionPane.OK_OPTION == JOptionPane.showOptionDialog((Component) getTSParent(), chooseDatePanel,
                    res.getString("Choose_date"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, null, null)) {
                setDateInRange(chooseDatePanel.getSelectedDate());
            }
        }
    }

    /**
     * Takes the date the text typed names: a day of this month, or a date in the user's date format.
     */
    @Override
    public void setText(String text) throws Exception {
        // One or two digits pick that day of the current month, e.g. "7" gives the 7th. A day the
        // month lacks, such as "31" in June, or "0" makes withDayOfMonth throw. Any other text
        // must parse in dateFormat, or the ParseException propagates.
        setDateInRange(text.matches("\\d{1,2}") ? Date.valueOf(LocalDate.now().withDayOfMonth(Integer.parseInt(text)))
                : new Date(dateFormat.parse(text).getTime()));
    }

    /**
     * Takes the date when it lies between the least and the greatest date set, else tells the user.
     */
    private void setDateInRange(Date date) {
        // The bounds are inclusive: a date equal to minDate or maxDate is accepted.
        if (minDate != null && ABSDateUtils.compareSQLDates(date, minDate) < 0) {
            DialogErrorTS.getInstance().showDialogError(getDialogInfo(), (Frame) getTSParent(),
                    res.getString("Date_should_be") + " " + dateFormat.format(minDate));
        } else if (maxDate != null && ABSDateUtils.compareSQLDates(date, maxDate) > 0) {
            DialogErrorTS.getInstance().showDialogError(getDialogInfo(), (Frame) getTSParent(),
                    res.getString("Date_should_be_smaller") + " " + dateFormat.format(maxDate));
        } else {
            setDataObject(date);
        }
    }

    @Override
    public void setDataObject(Object dataObject) {
        // Any value other than a java.sql.Date or null fails this cast.
        Date date = (Date) dataObject;
        if (date == null) {
            txtEntity.setText("");
            if (noOfRedisplays > 0) {
                txtRedisplayInfo[0].setText("");
            }
        } else {
            txtEntity.setText(dateFormat.format(date));
            if (noOfRedisplays > 0) {
                txtRedisplayInfo[0].setText(FORMATTER.format(date));
            }
        }
        super.setDataObject(date);
    }
}
