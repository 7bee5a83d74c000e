package obvatia.ts.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.PackingNote;
import obvatia.forms.ABSSelectionDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.newts.ScreenLoginNewTS;

/**
 * The packing program, started once with a copy of the shipped user folder and driven as a user
 * would, on the stand-in's packing notes (5001 left open at the station, 5002 sorted, the test sorts
 * the others as the sorting system would). The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppPackingTest {

	private static TSAppPacking app;
	private static ScreenLoginNewTS login;
	private static ScreenTSPacking screen;
	private static Path user;

	@BeforeClass
	public static void start() throws Exception {
		String[] args = startArguments();
		// The second start argument is the user folder; exports and the print log are found under
		// it.
		user = Paths.get(args[1]);
		app = launch(TSAppPacking.class, args);
		login = (ScreenLoginNewTS) app.getScreen(1);
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		app.dispose();
	}

	/** Waits for a message with the title, presses the button and returns the message's text. */
	private static String answer(String title, String buttonText) throws Exception {
		// Dialogs are matched by title and only while showing; the first one found is answered.
		List<JDialog> found = new ArrayList<JDialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					found.add((JDialog) w);
				}
			}
			return !found.isEmpty();
		});
		// String.valueOf also copes with a message that is not a String.
		String text = String.valueOf(first(found.get(0), JOptionPane.class).getMessage());
		SwingUtilities.invokeAndWait(button(found.get(0), buttonText)::doClick);
		return text;
	}

	/** @return true when a field of the screen shows the text */
	private static boolean shows(Container c, String text) {
		// Only the whole text of a text component matches, not a part of it.
		return all(c).stream().anyMatch(k -> k instanceof JTextComponent && text.equals(((JTextComponent) k).getText()));
	}

	private static PackingNote note(long id) {
		try {
			return (PackingNote) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(id, PackingNote.class);
		} catch (Exception e) {
			// Wrapped unchecked so it can be called inside the waitFor lambdas.
			throw new IllegalStateException(e);
		}
	}

	/** The sorting system has sorted the note's pieces. */
	private static void sort(long id) throws Exception {
		PackingNote pn = note(id);
		pn.setSorted(new Date());
		ProxyAppServer.getInstance().getDeliveryMgr(null).genericUpdate(pn);
	}

	/** Sets what workstation 1 does with a packed note, whether it prints stickers and records containers. */
	private static void station(int printAndProcessing, boolean stickers, boolean scanContainers) throws Exception {
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		ws.setPacking(printAndProcessing, stickers);
		// Only the container scanning flag changes; the two other weighing settings are written
		// back unchanged.
		ws.setWeighing(scanContainers, ws.isWeightChangePast(), ws.isWeightRecEmployeeNo());
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		// The running program reads the workstation again, or it would keep the old behaviour.
		ABSTSApplication.retrieveSettings();
	}

	/** Waits until the notes sent to processing and printing are done with. */
	private static void idle() throws Exception {
		// Processing and printing run on worker threads; the step waits until no thread of that
		// class is alive.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("$MyProcessAndPrintThread")));
	}

	/** Presses the print button and waits until the report server has printed one report more. */
	private static String printNote(String message) throws Exception {
		int before = printed().size();
		press(button(screen, "Print note"));
		assertEquals(message, answer("Print", "OK"));
		waitFor(() -> {
			try {
				return printed().size() > before;
			} catch (Exception e) {
				return false;
			}
		});
		return printed().get(before);
	}

	@Test
	public void a_loginEndsInTheLicenceRefusal() throws Exception {
		assertFalse(ABSTSApplication.getSplashScreen().isVisible());
		assertTrue(app.isShowing() && app.getCurrentScreen() instanceof ScreenLoginTSPacking);
		// The module is bought before logging in.
		server().setModulePurchased(ABSModules.KNT);
		screen = logIn(app, ScreenTSPacking.class);
	}

	@Test
	public void b_resumesTheNoteLeftOpenAndTakesTheNextSorted() throws Exception {
		// the instructions come last
		waitFor(() -> "Fold the towels in three. \n Pack the sheets apart. \n".equals(first(screen, JTextPane.class).getText()));
		for (String text : new String[] { "5001", "1001 | St. Mary Hospital", "10 | Surgery", "5 | North route", "3", "16" }) {
			assertTrue(text, shows(screen, text));
		}
		assertEquals(2, screen.getPackingTable().getTableModel().getRowCount());
		// 5002 is taken: the button turns green, 5001 stays shown until it is printed
		AbstractButton print = button(screen, "Print note");
		// A green print button means the next sorted note, 5002, has been taken.
		waitFor(() -> Color.GREEN.equals(print.getBackground()));
		assertNotNull(note(2).getPackingStarted());
		assertTrue(print.isEnabled() && shows(screen, "5001"));
	}

	@Test
	public void c_printProcessesThePrintsAndExportsTheDeliveryNote() throws Exception {
		String line = printNote("Delivery note 5001 is printed.");
		assertTrue(line, line.contains("print on OFFICE, 2 copies: DeliveryNote.rpt") && line.contains("rows [5001/0.0 sequence=1 language=EN]"));
		assertTrue(note(1).isProcessed());
		// The export file name is fixed; the step waits because it is written in the background.
		Path pdf = user.resolve("export/7_4_1001_5001_0.pdf");
		waitFor(() -> Files.exists(pdf));
		assertTrue(new String(Files.readAllBytes(pdf), StandardCharsets.UTF_8).startsWith("PDF DeliveryNote.rpt"));
		waitFor(() -> note(1).isEmailMaybeSent());
		assertEquals(1, note(1).getEmailStatus());
		// the note taken meanwhile is shown
		idle();
		assertTrue(shows(screen, "1002 | Harbour Hotel") && shows(screen, "5002"));
	}

	@Test
	public void d_customerContainerIsScannedThenStickersPrinted() throws Exception {
		// Mode 2 only processes the note, here with stickers and with customer containers scanned.
		station(2, true, true);
		int before = printed().size();
		press(button(screen, "Print note"));
		ScanContainerDlg scan = dialog(ScanContainerDlg.class);
		waitFor(() -> "Customer containers".equals(scan.getTitle()));
		JTextField code = first(scan, JTextField.class);
		onEdt(() -> {
			code.setText("NOPE");
			code.postActionEvent();
		});
		assertEquals("There is no container with the code NOPE", answer("Error", "OK"));
		onEdt(() -> {
			code.setText("100004");
			code.postActionEvent();
		});
		// The container is accepted once it shows as the list's only entry.
		waitFor(() -> first(scan, JList.class).getModel().getSize() == 1);
		press(button(scan, "OK"));

		// processed only, with its container; then the stickers
		ABSSelectionDialog stickers = dialog(ABSSelectionDialog.class);
		assertTrue(note(2).isProcessed());
		assertEquals("100004", note(2).getContainers().get(0).getPrimaryID());
		// The plus button raises the sticker count to 2, giving the two sticker rows checked
		// below.
		SwingUtilities.invokeAndWait(button(stickers, "+")::doClick);
		SwingUtilities.invokeAndWait(button(stickers, "OK")::doClick);
		assertFalse(stickers.isShowing());
		idle();
		assertEquals(before + 1, printed().size());
		String line = printed().get(before);
		assertTrue(line, line.contains("print on LABELS, 1 copies: ContainerSticker.rpt") && line.contains("rows [2/0.0 sequence=1 string2=EN, 2/0.0 sequence=2 string2=EN]"));
	}

	@Test
	public void e_printOnlyPrintsThePackingNoteAndResumesIt() throws Exception {
		// Mode 3 prints the packing note only, so the note stays unprocessed and shown.
		station(3, false, true);
		sort(3);
		waitFor(() -> shows(screen, "5003"));
		String line = printNote("Delivery note 5003 is printed.");
		assertTrue(line, line.contains("print on the default printer, 1 copies: Packingnote.rpt") && line.contains("rows [5003/0.0 number1=1.0 number2=1.0]"));
		idle();
		assertFalse(note(3).isProcessed());
		assertTrue(shows(screen, "5003") && button(screen, "Print note").isEnabled());
	}

	@Test
	public void f_stopAsksWhileANoteIsShownThenLogsOut() throws Exception {
		// Null means not exited; the No answer must leave it null, and Yes must exit with 0.
		exited = null;
		press(button(screen, "Stop"));
		assertEquals("The note shown is not processed yet. Stop anyway?", answer("Question", "No"));
		assertNull(exited);
		press(button(screen, "Stop"));
		answer("Question", "Yes");
		waitFor(() -> Integer.valueOf(0).equals(exited));
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());
	}

	@Test
	public void g_sortSystemProcessesThePreviousNote() throws Exception {
		// With PROCESSDELNOTESORTSYSTEM 2, logging in processes the note left open, and each newly
		// sorted note processes the one shown before it.
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "PROCESSDELNOTESORTSYSTEM", 2);
		loginBehindLicence();
		station(2, false, false);
		ScreenTSPacking before = screen;
		onEdt(() -> actionAfterLogin(login));
		waitFor(() -> app.getCurrentScreen() != before);
		screen = (ScreenTSPacking) app.getCurrentScreen();
		// the button says what the station does; nothing else is sorted: the note left open is processed
		waitFor(() -> button(screen, "Process note").isShowing());
		waitFor(() -> note(3).isProcessed());
		idle();
		sort(4);
		waitFor(() -> shows(screen, "5004"));
		sort(5);
		waitFor(() -> note(4).isProcessed());
		idle();
		assertTrue(shows(screen, "5005"));
		assertFalse(note(5).isProcessed());
	}

	@Test
	public void h_failedPrintAndFailedProcessAreShown() throws Exception {
		// the report server cannot write the print
		Path log = user.resolve("log/printed-reports.txt");
		// A directory put in the log's place makes the report server's write fail with "(Is a
		// directory)".
		Files.move(log, user.resolve("log/printed-reports.old"));
		Files.createDirectory(log);
		station(3, false, false);
		press(button(screen, "Process note"));
		assertEquals("Delivery note 5005 is printed.", answer("Print", "OK"));
		assertTrue(answer("The report cannot be printed", "OK").endsWith("(Is a directory)"));
		idle();
		assertTrue(shows(screen, "5005") && button(screen, "Process note").isEnabled());

		// another station has processed the note
		PackingNote pn = note(5);
		// Marking the note processed stands for another station; processing it here then gives two
		// errors and drops it from the screen.
		pn.setProcessed(true);
		ProxyAppServer.getInstance().getDeliveryMgr(null).genericUpdate(pn);
		station(2, false, false);
		press(button(screen, "Process note"));
		assertEquals("The delivery note cannot be processed: 5005", answer("Error", "OK"));
		assertEquals("Packing note 5005 is processed already", answer("Error", "OK"));
		idle();
		assertFalse(shows(screen, "5005"));
	}
}
