package obvatia.ts.containerscan;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeField;
import obvatia.ts.DialogFind;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

/**
 * The continuous soil weighing, started once with a copy of the shipped user folder and driven as a
 * user would: the keypad, the buttons, a scale and a bar code reader played on ptys. The steps run in
 * name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppContinuousSoilWeighingTest {

	private static TSAppContinuousSoilWeighing app;
	private static final List<Process> ptys = new ArrayList<Process>();
	private static Path dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("soilweighing");
		ptys.add(pty(dir, 21, "scale"));
		ptys.add(pty(dir, 22, "reader"));
		startProgram(TSAppContinuousSoilWeighing::main);
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		ptys.forEach(Process::destroy);
	}

	/** Types the container's ID on the keypad and waits for the message it gives ("" for none). */
	private static void scan(String keys, String expected) throws Exception {
		enter(app, keys);
		waitFor(() -> expected.equals(first(app, JTextPane.class).getText()));
	}

	private static boolean shows(String text) {
		return all(app).stream().anyMatch(c -> c.isShowing() && c instanceof JTextField && text.equals(((JTextField) c).getText()));
	}

	/** Chooses the object of the text in the find dialog the button opens. */
	private static void find(String button, String choice) throws Exception {
		press(button(app, button));
		press(button(dialog(DialogFind.class), choice));
	}

	private static JTable lines() {
		return first(app, JTable.class);
	}

	private static WeighingTicket ticket(long number) throws Exception {
		return ProxyAppServer.getInstance().getDeliveryMgr(null).genericGetAll(new SelectionCriteria(), WeighingTicket.class).stream()
				.filter(t -> t.getTicketNumber() == number).findFirst().get();
	}

	@Test
	public void a_loginThenTheWeighingScreen() throws Exception {
		app = loginInDialogBehindLicence(TSAppContinuousSoilWeighing.class);
		assertTrue(app.getCurrentScreen() instanceof ScreenContinuousWeighingScan);
	}

	@Test
	public void b_containerRefusedOrOfItsCustomerWithCategoriesThenTheScale() throws Exception {
		// A container refused here leaves the screen empty for the next one.
		scan("100006", "The container was scanned in today already.");
		scan("100003", "The container belongs to another business unit.");
		scan("100007", "");
		waitFor(() -> shows("1001 | St. Mary Hospital"));
		// The container fixed the customer, so the customer search is disabled.
		assertFalse(button(app, "F2 Search").isEnabled());
		find("F3 Search", "GARM  Garments");
		waitFor(() -> shows("GARM | Garments"));
		send(dir, "scale", "0035.0 kg 0001\r\n");
		// The reading 35.0 shows as a net weight of 10.00.
		waitFor(() -> shows("10.00"));
		assertTrue(shows("35.0"));
	}

	@Test
	public void c_nextContainerSavesThePreviousNegativeRefusedAccept() throws Exception {
		JIDCodeField field = first(app, JIDCodeField.class);
		waitFor(field::isEditable);
		// Scanning the next container saves the previous one as a line whose net weight, 10.0, is
		// in column 6.
		send(dir, "reader", "100008\r\n");
		waitFor(() -> lines().getRowCount() == 1);
		assertEquals(10.0, lines().getValueAt(0, 6));
		find("F2 Search", "1002  Harbour Hotel");
		waitFor(() -> shows("FLAT | Flat linen"));
		send(dir, "scale", "0020.0 kg 0002\r\n");
		// 20.0 kg on this container comes out negative and is refused. Accepting repeats the
		// message with the container's ID in front.
		assertEquals("The net weight cannot be negative.", answer("OK"));
		press(button(app, "F4 Accept"));
		assertEquals("Container 100008\r\nThe net weight cannot be negative.", answer("OK"));
		enter(app, "9999999999999999");
		Thread.sleep(300);
		send(dir, "scale", "0030.0 kg 0003\r\n");
		// 30.0 kg on the same container gives 5.00 net, which accept saves.
		waitFor(() -> shows("5.00"));
		press(button(app, "F4 Accept"));
		waitFor(() -> lines().getRowCount() == 2);
		assertEquals(1, ticket(6002).getWeighingTicketLines().size());
		assertEquals("Harbour Hotel", ticket(6003).getCustomer().getName());
		Container c = ProxyAppServer.getInstance().getDeliveryMgr(null).getContainer("100008");
		assertEquals(0, ABSDateUtils.compareSQLDates(new Date(System.currentTimeMillis()), c.getLastInscanDate()));
	}

	@Test
	public void d_customerWithoutSoilCategoriesStopRefusedWhileWeighing() throws Exception {
		scan("100005", "");
		find("F2 Search", "1003  City Clinic");
		// This message opens over the find dialog.
		assertEquals("The customer has no weighing category for soiled linen.", answer("OK", DialogFind.class));
		press(button(app, "F10 Stop"));
		assertEquals("A container is being weighed.\nAccept or cancel it first.", answer("OK"));
		press(button(app, "Cancel"));
		waitFor(() -> !button(app, "Cancel").isEnabled());
	}

	@Test
	public void e_printProcessesTheTickets() throws Exception {
		// Both ticket lines are selected, so one print covers both and processes them.
		SwingUtilities.invokeAndWait(() -> lines().setRowSelectionInterval(0, 1));
		press(button(app, "F8 Print"));
		waitFor(() -> lines().getRowCount() == 0);
		assertEquals("30", ticket(6002).getStatus().getCode());
		assertEquals("30", ticket(6003).getStatus().getCode());
		// Reads the printed-reports log in the user log folder directly.
		File f = new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt");
		String printed = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(printed.contains("SoilWeighingTicket.rpt"));
		assertTrue(printed.contains("rows [6002/1.0, 6003/1.0]"));
	}

	@Test
	public void z_stop() throws Exception {
		press(button(app, "F10 Stop"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
	}
}
