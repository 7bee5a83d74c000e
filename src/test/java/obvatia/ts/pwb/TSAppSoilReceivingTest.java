package obvatia.ts.pwb;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JSortInfo;
import obvatia.ts.search.DialogLogin;

/**
 * The soil receiving program, started once with a copy of the shipped user folder and driven as a
 * user would: buttons, the list of clients, codes from a scanner played on a pty. The steps run in
 * name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppSoilReceivingTest {

	private static TSAppSoilReceiving app;
	private static Process pty;
	private static Path dir;
	/** the labels the played label printer got */
	private static final List<String> labels = new CopyOnWriteArrayList<String>();
	private static ServerSocket printer;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("soil");
		pty = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("scanner"), "pty,raw,echo=0,link=" + dir.resolve("host")).start();
		waitFor(() -> Files.exists(dir.resolve("scanner")) && Files.exists(dir.resolve("host")));
		System.setProperty("javax.comm.port./dev/ttyS21", dir.resolve("scanner").toString());
		printer = new ServerSocket(0);
		Thread t = new Thread(() -> {
			try {
				while (true) {
					try (Socket s = printer.accept()) {
						labels.add(new String(s.getInputStream().readAllBytes(), "UTF-8"));
					}
				}
			} catch (IOException e) {
				// the test ends
			}
		});
		t.setDaemon(true);
		t.start();
		String[] args = startArguments();
		trapExit();
		new Thread(() -> {
			try {
				TSAppSoilReceiving.main(args);
			} catch (ExitError e) {
				exited = e.status;
			}
		}).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		releaseExit();
		printer.close();
		pty.destroy();
	}

	/** Presses the product button of the description on the screen or dialog. */
	static void pressProduct(java.awt.Container c, String product) throws Exception {
		for (TabbedPaneProducts.CountButton cb : all(c).stream().filter(k -> k instanceof TabbedPaneProducts.CountButton)
				.map(k -> (TabbedPaneProducts.CountButton) k).toArray(TabbedPaneProducts.CountButton[]::new)) {
			if (product.equals(cb.getTouchScreenButton().getDescription())) {
				SwingUtilities.invokeAndWait(cb.button::doClick);
				return;
			}
		}
		throw new AssertionError("No product button " + product);
	}

	/** The scanner on COM22 reads the code. */
	private static void scan(String code) throws Exception {
		try (OutputStream out = new FileOutputStream(dir.resolve("host").toFile())) {
			out.write((code + "\r\n").getBytes());
		}
	}

	static void shot(String name) throws Exception {
		java.awt.Robot r = new java.awt.Robot();
		ImageIO.write(r.createScreenCapture(new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize())), "png", new java.io.File("/tmp/" + name + ".png"));
	}

	@Test
	public void a_loginThenTheClientsOfTheBatch() throws Exception {
		DialogLogin login = dialog(DialogLogin.class);
		SwingUtilities.invokeAndWait(() -> {
			first(login, JTextField.class).setText("ADMIN");
			first(login, JPasswordField.class).setText("1234");
		});
		press(button(login, "OK"));
		assertEquals("Connection denied! The licence does not allow this connection.", answer("OK", DialogLogin.class));
		server().setModulePurchased(ABSModules.IMAGEVIEWER);
		server().openSession("ADMIN");
		ProxyAppServer.getInstance().getPWBMgr(null)
				.genericUpdate(new LabelPrinter(1, "LBL1", "Label printer soil receiving", "127.0.0.1", printer.getLocalPort(), 0));
		SwingUtilities.invokeAndWait(login::dispose);
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof TSAppSoilReceiving && f.isShowing()) {
					app = (TSAppSoilReceiving) f;
				}
			}
			return app != null;
		});
		assertTrue(app.getCurrentScreen() instanceof ScreenSelectClient);
		Thread.sleep(1000);
		shot("soil_a");
	}

	/** Chooses the client in the list of screen 2 and presses OK. */
	private static void chooseClient(String client) throws Exception {
		ScreenSelectClient screen = (ScreenSelectClient) app.getCurrentScreen();
		JList<?> list = first(screen, JList.class);
		waitFor(() -> list.getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (String.valueOf(((obvatia.bl.pwb.Client) list.getModel().getElementAt(i)).getClientNumber()).equals(client)) {
					list.setSelectedIndex(i);
				}
			}
		});
		press(button(app, "OK"));
	}

	private static ScreenSoilReceivingInscan inscan() {
		return (ScreenSoilReceivingInscan) app.getScreen(PWBSettings.SCREEN_SOIL_INSCAN);
	}

	/** Scans the code once the screen takes codes, and waits until the scan is handled. */
	private static void scanned(String code) throws Exception {
		waitFor(() -> inscan().idCodeField.isEditable());
		scan(code);
		waitFor(() -> !inscan().idCodeField.isEditable());
	}

	/** Scans the code and returns the message it gives, answered with OK; no second one follows. */
	private static String refused(String code) throws Exception {
		scanned(code);
		String message = answer("OK");
		waitFor(() -> inscan().idCodeField.isEditable());
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()));
		return message;
	}

	/** Scans the code and returns what the message area of the screen says. */
	private static String inscanMessage(String code) throws Exception {
		scanned(code);
		waitFor(() -> !inscan().txtMessageArea.getText().isEmpty());
		return inscan().txtMessageArea.getText();
	}

	private static UniqueResidentialItem item(long id) {
		try {
			return (UniqueResidentialItem) ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(id, UniqueResidentialItem.class);
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the number of the client delivery note the item was received on, 0 for none */
	private static long noteOf(long itemID) {
		ClientDeliveryNote note = item(itemID).getClientDeliveryNote();
		return note == null ? 0 : note.getNoteNumber();
	}

	@Test
	public void b_scanPerClient() throws Exception {
		chooseClient("1001");
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSoilReceivingInscan);
		scanned("500001");
		waitFor(() -> "WP40 Wash 40".equals(first(inscan(), JSortInfo.class).getText()) && "1".equals(inscan().txtBatchTotal.getText())
				&& "1".equals(inscan().txtDayTotal.getText()));
		waitFor(() -> noteOf(1) == 7001);

		assertEquals("The item belongs to a customer of another batch.", refused("500006"));
		assertEquals("The client of the item is not active.", refused("500004"));
		assertEquals("The finishing method of the item is not allowed for the client.", refused("500005"));
		assertEquals("The item belongs to client 1002 Bert Peeters", refused("500003"));
		assertEquals("The item was received on client delivery note 7001 already.", inscanMessage("500001"));
		assertEquals("1", inscan().txtBatchTotal.getText());
		assertEquals(0, noteOf(3));

		// an unknown ID: not added, the message tells; added, its label is printed and it is received
		scanned("599998");
		assertEquals("This ID code is unknown. Do you want to add the item?", answer("No"));
		waitFor(() -> inscan().txtMessageArea.getText().equals("Unknown ID code 599998"));
		scanned("599999");
		answer("Yes");
		DialogAssignProduct assign = dialog(DialogAssignProduct.class);
		pressProduct(assign, "Shirt M on hanger");
		press(button(assign, "OK"));
		waitFor(() -> labels.size() == 1);
		assertTrue(labels.get(0).startsWith("599999\n1001 Anna Jansen\n5001 Rose Garden Home\nSHIRT M HANG"));
		waitFor(() -> "2".equals(inscan().txtBatchTotal.getText()));

		// after the item added, a code out of the ID range is told again
		assertEquals("Invalid ID code: 12345", inscanMessage("12345"));
	}
}
