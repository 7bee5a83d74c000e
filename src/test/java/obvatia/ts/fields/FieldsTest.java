package obvatia.ts.fields;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.proxy.CustomerMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.util.SelectionCriteria;

/**
 * The fields of the screens on a frame, behind the licence (a session opened for ADMIN), on the stand-in's
 * data: a number typed finds its object or gives the field's message; the find button lists the objects
 * of the store and the one chosen fills the field.
 */
public class FieldsTest {

	private static JFrame frame;
	private static ABSGridBagPanel panel;
	private static Customer hospital;

	@BeforeClass
	public static void start() throws Exception {
		// The client application and a session must exist before any field is made, because fields
		// look up the store.
		ProxyAppServer.startClientApplication(new ArrayList<>());
		server().openSession("ADMIN");
		hospital = customer(1001);
		// Swing components are built and shown on the event thread only.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			panel = new ABSGridBagPanel(null);
			frame.add(panel);
			frame.setSize(1000, 600);
			frame.setVisible(true);
		});
	}

	@AfterClass
	public static void stop() {
		SwingUtilities.invokeLater(frame::dispose);
	}

	private static Customer customer(long number) throws Exception {
		CustomerMgr mgr = ProxyAppServer.getInstance().getCustomerMgr(null);
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("number", number);
		// get(0) throws when no customer has the number.
		return mgr.loadCustomerResidentialSettings(mgr.genericGetAll(sc, Customer.class).get(0));
	}

	/** Lays the field out on the frame, as a screen does, once it is made on the event thread. */
	private static <T extends EntityFileldTS> T show(Field<T> make) throws Exception {
		// A list, because the lambda cannot assign a local variable. The field is made and laid
		// out on the event thread.
		List<T> made = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			made.add(make.get());
			panel.removeAll();
			made.get(0).display(1, panel, 3);
			panel.revalidate();
			panel.repaint();
		});
		return made.get(0);
	}

	private interface Field<T> {
		T get();
	}

	/** Types the text as on the keypad of a screen; waits for what it shows. */
	private static void type(EntityFileldTS field, String text) throws Exception {
		onEdt(() -> field.enterText(text));
		settle();
	}

	private static void assertShows(EntityFileldTS field, String text, String description) throws Exception {
		// Waits for both the field's text and the description shown anywhere on the frame.
		waitFor(() -> text.equals(field.getTextField().getText()) && shows(frame, description));
	}

	/** @return the texts of the buttons of the find dialog shown, after pressing the one with the text */
	private static List<String> choose(Class<? extends JDialog> cls, String text) throws Exception {
		JDialog d = dialog(cls);
		// The button texts are collected before the press, because the dialog then closes. Cancel
		// is among them.
		List<String> listed = all(d).stream().filter(k -> k instanceof AbstractButton && !((AbstractButton) k).getText().isEmpty())
				.map(k -> ((AbstractButton) k).getText()).collect(Collectors.toList());
		press(button(d, text));
		waitFor(() -> !d.isShowing());
		return listed;
	}

	@Test
	public void batchColour() throws Exception {
		BatchColorTS field = show(() -> new BatchColorTS(null));
		type(field, "2");
		assertShows(field, "2", "Yellow");
		// 0xFFFF00 is pure yellow in RGB.
		assertEquals(new Color(0xFFFF00), first(frame, JABSRedisplayField.class).getBackground());
		type(field, "9");
		assertEquals("Batch colour not found.", answer("OK"));
		press(button(frame, "Find"));
		List<String> listed = choose(obvatia.ts.search.DialogFindBatchColor.class, "3  Green");
		assertTrue(listed.contains("1  Blue"));
		// A colour refused when typed is not listed either.
		assertFalse(listed.contains("9  Grey"));
		assertShows(field, "3", "Green");
	}

	@Test
	public void client() throws Exception {
		ClientTS field = show(() -> new ClientTS(null));
		Customer home = customer(5001);
		// The field looks clients up among those of the customer set here.
		onEdt(() -> field.setCustomerAndPresort(home, 0));
		type(field, "1001");
		assertShows(field, "1001", "Anna Jansen");
		// Carla Maes left yesterday
		type(field, "1003");
		assertEquals("Client not found.", answer("OK"));
		press(button(frame, "Find"));
		// 1003, refused above, is not offered.
		assertEquals("[1001  Anna Jansen, 1002  Bert Peeters, 1004  Dirk Wouters, Cancel]",
				choose(obvatia.ts.search.DialogFindClient.class, "1002  Bert Peeters").toString());
		assertShows(field, "1002", "Bert Peeters");
	}

	@Test
	public void department() throws Exception {
		DepartmentTS field = show(() -> new DepartmentTS(null, null));
		onEdt(() -> field.setCustomer(hospital));
		// setCustomer enables the field later, so typing waits for it.
		waitFor(() -> field.getTextField().isEnabled());
		type(field, "10");
		assertShows(field, "10", "Surgery");
		// the hotel's
		type(field, "20");
		assertEquals("Department not found.", answer("OK"));
		press(button(frame, "Find"));
		assertEquals("[10  Surgery, 30  Operating theatre, Cancel]", choose(DialogFind.class, "30  Operating theatre").toString());
		assertShows(field, "30", "Operating theatre");
	}

	@Test
	public void consumptionPoint() throws Exception {
		ConsumptionPointTS field = show(() -> new ConsumptionPointTS(null, null));
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("code", "10");
		Department surgery = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(sc, Department.class).get(0);
		onEdt(() -> {
			field.setCustomer(hospital);
			field.setDepartment(surgery);
		});
		waitFor(() -> field.getTextField().isEnabled());
		type(field, "4");
		assertShows(field, "4", "Ward 4");
		// ward 5 is no longer delivered
		type(field, "5");
		assertEquals("Consumption point not found.", answer("OK"));
		press(button(frame, "Find"));
		assertEquals("[3  Ward 3, 4  Ward 4, Cancel]", choose(DialogFind.class, "3  Ward 3").toString());
		assertShows(field, "3", "Ward 3");
	}

	@Test
	public void date() throws Exception {
		DateTS field = show(() -> new DateTS(null));
		Date today = new Date(System.currentTimeMillis());
		// Today is the least date from here on.
		field.setMinDate(today);
		press(button(frame, "Find"));
		JDialog d = dialog(JDialog.class);
		// < shows the month before, so day 1 lies before the least date and is refused; the field
		// stays empty.
		press(button(d, "<"));
		settle();
		press(button(d, "1"));
		press(button(d, "OK"));
		waitFor(() -> !d.isShowing());
		String formatted = DateFormat.getDateInstance(DateFormat.SHORT).format(today);
		assertEquals("The date must be on or after " + formatted, answer("OK"));
		assertEquals("", field.getTextField().getText());
		press(button(frame, "Find"));
		JDialog again = dialog(JDialog.class);
		// > goes back to this month, and today's day is accepted.
		press(button(again, ">"));
		settle();
		press(button(again, String.valueOf(today.toLocalDate().getDayOfMonth())));
		press(button(again, "OK"));
		// The description is the weekday and the week number of the date.
		assertShows(field, formatted, new java.text.SimpleDateFormat("EEEE ',week' ww").format(today));
		// typed on the keypad: a date before the least one is refused; a day of this month, or a date
		type(field, DateFormat.getDateInstance(DateFormat.SHORT).format(Date.valueOf("2026-02-03")));
		assertEquals("The date must be on or after " + formatted, answer("OK"));
		assertEquals(today.toString(), field.getDataObject().toString());
		field.setMinDate(null);
		type(field, "1");
		// With no least date, a lone day number means that day of the current month.
		assertEquals(Date.valueOf(today.toLocalDate().withDayOfMonth(1)), field.getDataObject());
		type(field, DateFormat.getDateInstance(DateFormat.SHORT).format(Date.valueOf("2026-02-03")));
		assertEquals(Date.valueOf("2026-02-03"), field.getDataObject());
		// the chooser opens on the date's month; the next one takes six weeks, and its OK stays in the dialog
		press(button(frame, "Find"));
		JDialog march = dialog(JDialog.class);
		press(button(march, ">"));
		settle();
		settle(); // the new month's layout, asked for by the page
		AbstractButton ok = button(march, "OK");
		// The visible rectangle equals the button's size only when no part of OK is clipped.
		assertEquals(ok.getSize(), ok.getVisibleRect().getSize());
		press(button(march, "1"));
		press(ok);
		waitFor(() -> Date.valueOf("2026-03-01").equals(field.getDataObject()));
	}
}
