package obvatia.ts.weighing;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSTestSupport;
import obvatia.ts.search.DialogFindWeighingTicket;
import obvatia.ts.search.DialogLogin;

/**
 * The weighing ticket program, started once with a copy of the shipped user folder and driven as a
 * user would: the keypad, the buttons, a scale and a bar code reader played on ptys. The steps run in
 * name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppWeighingTicketTest {

	private static TSAppWeighingTicket app;
	private static final List<Process> ptys = new ArrayList<Process>();
	private static Path dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("weighing");
		ptys.add(pty(dir, 21, "scale"));
		ptys.add(pty(dir, 22, "reader"));
		startProgram(TSAppWeighingTicket::main);
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		ptys.forEach(Process::destroy);
	}

	/** The device sends the text on its pty. */
	private static void send(String device, String text) throws Exception {
		TSTestSupport.send(dir, device, text);
	}

	/** Types the digits on the keypad and presses its OK. */
	private static void type(String keys) throws Exception {
		enter(app, keys);
	}

	/** Types the text and returns the message it gives. */
	private static String refused(String keys) throws Exception {
		type(keys);
		return answer("OK");
	}

	private static boolean shows(Component c, String text) {
		// isShowing applies to both the label and the text field test.
		return all((java.awt.Container) c).stream().anyMatch(k -> k.isShowing()
				&& (k instanceof JLabel && text.equals(((JLabel) k).getText()) || k instanceof JTextField && text.equals(((JTextField) k).getText())));
	}

	/** Opens the ticket on screen 1 (with employee 7) and returns the table of screen 2. */
	private static JTable open(String ticket) throws Exception {
		type(ticket);
		return asEmployee();
	}

	/** Enters employee 7 for the ticket chosen and returns the table of screen 2. */
	private static JTable asEmployee() throws Exception {
		type("7");
		waitFor(() -> app.getCurrentScreen() instanceof Screen2);
		// the screen is current before it has shown the ticket's lines, in the same event
		SwingUtilities.invokeAndWait(() -> {
		});
		return first((Screen2) app.getCurrentScreen(), JTable.class);
	}

	private static void back() throws Exception {
		press(button(app, "Back"));
		waitFor(() -> app.getCurrentScreen() instanceof Screen1);
	}

	/** Chooses the cell as a user taps it. */
	private static void select(JTable table, int row, int col) throws Exception {
		// With toggle and extend false this selects only that cell, as a tap would.
		SwingUtilities.invokeAndWait(() -> table.changeSelection(row, col, false, false));
	}

	/** @return the line of ticket 5001 as stored */
	private static WeighingTicketLine stored(int line) {
		try {
			// Ticket 5001 is stored with ID 1; the line index is zero based.
			return ((WeighingTicket) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(1, WeighingTicket.class)).getWeighingTicketLines().get(line);
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void a_loginThenTheCleanTicketProgram() throws Exception {
		// the module of the containers purchased; a wrong password is refused
		DialogLogin login = dialog(DialogLogin.class);
		server().setModulePurchased(ABSModules.KNT);
		SwingUtilities.invokeAndWait(() -> {
			first(login, JTextField.class).setText("ADMIN");
			first(login, JPasswordField.class).setText("99");
		});
		press(button(login, "OK"));
		assertEquals("Invalid user name or password!", answer("OK", DialogLogin.class));
		app = loginInDialogBehindLicence(TSAppWeighingTicket.class);
		assertTrue(app.getTitle().startsWith("Clean weighing ticket"));
		assertTrue(shows(app, "COM22  BAR"));
		// Clean tickets show no certification; step y shows it for soil.
		assertFalse(all(app).stream().anyMatch(c -> c.isShowing() && c instanceof JLabel && ((JLabel) c).getText().contains("Certified")));
		assertTrue(app.getCurrentScreen() instanceof Screen1);
	}

	@Test
	public void b_theTicketHeaderAndItsMode() throws Exception {
		JTable table = open("5001");
		assertTrue(shows(app, "5001"));
		assertTrue(shows(app, "1001 St. Mary Hospital"));
		assertTrue(shows(app, "7"));
		assertTrue(button(app, "New line").isEnabled());
		waitFor(() -> table.getRowCount() == 2);
		back();
		// processed: read only, it takes no employee
		open("5002");
		// Ticket 5002 is processed, so it is read only.
		assertFalse(button(app, "New line").isEnabled());
		assertNull(((WeighingTicket) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(2, WeighingTicket.class)).getEmployee());
		back();

		// ticket 5003 of yesterday, found with Find: changed only where past tickets may be
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		ws.setWeighing(true, true, true);
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		// Makes the program take up the workstation change without a new login.
		ABSTSApplication.retrieveSettings();
		press(button(app, "Find"));
		DialogFindWeighingTicket find = dialog(DialogFindWeighingTicket.class);
		// Find lists three tickets starting with 500.
		assertEquals(3, all(find).stream().filter(c -> c instanceof ButtonTS && ((ButtonTS) c).getText().startsWith("500")).count());
		press(all(find).stream().filter(c -> c instanceof ButtonTS && ((ButtonTS) c).getText().startsWith("5003")).map(ButtonTS.class::cast).findFirst().get());
		asEmployee();
		assertTrue(button(app, "New line").isEnabled());
		back();
		// With the second setting off, ticket 5003 opens read only.
		ws.setWeighing(true, false, true);
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		ABSTSApplication.retrieveSettings();
		open("5003");
		assertFalse(button(app, "New line").isEnabled());
		back();

		// what the fields refuse
		assertEquals("Weighing ticket not found: 9999 ", refused("9999"));
		type("5001");
		assertEquals("The employee does not exist.", refused("99"));
		assertEquals("The employee is not active.", refused("8"));
		// A refused employee keeps screen 1 with ticket 5001 entered, so a valid employee still
		// opens it.
		assertTrue(app.getCurrentScreen() instanceof Screen1);
		asEmployee();
		back();
	}

	@Test
	public void c_linesGrossTareNetAndCredit() throws Exception {
		JTable table = open("5001");
		assertEquals("95.5", table.getValueAt(0, 6).toString());
		assertEquals("-25.0", table.getValueAt(1, 6).toString());
		assertTrue(((NetWeight) table.getValueAt(1, 6)).isCredit());
		press(button(app, "New line"));
		// The new line starts in the gross weight cell, column 4.
		waitFor(() -> table.getRowCount() == 3 && table.getSelectedColumn() == 4);
		type("12.34");
		// 12.34 keeps one decimal: 12.3.
		waitFor(() -> Double.valueOf(12.3).equals(table.getValueAt(2, 4)));
		select(table, 2, 5);
		type("2.5");
		// Net is gross minus tare: 12.3 − 2.5 = 9.8.
		waitFor(() -> "9.8".equals(table.getValueAt(2, 6).toString()));
		// Stored rounded as well, not only shown so.
		assertEquals(12.3, stored(2).getGrossWeight(), 0);
		assertEquals("Invalid number!", refused("."));

		// credited: stored negative, shown as typed, the net is a credit
		press(button(app, "Credit"));
		select(table, 2, 4);
		type("20");
		// Net of a credit is −(20 − 2.5) = −17.5.
		waitFor(() -> "-17.5".equals(table.getValueAt(2, 6).toString()));
		assertEquals(Double.valueOf(20), table.getValueAt(2, 4));
		assertTrue(((NetWeight) table.getValueAt(2, 6)).isCredit());
		// The gross shows as typed, 20, but is stored as −20.
		waitFor(() -> stored(2).getGrossWeight() == -20);
		press(button(app, "Credit"));
	}

	@Test
	public void d_containersByTheirID() throws Exception {
		JTable table = first((Screen2) app.getCurrentScreen(), JTable.class);
		select(table, 2, 1);
		type("100001");
		waitFor(() -> "100001".equals(table.getValueAt(2, 1)));
		// Container 100001 sets the tare to 25.
		assertEquals(Double.valueOf(25), table.getValueAt(2, 5));
		assertEquals("The code does not match a container ID range.", refused("5"));
		// A refused code also clears the cell.
		waitFor(() -> table.getValueAt(2, 1) == null);
		assertEquals("The container does not exist.", refused("100009"));
		assertEquals("The container is not active.", refused("100002"));
		assertEquals("The container belongs to another business unit.", refused("100003"));
		assertEquals("The container belongs to another customer.", refused("100004"));
		// Each refusal was answered; no dialog may stay open.
		Thread.sleep(300);
		assertFalse(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof javax.swing.JDialog && w.isShowing()));
	}

	@Test
	public void e_weightFromTheScaleCodeFromTheReader() throws Exception {
		JTable table = first((Screen2) app.getCurrentScreen(), JTable.class);
		select(table, 2, 4);
		// From this line the gross becomes 45.6 and 0042 is stored as the sequence number.
		send("scale", "0045.6 kg 0042\r\n");
		waitFor(() -> Double.valueOf(45.6).equals(table.getValueAt(2, 4)));
		waitFor(() -> "0042".equals(stored(2).getWeighingSequenceNr()));
		// one weight a choice of the cell
		send("scale", "0050.0 kg 0043\r\n");
		select(table, 2, 1);
		send("reader", "100001\r\n");
		waitFor(() -> "100001".equals(table.getValueAt(2, 1)));
		assertEquals(Double.valueOf(45.6), table.getValueAt(2, 4));
	}

	@Test
	public void f_printAndReprint() throws Exception {
		File printed = new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt");
		press(button(app, "Print"));
		waitFor(() -> read(printed).contains("CleanWeighingTicket.rpt"));
		// The first print is no reprint.
		assertTrue(read(printed).contains("{?REPRINT}=false, {?PARAM_FILTER_ON_CUST_LANGUAGECODE}=false, {?PARAM_LANGUAGECODE}=EN} rows [5001/1.0]"));
		press(button(app, "Reprint"));
		waitFor(() -> read(printed).contains("{?REPRINT}=true"));
	}

	/** Closes the ports of the program shown and makes a new one, as main does after the login. */
	private static TSAppWeighingTicket restart(String message) throws Exception {
		// The ports are closed first, so the new program can open the same ptys.
		app.closeComPorts(true);
		app.dispose();
		TSAppWeighingTicket[] made = new TSAppWeighingTicket[1];
		onEdt(() -> made[0] = new TSAppWeighingTicket(null, ABSSettings.getWorkstationSettings().isWeightSoil()));
		// A message comes while the program is being made, so it is answered before waiting for
		// made[0].
		if (message != null) {
			assertEquals(message, answer("OK"));
		}
		waitFor(() -> made[0] != null);
		SwingUtilities.invokeAndWait(made[0]::complete);
		return made[0];
	}

	/**
	 * Runs after the clean ticket steps, since it turns the program into the soil one.
	 */
	@Test
	public void y_soilTicketsCertifiedAndTheirExportFolder() throws Exception {
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		ws.setWeightSoil(true);
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		ABSTSApplication.retrieveSettings();
		Plant plant = ABSSettings.getCurrentBusinessUnit().getPlant();
		server().putSetting(plant, "WEIGHINGCERTIFICATION", Boolean.TRUE);
		server().setModulePurchased(ABSModules.SOILWEIGHTEXPORT);
		server().putSetting(plant, "EXPDIRSOILWEIGHINGS", dir.resolve("missing").toString());
		// The export folder does not exist, so the program says so.
		app = restart("The soil weights cannot be written to the export folder (setting EXPDIRSOILWEIGHINGS).");
		assertTrue(app.getTitle().startsWith("Soil weighing ticket"));
		assertTrue(shows(app, "Weight-unit 1.03-a  Certified: TC6653 CRC: 7866787D"));

		server().putSetting(plant, "EXPDIRSOILWEIGHINGS", dir.toString());
		app = restart(null);
		// With the folder present, WEIGHDATA_1.csv is written at the start.
		assertTrue(Files.exists(dir.resolve("WEIGHDATA_1.csv")));
		assertEquals(dir.toString(), app.getCSVExportFolder());
		File printed = new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt");
		open("6001");
		press(button(app, "Print"));
		waitFor(() -> read(printed).contains("SoilWeighingTicket.rpt"));
	}

	@Test
	public void z_quitLogsOutAndStops() throws Exception {
		press(button(app, "Quit"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());
	}
}
