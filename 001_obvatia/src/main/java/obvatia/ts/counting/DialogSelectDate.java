package obvatia.ts.counting;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import java.time.LocalDate;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * Chooses a delivery date of a customer: the date set, or one of its delivery days (of its delivery
 * schemes; every day when it has none) in the weeks from the first date. OK takes the date shown
 * ({@link #okAction()}), Cancel none ({@link #cancelAction()}).
 */
public class DialogSelectDate extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel lblDate = new JLabel();
	private Date currentDeliveryDate;

	/**
	 * @param title the title, null for the dialog's own
	 * @param firstDate the first date offered, null for today
	 * @param weeks the number of weeks of delivery days offered
	 */
	public DialogSelectDate(DTODialogInfo dialogInfo, Frame owner, Customer customer, String title, Date firstDate, int weeks) {
		super(owner, true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
		setTitle(title == null ? res.getString("Delivery_date") : title);
		JPanel dates = new JPanel(new GridLayout(0, 4, 4, 4));
		LocalDate day = firstDate == null ? LocalDate.now() : firstDate.toLocalDate();
		for (int i = 0; i < 7 * weeks; i++, day = day.plusDays(1)) {
			if (isDeliveryDay(customer.getAllDeliverySchemes(), day)) {
				Date date = Date.valueOf(day);
				ButtonTS btnDate = new ButtonTS();
				btnDate.setText(date.toString());
				btnDate.addActionListener(e -> setCurrentDeliveryDate(date));
				dates.add(btnDate);
			}
		}
		ButtonTS btnOk = new ButtonTS();
		btnOk.setText(res.getString("OK"));
		btnOk.addActionListener(e -> okAction());
		ButtonTS btnCancel = new ButtonTS();
		btnCancel.setText(res.getString("Cancel"));
		btnCancel.addActionListener(e -> cancelAction());
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 4));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		lblDate.setFont(TSSettings.TITLE_LABEL_FONT);
		getContentPane().add(lblDate, BorderLayout.NORTH);
		getContentPane().add(dates, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private static boolean isDeliveryDay(List schemes, LocalDate day) {
		if (schemes == null || schemes.isEmpty()) {
			return true;
		}
		for (Object o : schemes) {
			if (((DeliveryScheme) o).getDayOfWeek() == day.getDayOfWeek().getValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the date shown.
	 */
	protected void okAction() {
		setVisible(false);
	}

	/**
	 * Takes no date.
	 */
	protected void cancelAction() {
		setCurrentDeliveryDate(null);
		setVisible(false);
	}

	/**
	 * @return the date chosen, null for none
	 */
	public Date getCurrentDeliveryDate() {
		return currentDeliveryDate;
	}

	public void setCurrentDeliveryDate(Date currentDeliveryDate) {
		this.currentDeliveryDate = currentDeliveryDate;
		lblDate.setText(currentDeliveryDate == null ? " " : currentDeliveryDate.toString());
	}
}
