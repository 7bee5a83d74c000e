package obvatia.ts.weighing;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.proxy.ProxyAppServer;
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
		pty(21, "scale");
		pty(22, "reader");
		String[] args = startArguments();
		trapExit();
		new Thread(() -> {
			try {
				TSAppWeighingTicket.main(args);
			} catch (ExitError e) {
				exited = e.status;
			}
		}).start();
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		ptys.forEach(Process::destroy);
	}

	/** Maps COM&lt;comport&gt; to a new pty whose other end the test writes to. */
	private static void pty(int comport, String name) throws Exception {
		ptys.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve(name), "pty,raw,echo=0,link=" + dir.resolve(name + "Host")).start());
		waitFor(() -> Files.exists(dir.resolve(name)) && Files.exists(dir.resolve(name + "Host")));
		System.setProperty("javax.comm.port./dev/ttyS" + (comport - 1), dir.resolve(name).toString());
	}

	/** The device sends the text on its pty. */
	private static void send(String device, String text) throws Exception {
		try (OutputStream out = new FileOutputStream(dir.resolve(device + "Host").toFile())) {
			out.write(text.getBytes());
		}
	}

	/** Types the digits on the keypad and presses its OK. */
	private static void type(String keys) throws Exception {
		for (char c : keys.toCharArray()) {
			SwingUtilities.invokeAndWait(button(app, String.valueOf(c))::doClick);
		}
		press(button(app, "OK"));
	}

	/** Types the text and returns the message it gives. */
	private static String refused(String keys) throws Exception {
		type(keys);
		return answer("OK");
	}

	private static boolean shows(Component c, String text) {
		return all((java.awt.Container) c).stream().anyMatch(k -> k.isShowing()
				&& (k instanceof JLabel && text.equals(((JLabel) k).getText()) || k instanceof JTextField && text.equals(((JTextField) k).getText())));
	}

	/** Opens the ticket on screen 1 (with employee 7) and returns the table of screen 2. */
	private static JTable open(String ticket) throws Exception {
		type(ticket);
		type("7");
		waitFor(() -> app.getCurrentScreen() instanceof Screen2);
		return first((Screen2) app.getCurrentScreen(), JTable.class);
	}

	private static void back() throws Exception {
		press(button(app, "Back"));
		waitFor(() -> app.getCurrentScreen() instanceof Screen1);
	}

	/** Chooses the cell as a user taps it. */
	private static void select(JTable table, int row, int col) throws Exception {
		SwingUtilities.invokeAndWait(() -> table.changeSelection(row, col, false, false));
	}

	private static WeighingTicketLine stored(long ticketID, int line) throws Exception {
		return ((WeighingTicket) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(ticketID, WeighingTicket.class)).getWeighingTicketLines().get(line);
	}

	@Test
	public void a_loginThenTheCleanTicketProgram() throws Exception {
		DialogLogin login = dialog(DialogLogin.class);
		SwingUtilities.invokeAndWait(() -> {
			first(login, JTextField.class).setText("ADMIN");
			first(login, JPasswordField.class).setText("99");
		});
		press(button(login, "OK"));
		assertEquals("Invalid user name or password!", answer("OK", DialogLogin.class));
		SwingUtilities.invokeAndWait(() -> first(login, JPasswordField.class).setText("1234"));
		press(button(login, "OK"));
		assertEquals("Connection denied! The licence does not allow this connection.", answer("OK", DialogLogin.class));
		assertTrue(login.isShowing());

		// behind the licence: the session opened, the login closes as after a successful login
		server().setModulePurchased(ABSModules.KNT);
		server().openSession("ADMIN");
		SwingUtilities.invokeAndWait(login::dispose);
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof TSAppWeighingTicket && f.isShowing()) {
					app = (TSAppWeighingTicket) f;
				}
			}
			return app != null;
		});
		assertTrue(app.getTitle().startsWith("Clean weighing ticket"));
		assertTrue(shows(app, "COM22  BAR"));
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
		assertEquals(2, table.getRowCount());
		back();
		open("5002");
		assertFalse(button(app, "New line").isEnabled());
		back();
		open("5003");
		assertFalse(button(app, "New line").isEnabled());
		back();
	}
}
