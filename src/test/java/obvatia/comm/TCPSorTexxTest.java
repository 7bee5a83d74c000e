package obvatia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obvatia.bl.applicationaccess.SorTexxDevCompartment;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.util.ABSFolders;

/**
 * TCPSorTexx and its test program against a sorter played on a local server socket.
 */
public class TCPSorTexxTest {

	/**
	 * One folder for the whole class; the sorter's user folder and the "log" folder the test
	 * program writes into sit under it.
	 */
	@ClassRule
	public static TemporaryFolder userFolder = new TemporaryFolder();

	/**
	 * Shared by all tests; every TCPSorTexx the tests open connects to this one socket.
	 */
	private static ServerSocket sorter;
	/** the requests the sorter received, in order */
	private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/** buttons pressed ("rrrccc"), given to the next sensor polls */
	private static final BlockingQueue<String> pressed = new LinkedBlockingQueue<>();

	/**
	 * Plays the sorter: answers each 11-character request with itself; a sensor poll gets the pressed button, if any.
	 */
	@BeforeClass
	public static void startSorter() throws Exception {
		// Port 0 lets the system pick a free port, so runs never depend on a fixed one; the
		// properties publish the same address.
		sorter = new ServerSocket(0);
		System.setProperty("sortexx.ip", "127.0.0.1");
		System.setProperty("sortexx.port", String.valueOf(sorter.getLocalPort()));
		// The folder settings point at the temporary folder before any TCPSorTexx is created, so
		// its log files land there.
		ABSFolders.getInstance().initFolderSettings(null, null, userFolder.getRoot().getPath());
		// Each connection gets its own thread, since every test opens a new TCPSorTexx while
		// earlier connections may still be open.
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket s = sorter.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException closed) {
			}
		});
		// Daemon, so the accept loop never keeps the JVM alive after the tests.
		accept.setDaemon(true);
		accept.start();
	}

	private static void serve(Socket s) {
		// Closing the resources ends the connection once the client leaves; readFully then throws
		// EOFException, an IOException, which ends the loop.
		try (Socket c = s; DataInputStream in = new DataInputStream(c.getInputStream())) {
			// Every request is exactly 11 bytes; readFully waits for all of them, so a request
			// split over several reads still arrives whole.
			byte[] request = new byte[11];
			while (true) {
				in.readFully(request);
				String r = new String(request);
				requests.add(r);
				// Only a sensor poll (character 7 is '6') takes a pressed button, and each button
				// is given to one poll only.
				String button = r.charAt(7) == '6' ? pressed.poll() : null;
				// Example: button "002005" on an 11-character poll gives r[0] + "002005" +
				// r[7..10], again 1 + 6 + 4 = 11 characters.
				c.getOutputStream().write((button == null ? r : r.charAt(0) + button + r.substring(7)).getBytes());
			}
		} catch (IOException connectionEnded) {
		}
	}

	@AfterClass
	public static void stopSorter() throws IOException {
		// Closing makes accept throw, which ends the accept thread.
		sorter.close();
	}

	/** @return the next request that is not a ping, a sensor poll or a clear of the buttons */
	private static String nextCommand() throws InterruptedException {
		String r;
		do {
			// Waits at most 10 s; null on timeout makes the assertion fail instead of hanging.
			// Pings ('X'), polls ('6') and clears ('7') are skipped.
			r = requests.poll(10, TimeUnit.SECONDS);
		} while (r != null && "X67".indexOf(r.charAt(7)) >= 0);
		return r;
	}

	/** @return the LED commands the sorter received so far */
	private static List<String> ledCommands() {
		List<String> leds = new ArrayList<>();
		// Drains without waiting, so it sees only what arrived before the call; every request that
		// is not an LED command is dropped.
		for (String r = requests.poll(); r != null; r = requests.poll()) {
			if ("23".indexOf(r.charAt(7)) >= 0) {
				leds.add(r);
			}
		}
		return leds;
	}

	/** a sorter used by workstation 7 (green), box 12 in compartment 2/5, box 13 in 2/6 */
	private static TCPSorTexx open(boolean confirmMode) throws Exception {
		// Box 12 + i in rack 2, compartment 5 + i: i = 0 gives box 12 at 2/5, i = 1 gives box 13
		// at 2/6.
		Workstation ws = new Workstation(7);
		SorTexxDeviceConfig cfg = new SorTexxDeviceConfig();
		cfg.setGreenWorkstation(ws);
		cfg.setSensorsAttached(true);
		cfg.setWarningLightAttached(true);
		cfg.setConfirmModeDefOn(confirmMode);
		cfg.setNoOfSimultaneousItems(1);
		List<SorTexxDevCompartment> boxes = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			SorTexxDevCompartment box = new SorTexxDevCompartment();
			box.setBoxNumber(12 + i);
			box.setRackNumber(2);
			box.setCompartmentNumber(5 + i);
			boxes.add(box);
		}
		cfg.setCompartments(boxes);
		TCPSorTexx sortexx = new TCPSorTexx();
		sortexx.configure(cfg, ws);
		// Cleared before opening, so the first command awaited is the opening's own and not one
		// left by an earlier test.
		requests.clear();
		sortexx.openReader("127.0.0.1", sorter.getLocalPort(), new TCPSorTexx.DefaultLogger());
		assertEquals("<000000R00>", nextCommand());
		return sortexx;
	}

	@Test
	public void confirmModeLightsTheBoxAndWaitsForItsSensor() throws Exception {
		TCPSorTexx sortexx = open(true);
		// The listener is called on another thread; the queue lets the test wait for each call in
		// turn.
		BlockingQueue<Boolean> waiting = new LinkedBlockingQueue<>();
		sortexx.addWaitForSensorsListener(new ISorTexxWaitForSensorListener() {
			public void startWaitingForSensors() {
				waiting.add(true);
			}

			public void stopWaitingForSensors() {
				waiting.add(false);
			}
		});
		sortexx.processBoxNumber(12);
		assertEquals("<002005210>", nextCommand()); // compartment 2/5 on, green
		assertEquals(true, waiting.poll(5, TimeUnit.SECONDS));
		assertTrue(sortexx.isWaitingForSensors());

		// Polls before the button is added get no button and are echoed unchanged.
		sortexx.startPollingSensors(20);
		pressed.add("002005");
		assertEquals("<002005310>", nextCommand()); // the item is in: off
		assertEquals(false, waiting.poll(5, TimeUnit.SECONDS));
		sortexx.close();
		assertEquals(false, sortexx.isActiveCommunication());
	}

	@Test
	public void freeModeSensorTurnsItsBoxOffOrSoundsTheAlarm() throws Exception {
		TCPSorTexx sortexx = open(false);
		sortexx.processBoxNumber(12);
		assertEquals("<002005210>", nextCommand());
		// If anything were sent for box 99, the next command awaited would be that instead of the
		// turn-off of 2/5.
		sortexx.processBoxNumber(99); // not configured: nothing is sent
		sortexx.startPollingSensors(20);
		pressed.add("002005");
		assertEquals("<002005310>", nextCommand());
		// The sensor of 2/6 fires while only 2/5 was lit.
		pressed.add("002006"); // a box that is not lit: the warning light goes on, then off
		assertEquals("<002006S10>", nextCommand());
		assertEquals("<002006S00>", nextCommand());
		sortexx.close();
	}

	/**
	 * Two minutes, since main runs each mode to its end.
	 */
	@Test(timeout = 120000)
	public void testProgramRunsEachMode() throws Exception {
		requests.clear();
		// Without arguments, only the opening command and no LED command is expected.
		TCPSorTexx.main(new String[0]);
		assertEquals("<000000R00>", nextCommand());
		// ledCommands empties the queue, so each later check sees only the commands of its own
		// mode.
		assertEquals(0, ledCommands().size());

		// mode 1, green, debug: confirm one piece; each box is lit in turn
		TCPSorTexx.main(new String[] { "true", "1", "1" });
		assertEquals(Arrays.asList("<001005210>", "<001006210>", "<001007210>", "<001008210>"), ledCommands());
		// Only the debug run of mode 1 has written a log file by now.
		File[] logs = new File(userFolder.getRoot(), "log").listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("PROCESSING Box# : 8"));

		// mode 2, red: confirm two pieces; the boxes before the last one flash slowly
		TCPSorTexx.main(new String[] { "false", "2", "2" });
		// Each box adds the slow flash of every box before it: 1 + 2 + 3 + 4 = 10 commands for
		// four boxes.
		assertEquals(Arrays.asList("{001005230}", "{0010052F0}", "{001006230}", "{0010052F0}", "{0010062F0}", "{001007230}",
				"{0010052F0}", "{0010062F0}", "{0010072F0}", "{001008230}"), ledCommands());

		// mode 3, yellow: no confirmation; a box again flashes fast, close turns the last two off
		TCPSorTexx.main(new String[] { "false", "3", "3" });
		List<String> leds = ledCommands();
		assertEquals(Arrays.asList("[001005220]", "[0010052E0]", "[001006220]"), leds.subList(0, 3));
		assertTrue(leds.contains("[001008260]"));
		// The last two commands are those close sends, the newer box first.
		assertEquals(Arrays.asList("[0010063E0]", "[0010053E0]"), leds.subList(leds.size() - 2, leds.size()));
	}
}
