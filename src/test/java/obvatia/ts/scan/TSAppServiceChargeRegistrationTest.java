package obvatia.ts.scan;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.scan.RepairHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.TextFieldTS;
import obvatia.ts.pwb.TabbedPaneProducts;

/**
 * The service charge registration, started once for ward W3 of customer 1001 with a copy of the
 * shipped user folder, and driven as a user would: the tabs, the buttons of the repairs and of the
 * counts, the keypad, the messages answered. The steps run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TSAppServiceChargeRegistrationTest {

	private static TSAppServiceChargeRegistration app;

	@BeforeClass
	public static void start() throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(startArguments()));
		args.add("-Customer:1001");
		args.add("-ConsumptionPoint:W3");
		trapExit();
		startMain(() -> TSAppServiceChargeRegistration.main(args.toArray(new String[0])));
	}

	@AfterClass
	public static void stop() {
		releaseExit();
	}

	/** @return the count button of the repair on the tab shown */
	private static TabbedPaneProducts.CountButton repair(String description) {
		return (TabbedPaneProducts.CountButton) all(app).stream().filter(k -> k instanceof TabbedPaneProducts.CountButton && k.isShowing()
				&& description.equals(((TabbedPaneProducts.CountButton) k).getTouchScreenButton().getDescription())).findFirst().get();
	}

	private static void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(button(app, text)::doClick);
	}

	/** @return the quantities of the repairs registered for the ward today, by repair type */
	private static Map<String, Integer> registeredToday() throws Exception {
		Map<String, Integer> found = new TreeMap<String, Integer>();
		for (Object o : ProxyAppServer.getInstance().getScanMgr(null).getAllRepairHistoriesForTsServiceRegistration(1, 1,
				System.currentTimeMillis(), -1)) {
			found.put(((RepairHistory) o).getRepairType().getCode(), ((RepairHistory) o).getQuantity());
		}
		return found;
	}

	@Test
	public void a_loginThenTheCountsOfTheConsumptionPoint() throws Exception {
		app = loginInDialogBehindLicence(TSAppServiceChargeRegistration.class);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenRepairsPerConsumptionPoint);
		assertTrue(app.getTitle().startsWith("Service charge registration"));
		List<String> expected = Arrays.asList("1001 | St. Mary Hospital", "10 | Surgery", "W3 | Ward 3", new Date(System.currentTimeMillis()).toString());
		List<String> fields = new ArrayList<String>();
		waitFor(() -> {
			fields.clear();
			all(app).stream().filter(k -> k instanceof TextFieldTS).forEach(k -> fields.add(((TextFieldTS) k).getText()));
			return expected.equals(fields);
		});

		// the repairs on their tabs; today's two patches counted already, yesterday's hem not
		JTabbedPane tabs = first(app, JTabbedPane.class);
		assertEquals("Repairs", tabs.getTitleAt(0).trim());
		assertEquals("Customer owned", tabs.getTitleAt(1).trim());
		waitFor(() -> repair("Patch").getPrevCount() == 2);
		assertEquals(0, repair("Hem").getPrevCount());
	}

	@Test
	public void b_countWithTheButtonsAndTheKeypad() throws Exception {
		TabbedPaneProducts.CountButton patch = repair("Patch");
		SwingUtilities.invokeAndWait(first(patch, JButton.class)::doClick);
		int[] expected = { 2, 7, 17, 16, 0 };
		String[] keys = { "+1", "5", "10", "-1", "Clear" };
		for (int i = 0; i < keys.length; i++) {
			click(keys[i]);
			assertEquals(keys[i], expected[i], patch.getCurrentCount());
		}
		AbstractButton keypadButton = (AbstractButton) all(app).stream().filter(k -> k instanceof AbstractButton
				&& ((AbstractButton) k).getAction() != null && ((AbstractButton) k).getAction().getClass().getSimpleName().equals("ActionManualEntry"))
				.findFirst().get();
		press(keypadButton);
		JDialog keypad = dialog(JDialog.class);
		assertEquals("Quantity", keypad.getTitle());
		type(keypad, "3");
		SwingUtilities.invokeAndWait(button(keypad, "OK")::doClick);
		assertEquals(3, patch.getCurrentCount());

		// cancel asks first when something was counted; the counts stay
		press(button(app, "Cancel"));
		assertEquals("The counts have not been saved. Do you want to leave without saving them?", answer("Cancel"));
		assertEquals(3, patch.getCurrentCount());
		assertNull(exited);
	}

	@Test
	public void c_saveAndProcessStoresTheCounts() throws Exception {
		// a zip on the first tab, a name tag on the tab of the garments the customer owns
		SwingUtilities.invokeAndWait(first(repair("New zip"), JButton.class)::doClick);
		SwingUtilities.invokeAndWait(() -> first(app, JTabbedPane.class).setSelectedIndex(1));
		TabbedPaneProducts.CountButton nameTag = repair("Name tag (own)");
		SwingUtilities.invokeAndWait(first(nameTag, JButton.class)::doClick);
		click("+1");
		press(button(app, "<html><body><center>F10 Save &<br/>process</center></body></html>"));
		waitFor(() -> exited != null);
		assertEquals(Integer.valueOf(0), exited);
		Map<String, Integer> expected = new TreeMap<String, Integer>();
		expected.put("PATCH", 5);
		expected.put("ZIP", 1);
		expected.put("NAME", 2);
		assertEquals(expected, registeredToday());
	}

	@Test
	public void d_cancelWithNothingChangedAsksNothing() throws Exception {
		exited = null;
		press(button(app, "Cancel"));
		waitFor(() -> exited != null);
		assertEquals(Integer.valueOf(0), exited);
	}
}
