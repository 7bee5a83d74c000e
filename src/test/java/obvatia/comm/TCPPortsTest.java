package obvatia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import obvatia.ts.TSTestSupport;

/**
 * The TCP/IP readers against a reader played on a local server socket.
 */
public class TCPPortsTest {

	private final ServerSocket device;
	private final BlockingQueue<String> codes = new LinkedBlockingQueue<>();

	public TCPPortsTest() throws Exception {
		device = new ServerSocket(0);
		device.setSoTimeout(10000);
	}

	@After
	public void closeDevice() throws Exception {
		device.close();
	}

	private <T extends ITCPPort> T open(T port) throws Exception {
		port.addBarcodeListener(codes::add);
		port.openReader("127.0.0.1", device.getLocalPort());
		return port;
	}

	private String nextCode() throws InterruptedException {
		return codes.poll(10, TimeUnit.SECONDS);
	}

	private static void send(Socket s, String data) throws Exception {
		OutputStream out = s.getOutputStream();
		out.write(data.getBytes());
		out.flush();
	}

	/** the reader sends lines: the codes expected arrive, then the port closes */
	private void readsLines(ITCPPort port, String lines, String... expected) throws Exception {
		open(port);
		try (Socket s = device.accept()) {
			send(s, lines);
			for (String code : expected) {
				assertEquals(code, nextCode());
			}
			port.close();
			assertFalse(port.isActiveCommunication());
		}
	}

	@Test
	public void sickReadsLines() throws Exception {
		readsLines(new TCPSickPort(true), "4012345678901\r\n\r\n0000000000017\r\n", "4012345678901", "0000000000017");
	}

	@Test
	public void positekReadsEachCodeOnce() throws Exception {
		readsLines(new TCPPositekPort(true), "E200A1\nE200A1\nE200B2\n", "E200A1", "E200B2");
	}

	@Test
	public void positekFindsTheConnectionLostAndReconnects() throws Exception {
		TCPPositekPort port = open(new TCPPositekPort(true));
		device.accept().close();
		for (int i = 0; i < 100 && !port.shouldReconnect(); i++) {
			Thread.sleep(50);
		}
		port.reconnect();
		try (Socket s = device.accept()) {
			send(s, "E200C3\n");
			assertEquals("E200C3", nextCode());
			port.close();
		}
	}

	private static String readUntilCR(BufferedReader in) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != '\r' && c != -1; c = in.read()) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	@Test
	public void tcpPortReadsTagsAndReconnectsOnKeepAliveError() throws Exception {
		TCPPort port = open(new TCPPort());
		try (Socket s = device.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			assertEquals(TCPPort.START_DETECT, readUntilCR(in) + "\r");
			// READ_TAG answer: two tag ids of 16 characters from index 16
			send(s, "00400300" + "00000002" + "E004010012345678" + "E004010087654321" + "\r");
			assertEquals("E004010012345678", nextCode());
			assertEquals("E004010087654321", nextCode());
			// a keep-alive answer with an error status: the port opens the connection anew
			send(s, "00149999" + "9999" + "01" + "\r");
			try (Socket s2 = device.accept()) {
				assertEquals(TCPPort.START_DETECT, readUntilCR(new BufferedReader(new InputStreamReader(s2.getInputStream()))) + "\r");
				Thread.sleep(500); // the old read thread has looked for an answer by now
				send(s2, "00400300" + "00000001" + "E004010012345678" + "\r");
				assertEquals("E004010012345678", nextCode());
				port.close();
			}
		}
	}

	@Test
	public void uDoorStartsAndStopsReadingAndHandsOnItsMessages() throws Exception {
		TCPUDoorPort port = open(new TCPUDoorPort(true));
		try (Socket s = device.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			assertEquals("s", in.readLine());
			send(s, "ITEM_READ: E2001\n");
			assertEquals("ITEM_READ: E2001", nextCode());
			port.stopReading();
			assertEquals("a", in.readLine());
			port.close();
			assertFalse(port.isActiveCommunication());
		}
	}

	private static final byte[] UID = { (byte) 0xE0, 4, 1, 0, 0x12, 0x34, 0x56, 0x78 };

	private static byte[] frame(int command1, int command2, byte[] data) {
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(1);
		f.write(0);
		f.write(command1);
		f.write(command2);
		f.write(data.length >> 8);
		f.write(data.length);
		f.write(data, 0, data.length);
		f.write(0);
		return f.toByteArray();
	}

	/**
	 * Plays a TagSys reader on one connection until it ends: acknowledges each command, answers the first event
	 * poll with a tag, later ones with laterPollAnswer (when given) or with no event.
	 */
	private static void playTagsys(Socket s, byte[] laterPollAnswer) {
		try (Socket c = s; DataInputStream in = new DataInputStream(c.getInputStream())) {
			boolean tagSent = false;
			while (true) {
				byte[] h = new byte[6];
				in.readFully(h);
				in.readFully(new byte[((h[4] & 0xFF) << 8 | (h[5] & 0xFF)) + 1]);
				byte[] answer = frame(h[2], h[3], new byte[1]);
				if (h[2] == 0x3F && h[3] == (byte) 0xFF) {
					Thread.sleep(10);
					if (!tagSent) {
						byte[] data = new byte[29];
						System.arraycopy(UID, 0, data, 21, 8);
						answer = frame(0x3F, 0xFF, data);
						tagSent = true;
					} else if (laterPollAnswer != null) {
						answer = laterPollAnswer;
					}
				}
				c.getOutputStream().write(answer);
			}
		} catch (IOException | InterruptedException connectionEnded) {
		}
	}

	@Test
	public void tagsysPollsTagsConnectsAnewAfterABrokenFrameAndTellsWhenItCannot() throws Exception {
		Socket[] second = new Socket[1];
		new Thread(() -> {
			try {
				playTagsys(device.accept(), new byte[] { 1, 0, (byte) 0xFF, (byte) 0xFF });
				playTagsys(second[0] = device.accept(), null);
			} catch (IOException e) {
			}
		}).start();
		TCPTagsysPort port = open(new TCPTagsysPort(true));
		assertEquals("e004010012345678", nextCode());
		// the next poll gets a broken frame: the port connects anew and reads the tag again
		assertEquals("e004010012345678", nextCode());
		assertNull(codes.poll(200, TimeUnit.MILLISECONDS));
		// the reader goes away: the port cannot connect anew and says so
		device.close();
		second[0].close();
		assertEquals("Reader is not available at this TCP/IP address, please check !\n127.0.0.1:" + device.getLocalPort(), TSTestSupport.answer("OK"));
		port.close();
		assertFalse(port.isActiveCommunication());
	}
}
