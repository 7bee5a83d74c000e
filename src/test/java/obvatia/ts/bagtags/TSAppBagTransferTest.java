package obvatia.ts.bagtags;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.conveyer.ConveyerBeltStandIn;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.customer.JABSRedisplayCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.swing.button.JABSButton;
import obvatia.ts.ButtonEarlier;
import obvatia.ts.ButtonLater;
import obvatia.ts.TextFieldTS;
import obvatia.ts.fields.DateRedisplayTS;
import obvatia.util.ABSDateUtils;

/**
 * The bag transfer, started once with a copy of the shipped user folder and a conveyer belt in an RMI
 * registry of its own, and driven as a user would: bag tags typed in the ID code field, the date
 * buttons, the messages answered. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppBagTransferTest {

	/**
	 * Shared by the steps, which run in name order on one running program.
	 */
	private static TSAppBagTransfer app;
	private static ScreenConfirmBagTransfer screen;
	private static Path user;
	private static Registry registry;
	private static ConveyerBeltStandIn belt;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// The socket is only opened to learn a free port; it is closed before the registry takes
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(port);
		belt = new ConveyerBeltStandIn();
		registry.rebind("conveyerBelt", belt);
		String[] args = startArguments();
		user = Paths.get(args[1]);
		Path config = user.resolve("config/absclient.properties");
		// The client looks for the belt in the registry on that port.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replaceAll("ABSConveyerBeltRMI32BitPort=\\d+", "ABSConveyerBeltRMI32BitPort=" + port)
				.getBytes("UTF-8"));
		// startMain does not trap, so the trap is set before the program starts.
		trapExit();
		startMain(() -> TSAppBagTransfer.main(args));
	}

	@AfterClass
	public static void stop() throws Exception {
		releaseExit();
		// Forced, so the objects are unexported even while calls are still open, and the port is
		// freed.
		UnicastRemoteObject.unexportObject(belt, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/** Types the code in the ID code field with Enter once it takes codes; the screen handles it. */
	private static void scan(String code) throws Exception {
		// This screen's field is a JIDCodeFieldNew, which the shared scan does not find.
		JIDCodeFieldNew field = first(screen, JIDCodeFieldNew.class);
		waitFor(field::isEditable);
		onEdt(() -> {
			field.setText(code);
			field.postActionEvent();
		});
	}

	private static String total() {
		return first(screen, TextFieldTS.class).getText();
	}

	private static String message() {
		return first(screen, JTextPane.class).getText();
	}

	@Test
	public void a_loginThenTheBagsOfToday() throws Exception {
		app = loginInDialogBehindLicence(TSAppBagTransfer.class);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenConfirmBagTransfer);
		screen = (ScreenConfirmBagTransfer) app.getCurrentScreen();
		assertTrue(app.getTitle().startsWith("Bag transfer"));
		// bag 800005 was transferred on this workstation this morning
		assertEquals("1", total());
		// The date shows in the default locale's short format.
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(System.currentTimeMillis())),
				first(screen, DateRedisplayTS.class).getText());
	}

	@Test
	public void b_scanBagsOfTheDay() throws Exception {
		// tomorrow's bag is refused today; a code out of the bag tags' range too
		scan("800004");
		waitFor(() -> message().startsWith("The bag is delivered on another date: "));
		assertEquals("1", total());
		scan("123");
		waitFor(() -> message().equals("Invalid ID code: 123"));

		// the hotel's first bag: its instructions come up once, its transfer is confirmed, the belt starts
		scan("800001");
		// answer waits for the message and closes it.
		assertEquals("Put the hotel's bags in the blue cage.", answer("OK"));
		waitFor(() -> "2".equals(total()));
		assertEquals("1002 Harbour Hotel", first(screen, JABSRedisplayCustomer.class).getText());
		JTable last = first(screen, JTable.class);
		assertEquals(1, last.getRowCount());
		assertEquals("800001", last.getValueAt(0, 0));
		assertEquals("Harbour Hotel", last.getValueAt(0, 2));
		waitFor(() -> belt.getStarts().size() == 1);
		assertEquals("card 1 of 2, port 0, channel 3, 100 ms", belt.getStarts().get(0));
		assertTrue(printed().isEmpty());

		// the instructions on request
		press(first(screen, JABSButton.class));
		assertEquals("Put the hotel's bags in the blue cage.", answer("OK"));

		// the last five scans, the newest first
		for (int i = 3; i <= 7; i++) {
			scan("800001");
			String count = String.valueOf(i);
			waitFor(() -> count.equals(total()));
		}
		assertEquals(5, last.getRowCount());
	}

	private static int emailStatus(long noteID) {
		try {
			return ((ConsignmentNote) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(noteID, ConsignmentNote.class)).getEmailStatus();
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void c_confirmTheLastBagsOfADeliveryThenPrintOrMail() throws Exception {
		// the hotel's last bag of today: its consignment note printed, with an order form; the belt started
		scan("800002");
		assertEquals("The consignment note has been printed.", answer("OK"));
		waitFor(() -> belt.getStarts().size() == 2);
		List<String> printed = printed();
		assertEquals(2, printed.size());
		assertTrue(printed.get(0).contains("ConsignmentNote.rpt {{?PARAM_LANGUAGECODE}=EN"));
		assertTrue(printed.get(0).endsWith("rows [1/0.0]"));
		assertTrue(printed.get(1).contains("OrderForm.rpt {{?PARAM_LANGUAGECODE}=EN"));
		assertTrue(printed.get(1).contains("{?PARAM_PLANT_ADDRESS}=Quay 12"));
		// date1 is java.sql.Date's text, yyyy-mm-dd.
		assertTrue(printed.get(1).endsWith("rows [1/0.0, 2/0.0 number2=1.0 date1=" + new Date(System.currentTimeMillis()) + "]"));

		// the hospital's last bag: its note exported for the mail, not printed
		scan("800003");
		Path pdf = user.resolve("export/7_4_1001_9002_0.pdf");
		// Both the file and the note's mail status are written asynchronously.
		waitFor(() -> Files.exists(pdf) && emailStatus(2) == 1);
		assertTrue(new String(Files.readAllBytes(pdf), "UTF-8").startsWith("PDF ConsignmentNote.rpt"));
		waitFor(() -> belt.getStarts().size() == 3);
		assertEquals(2, printed().size());

		// a bag transferred before: its delivery's note printed again, the belt not started
		scan("800001");
		assertEquals("Put the hotel's bags in the blue cage.", answer("OK"));
		assertEquals("The consignment note has been printed.", answer("OK"));
		// The two prints of the repeated note bring the file to 4 lines.
		assertEquals(4, printed().size());
		assertEquals(3, belt.getStarts().size());
	}

	@Test
	public void d_dateBackAndForthWithinSixDays() throws Exception {
		ButtonLater later = first(screen, ButtonLater.class);
		ButtonEarlier earlier = first(screen, ButtonEarlier.class);
		DateRedisplayTS date = first(screen, DateRedisplayTS.class);
		Date today = new Date(System.currentTimeMillis());
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

		// tomorrow's bag, on tomorrow
		SwingUtilities.invokeAndWait(later::doClick);
		assertEquals(format.format(ABSDateUtils.getDatePlusDays(today, 1)), date.getText());
		scan("800004");
		assertEquals("The consignment note has been printed.", answer("OK"));
		assertTrue(printed().get(4).contains("ConsignmentNote.rpt"));

		// Six clicks from +1: five reach +6, then the button is disabled and the last click does
		// nothing.
		for (int i = 2; i <= 7; i++) {
			SwingUtilities.invokeAndWait(later::doClick);
		}
		assertEquals(format.format(ABSDateUtils.getDatePlusDays(today, 6)), date.getText());
		assertFalse(later.isEnabled());
		// Thirteen clicks from +6: twelve reach -6, then the button is disabled and the last click
		// does nothing.
		for (int i = 5; i >= -7; i--) {
			SwingUtilities.invokeAndWait(earlier::doClick);
		}
		assertEquals(format.format(ABSDateUtils.getDatePlusDays(today, -6)), date.getText());
		assertFalse(earlier.isEnabled());
		assertTrue(later.isEnabled());
	}

	@Test
	public void e_noScreenWithoutTheRangesOfTheBagTags() throws Exception {
		// The deleted configuration stays gone; later steps no longer build this screen.
		ProxyAppServer.getInstance().getPWBMgr(null).genericDelete(8, UniqueIdConfiguration.class);
		List<Exception> refused = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				// The screen is built on the event thread, as the program builds it.
				new ScreenConfirmBagTransfer(null, app);
			} catch (Exception e) {
				refused.add(e);
			}
		});
		assertEquals("No ID ranges are defined for bag tags. Define the ID ranges of the bag tags first.", refused.get(0).getMessage());
	}

	@Test
	public void f_quit() throws Exception {
		// Runs last by its name; the program ends with status 0.
		press(button(app, "F10 Quit"));
		waitFor(() -> exited != null);
		assertEquals(Integer.valueOf(0), exited);
	}
}
