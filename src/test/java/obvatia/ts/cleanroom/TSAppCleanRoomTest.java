package obvatia.ts.cleanroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeField;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.TSTestSupport;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.util.SelectionCriteria;

/**
 * The clean room program, started once with a copy of the shipped user folder and driven as a user
 * would on the stand-in's data (note 6001 of ward 3 left open with two boxes). The steps run in name
 * order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppCleanRoomTest {

	/**
	 * The steps share these fields and run in name order, so each step starts from the screen and
	 * data the one before it left.
	 */
	private static TSAppCleanRoom app;
	private static ScreenLoginNewTS login;
	private static ScreenCleanRoom screen;

	@BeforeClass
	public static void start() throws Exception {
		// Started only once for all steps. Every later step relies on the notes, boxes and
		// settings that earlier steps changed.
		app = launch(TSAppCleanRoom.class, startArguments());
		login = (ScreenLoginNewTS) app.getScreen(1);
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		app.dispose();
	}

	/** Builds the clean room screen after a login, with the system settings as they are now. */
	private static void logIn() throws Exception {
		loginBehindLicence();
		// Kept so the wait below needs a new screen object. After a second login the old clean
		// room screen would otherwise match at once.
		ScreenCleanRoom before = screen;
		onEdt(() -> actionAfterLogin(login));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenCleanRoom && app.getCurrentScreen() != before);
		screen = (ScreenCleanRoom) app.getCurrentScreen();
	}

	/** Scans the code as the reader would and waits until the screen has taken it. */
	private static void scan(String code) throws Exception {
		JIDCodeField field = first(screen, JIDCodeField.class);
		// Waits until the event thread has handled the scan, so the screen has taken the code
		// before the caller asserts.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(code);
			field.postActionEvent();
		});
	}

	/** Scans the code, answers the message it gives with OK and returns the message. */
	private static String refused(String code) throws Exception {
		JIDCodeField field = first(screen, JIDCodeField.class);
		// Posted without waiting: the message opens a modal dialog, and invokeAndWait would hold
		// until someone answered it.
		onEdt(() -> {
			field.setText(code);
			field.postActionEvent();
		});
		String message = answer("OK");
		// Empty on purpose. It returns only after every event queued behind the answer has run, so
		// the screen has finished reacting before the assertions.
		SwingUtilities.invokeAndWait(() -> {
		});
		return message;
	}

	/** Chooses the customer, then the distribution point when the customer has more than one. */
	private static void find(String customer, String distributionPoint) throws Exception {
		press(button(screen, "Find"));
		DialogFind customers = dialog(DialogFind.class);
		SwingUtilities.invokeAndWait(button(customers, customer)::doClick);
		if (distributionPoint != null) {
			DialogFind points = dialog(DistributionPointSearchDialog.class);
			SwingUtilities.invokeAndWait(button(points, distributionPoint)::doClick);
		}
		// Empty on purpose. It lets the screen finish loading the chosen note before the caller
		// reads it.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static BoxButtonCR box(int location) {
		// Throws NoSuchElementException when no place has that number.
		return all(screen).stream().filter(c -> c instanceof BoxButtonCR && ((BoxButtonCR) c).getBoxLocation() == location)
				.map(BoxButtonCR.class::cast).findFirst().get();
	}

	/** @return the texts the box shows: place, box, product, pieces */
	private static String shown(BoxButtonCR box) {
		StringBuilder text = new StringBuilder();
		for (java.awt.Component c : box.getComponents()) {
			// Every child of a box is taken to be a JLabel. Each text is trimmed and followed by
			// '|', so a free place 3 reads "3||||".
			text.append(((JLabel) c).getText().trim()).append('|');
		}
		return text.toString();
	}

	private static void touch(BoxButtonCR box) {
		// Only a press at 5,5 with one click is sent. The box acts on the press.
		onEdt(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
	}

	/** @return true when a field of the screen shows the text */
	private static boolean shows(String text) {
		// Needs the whole text of a field to match, not just part of it.
		return all(screen).stream().anyMatch(k -> k instanceof JTextComponent && text.equals(((JTextComponent) k).getText()));
	}

	private static String cell(int row, int column) {
		return String.valueOf(first(screen, JTable.class).getValueAt(row, column));
	}

	private static PackingNote note(long number) {
		try {
			// Loads every packing note and picks one by its note number, not its ID. Checked
			// exceptions become unchecked so callers inside lambdas can use this.
			return ProxyAppServer.getInstance().getDeliveryMgr(null).genericGetAll(new SelectionCriteria(), PackingNote.class).stream()
					.filter(pn -> pn.getNoteNumber() == number).findFirst().get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}


	/** @return the lines of the note: product code and pieces */
	private static String lines(long number) {
		// For example "[SCRUB/3, ORSET/1, ORKIT/0]", in the order the note holds its lines.
		return note(number).getAllPackingNoteLines().stream().map(l -> l.getProduct().getCode() + "/" + l.getDeliveredAmount())
				.collect(java.util.stream.Collectors.toList()).toString();
	}

	/** Sets what workstation 1 does when a note is closed. */
	private static void station(int printAndProcessing) throws Exception {
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		// The steps show what these values do: 1 prints and processes, 2 processes without
		// printing, 3 prints and leaves the note unprocessed.
		ws.setPacking(printAndProcessing, false);
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		// Read again so the running program uses the new value without a new login.
		ABSTSApplication.retrieveSettings();
	}

	@Test
	public void a_loginScreenStopsOrLogsIn() throws Exception {
		assertTrue(app.isShowing() && app.getCurrentScreen() instanceof ScreenLoginCR);
		press(button(login, "Stop"));
		// Stop on the login screen ends the program with exit code 0.
		waitFor(() -> Integer.valueOf(0).equals(exited));
		// Qualified because this class's own logIn() takes no arguments and would hide the
		// statically imported method.
		screen = TSTestSupport.logIn(app, ScreenCleanRoom.class);
	}

	@Test
	public void b_findLoadsTheOpenNoteWithItsBoxes() throws Exception {
		// Ward 3 is not the only distribution point of the customer, so the second choice is
		// needed.
		find("1001 St. Mary Hospital", "10 Surgery | W3 Ward 3");
		assertTrue(shows("6001") && shows("1001 | St. Mary Hospital") && shows("10 | Surgery"));
		assertEquals("1|100101|Scrub suit|2|", shown(box(1)));
		assertEquals("2|100102|||", shown(box(2)));
		assertEquals("3||||", shown(box(3)));
		assertEquals("SCRUB", cell(0, 0));
		assertEquals("2", cell(0, 4));
		// refused while the note is in progress
		press(button(screen, "Find"));
		assertEquals("A packing note is in progress. Close it first.", answer("OK"));
	}

	/** Touches the full box and returns the texts its details show, once closed. */
	private static String details(BoxButtonCR box) throws Exception {
		touch(box);
		BoxDetailsDlg details = dialog(BoxDetailsDlg.class);
		List<String> texts = new java.util.ArrayList<String>();
		all(details).stream().filter(c -> c instanceof JLabel).forEach(c -> texts.add(((JLabel) c).getText()));
		SwingUtilities.invokeAndWait(button(details, "OK")::doClick);
		waitFor(() -> !details.isShowing());
		return texts.toString();
	}

	@Test
	public void c_touchShowsAFullBoxOrMovesItToAFreePlace() throws Exception {
		assertEquals("[Note number, 6001, Product, SCRUB Scrub suit, Pieces, 2]", details(box(1)));
		// box 1 is current and full: touching the free place 3 moves it there
		touch(box(3));
		waitFor(() -> "3|100101|Scrub suit|2|".equals(shown(box(3))));
		assertEquals("1||||", shown(box(1)));
		assertTrue(box(3).isBoxCurrent() && !box(1).isBoxCurrent());
		// The server records the moved place too: two box places for workstation 1, and the second
		// is now place 3.
		List<?> places = ProxyAppServer.getInstance().getScanMgr(null).getCRBLsForPackingNoteAndWorkstation(1, note(6001).getID());
		assertEquals(2, places.size());
		assertEquals(3, ((obvatia.bl.scan.CleanRoomBoxLocation) places.get(1)).getLocation());
	}

	@Test
	public void d_boxesAreRefusedOrPlaced() throws Exception {
		// Each refused box must leave all places as they were.
		assertEquals("The box does not exist.", refused("100099"));
		assertEquals("The box is in use for another packing note.", refused("100106"));
		assertEquals("The box is not active.", refused("100002"));
		assertEquals("The box belongs to another business unit.", refused("100003"));
		assertEquals("The box belongs to another customer.", refused("100004"));
		// Place 1 became free when box 100101 moved. The next three boxes fill places 4 to 6, so
		// all six places are used and 100108 finds none.
		scan("100103");
		assertEquals("1|100103|||", shown(box(1)));
		scan("100104");
		scan("100105");
		scan("100107");
		assertEquals("6|100107|||", shown(box(6)));
		assertEquals("There is no free place for a box.", refused("100108"));
	}

	@Test
	public void e_garmentsArePackedInTheirBoxOrRefused() throws Exception {
		// The garment goes into the box already holding its product: 2 pieces become 3 on the box,
		// the table and the note.
		scan("200001");
		assertEquals("3|100101|Scrub suit|3|", shown(box(3)));
		assertEquals("3", cell(0, 4));
		assertTrue(all(screen).stream().anyMatch(c -> c instanceof JLabel && "SCRUB Scrub suit".equals(((JLabel) c).getText())));
		assertEquals(3, note(6001).getAllPackingNoteLines().get(0).getDeliveredAmount());
		assertEquals("The item is packed already.", refused("200001"));
		assertEquals("The item is packed already.", refused("200001")); // and stays so
		assertEquals("The item is not for the customer and distribution point of the packing note.", refused("200004"));
		assertEquals("The item is not for the customer and department shown.", refused("200005"));
		assertEquals("The item has a flag that prohibits its delivery.", refused("200006"));
		assertEquals("Scan a box first.", refused("200003"));
		assertEquals("Unknown ID code 200099", refused("200099"));
		assertEquals("3", cell(0, 4));
		// the box filled at the station shows the product as the screen knows it
		assertEquals("[Note number, 6001, Product, Scrub suit, Pieces, 3]", details(box(3)));
	}

	@Test
	public void f_orPacksArePackedInAnEmptyBoxOrRefused() throws Exception {
		assertEquals("The pack has expired.", refused("300002"));
		assertEquals("The product is not on the customer's product list.", refused("300003"));
		// The OR pack goes into the empty current box 1. The note gets an ORSET line, and ORKIT
		// stays at 0 pieces.
		scan("300001");
		assertEquals("1|100103|OR set|1|", shown(box(1)));
		assertEquals("[SCRUB/3, ORSET/1, ORKIT/0]", lines(6001));
		assertEquals("ORSET", cell(1, 0));
	}

	@Test
	public void g_boxStickerIsPrintedAndTheBoxReleased() throws Exception {
		assertTrue(box(1).isBoxCurrent());
		int before = printed().size();
		press(button(screen, "Box sticker"));
		// Printing the sticker frees place 1; the box's texts clear.
		waitFor(() -> "1||||".equals(shown(box(1))));
		assertEquals(before + 1, printed().size());
		String line = printed().get(before);
		assertTrue(line, line.contains("ContainerSticker.rpt") && line.contains("rows [6/0.0 sequence=1 language=EN string1=100103]"));
	}

	@Test
	public void h_withConfirmationTheBoxOfAnOrPackIsScannedNext() throws Exception {
		// The setting applies only to a screen built after login, so the step logs in again.
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "CONFIRMCLEANROOMBOX", 1);
		logIn();
		find("1001 St. Mary Hospital", "10 Surgery | W3 Ward 3");
		assertEquals("3|100101|Scrub suit|3|", shown(box(3)));
		JLabel label = all(screen).stream().filter(c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("Scan"))
				.map(JLabel.class::cast).findFirst().get();
		scan("300004");
		assertEquals("Scan the box for the pack", label.getText());
		assertEquals(Color.RED, label.getForeground());
		assertEquals("Scan a box first.", refused("200002"));
		scan("100102");
		assertEquals("2|100102|OR set|1|", shown(box(2)));
		assertEquals("Scan an item or a box", label.getText());
		// the box holding the product is to be confirmed; another box is refused
		scan("300005");
		assertEquals(Color.ORANGE, box(2).getBackground());
		assertEquals("The box holds another product.", refused("100101"));
		scan("100102");
		assertEquals("2|100102|OR set|2|", shown(box(2)));
		assertEquals("[SCRUB/3, ORSET/3, ORKIT/0]", lines(6001));
	}

	@Test
	public void i_closePrintsAndProcessesAsTheStationSays() throws Exception {
		station(3);
		int before = printed().size();
		press(button(screen, "Close and print"));
		waitFor(() -> !shows("6001"));
		// Station value 3 prints a sticker for each loaded box and then the note, three lines in
		// all. The note is not processed.
		List<String> lines = printed().subList(before, before + 3);
		assertTrue(lines.get(0), lines.get(0).contains("rows [6/0.0 sequence=1 language=EN string1=100102]"));
		assertTrue(lines.get(1), lines.get(1).contains("rows [6/0.0 sequence=1 language=EN string1=100101]"));
		assertTrue(lines.get(2), lines.get(2).contains("Packingnote.rpt") && lines.get(2).contains("rows [6001/0.0 number1=1.0 number2=1.0]"));
		assertFalse(note(6001).isProcessed());
		assertEquals("2||||", shown(box(2)));
		// the note still open is taken again by its number, then printed and processed
		scan("6001");
		assertTrue(shows("6001") && shows("1001 | St. Mary Hospital"));
		station(1);
		press(button(screen, "Close and print"));
		waitFor(() -> !shows("6001"));
		assertTrue(note(6001).isProcessed());
		assertTrue(printed().get(before + 3).contains("rows [6001/0.0 number1=1.0 number2=1.0]"));
		// the hotel has one standard delivery: its open note is taken at once, and only processed
		find("1002 Harbour Hotel", null);
		assertTrue(shows("6002") && shows("20 | Housekeeping"));
		station(2);
		press(button(screen, "Close and print"));
		waitFor(() -> !shows("6002"));
		assertTrue(note(6002).isProcessed());
		// Value 2 printed nothing, so the count is still before + 4.
		assertEquals(before + 4, printed().size());
		// reprint
		press(button(screen, "Reprint"));
		DialogFind options = dialog(CleanRoomReprintOptions.class);
		SwingUtilities.invokeAndWait(button(options, "Box sticker 100102")::doClick);
		waitFor(() -> printed().size() == before + 5);
		assertTrue(printed().get(before + 4).contains("rows [6/0.0 sequence=1 language=EN string1=100102]"));
	}

	@Test
	public void j_firstGarmentMakesTheNoteAndStopWarnsWhileBoxesAreLoaded() throws Exception {
		// Set back to 0 so the confirmation does not apply to the rest of the run.
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "CONFIRMCLEANROOMBOX", 0);
		logIn();
		scan("100109");
		scan("200004");
		assertEquals("1|100109|Scrub suit|1|", shown(box(1)));
		// the note of ward 4 is made with the next number
		long number = Long.parseLong(first(screen, JTextComponent.class).getText());
		assertEquals("W4", note(number).getDistributionPoint().getCode());
		// The new note takes the number one above the highest number already there.
		assertEquals(number - 1, ProxyAppServer.getInstance().getDeliveryMgr(null).genericGetAll(new SelectionCriteria(), PackingNote.class).stream()
				.filter(pn -> pn.getNoteNumber() != number).mapToLong(PackingNote::getNoteNumber).max().getAsLong());
		assertTrue(shows("10 | Surgery"));
		assertEquals("[SCRUB/1]", lines(number));
		// Cleared so the assertNull after "No" shows that the program did not exit.
		exited = null;
		press(button(screen, "Stop"));
		assertEquals("Boxes are still being packed. Stop anyway?", answer("No"));
		assertNull(exited);
		press(button(screen, "Stop"));
		answer("Yes");
		waitFor(() -> Integer.valueOf(0).equals(exited));
		// Stopping also logs the user out.
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());
	}
}
