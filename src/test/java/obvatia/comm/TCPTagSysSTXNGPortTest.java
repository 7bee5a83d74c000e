package obvatia.comm;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import obvatia.ts.TSTestSupport;

public class TCPTagSysSTXNGPortTest {

	@Test(timeout = 20_000)
	public void readsEachTagOnceAndTellsWhenAPollFails() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			List<String> codes = Collections.synchronizedList(new ArrayList<>());
			TCPTagSysSTXNGPort port = new TCPTagSysSTXNGPort(true);
			port.addBarcodeListener(codes::add);
			port.openReader("localhost", server.getLocalPort());
			try (Socket client = server.accept()) {
				OutputStream out = client.getOutputStream();
				out.write("E0040150ABCDEF01\nE0040150ABCDEF01\nE0040150ABCDEF02\n".getBytes(StandardCharsets.US_ASCII));
				for (int i = 0; i < 50 && codes.size() < 2; i++) {
					Thread.sleep(100);
				}
				assertEquals(Arrays.asList("e0040150abcdef01", "e0040150abcdef02"), codes);
				// a line that is no tag's ID: the poll fails and the user is told that reading stopped
				out.write("no tag\n".getBytes(StandardCharsets.US_ASCII));
				assertEquals("The reader stopped reading the tags\nCannot read from the reader", TSTestSupport.answer("OK"));
				port.close();
			}
		}
	}
}
