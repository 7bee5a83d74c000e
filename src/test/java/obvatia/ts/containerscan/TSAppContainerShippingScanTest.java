package obvatia.ts.containerscan;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.sql.Date;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeField;
import obvatia.ts.UI.JFlagsDialogUI;
import obvatia.ts.TSTestSupport;
import obvatia.ts.counting.DialogSelectDate;
import obvatia.ts.pwb.EmployeeDialog;
import obvatia.util.ABSDateUtils;

/**
 * The container shipping scan, started once with a copy of the shipped user folder and driven as a
 * user would: the keypad, the buttons, a scale and a bar code reader played on ptys. The steps run in
 * name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppContainerShippingScanTest {

	private static TSAppContainerShippingScan app;
	private static final List<Process> ptys = new ArrayList<Process>();
	private static Path dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("containerscan");
		ptys.add(pty(dir, 21, "scale"));
		ptys.add(pty(dir, 22, "reader"));
		startProgram(TSAppContainerShippingScan::main);
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		ptys.forEach(Process::destroy);
	}

	private static String message() {
		return first(app, JTextPane.class).getText();
	}

	/** Types the code on the keypad and waits for the message it gives ("" for none). */
	private static void scan(String keys, String expected) throws Exception {
		enter(app, keys);
		waitFor(() -> expected.equals(message()));
	}

	/** Waits for the field the reader scans into to take the next code, then the reader sends it. */
	private static void read(int field, String code) throws Exception {
		JIDCodeField f = (JIDCodeField) all(app).stream().filter(JIDCodeField.class::isInstance).toArray()[field];
		waitFor(() -> f.isEditable() && f.isEnabled());
		send(dir, "reader", code + "\r\n");
	}

	private static boolean shows(String text) {
		return all(app).stream().anyMatch(c -> c.isShowing() && c instanceof JTextField && text.equals(((JTextField) c).getText()));
	}

	private static JTable notes() {
		return first(app, JTable.class);
	}

	/** F7, then the scale sends the weight. */
	private static void weigh(String weight) throws Exception {
		press(button(app, "F7 Capture weight"));
		Thread.sleep(300);
		send(dir, "scale", weight + " kg 0001\r\n");
		waitFor(() -> shows(String.valueOf(Double.parseDouble(weight))));
	}

	private static PackingNote note(long id) throws Exception {
		return (PackingNote) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(id, PackingNote.class);
	}

	private static Container container(long id) throws Exception {
		return (Container) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(id, Container.class);
	}

	private static String printed() {
		return String.join("\n", TSTestSupport.printed());
	}

	/** Sets what the workstation does on processing and reads the settings again, as after a new login. */
	private static void processing(int print, boolean employee, boolean prefix) throws Exception {
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		ws.setDelNoteProcessing(print, employee, prefix);
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		ABSTSApplication.retrieveSettings();
	}

	@Test
	public void a_loginThenTheScanScreen() throws Exception {
		app = loginInDialogBehindLicence(TSAppContainerShippingScan.class);
		assertTrue(app.getCurrentScreen() instanceof ScreenContainerScan);
		assertTrue(shows(""));
	}

	@Test
	public void b_containerThenItsNotesRefusedOrWithInstructions() throws Exception {
		scan("100003", "The container belongs to another business unit.");
		scan("100005", "The container was shipped today already.");
		scan("9", "The code is no container's ID: 9");
		scan("100009", "The container 100009 does not exist.");
		read(0, "100004");
		waitFor(() -> shows("CAGE | Cage"));
		assertTrue(shows("40"));
		scan("700001", "The container belongs to Harbour Hotel and cannot take the packing note.");
		enter(app, "700005");
		press(button(dialog(JFlagsDialogUI.class), "OK"));
		waitFor(() -> notes().getRowCount() == 1);
		assertTrue(shows("1002 | Harbour Hotel"));
		assertTrue(shows("9.0"));
		scan("700005", "The packing note is in the container already.");
		scan("700001", "The packing note is of another customer.");
	}

	@Test
	public void c_removeAnotherWeightDeviatingThenProcessed() throws Exception {
		press(button(app, "F8 Remove"));
		waitFor(() -> notes().getRowCount() == 0);
		enter(app, "700005");
		press(button(dialog(JFlagsDialogUI.class), "OK"));
		waitFor(() -> notes().getRowCount() == 1);
		weigh("0046.0");
		press(button(app, "F10 Process"));
		assertEquals("The real weight deviates from the calculated weight by -33.3 %. Accept the weight?", answer("No"));
		assertEquals(1, notes().getRowCount());
		weigh("0049.0");
		press(button(app, "F10 Process"));
		waitFor(() -> notes().getRowCount() == 0);
		PackingNote pn = note(15);
		assertEquals("30", pn.getStatus().getCode());
		assertEquals(9.0, pn.getShippedWeight(), 0.001);
		assertEquals(-1, pn.getWeightOverrideUserID());
		assertEquals(ABSDateUtils.compareSQLDates(new Date(System.currentTimeMillis()), container(4).getLastOutscanDate()), 0);
		waitFor(() -> printed().contains("DeliveryNote.rpt"));
		assertTrue(printed().contains("rows [700005/0.0 sequence=1 language=EN]"));
	}

	@Test
	public void d_prefixedNotesTheirDetailsCategoriesDeviationAndDate() throws Exception {
		processing(1, false, true);
		read(0, "100001");
		waitFor(() -> shows("CART | Cart"));
		scan("123456789", "Wrong packing note number 7123456789. The prefix is 7 and the length 6");
		read(1, "1");
		waitFor(() -> notes().getRowCount() == 1);
		scan("700001", "The packing note is in the container already.");
		scan("3", "The packing note is processed already.");
		scan("4", "The packing note is cancelled.");
		scan("6", "The packing note has no theoretical weight.");
		scan("7", "The packing note is processed by another business unit.");
		scan("8", "");
		scan("2", "");
		waitFor(() -> notes().getRowCount() == 3);
		press(button(app, "F2 Details"));
		DeliveryNoteDialog details = dialog(DeliveryNoteDialog.class);
		assertTrue(first(details, JTextArea.class).getText().contains("TOWEL  Bath towel  20 x 0.2"));
		press(button(details, "OK"));

		weigh("0055.0");
		press(button(app, "F10 Process"));
		assertEquals("The product MAT is weighed in a weighing category: ship it on a weighing ticket.", answer("OK"));
		SwingUtilities.invokeAndWait(() -> notes().setRowSelectionInterval(1, 1));
		press(button(app, "F8 Remove"));
		waitFor(() -> notes().getRowCount() == 2);
		press(button(app, "F10 Process"));
		assertEquals("The real weight deviates from the calculated weight by 66.7 %. Accept the weight?", answer("Yes"));
		DialogSelectDate date = dialog(DialogSelectDate.class);
		press(button(date, "OK"));
		waitFor(() -> notes().getRowCount() == 0);
		Date tomorrow = Date.valueOf(new Date(System.currentTimeMillis()).toLocalDate().plusDays(1));
		for (long id : new long[] { 11, 12 }) {
			assertEquals("30", note(id).getStatus().getCode());
			assertEquals(tomorrow.toString(), note(id).getDeliveryDate().toString());
			assertEquals(15.0, note(id).getShippedWeight(), 0.001);
			assertEquals(1, note(id).getWeightOverrideUserID());
		}
		assertEquals("20", note(18).getStatus().getCode());
	}

	@Test
	public void e_linkedNoteWeightCodeProcessesWithTheEmployee() throws Exception {
		processing(3, true, true);
		read(0, "100008");
		waitFor(() -> notes().getRowCount() == 1);
		assertEquals("700009", notes().getValueAt(0, 1));
		read(1, "9999999999999999");
		Thread.sleep(300);
		send(dir, "scale", "0034.0 kg 0002\r\n");
		EmployeeDialog employee = dialog(EmployeeDialog.class);
		enter(employee, "7");
		waitFor(() -> notes().getRowCount() == 0);
		assertEquals(1, note(19).getEmployeeID());
		waitFor(() -> printed().contains("Packingnote.rpt"));
	}

	@Test
	public void z_stop() throws Exception {
		press(button(app, "Stop"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
	}
}
