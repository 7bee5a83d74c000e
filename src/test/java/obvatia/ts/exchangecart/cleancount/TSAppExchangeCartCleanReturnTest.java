package obvatia.ts.exchangecart.cleancount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.llrp.ltk.generated.messages.START_ROSPEC;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.comm.LLRPReaderSimulator;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

/**
 * The exchange cart clean return, started once with a copy of the shipped user folder and driven as a
 * user would on the stand-in's exchange carts, with the UHF reader of the workstation played on a local
 * port. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppExchangeCartCleanReturnTest {

	/**
	 * Each report appends a three-digit suffix to this prefix, so every suffix is its own tag.
	 * Reporting 311 again in the second scan adds nothing: SCRUB only goes from 2 to 3, for 313.
	 */
	private static final String TAG = "300833B2DDD9014000000";

	private static TSAppExchangeCartCleanReturn app;
	private static LLRPReaderSimulator reader;
	/** the bar code reader on COM22 */
	private static Process pty;
	/**
	 * Holds the host ends of the ptys; send writes to them by the name given to pty.
	 */
	private static Path dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("cleanreturn");
		// The pty is made before the program is launched, so its port is there from the start.
		pty = pty(dir, 22, "reader");
		app = launch(TSAppExchangeCartCleanReturn.class, startArguments());
		// The simulator listens on a local port. The workstation's UHF reader configuration is
		// pointed at that port and saved, so the program's reader connection reaches the
		// simulator.
		reader = new LLRPReaderSimulator();
		Workstation ws = ProxyAppServer.getInstance().getAuthenticationMgr(null).getWorkstationByNumber("1");
		ws.getWorkstationUHFReader().getUhfReaderConfiguration().setPortNumber(reader.server.getLocalPort());
		ProxyAppServer.getInstance().getPlantMgr(null).genericUpdate(ws);
	}

	@AfterClass
	public static void stop() throws Exception {
		releaseExit();
		app.dispose();
		reader.close();
		pty.destroy();
	}

	/**
	 * Fetched anew on every call, never kept: Next container replaces the screen with a new
	 * instance.
	 */
	private static ScreenExchangeCartCleanReturn screen() {
		return (ScreenExchangeCartCleanReturn) app.getScreen(15);
	}

	/** @return the pieces read in the table, product and pieces a row */
	private static String read() {
		// Column 0 is the product and column 3 the pieces, with a space after each row. An empty
		// table gives "".
		JTable table = first(screen(), JTable.class);
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			rows.append(table.getValueAt(row, 0)).append(table.getValueAt(row, 3)).append(' ');
		}
		return rows.toString();
	}

	/** @return true when a label of the screen ends with the text */
	private static boolean label(String text) {
		// String.valueOf turns a null label text into "null" instead of throwing.
		return all(screen()).stream().anyMatch(c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).endsWith(text));
	}

	/** Types the weight in the field that shows the text and enters it. */
	private static void weigh(java.awt.Container screen, String shown, String weight) throws Exception {
		// Takes the last field in component order that shows the text, since several fields may be
		// empty. get throws when no field shows it.
		JTextField field = (JTextField) all(screen).stream().filter(c -> c instanceof JTextField && shown.equals(((JTextField) c).getText()))
				.reduce((a, b) -> b).get();
		// Both calls run on the event thread; postActionEvent fires the field's action listeners
		// as Enter would.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(weight);
			field.postActionEvent();
		});
	}

	@Test
	public void a_startsAndLogsIn() throws Exception {
		assertTrue(app.isShowing() && app.getCurrentScreen() instanceof ScreenLoginExchangeCartCleanReturn);
		logIn(app, ScreenExchangeCartCleanReturn.class);
	}

	@Test
	public void b_readsTheCartWeighsItsSoilAndProcessesIt() throws Exception {
		scan(screen(), "100211");
		// Waits for the enabled button as well, because pressing Start scan before it is enabled
		// does nothing.
		waitFor(() -> shows(screen(), "3 | Ward 3") && button(screen(), "Start scan").isEnabled());
		// expected back: this one; scanned in: 100212 and 100216
		assertTrue(shows(screen(), "1") && shows(screen(), "2"));
		press(button(screen(), "Start scan"));
		// Tags are reported only once the program has sent its START_ROSPEC to the reader.
		reader.await(START_ROSPEC.class);
		reader.report(TAG + "311", -50, TAG + "312", -50, TAG + "314", -50, "E28011700000020000000003", -50);
		// The label counts all four tags, but only three of them become pieces in the table
		// (SCRUB2 GOWN1).
		waitFor(() -> label(": 4 tags read"));
		press(button(screen(), "Stop scan"));
		waitFor(() -> "SCRUB2 GOWN1 ".equals(read()));
		press(button(screen(), "Start scan"));
		reader.await(START_ROSPEC.class);
		reader.report(TAG + "313", -50, TAG + "311", -50);
		press(button(screen(), "Confirm"));
		waitFor(() -> "SCRUB3 GOWN1 ".equals(read()));
		press(button(screen(), "Stop scan"));

		// the soil (16) goes on a processed soil ticket of the hospital, then back with the pieces read
		press(button(screen(), "Soil weighing"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenExchangeCartSoilWeighing);
		weigh((java.awt.Container) app.getCurrentScreen(), "", "12.5");
		press(button((java.awt.Container) app.getCurrentScreen(), "Save"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenExchangeCartCleanReturn && "SCRUB3 GOWN1 ".equals(read()));
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("soilTicket", true);
		// The ticket is picked by its gross weight. Comparing with == holds because 12.5 is exact
		// in binary floating point.
		WeighingTicket soil = ProxyAppServer.getInstance().getDeliveryMgr(null).genericGetAll(sc, WeighingTicket.class).stream()
				.filter(wt -> wt.getWeighingTicketLines().stream().anyMatch(l -> l.getGrossWeight() == 12.5)).findFirst().get();
		assertEquals("30", soil.getStatus().getCode());

		// the details (17) and back
		press(button(screen(), "Details"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenExchangeCartCleanCountDetails);
		assertEquals(3, first((java.awt.Container) app.getCurrentScreen(), JTable.class).getRowCount());
		press(button((java.awt.Container) app.getCurrentScreen(), "Back"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenExchangeCartCleanReturn && "SCRUB3 GOWN1 ".equals(read()));

		// the clean return weight, then Next: a new cycle counts the pieces read, the clean ticket is processed
		weigh(screen(), "", "1.8");
		ScreenExchangeCartCleanReturn before = screen();
		press(button(screen(), "Next container"));
		// The new screen must differ from the one before and also be the current one.
		waitFor(() -> screen() != before && app.getCurrentScreen() == screen());
		assertEquals(3, ((ExchangeCartCycle) load(1, ExchangeCartCycle.class)).getCalculatedScannedIn());
		assertEquals(1, ((ExchangeCartCycle) load(2, ExchangeCartCycle.class)).getCalculatedScannedIn());
		assertEquals(210, ((Container) load(211, Container.class)).getStayID());
		WeighingTicket clean = ProxyAppServer.getInstance().getDeliveryMgr(null).genericGetAll(null, WeighingTicket.class).stream()
				.filter(wt -> wt.getWeighingTicketLines().stream().anyMatch(l -> l.getGrossWeight() == 1.8)).findFirst().get();
		assertTrue(!clean.isSoilTicket() && "30".equals(clean.getStatus().getCode()));
		// The pieces of the processed cart are cleared from the table.
		assertEquals("", read());
	}

	@Test
	public void c_substituteCartThenStop() throws Exception {
		// read by the bar code reader: only the screen shown handles it, not those closed before
		send(dir, "reader", "100219\r\n");
		assertEquals("The container is a substitute exchange cart: remove its content.", answer("OK"));
		assertEquals("The exchange cart has been scanned in already. Go on?", answer("Yes"));
		waitFor(() -> label("Substitute cart: remove its content"));
		// Once things have settled, no dialog may be left open: the scan raised exactly these two.
		settle();
		assertTrue(dialogsClosed());
		// refused the next time: Stop then processes no cart
		scan(screen(), "100219");
		assertEquals("The container is a substitute exchange cart: remove its content.", answer("OK"));
		assertEquals("The exchange cart has been scanned in already. Go on?", answer("No"));
		settle();
		press(button(screen(), "Stop"));
		// exited holds the exit code once the program ends; 0 is a normal stop.
		waitFor(() -> Integer.valueOf(0).equals(exited));
	}
}
