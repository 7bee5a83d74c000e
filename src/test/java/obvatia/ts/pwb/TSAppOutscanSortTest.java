package obvatia.ts.pwb;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.proxy.PWBMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JSortInfo;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.search.DialogLogin;

/**
 * The outscan sort program, started once with a copy of the shipped user folder and driven as a user
 * would: the keypad, the buttons, codes from a scanner played on a pty; the sorting devices of the
 * workstation are played too: a paternoster and a Vega on ptys, a SorTexx sorter and a Carbus rack on
 * local server sockets. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppOutscanSortTest {

	private static TSAppOutscanSort app;
	private static Path dir;
	private static final List<Process> ptys = new ArrayList<Process>();
	private static ServerSocket sortexx;
	private static ServerSocket carbus;
	/** what each device got, a command a line */
	private static final BlockingQueue<String> paternoster = new LinkedBlockingQueue<String>();
	private static final BlockingQueue<String> vega = new LinkedBlockingQueue<String>();
	private static final BlockingQueue<String> sortexxLeds = new LinkedBlockingQueue<String>();
	private static final BlockingQueue<String> rack = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("outscan");
		ptys.add(pty(dir, 22, "scanner"));
		ptys.add(pty(dir, 23, "paternoster"));
		ptys.add(pty(dir, 25, "vega"));
		// The program's writes to the paternoster and the Vega are read from these files as
		// CR-ended lines, so the files are opened only after the ptys are made.
		listen(new FileInputStream(dir.resolve("paternosterHost").toFile()), paternoster);
		listen(new FileInputStream(dir.resolve("vegaHost").toFile()), vega);
		// Port 0 takes any free local port. a_startAndLogin stores the port in the configuration,
		// so the program connects here and not to a fixed port.
		sortexx = new ServerSocket(0);
		carbus = new ServerSocket(0);
		// each time the outscan shows it connects again: the SorTexx answers each request of 11 characters with itself
		daemon(() -> {
			while (true) {
				Socket s = sortexx.accept();
				daemon(() -> {
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] request = new byte[11];
					while (true) {
						// The reader ends when the program closes the connection: readFully then
						// throws EOFException, an IOException.
						in.readFully(request);
						String r = new String(request);
						// Only requests with '2' or '3' as their eighth character are kept for the
						// LED checks. Every request is still echoed back.
						if ("23".indexOf(r.charAt(7)) >= 0) {
							sortexxLeds.add(r);
						}
						s.getOutputStream().write(request);
					}
				});
			}
		});
		daemon(() -> {
			while (true) {
				// listen starts its own thread and returns at once, so this loop is free to accept
				// the next rack connection.
				listen(carbus.accept().getInputStream(), rack);
			}
		});
		startProgram(TSAppOutscanSort::main);
	}

	private interface Play {
		void run() throws IOException;
	}

	/**
	 * These are daemon threads so that blocked reads never keep the JVM alive after the tests.
	 * Only an IOException ends a thread quietly; any other exception reaches the thread's default
	 * handler.
	 */
	private static void daemon(Play play) {
		Thread t = new Thread(() -> {
			try {
				play.run();
			} catch (IOException ended) {
				// the test ends
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Reads the lines (CR) the device gets into the queue. */
	private static Play listen(InputStream in, BlockingQueue<String> lines) {
		Play play = () -> {
			StringBuilder line = new StringBuilder();
			for (int c = in.read(); c >= 0; c = in.read()) {
				if (c == '\r') {
					lines.add(line.toString());
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			}
		};
		daemon(play);
		return play;
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closing the server sockets makes the blocked accept loops throw, which ends their
		// threads.
		releaseExit();
		sortexx.close();
		carbus.close();
		ptys.forEach(Process::destroy);
	}

	/** @return the next line the device got */
	private static String next(BlockingQueue<String> device) throws InterruptedException {
		// poll returns null after 10 seconds, so a command that never comes fails the assertEquals
		// instead of hanging the test.
		return device.poll(10, TimeUnit.SECONDS);
	}

	/** The scanner on COM22 reads the code. */
	private static void scan(String code) throws Exception {
		send(dir, "scanner", code + "\r\n");
	}

	/** @return a sorting device (SRT) of the brand on the COM port */
	private static ComportConfiguration sortingDevice(int comport, String brand, String initString) {
		SerialDevice device = new SerialDevice();
		device.setDevicetype("SRT");
		device.setBrandtype(brand);
		device.setParity("N");
		device.setBaudrate(9600);
		device.setDatabits(8);
		device.setStopbits(1);
		device.setInitstring(initString);
		device.setInitchar1('\r');
		ComportConfiguration cc = new ComportConfiguration();
		cc.setComport(comport);
		cc.setSerialDevice(device);
		cc.setSortingDevice(10, 0);
		return cc;
	}

	private static PWBMgr pwb() {
		return ProxyAppServer.getInstance().getPWBMgr(null);
	}

	private static UniqueResidentialItem item(long id) {
		try {
			// The checked exception is wrapped so item() can be used inside the conditions given
			// to waitFor.
			return (UniqueResidentialItem) pwb().genericLoad(id, UniqueResidentialItem.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void a_startAndLogin() throws Exception {
		// the workstation's sorting devices, played by the test
		dialog(DialogLogin.class);
		// The modules and devices are written before the login, so the program finds them when it
		// builds its screens.
		for (ABSModules m : new ABSModules[] { ABSModules.SORTEXX, ABSModules.CARBUS, ABSModules.RESIDENTDELNOTE }) {
			server().setModulePurchased(m);
		}
		Workstation ws = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation(1);
		ws.getComportConfigurations().add(sortingDevice(23, "PNTechnico", "RESET"));
		ws.getComportConfigurations().add(sortingDevice(25, "Vega", null));
		// The rack gets the last two numbers back as "3,1" for box 1 and "3,99" for a refused item
		// (see d_outscanSortToTheSortingDevices).
		ws.setRsSorting("127.0.0.1", carbus.getLocalPort(), 3, 99);
		pwb().genericUpdate(ws);
		SorTexxDeviceConfig sorter = (SorTexxDeviceConfig) pwb().genericLoad(1, SorTexxDeviceConfig.class);
		sorter.setPort(sortexx.getLocalPort());
		pwb().genericUpdate(sorter);
		app = loginInDialogBehindLicence(TSAppOutscanSort.class);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscanSelectBatch);
		assertTrue(app.getTitle().startsWith("Outscan sort"));
		// the paternoster got its init string when the outscan screen was made
		assertEquals("RESET", next(paternoster));
	}

	private static ScreenOutscan outscan() {
		return (ScreenOutscan) app.getScreen(PWBSettings.SCREEN_OUTSCAN);
	}

	private static ScreenOutscanSelectBatch selection() {
		return (ScreenOutscanSelectBatch) app.getScreen(PWBSettings.SCREEN_OUTSCAN_SELECT_BATCH);
	}

	/** Scans the code once the outscan takes codes; the scan is handled when the field takes codes again. */
	private static void scanned(String code) throws Exception {
		// The scan is sent only once the field is editable, so it does not arrive while the
		// previous one is still being handled.
		waitFor(() -> outscan().idCodeField.isEditable());
		scan(code);
		// This returns as soon as the field locks, so callers wait for the result themselves.
		waitFor(() -> !outscan().idCodeField.isEditable());
	}

	/** @return the text of the box shown, once the scan is handled */
	private static String box() throws InterruptedException {
		waitFor(() -> outscan().idCodeField.isEditable() || !outscan().processing && !first(outscan(), JSortInfo.class).getText().isEmpty());
		return first(outscan(), JSortInfo.class).getText();
	}

	@Test
	public void b_lateScanBeforeABatch() throws Exception {
		press(shown(app, "Late scan"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscan && app.getTitle().startsWith("Late scan"));
		// an item of yesterday's batch, whose pre-sort part is closed: opened again
		scanned("600029");
		assertEquals("The pre-sort batch of the item is closed. Do you want to open it again?", answer("Yes"));
		assertEquals("The customer has 1 items of earlier batches that were not sorted out (delayed).", answer("OK"));
		// The UI and the stored stay are checked together because one may be updated before the
		// other.
		waitFor(() -> "1".equals(first(outscan(), JSortInfo.class).getText()) && item(29).getStay().equals("Sorted out, box 1"));
		assertFalse(pwb().isPresortBatchClosed(34, 1));
		// back to be washed again, with no batch chosen
		press(shown(app, "Rewash"));
		waitFor(() -> item(29).getStay().equals("Rewash"));
	}

	/** Types the keys on the keypad of the batch selection and presses its OK. */
	private static void keypad(String keys) throws Exception {
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscanSelectBatch);
		enter(selection(), keys);
	}

	/** Touches the field: the keypad's text goes to it. */
	private static void touch(EntityFileldTS field) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.getTextField().dispatchEvent(
				new MouseEvent(field.getTextField(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
	}

	/** @return the number of the customer chosen, 0 for none */
	private static long customer() {
		Customer c = PWBSettings.customer;
		return c == null ? 0 : c.getNumber();
	}

	private static Object presort() {
		return selection().tsPresort.getDataObject();
	}

	@Test
	public void c_selectBatchCustomerRouteAndPresort() throws Exception {
		press(shown(app, "End batch"));
		keypad("12");
		// batch 12A of customer 5001, being received: another customer may be chosen, the route of the day follows
		assertEquals("The customer takes bulk inscan: its items must be received in bulk.", answer("OK"));
		waitFor(() -> customer() == 5001 && PWBSettings.batch.getBatchNumber() == 12);
		// Touching the field sends the next keypad text to the customer instead of the batch.
		touch(selection().tsCustomer);
		keypad("5003");
		assertEquals("The customer takes bulk inscan: its items must be received in bulk.", answer("OK"));
		waitFor(() -> customer() == 5003 && PWBSettings.route != null);
		assertEquals(11, PWBSettings.route.getRouteNumber());
		assertEquals("11", selection().tsRoute.getTextField().getText());

		// an item scanned chooses its batch (pre-sort batch 20C of customer 5003) and the pre-sort number of its client
		scan("600023");
		waitFor(() -> PWBSettings.batch.getBatchNumber() == 20 && Integer.valueOf(1).equals(presort()));
		keypad("0");
		assertEquals("The pre-sort number of a pre-sort batch must be greater than 0.", answer("OK"));
		waitFor(() -> presort() == null);
		keypad("3");
		assertEquals("The customer has no clients with this pre-sort number.", answer("OK"));
		keypad("2");
		assertEquals("The pre-sort batch is closed.\nDo you want to open it again?", answer("No"));
		waitFor(() -> presort() == null);
		// Answering No leaves the pre-sort batch closed.
		assertTrue(pwb().isPresortBatchClosed(31, 2));
		keypad("1");
		waitFor(() -> Integer.valueOf(1).equals(presort()));
		shown(app, "Outscan sort");
	}

	@Test
	public void d_outscanSortToTheSortingDevices() throws Exception {
		// Leftovers from the login and earlier steps are cleared, so that next() returns what this
		// step sends.
		for (BlockingQueue<String> device : new BlockingQueue[] { paternoster, vega, sortexxLeds, rack }) {
			device.clear();
		}
		press(shown(app, "Outscan sort"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscan && outscan().getMode() == ScreenOutscan.MODE_OUTSCANSORT);
		// the batch is sorted: pre-sort 1's clients get boxes 1 and 2; the item goes to its box on each device
		scanned("600021");
		waitFor(() -> "1".equals(first(outscan(), JSortInfo.class).getText()) && item(21).getStay().equals("Sorted out, box 1"));
		// Each device has its own queue, so the order of these four checks does not matter.
		assertEquals("TRAY 1;1", next(paternoster));
		assertEquals("BOX 1", next(vega));
		assertEquals("<001001210>", next(sortexxLeds));
		assertEquals("3,1", next(rack));

		// an item of the other pre-sort number is refused; the rack's error box takes it
		scanned("600030");
		// A refused item is reported in the message area, not in a dialog.
		waitFor(() -> "The item belongs to pre-sort 2.".equals(outscan().txtMessageArea.getText()));
		assertEquals("TRAY 0;", next(paternoster));
		assertEquals("3,99", next(rack));

		// an item of another batch, not taken
		scanned("600025");
		assertEquals("The item belongs to batch 21.", answer("OK"));
		assertEquals("The item belongs to another batch. Do you want to sort it out?", answer("No"));
		waitFor(() -> outscan().idCodeField.isEditable());
		// Answering No leaves item 25 as it was, which g_bulkThenABatchOfTwoCustomers relies on
		// when it sorts batch 21.
		assertEquals("Received soiled", item(25).getStay());
	}

	@Test
	public void e_countOutThenChangeClient() throws Exception {
		press(shown(app, "Count"));
		chooseClient(app, 3001);
		waitFor(() -> app.getCurrentScreen() instanceof CountProductsScreen);
		pressProduct(app, "Bed sheet folded");
		SwingUtilities.invokeAndWait(shown(app, "5")::doClick);
		// the customer prints its client delivery notes at outscan: changing the client prints the note counted
		int before = printed().size();
		press(shown(app, "Change client"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSelectClient && printed().size() == before + 1);
		assertTrue(printed().get(before).contains("ClientDeliveryNote.rpt {{?CLIENTDELIVERYNOTE_ID}=201}"));
		ClientDeliveryNoteLine sheets = (ClientDeliveryNoteLine) pwb().genericLoad(301, ClientDeliveryNoteLine.class);
		assertEquals(5, sheets.getQtyCountedOut());

		// back to the count, then to the scan: the batch is sorted again
		press(shown(app, "Cancel"));
		waitFor(() -> app.getCurrentScreen() instanceof CountProductsScreen);
		press(shown(app, "Scan"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscan);
	}

	@Test
	public void f_completenessRewashAndEndOfTheBatch() throws Exception {
		// scanned out and counted out per note and product
		press(shown(app, "Completeness"));
		CompletenessDialog completeness = dialog(CompletenessDialog.class);
		TableModel rows = first(completeness, JTable.class).getModel();
		// the notes of pre-sort 1's clients
		assertEquals(3, rows.getRowCount());
		// The cells are joined by spaces; see row().
		assertEquals("6101 3001 Frank Smet SHEET ONE FOLD 1 1 5", row(rows, 0));
		press(button(completeness, "OK"));
		waitFor(() -> !completeness.isShowing());

		// an item sorted out goes back to be washed again
		scanned("600023");
		waitFor(() -> "2".equals(first(outscan(), JSortInfo.class).getText()) && item(23).getStay().equals("Sorted out, box 2"));
		press(shown(app, "Rewash"));
		waitFor(() -> item(23).getStay().equals("Rewash"));
		// Rewash takes the item off the scanned-out quantity of its line.
		assertEquals(0, ((ClientDeliveryNoteLine) pwb().genericLoad(303, ClientDeliveryNoteLine.class)).getQtyScannedOut());

		// the end of the batch unloads the devices, prints the notes of pre-sort 1's clients (not 203 of pre-sort 2) and closes pre-sort 1
		paternoster.clear();
		vega.clear();
		int before = printed().size();
		press(shown(app, "End batch"));
		QuitBatchDialog quit = dialog(QuitBatchDialog.class);
		press(button(quit, "OK"));
		assertEquals("UNLOAD 31", next(paternoster));
		assertEquals("UNLOAD 31", next(vega));
		notesPrinted(before, 201, 202);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscanSelectBatch && presort() == null);
		assertTrue(pwb().isPresortBatchClosed(31, 1));
		// This checks only the prints that exist once 201 and 202 are in.
		assertFalse(printed().stream().skip(before).anyMatch(l -> l.contains("{{?CLIENTDELIVERYNOTE_ID}=203}")));
		// the batch stays chosen; its closed pre-sort part is opened again after a question
		touch(selection().tsPresort);
		keypad("1");
		assertEquals("The pre-sort batch is closed.\nDo you want to open it again?", answer("Yes"));
		waitFor(() -> Integer.valueOf(1).equals(presort()));
		assertFalse(pwb().isPresortBatchClosed(31, 1));
	}

	@Test
	public void g_bulkThenABatchOfTwoCustomers() throws Exception {
		// batch 22F of customer 5002, sorted out in bulk: one box
		touch(selection().tsBatch);
		keypad("22");
		waitFor(() -> customer() == 5002);
		press(shown(app, "Outscan sort"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscan && outscan().getMode() == ScreenOutscan.MODE_BULK);
		scanned("600027");
		waitFor(() -> "1".equals(first(outscan(), JSortInfo.class).getText()) && item(27).getStay().equals("Sorted out, box 1"));
		// ended on this workstation only: the batch selection leaves it
		press(shown(app, "End batch"));
		press(button(dialog(QuitBatchDialog.class), "OK"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscanSelectBatch && PWBSettings.batch == null);
		assertTrue(pwb().isBatchClosedForThisWorkstation(33, 1));
		assertEquals("", selection().tsBatch.getTextField().getText());

		// batch 21D, chosen by its item, holds the items of two customers: each change of customer is asked (the late scan was of 5003)
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscanSelectBatch);
		scan("600026");
		waitFor(() -> PWBSettings.batch != null && PWBSettings.batch.getBatchNumber() == 21);
		press(shown(app, "Outscan sort"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenOutscan && outscan().getMode() == ScreenOutscan.MODE_OUTSCANSORT);
		scanned("600025");
		// The question comes from the change from 5003, the customer of the late scan, to this
		// item's customer. The next item changes the customer again.
		assertEquals("The item belongs to another customer than the previous one. Go on?", answer("Yes"));
		waitFor(() -> item(25).getStay().equals("Sorted out, box 1"));
		scanned("600026");
		assertEquals("The item belongs to another customer than the previous one. Go on?", answer("Yes"));
		waitFor(() -> item(26).getStay().equals("Sorted out, box 2"));
		// no pre-sort batch: its end prints the notes of all its clients
		int before = printed().size();
		press(shown(app, "End batch"));
		press(button(dialog(QuitBatchDialog.class), "OK"));
		notesPrinted(before, 204, 205);
	}

	/** Waits until the client delivery notes are printed after the first prints. */
	private static void notesPrinted(int before, long... notes) throws InterruptedException {
		for (long note : notes) {
			String printedNote = "ClientDeliveryNote.rpt {{?CLIENTDELIVERYNOTE_ID}=" + note + "}";
			waitFor(() -> printed().stream().skip(before).anyMatch(l -> l.contains(printedNote)));
		}
	}

	/** @return the cells of the row, separated by spaces */
	private static String row(TableModel rows, int row) {
		// A null cell shows as "null".
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < rows.getColumnCount(); c++) {
			text.append(c > 0 ? " " : "").append(rows.getValueAt(row, c));
		}
		return text.toString();
	}
}
