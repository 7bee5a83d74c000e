package obvatia.ts.ors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static obvatia.ts.TSTestSupport.*;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItem;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.newts.ScreenLoginNewTS;

/**
 * The assemble OR packs program, started once with a copy of the shipped user folder and driven as a
 * user would, on the stand-in's OR packs (7001: two hip packs of a gown, four towels of a lot and ten
 * swabs; 7002: a knee pack of nine rows; 7003: a test pack of five contents in a row), with the label
 * printer played on a local port. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppAssembleORPacksTest {

	/**
	 * The steps share these fields and run in name order, so each step starts from the screen and
	 * data the step before left.
	 */
	private static TSAppAssembleORPacks app;
	private static ScreenLoginNewTS login;
	private static ScreenAssemblePack screen;
	private static ServerSocket printer;

	@BeforeClass
	public static void start() throws Exception {
		app = launch(TSAppAssembleORPacks.class, startArguments());
		login = (ScreenLoginNewTS) app.getScreen(1);
		// Port 0 lets the system pick a free port; the label printer record is pointed at it in
		// step b.
		printer = new ServerSocket(0);
		// A print that never arrives makes accept fail after 15 seconds instead of blocking the
		// run.
		printer.setSoTimeout(15000);
	}

	@AfterClass
	public static void stop() throws Exception {
		releaseExit();
		printer.close();
		app.dispose();
	}

	/** @return the screen's component kept in the field of the name */
	private static <T> T field(String name) throws Exception {
		// getDeclaredField sees only the class's own fields, so the search climbs the parents
		// until one declares the name.
		for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// The screen's components are kept in private fields.
				f.setAccessible(true);
				@SuppressWarnings("unchecked")
				T value = (T) f.get(screen);
				return value;
			} catch (NoSuchFieldException e) {
				// in the parent class
			}
		}
		throw new AssertionError("No field " + name);
	}

	/** @return what the call gives on the event thread, once the events before it are handled */
	@SuppressWarnings("unchecked")
	private static <T> T edt(Callable<T> call) throws Exception {
		// A lambda cannot assign a local, so the result travels through a one-element array.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions; invokeAndWait hands this one back
				// wrapped in an InvocationTargetException.
				throw new IllegalStateException(e);
			}
		});
		return (T) result[0];
	}

	private static String text(String name) throws Exception {
		return edt(() -> ((JTextComponent) field(name)).getText());
	}

	private static Color background(String name) throws Exception {
		return edt(() -> ((Component) field(name)).getBackground());
	}

	/**
	 * Any failure counts as not red, so the check can be polled by waitFor while the screen is
	 * still changing.
	 */
	private static boolean red(String name) {
		try {
			return Color.RED.equals(background(name));
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean enabled(String name) throws Exception {
		return edt(() -> ((Component) field(name)).isEnabled());
	}

	/** Types the text in the field and presses Enter, as a scanner or the keyboard does. */
	private static void enter(String name, String text) throws Exception {
		JTextField f = field(name);
		// Typing before the field is editable would be lost or refused, so the step waits first.
		waitFor(f::isEditable);
		// The text is set and Enter posted in one event, so the action handler always reads the
		// new text.
		onEdt(() -> {
			f.setText(text);
			f.postActionEvent();
		});
	}

	private static void scan(String idCode) throws Exception {
		enter("idCodeField", idCode);
	}

	/** @return the label of the pack's content, shown in the pack's panel */
	private static JLabel content(String product) throws Exception {
		for (Component c : all((JPackContentsPanel) field("packContentsPanel"))) {
			// Only showing labels count, so contents on another page of the panel are not found.
			if (c instanceof JLabel && c.isShowing() && product.equals(((JLabel) c).getText())) {
				return (JLabel) c;
			}
		}
		throw new AssertionError("No content " + product);
	}

	/** @return the label the printer got */
	private static String label() throws Exception {
		// Each print is one connection; the label is everything sent until the printer side closes
		// it.
		try (Socket s = printer.accept()) {
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static PackingNoteLine line(long id) throws Exception {
		return (PackingNoteLine) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(id, PackingNoteLine.class);
	}

	/** Logs in behind the licence and waits for the assemble screen. */
	private static void loginForNextPack() throws Exception {
		// The old screen is kept so the wait below takes only a newly built assemble screen, not
		// the one still on display.
		ScreenAssemblePack before = screen;
		loginBehindLicence();
		onEdt(() -> actionAfterLogin(login));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenAssemblePack && app.getCurrentScreen() != before);
		screen = (ScreenAssemblePack) app.getCurrentScreen();
		waitFor(() -> !textOrNull("txtPack").isEmpty());
		// An empty call on the event thread lets the events queued while the pack loaded finish
		// first.
		edt(() -> null);
	}

	@Test
	public void a_loginEndsInTheLicenceRefusal() throws Exception {
		assertTrue(app.isShowing() && app.getCurrentScreen() instanceof ScreenLoginOrs);
		// Every later step uses this screen, so this step must run first.
		screen = logIn(app, ScreenAssemblePack.class);
	}

	@Test
	public void b_showsTheFirstPackWithItsContentsOnTheirRowsAndPositions() throws Exception {
		waitFor(() -> !textOrNull("txtPack").isEmpty());
		// the label printer of the workstation listens on a local port
		LabelPrinter lp = (LabelPrinter) ProxyAppServer.getInstance().getOrsMgr(null).genericLoad(1, LabelPrinter.class);
		// Only the host and port change: label printer 1 keeps its code, description and
		// print-file setting but sends to the local socket.
		ProxyAppServer.getInstance().getOrsMgr(null).genericUpdate(new LabelPrinter(1, lp.getCode(), lp.getDescription(), "127.0.0.1",
				printer.getLocalPort(), lp.getGeneratePrintFile()));
		assertEquals("OR-HIP Hip surgery pack | STD | Sterilised", text("txtPack"));
		assertEquals(new Color(0x3366CC), background("txtPack"));
		assertEquals(Arrays.asList("2", "0", "2"), Arrays.asList(text("txtQtyOrdered"), text("txtQtyAssembled"), text("txtQtyToDo")));
		// row 1: the gown (current), then the towels; row 2 above it: the swabs
		assertEquals("GOWN | Surgical gown", text("txtProduct"));
		assertEquals("L | Sterilised", text("txtSizeFinMethod"));
		// The current content is expected in the 24-point font.
		assertEquals(24, content("GOWN").getFont().getSize());
		// Equal y means the same row; a smaller y on screen means a row drawn higher.
		int gownY = content("GOWN").getLocationOnScreen().y;
		assertEquals(gownY, content("TOWEL-OR").getLocationOnScreen().y);
		assertTrue(content("GOWN").getLocationOnScreen().x < content("TOWEL-OR").getLocationOnScreen().x);
		assertTrue(content("SWAB").getLocationOnScreen().y < gownY);
		// All three contents fit on one page, so neither paging button is enabled.
		assertFalse(enabled("btnPageUp") || enabled("btnPageDown"));
	}

	@Test
	public void c_scanRefusesFlaggedItemsAndAsksForThePoolsFinishingMethod() throws Exception {
		scan("12345");
		assertEquals("Invalid ID code: 12345", answer("OK"));
		scan("200102");
		assertEquals("The item may not be delivered: it has the flag\r\nHOLE - Hole in the fabric", answer("OK"));
		// 200103 of the pool is folded: refused, asked (No), taken with the content's finishing method
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "ALLOWCHANGEFMFORPOOL", 0);
		scan("200103");
		assertEquals("The item has another finishing method than the content.", answer("OK"));
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "ALLOWCHANGEFMFORPOOL", 1);
		scan("200103");
		assertTrue(answer("No").startsWith("The item has another finishing method"));
		assertEquals("GOWN | Surgical gown", text("txtProduct"));
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "ALLOWCHANGEFMFORPOOL", 2);
		scan("200103");
		waitFor(() -> "TOWEL-OR | Theatre towel".equals(textOrNull("txtProduct")));
		// The unique item is stored with the content's finishing method, STER, not its own folded
		// one.
		UniqueItem item = (UniqueItem) ProxyAppServer.getInstance().getOrsMgr(null).genericLoad(203, UniqueItem.class);
		assertEquals("STER", item.getFinishingMethod().getCode());
		assertTrue(enabled("btnAbortPack") && !enabled("btnClose"));
	}

	/**
	 * Returns null on failure so it can be polled, and is compared as "x".equals(...) so null
	 * reads as not yet.
	 */
	private static String textOrNull(String name) {
		try {
			return text(name);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void d_quantitiesOfALotAreChecked() throws Exception {
		assertEquals("4", text("txtQuantity"));
		assertEquals("Fold the towels in four.", text("txtPackContentRemark"));
		AbstractButton ok = field("btnOk");
		// Zero is refused both when entered and when confirmed with OK.
		enter("txtQuantity", "0");
		assertEquals("The quantity cannot be 0.", answer("OK"));
		press(ok);
		assertEquals("The quantity cannot be 0.", answer("OK"));
		enter("txtQuantity", "4");
		press(ok);
		assertEquals("The lot number of TOWEL-OR is required", answer("OK"));
		// the lot holds 6: the 4 still to do are proposed; 5 are refused
		enter("txtLotNr", "T100");
		// Entering the lot proposes the 4 still to do, which the lot's 6 can cover, and enables
		// OK.
		waitFor(() -> "4".equals(textOrNull("txtQuantity")) && ok.isEnabled());
		enter("txtQuantity", "5");
		assertEquals("The quantity is too big. At most: 4", answer("OK"));
		enter("txtQuantity", "4");
		press(ok);
		waitFor(() -> "SWAB | Swab".equals(textOrNull("txtProduct")));
		assertEquals("10", text("txtQuantity"));
		// The swabs take no lot number.
		assertFalse(enabled("txtLotNr"));
	}

	/** @return when the stand-in stored the pack as assembled, null for not */
	private static Object assembled(long packID) throws Exception {
		Class<? extends PersistentObject> pack = Class.forName("obvatia.server.OrsStandIn$Pack").asSubclass(PersistentObject.class);
		Field assembled = pack.getDeclaredField("assembled");
		assembled.setAccessible(true);
		return assembled.get(ProxyAppServer.getInstance().getOrsMgr(null).genericLoad(packID, pack));
	}

	@Test
	public void e_fullPackIsStoredAssembledAndTheNextPackStarts() throws Exception {
		// the workstation prints no pack labels: the time assembled is stored all the same
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "PACKLABELPRINTING", 0);
		// The count is taken before the press so the new print is the one at index before.
		int before = printed().size();
		press(field("btnOk"));
		// the note was put in progress: printed again
		waitFor(() -> {
			try {
				return printed().size() > before;
			} catch (Exception e) {
				return false;
			}
		});
		String line = printed().get(before);
		assertTrue(line, line.contains("Packingnote.rpt") && line.contains("rows [7001/0.0 number1=1.0 number2=3.0]"));
		waitFor(() -> "1".equals(textOrNull("txtQtyAssembled")));
		assertEquals("1", text("txtQtyToDo"));
		assertEquals("GOWN | Surgical gown", text("txtProduct"));
		assertTrue(enabled("btnReprintLastLabel"));
		assertEquals(1, line(61).getAssembledQuantity());
		assertNotNull(assembled(app.getLastUniqueOrPackId()));
		server().putSetting(ABSSettings.getWorkstationSettings().getPlant(), "PACKLABELPRINTING", 1);
	}

	@Test
	public void f_alternativesReprintAndAbort() throws Exception {
		press(field("btnReprintLastLabel"));
		assertEquals("300006\nOR-HIP Hip pack\nSTD | Sterilised\n7001\n", label());
		// an extra large gown
		press(field("btnAlternatives"));
		// A red field marks the content as replaced by an alternative.
		SwingUtilities.invokeAndWait(button(dialog(DialogSelectPackContentsAlternative.class), "GOWN | Surgical gown | XL")::doClick);
		waitFor(() -> red("txtSizeFinMethod"));
		scan("200104");
		waitFor(() -> "TOWEL-OR | Theatre towel".equals(textOrNull("txtProduct")));
		// small towels: their lot holds 2
		press(field("btnAlternatives"));
		SwingUtilities.invokeAndWait(button(dialog(DialogSelectPackContentsAlternative.class), "TOWEL-S | Small towel | STD")::doClick);
		waitFor(() -> red("txtProduct"));
		// Lot S200 holds 2, so 2 is proposed and 3 is refused both on Enter and on OK.
		enter("txtLotNr", "S200");
		waitFor(() -> "2".equals(textOrNull("txtQuantity")));
		enter("txtQuantity", "3");
		assertEquals("The quantity is too big. At most: 2", answer("OK"));
		press(field("btnOk"));
		assertEquals("The quantity is too big. At most: 2", answer("OK"));

		// abort: the gown comes out of the pack
		press(field("btnAbortPack"));
		// Aborting needs a reason code.
		SwingUtilities.invokeAndWait(button(dialog(DialogReasonCodeSelection.class), "DMG - Content damaged")::doClick);
		waitFor(() -> "GOWN | Surgical gown".equals(textOrNull("txtProduct")));
		assertTrue(enabled("btnClose"));
		scan("200104");
		// After the abort the standard gown is required again, so the XL item is refused.
		assertEquals("200104 is not the product chosen", answer("OK"));
	}

	@Test
	public void g_aLineAssembledElsewhereAndWrongConfigurationsAreRefused() throws Exception {
		// another station assembled the last pack of the line
		PackingNoteLine line = line(61);
		// Writing the full ordered quantity of 2 stands for another station finishing the line.
		line.setAssembledQuantity(2);
		ProxyAppServer.getInstance().getDeliveryMgr(null).genericUpdate(line);
		scan("200105");
		assertEquals("All the packs of the packing note line are assembled.", answer("OK"));
		waitFor(() -> "0".equals(textOrNull("txtQtyToDo")));

		// back to the login screen; the next login takes the knee pack: its ninth row is on page 2
		press(field("btnClose"));
		waitFor(() -> app.getCurrentScreen() == login);
		loginForNextPack();
		assertTrue(text("txtPack").startsWith("OR-KNEE"));
		AbstractButton up = field("btnPageUp");
		AbstractButton down = field("btnPageDown");
		// The knee pack opens on the page of row 1; page up reaches the ninth row and swaps which
		// button is enabled.
		assertTrue(enabled("btnPageUp") && !enabled("btnPageDown"));
		press(up);
		waitFor(() -> !up.isEnabled() && down.isEnabled());

		// the knee pack is assembled elsewhere; the test pack has five contents in row 1
		line = line(62);
		// Finishing the knee line lets the next login skip to the test pack.
		line.setAssembledQuantity(1);
		ProxyAppServer.getInstance().getDeliveryMgr(null).genericUpdate(line);
		press(field("btnClose"));
		waitFor(() -> app.getCurrentScreen() == login);
		loginForNextPack();
		assertEquals("The contents of the pack are configured wrongly.\r\nMore than 4 contents in row 1", answer("OK"));
		// it takes no scans
		scan("200105");
		// Events are flushed first, so a dialog opened by the scan would already show.
		edt(() -> null);
		assertTrue(dialogsClosed());
		// two contents at one place
		List<DTOAssemblePackContents> twice = new ArrayList<DTOAssemblePackContents>();
		for (int id = 1; id <= 2; id++) {
			// Both contents have row 1 and position 1 and differ only in id.
			twice.add(new DTOAssemblePackContents(id, 207, 1, 1, new Product(205, "SWAB", "Swab"), null, new FinishingMethod(2, "FOLD", "Folded", null), 1, false));
		}
		try {
			new JPackContentsPanel().setInitData(new ArrayList<DTOAssemblePackContents>(twice));
			throw new AssertionError("taken");
		} catch (JPackContentsPanel.WrongConfigurationException e) {
			assertEquals("The contents of the pack are configured wrongly.\r\nTwo contents at row and position 1 1", e.getMessage());
		}
	}
}
