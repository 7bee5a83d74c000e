/*
 * Shows one month as a grid of toggle buttons and keeps the date last touched. The arrow buttons
 * only rebuild the grid for another month, so the selection survives paging and shows as pressed
 * only while its month is on screen.
 */
package obvatia.ts;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A month of days to touch one of (today until another is set); &lt; and &gt; show the month before and
 * after.
 */
public class ChooseDatePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel lblMonth = new JLabel("", SwingConstants.CENTER);
	/**
	 * Seven columns and as many rows as needed; showMonth always fills 49 cells, so the grid stays
	 * seven rows high.
	 */
	private final JPanel days = new JPanel(new GridLayout(0, 7, 2, 2));
	private LocalDate selectedDate = LocalDate.now();
	/** the first day of the month shown */
	private LocalDate month;

	public ChooseDatePanel() {
		super(new BorderLayout(4, 4));
		lblMonth.setFont(TSSettings.TITLE_LABEL_FONT);
		JPanel header = new JPanel(new BorderLayout());
		header.add(new ButtonTS("<", e -> showMonth(month.minusMonths(1))), BorderLayout.WEST);
		header.add(lblMonth, BorderLayout.CENTER);
		header.add(new ButtonTS(">", e -> showMonth(month.plusMonths(1))), BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		showMonth(selectedDate.withDayOfMonth(1));
	}

	private void showMonth(LocalDate firstDay) {
		month = firstDay;
		lblMonth.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")));
		days.removeAll();
		for (DayOfWeek d : DayOfWeek.values()) {
			days.add(new JLabel(d.getDisplayName(TextStyle.SHORT, Locale.getDefault()), SwingConstants.CENTER));
		}
		// DayOfWeek values run from 1 for Monday, so a month starting on a Wednesday gets two
		// blank cells before day 1.
		for (int i = 1; i < month.getDayOfWeek().getValue(); i++) {
			days.add(new JLabel());
		}
		ButtonGroup group = new ButtonGroup();
		for (LocalDate day = month; day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
			LocalDate thisDay = day;
			// The button starts pressed only when it is the selected date; the ButtonGroup keeps
			// at most one pressed.
			JToggleButton btnDay = new JToggleButton(String.valueOf(day.getDayOfMonth()), day.equals(selectedDate));
			btnDay.setFont(TSSettings.BUTTON_BIG_FONT);
			btnDay.setFocusable(false);
			btnDay.addActionListener(e -> selectedDate = thisDay);
			group.add(btnDay);
			days.add(btnDay);
		}
		// Example: a 31-day month starting on a Sunday fills 7 + 6 + 31 = 44 cells and gets 5
		// blanks.
		while (days.getComponentCount() < 7 * 7) { // the day names and six weeks, each month
			days.add(new JLabel());
		}
		days.revalidate();
		days.repaint();
	}

	/**
	 * Shows the month of the date, the date selected.
	 */
	public void setSelectedDate(Date date) {
		// A null date throws NullPointerException here.
		selectedDate = date.toLocalDate();
		showMonth(selectedDate.withDayOfMonth(1));
	}

	public Date getSelectedDate() {
		return Date.valueOf(selectedDate);
	}
}
