package obvatia.ts.pwb;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.comm.CommPortIdentifier;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.LTXSortSessionLocation;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;

/**
 * The sort device program, started once with a copy of the shipped user folder and driven as a user
 * would: buttons, the session table, codes from a scanner and typed count codes; the sort device is
 * played on a pty (COM24), the scanner on another (COM22), the label printer on a local socket. The steps
 * run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppSortDeviceScanTest {

	private static TSAppSortDeviceScan app;
	private static Path dir;
	private static final List<Process> ptys = new ArrayList<Process>();
	/** the lines the played sort device got */
	private static final List<String> device = new CopyOnWriteArrayList<String>();
	/**
	 * The labels the played printer received, checked in order by the re-label and new label
	 * steps.
	 */
	private static final List<String> labels = new CopyOnWriteArrayList<String>();
	private static ServerSocket printer;

	@BeforeClass
	public static void start() throws Exception {
		// The scanner and sort device ptys are made in this folder; the device's host end is read
		// as the file deviceHost.
		dir = Files.createTempDirectory("sortdevice");
		ptys.add(pty(dir, 22, "scanner"));
		ptys.add(pty(dir, 24, "device"));
		// readLine blocks until the pty goes away, so the IOException or end of file at the close
		// in stop is the normal end.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dir.resolve("deviceHost").toFile()), "UTF-8"))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					device.add(line);
				}
			} catch (IOException e) {
				// the test ends
			}
		});
		// Daemon, so a read still blocked after the last step does not keep the JVM running.
		reader.setDaemon(true);
		reader.start();
		printer = printer(labels);
		// Started last, so the ptys, the device reader and the printer socket are all up before
		// the program can write to them.
		startProgram(TSAppSortDeviceScan::main);
	}

	@AfterClass
	public static void stop() throws Exception {
		releaseExit();
		printer.close();
		// Destroying the ptys ends the blocked device reader.
		ptys.forEach(Process::destroy);
	}

	private static ScreenSortDeviceScan screen() {
		return (ScreenSortDeviceScan) app.getScreen(PWBSettings.SCREEN_SORT_DEVICE_SCAN);
	}

	/** Waits until the screen takes codes, has the code read (scanner) or typed with Enter, and waits until the scan is handled or asks. */
	private static void scanned(String code, boolean typed) throws Exception {
		// The field is read only while a scan is handled; waiting for it keeps two scans from
		// overlapping.
		waitFor(() -> screen().idCodeField.isEditable());
		if (typed) {
			onEdt(() -> {
				screen().idCodeField.setText(code);
				// Fires the field's action listeners as Enter would.
				screen().idCodeField.postActionEvent();
			});
		} else {
			// The played scanner ends each code with CR LF.
			send(dir, "scanner", code + "\r\n");
		}
		// Waiting for the field to lock proves the program took this code, so the next scanned
		// call cannot pass on the previous state.
		waitFor(() -> !screen().idCodeField.isEditable());
		// handled, or waiting in a dialog
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static String message() {
		return first(screen(), JTextPane.class).getText();
	}

	private static <T extends PersistentObject> List<T> stored(Class<T> cls) {
		try {
			return ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(null, cls);
		} catch (ServerArchipelException e) {
			// Unchecked, so callers need no throws clause, lambdas included.
			throw new IllegalStateException(e);
		}
	}

	/** @return the pieces in the location of the sort device */
	private static int pieces(String row, String position) {
		// Sums every stored location with that row and position, over all sessions; 0 when none
		// match.
		return stored(LTXSortSessionLocation.class).stream().filter(l -> l.getRowCode().equals(row) && l.getPositionCode().equals(position))
				.mapToInt(LTXSortSessionLocation::getPieces).sum();
	}

	private static void selectSession(int row) throws Exception {
		JTable table = first(screen(), JTable.class);
		// The table fills in its own time; selecting a row past the count throws
		// IllegalArgumentException.
		waitFor(() -> table.getRowCount() > row);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
	}

	/** Chooses the entry of the list of the dialog that starts with the text, and presses OK. */
	private static void choose(JDialog d, String text) throws Exception {
		JList<?> list = first(d, JList.class);
		waitFor(() -> list.getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Every match is selected in turn, so the last entry starting with the text wins;
				// with none the selection stays as it was.
				if (String.valueOf(list.getModel().getElementAt(i)).startsWith(text)) {
					list.setSelectedIndex(i);
				}
			}
		});
		press(button(d, "OK"));
	}

	@Test
	public void a_loginThenTheSessionsOfTheStation() throws Exception {
		app = loginInDialogBehindLicence(TSAppSortDeviceScan.class);
		// Points the label printer at the played socket, so the labels of later steps land in
		// labels.
		ProxyAppServer.getInstance().getPWBMgr(null)
				.genericUpdate(new LabelPrinter(1, "LBL1", "Label printer soil receiving", "127.0.0.1", printer.getLocalPort(), 0));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSortDeviceScan);
		assertTrue(app.getTitle().startsWith("Sort device"));
		JTable table = first(screen(), JTable.class);
		waitFor(() -> table.getRowCount() == 1);
		assertEquals("10C", table.getValueAt(0, 0));
		assertEquals("5004 Linden Court", table.getValueAt(0, 1));
		assertEquals(3, table.getValueAt(0, 3));
	}

	@Test
	public void b_aScanNeedsASession() throws Exception {
		// No session is selected yet, so the scan is refused.
		scanned("500010", true);
		assertEquals("Select a session with a batch first.", message());
	}

	@Test
	public void c_scanToTheLocationsOfTheDevice() throws Exception {
		selectSession(0);
		// the client's first item goes to a location reserved for the session; the device gets it
		scanned("500010", false);
		waitFor(() -> device.size() == 1);
		assertEquals("1;1;5004;Linden Court;4001;Ida Janssens;E;21;SHIRT;1", device.get(0));
		assertEquals(1, pieces("1", "1"));

		// cancelled (the first scan, no previous one): out of the location, the details cleared
		press(shown(screen(), "Escape Cancel scan"));
		waitFor(() -> pieces("1", "1") == 0);
		waitFor(() -> first(screen(), obvatia.swing.JABSRedisplayField.class).getText().isEmpty());

		// the next item of the client goes to its location once the device has shown the last one
		scanned("500011", false);
		waitFor(() -> pieces("1", "1") == 1);
		// Nothing more is sent until the device answers with the row and position of the line it
		// shows.
		assertEquals(1, device.size());
		send(dir, "device", "1;1\r\n");
		waitFor(() -> device.size() == 2);
		assertEquals("1;1;5004;Linden Court;4001;Ida Janssens;E;21;TROUS;1", device.get(1));

		// scanned again: sent again, not put twice
		scanned("500011", false);
		// The repeated line goes out only after this answer; the third line proves it.
		send(dir, "device", "1;1\r\n");
		waitFor(() -> device.size() == 3);
		assertEquals(1, pieces("1", "1"));

		// an item of another batch
		scanned("500014", false);
		// Batch 9 has no session until step f starts one.
		assertEquals("The item was received in batch 9.", message());
	}

	@Test
	public void d_countCodes() throws Exception {
		// client LC4002 and product BSF: counted out on the client's note, in a location of its own
		scanned("LC4002BSF", true);
		waitFor(() -> pieces("1", "2") == 1);
		ClientDeliveryNoteLine line = (ClientDeliveryNoteLine) ProxyAppServer.getInstance().getPWBMgr(null).getAllClientDeliveryNoteLines(6002).get(0);
		assertEquals("SHEET", line.getProduct().getCode());
		assertEquals(1, line.getQtyCountedOut());

		// a part of a client's code: the client and then the product are chosen
		scanned("LC40", true);
		choose(dialog(DialogSelectClientSortDevice.class), "LC4003");
		DialogSelectProductSizeFinMethodSortDevice products = dialog(DialogSelectProductSizeFinMethodSortDevice.class);
		// Four products are offered for client LC4003.
		waitFor(() -> first(products, JList.class).getModel().getSize() == 4);
		choose(products, "SMF");
		waitFor(() -> pieces("1", "3") == 1);

		// a code of full length names no client
		scanned("LC9999", true);
		assertEquals("Invalid count code.", message());
		// the error of the next scan shows again after a count code
		scanned("500014", false);
		assertEquals("The item was received in batch 9.", message());
		assertEquals(ABSScanSettings.COLOR_ERROR, screen().idCodePanel.getBackground());
	}

	private static UniqueResidentialItem item(long id) {
		return stored(UniqueResidentialItem.class).stream().filter(i -> i.getID() == id).findFirst().get();
	}

	@Test
	public void e_newLocationAndTheItemScanned() throws Exception {
		// the location last put in (client 4003's) is full: the client's next piece goes to a free location
		press(shown(screen(), "F5 New location"));
		waitFor(() -> stored(LTXSortSessionLocation.class).stream().anyMatch(l -> l.getID() == 3 && l.getStatus() == 1));
		scanned("LC4003SMF", true);
		assertEquals("The client does not take part in the laundry services. Count the piece all the same?", answer("Yes"));
		waitFor(() -> pieces("2", "1") == 1);

		// modify, flag and relabel the item scanned
		scanned("500012", false);
		waitFor(() -> pieces("1", "2") == 2);
		press(shown(screen(), "F2 Modify"));
		DialogAssignProduct modify = dialog(DialogAssignProduct.class);
		pressProduct(modify, "Shirt M folded");
		press(button(modify, "OK"));
		waitFor(() -> "SHIRT".equals(item(12).getProduct().getCode()));
		press(shown(screen(), "F3 Flag"));
		DialogPutFlag flag = dialog(DialogPutFlag.class);
		SwingUtilities.invokeAndWait(button(flag, "Damaged")::doClick);
		press(button(flag, "OK"));
		waitFor(() -> item(12).getFlags().size() == 1);
		press(shown(screen(), "F6 Re-label"));
		waitFor(() -> labels.size() == 1);
		assertTrue(labels.get(0).startsWith("500012\n4002 Jan Willems\n5004 Linden Court\nSHIRT M FOLD"));

		// a new label for a client of the session's customer, chosen on screen 2; the new item is sorted
		press(shown(screen(), "F8 New label"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSelectClient);
		JList<?> clients = first((ScreenSelectClient) app.getCurrentScreen(), JList.class);
		waitFor(() -> clients.getModel().getSize() == 3);
		SwingUtilities.invokeAndWait(() -> clients.setSelectedIndex(0));
		press(shown(app, "OK"));
		DialogAssignProduct assign = dialog(DialogAssignProduct.class);
		pressProduct(assign, "Trousers L on hanger");
		press(button(assign, "OK"));
		waitFor(() -> labels.size() == 2);
		assertTrue(labels.get(1).startsWith("500015\n4001 Ida Janssens\n5004 Linden Court\nTROUS L HANG"));
		// Location 1-1 held 1 piece after step c; the new item makes it 2.
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSortDeviceScan && pieces("1", "1") == 2);
	}

	@Test
	public void f_sessions() throws Exception {
		// a new session for the other sorted batch of the customer: it reserves a location for its client
		press(shown(screen(), "F1 New session"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSortDeviceScanNewSession);
		JTable offered = first((ScreenSortDeviceScanNewSession) app.getCurrentScreen(), JTable.class);
		waitFor(() -> offered.getRowCount() == 1);
		assertEquals("9D", offered.getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> offered.setRowSelectionInterval(0, 0));
		press(shown(app, "Start session"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSortDeviceScan && first(screen(), JTable.class).getRowCount() == 2);
		selectSession(1);
		assertEquals(1, first(screen(), JTable.class).getValueAt(1, 3));

		// its unused location released; then there is none to release
		press(shown(screen(), "Release unused"));
		// getValueAt returns an Object that may be null while the table refreshes, so equals is
		// used, not ==.
		waitFor(() -> Integer.valueOf(0).equals(first(screen(), JTable.class).getValueAt(1, 3)));
		press(shown(screen(), "Release unused"));
		assertEquals("The session has no unused locations.", answer("OK"));

		// a session with a location used is cancelled only when the user is sure
		scanned("500014", false);
		// Batch 9 now has a session, so 500014, refused in step c, is put in.
		waitFor(() -> Integer.valueOf(1).equals(first(screen(), JTable.class).getValueAt(1, 2)));
		press(shown(screen(), "Cancel session"));
		assertEquals("Are you sure?", answer("No"));
		// Answering No keeps both sessions.
		assertEquals(2, stored(LTXSortSession.class).size());
		press(shown(screen(), "Cancel session"));
		answer("Yes");
		waitFor(() -> first(screen(), JTable.class).getRowCount() == 1);

		// the session of batch 10C offloaded: its locations with their clients and pieces
		selectSession(0);
		press(shown(screen(), "F12 Start offload"));
		DialogOffLoadSession offload = dialog(DialogOffLoadSession.class);
		List<String> locations = new ArrayList<String>();
		JList<?> list = first(offload, JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++) {
			locations.add(String.valueOf(list.getModel().getElementAt(i)));
		}
		// Sorted, so the list's order does not matter.
		Collections.sort(locations);
		// 1-1 holds 500011 and 500015, 1-2 LC4002BSF and 500012, 1-3 the LC40 choice, 2-1
		// LC4003SMF after the new location.
		assertEquals("[1 - 1   4001 Ida Janssens   2 pieces, 1 - 2   4002 Jan Willems   2 pieces, 1 - 3   4003 Karel Peeters   1 pieces,"
				+ " 2 - 1   4003 Karel Peeters   1 pieces]", locations.toString());
		press(button(offload, "Offload"));
		waitFor(() -> first(screen(), JTable.class).getRowCount() == 0);
		// Batch 9's session was cancelled, so the offload leaves none stored.
		assertTrue(stored(LTXSortSession.class).isEmpty());
	}

	@Test
	public void g_quitClosesThePort() throws Exception {
		press(shown(screen(), "F10 Quit"));
		answer("Yes");
		waitFor(() -> Integer.valueOf(0).equals(exited));
		// If the port is not listed the loop does nothing and the step passes.
		for (CommPortIdentifier id : Collections.list(CommPortIdentifier.getPortIdentifiers())) {
			if (id.getName().equals("/dev/ttyS23")) {
				// open throws PortInUseException while the quit program still holds the port.
				id.open("test", 0).close();
			}
		}
	}
}
