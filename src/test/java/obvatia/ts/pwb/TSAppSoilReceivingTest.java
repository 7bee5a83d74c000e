package obvatia.ts.pwb;

import static obvatia.ts.TSTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JSortInfo;
import obvatia.ts.ButtonTS;
import obvatia.ts.search.DialogFindWashProcess;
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
		pty = pty(dir, 22, "scanner");
		// The printer's port is stored in the LabelPrinter in a_loginThenTheClientsOfTheBatch, so
		// labels for the program end up in the list.
		printer = printer(labels);
		startProgram(TSAppSoilReceiving::main);
	}

	@AfterClass
	public static void stop() throws Exception {
		releaseExit();
		printer.close();
		pty.destroy();
	}

	/** The scanner on COM22 reads the code. */
	private static void scan(String code) throws Exception {
		send(dir, "scanner", code + "\r\n");
	}

	@Test
	public void a_loginThenTheClientsOfTheBatch() throws Exception {
		dialog(DialogLogin.class);
		// This is bought before the login, ahead of the picture step in
		// c_assignModifyFlagAndPictures.
		server().setModulePurchased(ABSModules.IMAGEVIEWER);
		ProxyAppServer.getInstance().getPWBMgr(null)
				.genericUpdate(new LabelPrinter(1, "LBL1", "Label printer soil receiving", "127.0.0.1", printer.getLocalPort(), 0));
		app = loginInDialogBehindLicence(TSAppSoilReceiving.class);
		// batch 12A of customer 5001, newest open batch: its clients, per client
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSelectClient);
		assertTrue(app.getTitle().startsWith("Soil receiving"));
		assertEquals(12, PWBSettings.batch.getBatchNumber());
		waitFor(() -> first((ScreenSelectClient) app.getCurrentScreen(), JList.class).getModel().getSize() == 4);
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
		assertTrue(dialogsClosed());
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
		// An item that was not received has no note, and 0 stands for that.
		ClientDeliveryNote note = item(itemID).getClientDeliveryNote();
		return note == null ? 0 : note.getNoteNumber();
	}

	/** @return the code and quantity counted of each product on the client's note in the batch */
	private static String counted(long client) throws Exception {
		// This gives the code and the quantity with no space between them, and a space after each
		// line. For example, "SHEET0 SHIRT2 " means SHEET counted 0 and SHIRT counted 2.
		StringBuilder counted = new StringBuilder();
		for (Object o : ProxyAppServer.getInstance().getPWBMgr(null)
				.getAllClientDeliveryNoteLines(PWBSettings.getClientDeliveryNoteInBatchNoValidations(new Client(client)))) {
			counted.append(((ClientDeliveryNoteLine) o).getProduct().getCode()).append(((ClientDeliveryNoteLine) o).getQtyCountedIn()).append(' ');
		}
		return counted.toString();
	}

	@Test
	public void b_scanPerClient() throws Exception {
		chooseClient(app, 1001);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSoilReceivingInscan);
		scanned("500001");
		waitFor(() -> "WP40 Wash 40".equals(first(inscan(), JSortInfo.class).getText()) && "1".equals(inscan().txtBatchTotal.getText())
				&& "1".equals(inscan().txtDayTotal.getText()));
		// The note is assigned on the server, so it is waited for separately from the screen
		// fields.
		waitFor(() -> noteOf(1) == 7001);

		assertEquals("The item belongs to a customer of another batch.", refused("500006"));
		assertEquals("The client of the item is not active.", refused("500004"));
		assertEquals("The finishing method of the item is not allowed for the client.", refused("500005"));
		assertEquals("The item belongs to client 1002 Bert Peeters", refused("500003"));
		assertEquals("The item was received on client delivery note 7001 already.", inscanMessage("500001"));
		assertEquals("1", inscan().txtBatchTotal.getText());
		// A refused scan does not receive the item.
		assertEquals(0, noteOf(3));

		// an unknown ID: not added, the message tells; added, its label is printed and it is received
		scanned("599998");
		assertEquals("This ID code is unknown. Do you want to add the item?", answer("No"));
		waitFor(() -> inscan().txtMessageArea.getText().equals("Unknown ID code 599998"));
		// A code that was refused unknown is not reused: the added item gets its own code.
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

	@Test
	public void c_assignModifyFlagAndPictures() throws Exception {
		// an item with no product gets one before it is received
		scanned("500002");
		DialogAssignProduct assign = dialog(DialogAssignProduct.class);
		pressProduct(assign, "Shirt M folded");
		press(button(assign, "OK"));
		waitFor(() -> noteOf(2) == 7001);
		assertEquals("SHIRT", item(2).getProduct().getCode());

		// modified into a sheet, dry cleaned
		press(shown(app, "Modify"));
		DialogAssignProduct modify = dialog(DialogAssignProduct.class);
		pressProduct(modify, "Bed sheet folded");
		press(button(modify, "Washing process"));
		DialogFindWashProcess washingProcesses = dialog(DialogFindWashProcess.class);
		assertEquals("WP60 Wash 60", ((AbstractButton) all(washingProcesses).stream().filter(k -> k instanceof ButtonTS).findFirst().get()).getText());
		press(button(washingProcesses, "DRY Dry cleaning"));
		waitFor(() -> !washingProcesses.isShowing());
		press(button(modify, "OK"));
		waitFor(() -> "DRY Dry cleaning".equals(first(inscan(), JSortInfo.class).getText()));
		assertEquals("SHEET", item(2).getProduct().getCode());
		assertEquals("DRY", item(2).getWashingProcess().getCode());

		// a flag, and the same flag again
		for (int i = 0; i < 2; i++) {
			press(shown(app, "Flag"));
			DialogPutFlag flag = dialog(DialogPutFlag.class);
			SwingUtilities.invokeAndWait(button(flag, "Damaged")::doClick);
			press(button(flag, "OK"));
			if (i == 1) {
				assertEquals("The item has this flag already.", answer("OK", DialogPutFlag.class));
				press(button(flag, "Cancel"));
			}
			waitFor(() -> !flag.isShowing());
		}
		assertEquals(1, item(2).getFlags().size());

		// a picture of the item refused, taken with the webcam, then deleted
		assertEquals("The item was received on client delivery note 7001 already.", inscanMessage("500001"));
		AbstractButton image = shown(app, "Image (0)");
		waitFor(image::isEnabled);
		press(image);
		DialogImageViewerAndRecorder pictures = dialog(DialogImageViewerAndRecorder.class);
		assertTrue(all(pictures).stream().anyMatch(k -> k instanceof JTextField && "500001".equals(((JTextField) k).getText())));
		// Tab 1 holds Capture and Save; tab 0 lists the saved pictures with Delete.
		SwingUtilities.invokeAndWait(() -> first(pictures, JTabbedPane.class).setSelectedIndex(1));
		waitFor(() -> button(pictures, "Capture").isEnabled());
		SwingUtilities.invokeAndWait(button(pictures, "Capture")::doClick);
		SwingUtilities.invokeAndWait(button(pictures, "Save")::doClick);
		assertEquals(1, ProxyAppServer.getInstance().getGarmentMgr(null).getAllImagesForUniqueItem(1, 4).size());
		SwingUtilities.invokeAndWait(() -> first(pictures, JTabbedPane.class).setSelectedIndex(0));
		press(button(pictures, "Delete"));
		answer("Yes", DialogImageViewerAndRecorder.class);
		waitFor(() -> {
			try {
				return ProxyAppServer.getInstance().getGarmentMgr(null).getAllImagesForUniqueItem(1, 4).isEmpty();
			} catch (ServerArchipelException e) {
				throw new IllegalStateException(e);
			}
		});
		press(button(pictures, "Quit"));
		waitFor(() -> !pictures.isShowing());
	}

	@Test
	public void d_countThenClientComplete() throws Exception {
		press(shown(app, "Count"));
		waitFor(() -> app.getCurrentScreen() instanceof CountProductsScreen);
		CountProductsScreen count = (CountProductsScreen) app.getCurrentScreen();
		pressProduct(count, "Shirt M folded");
		// The keys add up, and Clear resets: 5 + 10 - 1 = 14, Clear gives 0, then +1 and 5 give 6.
		for (String key : new String[] { "5", "10", "-1", "Clear", "+1", "5" }) {
			SwingUtilities.invokeAndWait(shown(app, key)::doClick);
		}
		assertEquals(6, count.tabPanel.currentCountButton.getCurrentCount());
		press(shown(app, "Client complete"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSelectClient);
		ClientDeliveryNoteLine line = (ClientDeliveryNoteLine) ProxyAppServer.getInstance().getPWBMgr(null).getAllClientDeliveryNoteLines(
				PWBSettings.getClientDeliveryNoteInBatchNoValidations(new Client(1001))).stream()
				.filter(l -> ((ClientDeliveryNoteLine) l).getProduct().getCode().equals("SHIRT")
						&& ((ClientDeliveryNoteLine) l).getFinishingMethod().getCode().equals("FOLD")).findFirst().get();
		assertEquals(6, line.getQtyCountedIn());
		assertEquals(1, line.getQtyScannedIn());

		// back to the client's note; client complete prints it (the customer prints at soil receiving)
		int before = printed().size();
		chooseClient(app, 1001);
		// Yes adds to the existing note, so the print below is of that same note.
		assertEquals("The client already has a delivery note in this batch. Do you want to add to it?", answer("Yes"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSoilReceivingInscan);
		press(shown(app, "Client complete"));
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSelectClient);
		assertEquals(before + 1, printed().size());
		assertTrue(printed().get(before).contains("ClientDeliveryNote.rpt {{?CLIENTDELIVERYNOTE_ID}=" + line.getClientDeliveryNoteID() + "}"));
	}

	@Test
	public void e_resetTheCountersOfTheBatch() throws Exception {
		chooseClient(app, 1002);
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSoilReceivingInscan);
		scanned("500003");
		// the batch counts its 4 items scanned and 6 counted, the day its 4 scans
		waitFor(() -> "10".equals(inscan().txtBatchTotal.getText()) && "4".equals(inscan().txtDayTotal.getText()));
		press(shown(app, "Reset counters"));
		waitFor(() -> "0".equals(inscan().txtBatchTotal.getText()));
		CountInfo counts = ProxyAppServer.getInstance().getConfigurationMgr(null).getCountInfoForResidentials(1, 19);
		assertEquals(0, counts.getBatchTotal());
		// The reset clears only the batch total: the day still counts its 4 scans.
		assertEquals(4, counts.getDayTotal());
	}

	@Test
	public void f_scanInBulkUntilTheBatchIsFull() throws Exception {
		// the bulk batch 11B, as the start takes it when it is the newest open batch
		Batch bulk = (Batch) ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(2, Batch.class);
		// The batch is set on the event thread and the screen is shown directly, as the start does
		// for the newest open batch.
		SwingUtilities.invokeAndWait(() -> {
			PWBSettings.batch = bulk;
			PWBSettings.customer = null;
			app.showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_BULK);
		});
		assertEquals("The customer does not allow bulk inscan.", refused("500006"));
		scanned("500007");
		waitFor(() -> noteOf(7) > 0);
		// The item is received in bulk batch 2, not in batch 12 chosen at the login.
		assertEquals(2, item(7).getClientDeliveryNote().getBatch().getID());
		// the client has no department: the field shows none
		assertEquals("", inscan().txtDepartment.getText().trim());
		waitFor(() -> "1".equals(inscan().txtBatchTotal.getText()) && "5".equals(inscan().txtDayTotal.getText()));

		// counted for the clients of customer 5003 chosen in turn: each client's count on its own note
		press(shown(app, "Count"));
		chooseClient(app, 103);
		pressProduct(app, "Shirt M folded");
		chooseClient(app, 3001);
		pressProduct(app, "Shirt M folded");
		pressProduct(app, "Trousers L on hanger");
		chooseClient(app, 3003);
		waitFor(() -> shows(app, "3003 Hugo Dubois"));
		press(shown(app, "Scan"));
		waitFor(() -> app.getCurrentScreen() == inscan());
		// Client 3001 keeps a SHEET line counted 0 next to the 2 shirts counted for it.
		assertEquals("SHEET0 SHIRT2 ", counted(3001));
		assertEquals("TROUS1 ", counted(3003));

		// the batch closed by another user: batch complete of the count prints no batch cards
		int before = printed().size();
		press(shown(app, "Count"));
		chooseClient(app, 103);
		pressProduct(app, "Trousers L on hanger");
		chooseClient(app, 3003);
		waitFor(() -> shows(app, "3003 Hugo Dubois"));
		// The batch is closed behind the open count screen, as if by another user.
		Batch closed = (Batch) ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(2, Batch.class);
		closed.setClosed(true);
		ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(closed);
		press(shown(app, "Batch complete"));
		// The count shows this message, and then the scan screen shows it again.
		assertEquals("The batch was closed by another user.", answer("OK")); // told by the count
		assertEquals("The batch was closed by another user.", answer("OK"));
		// An empty task on the event thread lets the events queued before it run first. This way,
		// any print they cause is in before the count is compared.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(before, printed().size());
		// The batch is opened again, so the next Batch complete prints its card.
		closed.setClosed(false);
		ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(closed);
		press(shown(app, "Scan"));
		waitFor(() -> app.getCurrentScreen() == inscan());

		// batch complete prints the batch cards; screen 1, which would follow, is not in the repository: the screen stays
		press(shown(app, "Batch complete"));
		waitFor(() -> printed().size() == before + 1);
		assertTrue(printed().get(before).contains("BatchCard.rpt {{?BATCH_ID}=2}"));
		assertTrue(app.getCurrentScreen() == inscan() && inscan().isShowing());

		// the tenth wash is taken: the next client finds no room in the bulk group
		scanned("500008");
		// The refused item gets no note.
		assertEquals("The maximum number of 10 washes in the batch is reached.", answer("OK"));
		assertEquals(0, noteOf(8));
	}
}
