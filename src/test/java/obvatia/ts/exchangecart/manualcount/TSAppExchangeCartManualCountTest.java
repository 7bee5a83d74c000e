package obvatia.ts.exchangecart.manualcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;


import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.newts.TSSettingsNewTS;

/**
 * The exchange cart manual count, started once with a copy of the shipped user folder and driven as a
 * user would on the stand-in's exchange carts; it also holds the rules of the scan of a cart that the
 * three exchange cart programs share. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppExchangeCartManualCountTest {

	private static TSAppExchangeCartManualCount app;
	/**
	 * Kept across the steps: each step relies on the same screen instance staying current, which
	 * e_ checks.
	 */
	private static ScreenExchangeCartManualCount screen;

	@BeforeClass
	public static void start() throws Exception {
		app = launch(TSAppExchangeCartManualCount.class, startArguments());
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		app.dispose();
	}

	/**
	 * Loaded from the server on every call, so the waits below see the counts as they are saved.
	 */
	private static ExchangeCartCycle cycle(long id) throws Exception {
		return (ExchangeCartCycle) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(id, ExchangeCartCycle.class);
	}

	private static JTextComponent field(String text) {
		// The first component whose text equals the given text exactly. get throws when none does,
		// so "1.6" must match the shown format.
		return (JTextComponent) all(screen).stream().filter(k -> k instanceof JTextComponent && text.equals(((JTextComponent) k).getText()))
				.findFirst().get();
	}

	@Test
	public void a_startsAndLogsIn() throws Exception {
		assertTrue(app.isShowing() && app.getCurrentScreen() instanceof ScreenLoginExchangeCartManualCount);
		screen = logIn(app, ScreenExchangeCartManualCount.class);
	}

	@Test
	public void b_scanRefusesWhatIsNoCartOfThisLaundryHereAndWarns() throws Exception {
		String[][] refused = { { "100003", "The customer is not processed by this business unit." },
				{ "100001", "The container is not an exchange cart." },
				{ "100219", "The container is used as a substitute for an exchange cart." },
				{ "100218", "The distribution point of the exchange cart is inactive." },
				{ "100211", "The exchange cart has not been scanned in." } };
		// Every refused code answers with one OK message and leaves the screen empty with Next
		// container disabled. r[0] names the failing code in the assertion.
		for (String[] r : refused) {
			scan(screen, r[0]);
			assertEquals(r[0], r[1], answer("OK"));
			settle();
			assertTrue(r[0], shows(screen, "") && !button(screen, "Next container").isEnabled());
		}
		// counted already: the user is asked
		scan(screen, "100213");
		assertEquals("The exchange cart has been scanned in already. Go on?", answer("No"));
		settle();
		assertTrue(!button(screen, "Next container").isEnabled());
		// a warning lets the cart be taken
		scan(screen, "100216");
		assertEquals("The exchange cart 100216 needs to be swapped.", answer("OK"));
		waitFor(() -> shows(screen, "3 | Ward 3") && button(screen, "Swap container").isEnabled());
	}

	@Test
	public void c_countsTheProductsOfTheCart() throws Exception {
		scan(screen, "100212");
		// 100212 is cart 2. Waiting on the cart ID as well as the customer makes sure the whole
		// cart has been taken.
		waitFor(() -> shows(screen, "1001 | St. Mary Hospital") && screen.getExchangeCart().getID() == 2);
		settle();
		assertTrue(shows(screen, "10 | Surgery") && shows(screen, "Bath towel") && shows(screen, "Medium"));
		// clean return weight, calculated weight of the four scrub suits read (too light), two carts of ward 3 to count
		assertTrue(shows(screen, "6.0") && shows(screen, "2"));
		// 1.6 falls far below the clean return weight of 6.0, so the field turns light red.
		assertEquals(TSSettingsNewTS.COLOR_LIGHT_RED, field("1.6").getBackground());
		// The keypad evaluates the sum: 12-2 counts 10 in cycle 4, and 3+2 counts 5 in cycle 5.
		enter(screen, "12-2");
		// A failed load counts as "not yet", so waitFor keeps polling instead of failing.
		waitFor(() -> {
			try {
				return cycle(4).getCountedIn() == 10 && shows(screen, "Bed sheet");
			} catch (Exception e) {
				return false;
			}
		});
		enter(screen, "3+2");
		waitFor(() -> {
			try {
				return cycle(5).getCountedIn() == 5 && shows(screen, "6.1");
			} catch (Exception e) {
				return false;
			}
		});
		// within 10 % of the clean return weight
		settle();
		// 6.1 lies within 5.4 to 6.6, that is 6.0 ± 10 %.
		assertEquals(TSSettingsNewTS.COLOR_LIGHT_GREEN, field("6.1").getBackground());
		// the scrub suits are read, not counted
		enter(screen, "6");
		assertEquals("Uniquely coded items cannot be counted by hand.", answer("OK"));
		assertEquals(0, cycle(6).getCountedIn());
	}

	@Test
	public void d_nextContainerMakesAndPrintsThePackingNote() throws Exception {
		// Index before in the list is the first report printed after the press.
		int before = printed().size();
		press(button(screen, "Next container"));
		waitFor(() -> printed().size() > before);
		assertTrue(printed().get(before).contains("Packingnote.rpt"));
		ExchangeCart cart = (ExchangeCart) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(2, ExchangeCart.class);
		PackingNote pn = (PackingNote) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(cart.getPackingNoteID(), PackingNote.class);
		StringBuilder lines = new StringBuilder();
		pn.getAllPackingNoteLines().forEach(l -> lines.append(l.getProduct().getCode()).append(l.getDeliveredAmount()).append(' '));
		// Holds the counts 10 and 5 entered in c_, in line order.
		assertEquals("TOWEL10 SHEET5 SCRUB6 ", lines.toString());
		assertEquals(211, ((Container) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(212, Container.class)).getStayID());
		settle();
		assertTrue(!shows(screen, "1001 | St. Mary Hospital") && !button(screen, "Next container").isEnabled());
	}

	@Test
	public void e_swapAndDetailsHandTheCartOn() throws Exception {
		scan(screen, "100216");
		assertEquals("The exchange cart 100216 needs to be swapped.", answer("OK"));
		waitFor(() -> button(screen, "Swap container").isEnabled());
		// the swap (10) and details (9) screens are not in the repository: the screen stays
		press(button(screen, "Swap container"));
		settle();
		// The swap hands cart 6 and its code to the application, while the screen itself does not
		// change.
		assertEquals(6, app.getExchangeCart().getID());
		assertEquals("100216", app.getContainerInfo().getContainerIDCode());
		assertTrue(app.getCurrentScreen() == screen && screen.isShowing());
		press(button(screen, "Details"));
		settle();
		assertTrue(app.getCurrentScreen() == screen && screen.isShowing());
	}

	@Test
	public void f_stopEnds() throws Exception {
		press(button(screen, "Stop"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
	}
}
