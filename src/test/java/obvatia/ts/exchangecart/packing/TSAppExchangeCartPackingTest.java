package obvatia.ts.exchangecart.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;


import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.PackingNote;

/**
 * The exchange cart packing, started once with a copy of the shipped user folder and driven as a user
 * would on the stand-in's exchange carts. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppExchangeCartPackingTest {

	private static TSAppExchangeCartPacking app;
	private static ScreenExchangeCartPacking screen;

	@BeforeClass
	public static void start() throws Exception {
		app = launch(TSAppExchangeCartPacking.class, startArguments());
	}

	@AfterClass
	public static void stop() {
		releaseExit();
		app.dispose();
	}

	/** @return the note of the exchange cart's cycle */
	private static PackingNote note(long cartID) throws Exception {
		// Two loads: the cart, then the note its ID points to. Both are read fresh, so a poll sees
		// changes.
		return (PackingNote) load(((ExchangeCart) load(cartID, ExchangeCart.class)).getPackingNoteID(), PackingNote.class);
	}

	/** Waits until the report server has printed one report more than before. */
	private static void printedAfter(int before) throws Exception {
		// Only the first report after before is checked for its name.
		waitFor(() -> printed().size() > before);
		assertTrue(printed().get(before).contains("Packingnote.rpt"));
	}

	@Test
	public void a_startsAndLogsIn() throws Exception {
		assertTrue(app.isShowing() && app.getCurrentScreen() instanceof ScreenLoginExchangeCartPacking);
		screen = logIn(app, ScreenExchangeCartPacking.class);
	}

	@Test
	public void b_packsTheCartOnTheNoteMadeForIt() throws Exception {
		scan(screen, "100214");
		// The scan itself prints the note; it is the first report of the run.
		printedAfter(0);
		PackingNote pn = note(4);
		waitFor(() -> shows(screen, String.valueOf(pn.getNoteNumber())));
		settle();
		// the stay when scanned; to do: 100213 of ward 4 counted; started: this one
		for (String text : new String[] { "1001 | St. Mary Hospital", "4 | Ward 4", "CART | Cart", "In the laundry", "Bath towel", "1" }) {
			assertTrue(text, shows(screen, text));
		}
		assertEquals(2, first(screen, JTable.class).getRowCount());
		// These are the amounts on the note before any shortage is entered.
		assertEquals(20, pn.getAllPackingNoteLines().get(0).getDeliveredAmount());
		assertEquals(4, pn.getAllPackingNoteLines().get(1).getDeliveredAmount());
		assertEquals(242, ((Container) load(214, Container.class)).getStayID());
		// five towels short
		enter(screen, "3+2");
		waitFor(() -> {
			try {
				return note(4).getAllPackingNoteLines().get(0).getShortPickingQty() == 5 && shows(screen, "Bed sheet");
			} catch (Exception e) {
				return false;
			}
		});
		press(button(screen, "Reprint packing note"));
		// The reprint is the second report of the run.
		printedAfter(1);
		press(button(screen, "Put on hold"));
		waitFor(() -> button(screen, "Release").isEnabled() && !button(screen, "Put on hold").isEnabled());
		// Packing status 1 while on hold, 0 once released.
		assertEquals(1, ((Container) load(214, Container.class)).getPackingStatus());
		press(button(screen, "Release"));
		waitFor(() -> button(screen, "Put on hold").isEnabled());
		assertEquals(0, ((Container) load(214, Container.class)).getPackingStatus());
	}

	@Test
	public void c_notesThatAreNoneCompletedOrMadeBefore() throws Exception {
		String[][] refused = { { "100211", "The exchange cart has not been scanned in." },
				{ "100217", "There is no packing note for the exchange cart." } };
		for (String[] r : refused) {
			scan(screen, r[0]);
			assertEquals(r[0], r[1], answer("OK"));
			settle();
			assertFalse(r[0], button(screen, "Reprint packing note").isEnabled());
		}
		// a completed note is shown, not printed
		int before = printed().size();
		scan(screen, "100215");
		assertEquals("The packing note 8002 of the exchange cart is completed.", answer("OK"));
		waitFor(() -> shows(screen, "8002"));
		scan(screen, "100213");
		waitFor(() -> shows(screen, "8001"));
		settle();
		assertEquals(3, screen.getExchangeCart().getID());
		assertEquals("3", String.valueOf(first(screen, JTable.class).getValueAt(1, 3)));
		assertEquals(before, printed().size());
	}

	@Test
	public void d_swapAndBackAndDetails() throws Exception {
		scan(screen, "100216");
		assertEquals("The exchange cart 100216 needs to be swapped.", answer("OK"));
		waitFor(() -> button(screen, "Swap container").isEnabled());
		// the swap screen (10) is not in the repository: the cart is handed on, the screen stays
		press(button(screen, "Swap container"));
		settle();
		assertEquals(6, app.getExchangeCart().getID());
		assertTrue(app.getCurrentScreen() == screen && screen.isShowing());
		// the swap screen swaps the cart with the container that stands in for it and returns
		SwingUtilities.invokeAndWait(() -> {
			app.setContainerReplacementIDCode("100219");
			app.showScreen(2);
		});
		assertTrue(shows(screen, "100219") && shows(screen, "In the laundry"));
		press(button(screen, "Details"));
		settle();
		assertTrue(app.getCurrentScreen() == screen && screen.isShowing());
	}

	@Test
	public void e_stopEnds() throws Exception {
		press(button(screen, "Stop"));
		waitFor(() -> Integer.valueOf(0).equals(exited));
	}
}
