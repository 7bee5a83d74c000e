package obvatia.ts.fields;

import java.util.Calendar;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.EntityFileldTS;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSResourceBundle;

/**
 * The field of the number of a week of the year in the year field.
 */
public class WeekTS extends EntityFileldTS {

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
	private final transient EntityFileldTS tsYear;

	/**
	 * @param tsYear the field of the year (an Integer)
	 */
	public WeekTS(DTODialogInfo dialogInfo, EntityFileldTS tsYear) {
		super(dialogInfo, 0, false);
		this.tsYear = tsYear;
		setType(0);
		setName(res.getString("Week"));
	}

	@Override
	public void setDataObject(Object dataObject) {
		// The text is set before the value, so the field shows it; null shows an empty field.
		txtEntity.setText(dataObject == null ? "" : dataObject.toString());
		super.setDataObject(dataObject);
	}

	/**
	 * Takes the week number, refused unless the year has the week.
	 */
	@Override
	public void setText(String text) throws Exception {
		int week;
		try {
			week = Integer.parseInt(text.trim());
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException(res.getString("Invalid_Week"));
		}
		Calendar cal = ABSCalendar.getInstance();
		// 1 July lies inside the week-based year of that calendar year, so the limit is that
		// year's 52 or 53 weeks. The year field must hold an Integer.
		cal.set(((Integer) tsYear.getDataObject()).intValue(), Calendar.JULY, 1);
		// Week 0, negative weeks and week 53 in a 52-week year are refused with the same message
		// as text that is not a number.
		if (week < 1 || week > cal.getWeeksInWeekYear()) {
			throw new IllegalArgumentException(res.getString("Invalid_Week"));
		}
		setDataObject(Integer.valueOf(week));
	}
}
