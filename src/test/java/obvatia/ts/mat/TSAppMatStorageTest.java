package obvatia.ts.mat;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.UniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ScanMgr;
import obvatia.scan.JIDCodeField;
import obvatia.ts.DialogFind;

/**
 * The mat storage program, started once with a copy of the shipped user folder and driven as a user
 * would: its buttons, the keypad, ID codes typed or read by a bar code reader on a pty, and labels on a
 * serial printer on a pty. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppMatStorageTest {

	private static TSAppMatStorage app;
	private static final List<Process> ptys = new ArrayList<Process>();
	/**
	 * A StringBuffer, since the reader thread appends while the test thread reads.
	 */
	private static final StringBuffer printed = new StringBuffer();
	private static Path dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("mats");
		ptys.add(pty(dir, 22, "reader"));
		ptys.add(pty(dir, 23, "printer"));
		// The host end of the printer pty, read byte by byte. Each byte becomes one char, so only
		// single-byte text reads back as sent.
		InputStream printer = new FileInputStream(dir.resolve("printerHost").toFile());
		Thread t = new Thread(() -> {
			try {
				for (int b; (b = printer.read()) != -1;) {
					printed.append((char) b);
				}
			} catch (Exception e) {
				// the pty is gone
			}
		});
		// A daemon thread, so it never keeps the JVM alive once the pty is gone.
		t.setDaemon(true);
		t.start();
		startProgram(TSAppMatStorage::main);
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		ptys.forEach(Process::destroy);
	}

	/** Types the ID code in the dialog's field and presses Enter. */
	private static void scan(Container dlg, String idCode) {
		JIDCodeField field = first(dlg, JIDCodeField.class);
		// Text and Enter are both given on the event thread.
		onEdt(() -> {
			field.setText(idCode);
			field.postActionEvent();
		});
	}

	private static String message(Container dlg) {
		return first(dlg, JTextPane.class).getText();
	}

	private static boolean shows(Container c, String text) {
		// Only fields that are showing count, so hidden fields with the same text are ignored.
		return all(c).stream().anyMatch(k -> k.isShowing() && k instanceof JTextField && text.equals(((JTextField) k).getText()));
	}

	/** Types the route number on the keypad of the route choice. */
	private static void route(String number) throws Exception {
		press(button(app, "Outscan per route"));
		OutscanDialog choice = dialog(OutscanDialog.class);
		for (char c : number.toCharArray()) {
			// Each digit is clicked on the event thread and awaited, in typing order: 13 presses
			// 1, then 3.
			SwingUtilities.invokeAndWait(button(choice, String.valueOf(c))::doClick);
		}
		press(button(choice, "OK"));
	}

	private static ScanMgr scanMgr() {
		return ProxyAppServer.getInstance().getScanMgr(null);
	}

	/**
	 * Wraps the checked exception so the lookup can be used inside waitFor lambdas.
	 */
	private static UniqueItem mat(String idCode) {
		try {
			return scanMgr().getUniqueItem(idCode, true);
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean completed(long routeControlID) {
		try {
			return ((RouteControl) ProxyAppServer.getInstance().getBillingMgr(null).genericLoad(routeControlID, RouteControl.class))
					.isActiveStockCompleted();
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Workstation workstation() throws Exception {
		return ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
	}

	private static void update(Workstation ws) throws Exception {
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		// Reloads the settings so the running program sees the saved workstation.
		ABSTSApplication.retrieveSettings();
	}

	@Test
	public void a_loginThenTheChoosePanel() throws Exception {
		app = loginInDialogBehindLicence(TSAppMatStorage.class);
		assertTrue(app.getTitle().startsWith("Mat storage"));
		for (String b : new String[] { "Inscan", "Storage scan", "Outscan from storage", "Outscan per route", "Quit" }) {
			assertTrue(button(app, b).isShowing());
		}
	}

	@Test
	public void b_inscanIntoThePlantDepartmentThenStorage() throws Exception {
		Workstation ws = workstation();
		PlantDepartment stockroom = ws.getPlantDepartment();
		// Cleared only to get the message, then put back: later steps compare mats against this
		// department.
		ws.setPlantDepartment(null);
		update(ws);
		press(button(app, "Inscan"));
		assertEquals("The workstation has no plant department.", answer("OK"));
		ws.setPlantDepartment(stockroom);
		update(ws);

		press(button(app, "Inscan"));
		InscanDialog inscan = dialog(InscanDialog.class);
		// Read by the bar code reader on the pty, not typed.
		send(dir, "reader", "900003\r\n");
		waitFor(() -> mat("900003").getPlantDepartment() != null);
		assertEquals(stockroom.getID(), mat("900003").getPlantDepartment().getID());
		scan(inscan, "999999");
		waitFor(() -> "Unknown ID code 999999".equals(message(inscan)));
		press(button(inscan, "Quit"));
		waitFor(() -> !inscan.isDisplayable());

		press(button(app, "Storage scan"));
		StorageScanDialog storage = dialog(StorageScanDialog.class);
		// Index 2 is the location that then reads as B 01.
		SwingUtilities.invokeAndWait(() -> first(storage, JComboBox.class).setSelectedIndex(2));
		scan(storage, "900003");
		waitFor(() -> mat("900003").getActiveStockLocation() != null);
		assertEquals("B 01", mat("900003").getActiveStockLocation().toString());
		press(button(storage, "Quit"));
		waitFor(() -> !storage.isDisplayable());
	}

	@Test
	public void c_outscanFromStorage() throws Exception {
		press(button(app, "Outscan from storage"));
		OutscanDialog outscan = dialog(OutscanDialog.class);
		scan(outscan, "900003");
		// Outscan clears both the location and the plant department.
		waitFor(() -> mat("900003").getActiveStockLocation() == null);
		assertNull(mat("900003").getPlantDepartment());
		assertTrue(message(outscan).startsWith("MAT1 Dust mat"));
		press(button(outscan, "Quit"));
		waitFor(() -> !outscan.isDisplayable());
		// No label yet: labels appear only after setModulePurchased in e_.
		assertEquals("", printed.toString());
	}

	@Test
	public void d_outscanPerRoute() throws Exception {
		// a route without active stock deliveries is marked completed on request
		route("13");
		assertEquals("There are no mats to scan out for this route. Mark the route as completed?", answer("Yes", MatScanDialog.class));
		// Yes marks route control 2 completed.
		waitFor(() -> completed(2));

		route("12");
		OutscanDialog2 outscan = dialog(OutscanDialog2.class);
		waitFor(() -> shows(outscan, "900004"));
		assertTrue(shows(outscan, "B") && shows(outscan, "01") && shows(outscan, "1002 Harbour Hotel"));
		scan(outscan, "900004");
		waitFor(() -> shows(outscan, "900001"));
		assertTrue(shows(outscan, "A") && shows(outscan, "2") && shows(outscan, "1"));
		// One mat scanned gives a quantity of 1 on delivery 2.
		assertEquals(1, ((ActiveStockDelivery) scanMgr().genericLoad(2, ActiveStockDelivery.class)).getQuantityDelivered());
		// F7, the key of New batch, sets the batch total to 0
		assertFalse(shows(outscan, "0"));
		// F7 goes through the key bindings on the event thread, as a key press would.
		KeyEvent f7 = new KeyEvent(outscan, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);
		onEdt(() -> SwingUtilities.processKeyBindings(f7));
		waitFor(() -> shows(outscan, "0"));

		press(button(outscan, "Flag"));
		DialogFind flags = dialog(DialogFind.class);
		press(button(flags, "Damaged"));
		waitFor(() -> !mat("900004").getFlags().isEmpty());
		assertEquals("DAMAGED", mat("900004").getFlags().get(0).getCode());

		// the mat expected is not at its location
		press(button(outscan, "Next location"));
		waitFor(() -> shows(outscan, "900002"));
		assertNull(mat("900001").getActiveStockLocation());

		File reports = new File(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt");
		press(button(outscan, "Scan list"));
		waitFor(() -> read(reports).contains("preview: MatsScan.rpt"));
		// The preview lists the parameters of the report as the program passes them.
		assertTrue(read(reports).contains("{?PARAM_LANGUAGECODE}=EN, {?PARAM_PLANT}=Laundry plant} rows [1/0.0]"));

		press(button(outscan, "Complete"));
		// The two questions come in this order, and the route completes only after both are
		// answered.
		assertEquals("Not all mats are scanned out. Complete the route anyway?", answer("Yes", MatScanDialog.class));
		assertEquals("Print the scan list?", answer("No", MatScanDialog.class));
		waitFor(() -> !outscan.isDisplayable());
		assertTrue(completed(1));
		assertEquals(1, ProxyAppServer.getInstance().getConfigurationMgr(null).getCountInfoForResidentials(1, 15).getDayTotal());
	}

	@Test
	public void e_hueLabelsOnTheSerialPrinter() throws Exception {
		server().setModulePurchased(ABSModules.MATSTORAGE);
		Workstation ws = workstation();
		// remove(2) takes out the third configuration, the serial printer. add puts it back at the
		// end of the list, not at index 2.
		ComportConfiguration printer = ws.getComportConfigurations().remove(2);
		update(ws);
		press(button(app, "Outscan from storage"));
		assertEquals("The workstation has no serial printer.", answer("OK"));
		ws.getComportConfigurations().add(printer);
		update(ws);

		press(button(app, "Outscan from storage"));
		OutscanDialog outscan = dialog(OutscanDialog.class);
		scan(outscan, "900005");
		// Exactly one label line, ended by CRLF, and nothing printed before it.
		waitFor(() -> printed.toString().equals("900005 MAT1 85x150\r\n"));
		press(button(outscan, "Quit"));
		waitFor(() -> !outscan.isDisplayable());

		// the completed route again: its last pool mat, then the delivery of the mats delivered to the plant
		route("12");
		assertEquals("Route has already been scanned out,do you want to reprocess ?", answer("Yes", MatScanDialog.class));
		OutscanDialog2 route = dialog(OutscanDialog2.class);
		waitFor(() -> shows(route, "900002"));
		scan(route, "900002");
		assertEquals("No more mats of this product in the active stock. Go on with the next delivery?", answer("Yes", MatScanDialog.class));
		waitFor(() -> shows(route, "3"));
		assertTrue(printed.toString().endsWith("900002 MAT1 85x150\r\n"));
		press(button(route, "Reprint last label"));
		// The reprint repeats the last label unchanged.
		waitFor(() -> printed.toString().endsWith("900002 MAT1 85x150\r\n900002 MAT1 85x150\r\n"));
		press(button(route, "Quit"));
		assertEquals("Are you sure you want to quit?", answer("Yes", MatScanDialog.class));
		waitFor(() -> !route.isDisplayable());
		assertFalse(route.isShowing());
	}

	@Test
	public void z_quitLogsOutAndStops() throws Exception {
		press(button(app, "Quit"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
		// Quitting also logs out, leaving no user profile.
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());
	}
}
