package obvatia.ts.stockroomshipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.ABSTSApplication;
import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.TSTestSupport;
import obvatia.ts.newts.KeypadNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;

/**
 * The stockroom shipping program, started once with a copy of the shipped user folder and driven as
 * a user would: keypad keys, buttons, a PLC played on a local port. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppStockroomShippingTest {

	private static TSAppStockroomShipping app;
	private static ScreenLoginNewTS login;
	private static ServerSocket plc;
	/**
	 * Written by the accept thread, read by the steps.
	 */
	private static volatile PrintWriter plcLine;
	/** the first line the played PLC sends on each connection */
	private static volatile String plcGreeting = "statechange,201,0";

	/**
	 * Only the accept thread writes it, so the non-atomic increment loses nothing.
	 */
	private static volatile int connections = 0;

	/**
	 * Taken at class load, before the program changes them, so stop can put them back.
	 */
	private static final java.util.TimeZone TIME_ZONE = java.util.TimeZone.getDefault();
	private static final java.util.Locale LOCALE = java.util.Locale.getDefault();

	@BeforeClass
	public static void start() throws Exception {
		// main returns once the frame is made; the frame is found among all frames.
		TSAppStockroomShipping.main(startArguments());
		for (Frame f : Frame.getFrames()) {
			if (f instanceof TSAppStockroomShipping) {
				app = (TSAppStockroomShipping) f;
			}
		}
		login = (ScreenLoginNewTS) app.getScreen(1);
		// Port 0 lets the system choose a free port; loginBehindLicence stores it in the
		// workstation.
		plc = new ServerSocket(0);
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = plc.accept();
					// Each connection replaces the writer, so the steps always write to the latest
					// one.
					plcLine = new PrintWriter(s.getOutputStream(), true);
					// The greeting is read at each accept, so a change affects only the next
					// connection.
					plcLine.println(plcGreeting);
					// Counted after the greeting, so connections > before means the greeting was
					// sent.
					connections++;
				}
			} catch (IOException e) {
				// the test ends
			}
		});
		t.setDaemon(true);
		t.start();
		trapExit();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Logout stops the licence and shut down checks started after the login
		AbstractButton logout = button(login, "Logout");
		// Logout is disabled without a login; it is enabled here so the click runs.
		logout.setEnabled(true);
		SwingUtilities.invokeAndWait(logout::doClick);
		releaseExit();
		plc.close();
		app.dispose();
		// the workstation's time zone and the user's language were set for the whole JVM
		java.util.TimeZone.setDefault(TIME_ZONE);
		java.util.Locale.setDefault(LOCALE);
	}

	/** Waits for a message, presses its OK and returns its text. */
	private static String message() throws Exception {
		return answer("OK", JStockroomShippingConfirmRail.class);
	}

	private static void actionAfterLogin() throws Exception {
		TSTestSupport.actionAfterLogin(login);
	}

	/** Opens the session the licence refuses to a login, on workstation 1 with its PLC on the played port. */
	private static void loginBehindLicence() throws Exception {
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		// Stored before the login so the program finds this PLC in the workstation's settings.
		ws.setPlc("127.0.0.1", plc.getLocalPort());
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		TSTestSupport.loginBehindLicence();
	}

	@Test
	public void a_startsWithSplashThenLoginScreenFullScreen() throws Exception {
		assertFalse(ABSTSApplication.getSplashScreen().isVisible());
		assertTrue(app.isShowing() && app.isUndecorated());
		// the display takes the frame's size in its own time
		waitFor(() -> Toolkit.getDefaultToolkit().getScreenSize().equals(app.getSize()));
		assertTrue(app.getCurrentScreen() instanceof ScreenLoginStockroomShipping);
		assertTrue(first(login, KeypadNewTS.class).isShowing());
	}

	@Test
	public void b_loginIsRefusedThenLogoutAndStop() throws Exception {
		JPasswordField password = first(login, JPasswordField.class);
		type(login, "ADMIN");
		// Taps the password field so the keypad's next digits go into it.
		SwingUtilities.invokeAndWait(() -> password.dispatchEvent(new MouseEvent(password, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		type(login, "99");
		press(button(login, "Login"));
		assertEquals("Invalid user name or password!", message());
		// Two ← keys take back 99, then 1234 is typed.
		type(login, "\u2190\u21901234");
		press(button(login, "Login"));
		assertEquals("Connection denied! The licence does not allow this connection.", message());
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());

		// Logout, enabled as after a login: the login is empty again, the session closed
		server().openSession("ADMIN");
		AbstractButton logout = button(login, "Logout");
		logout.setEnabled(true);
		SwingUtilities.invokeAndWait(logout::doClick);
		assertFalse(logout.isEnabled());
		assertTrue(button(login, "Login").isEnabled());
		assertEquals("", new String(password.getPassword()));
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());

		server().openSession("ADMIN");
		press(button(login, "Stop"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
		assertNull(ProxyAppServer.getInstance().getSysUserProfile());
	}

	@Test
	public void c_afterLoginAddsScreens6And7() throws Exception {
		// no module purchased: the program says so and stops
		loginBehindLicence();
		// Step b left exited at 0.
		exited = null;
		onEdt(TSAppStockroomShippingTest::actionAfterLogin);
		assertEquals("The module Stockroom Shipping is not purchased. The application stops.", message());
		waitFor(() -> Integer.valueOf(0).equals(exited));

		// what answers on the PLC's port is no PLC: the login screen stays
		server().setModulePurchased(ABSModules.STOCKROOMSHIPPING);
		loginBehindLicence();
		// Not a statechange line, so the program refuses this PLC; set before the login, which
		// opens the connection.
		plcGreeting = "hello";
		onEdt(TSAppStockroomShippingTest::actionAfterLogin);
		assertEquals("The PLC of this workstation cannot be reached.", message());
		assertSame(login, app.getCurrentScreen());

		// Restored before the next connection reads it.
		plcGreeting = "statechange,201,0";
		onEdt(TSAppStockroomShippingTest::actionAfterLogin);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenStockroomShipping);
		assertTrue(app.getScreen(7) instanceof ScreenStockroomShippingDetails);
	}

	/** Takes up the first work order of screen 6, presses Ship and returns the rail dialog. */
	private static JStockroomShippingConfirmRail shipFirstWorkOrder(String expectedWorkOrder) throws Exception {
		ScreenStockroomShipping list = (ScreenStockroomShipping) app.getCurrentScreen();
		JTable table = first(list, JTable.class);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		press(button(list, "Take up"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenStockroomShippingDetails);
		Container details = (Container) app.getCurrentScreen();
		assertTrue(all(details).stream().anyMatch(c -> c instanceof JLabel && expectedWorkOrder.equals(((JLabel) c).getText())));
		press(button(details, "Ship"));
		return dialog(JStockroomShippingConfirmRail.class);
	}

	@Test
	public void d_shipsWorkOrderOnItsRail() throws Exception {
		press(button((Container) app.getCurrentScreen(), "Take up"));
		assertEquals("Please select a work order first.", message());

		// WO1001 goes to Laundry North, rail 1
		int before = connections;
		JStockroomShippingConfirmRail rail = shipFirstWorkOrder("WO1001");
		waitFor(() -> connections > before);
		assertTrue(all(rail).stream().anyMatch(c -> c instanceof JLabel && "Laundry North".equals(((JLabel) c).getText())));
		plcLine.println("statechange,101,1"); // an output, no rail's button
		plcLine.println("statechange,202,1"); // the button of rail 2: the wrong rail
		// Gives the program time to handle both lines, so the dialog still showing is no timing
		// accident.
		Thread.sleep(500);
		assertTrue(rail.isShowing());
		plcLine.println("statechange,301,1"); // the button of rail 1
		waitFor(() -> app.getCurrentScreen() instanceof ScreenStockroomShipping);
		assertFalse(rail.isShowing());
		assertTrue(((WorkOrder) ProxyAppServer.getInstance().getGarmentMgr(null).genericLoad(1, WorkOrder.class)).isShipped());

		// WO1002 is rejected: not shipped, no error
		int second = connections;
		rail = shipFirstWorkOrder("WO1002");
		waitFor(() -> connections > second);
		press(button(rail, "Reject"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenStockroomShipping);
		// Gives a late error dialog time to appear before none is asserted.
		Thread.sleep(500);
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof JDialog && w.isShowing());
		}
		assertFalse(((WorkOrder) ProxyAppServer.getInstance().getGarmentMgr(null).genericLoad(2, WorkOrder.class)).isShipped());
	}

	@Test
	public void e_withoutPLCTheRailIsShownAndTheWorkOrderShips() throws Exception {
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		ws.setPlc(null, 0);
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
		// Reloads the workstation settings without a new login.
		ABSTSApplication.retrieveSettings();
		// WO1002, rejected in step d, is still the first work order.
		JStockroomShippingConfirmRail rail = shipFirstWorkOrder("WO1002");
		assertEquals("Place on rail", rail.getDialogTitle());
		waitFor(() -> all(rail).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().endsWith("rail of Depot Harbour")));
		assertFalse(button(rail, "Reject").isVisible());
		// Without a PLC the dialog closes by itself and the work order ships.
		waitFor(() -> app.getCurrentScreen() instanceof ScreenStockroomShipping);
		assertTrue(((WorkOrder) ProxyAppServer.getInstance().getGarmentMgr(null).genericLoad(2, WorkOrder.class)).isShipped());
	}
}
