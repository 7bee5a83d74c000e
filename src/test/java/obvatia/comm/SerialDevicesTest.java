package obvatia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;

/**
 * Bar code readers and scales on a serial port played by a named pipe (javax.comm stand-in).
 */
public class SerialDevicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** maps COM&lt;comport&gt; to a new named pipe and returns its configuration with the device */
	private ComportConfiguration port(int comport, SerialDevice device) throws Exception {
		File pipe = new File(tmp.getRoot(), "com" + comport);
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		System.setProperty("javax.comm.port./dev/ttyS" + (comport - 1), pipe.getPath());
		ComportConfiguration cc = new ComportConfiguration();
		cc.setComport(comport);
		cc.setSerialDevice(device);
		return cc;
	}

	private static SerialDevice device(String type, String brand) {
		SerialDevice d = new SerialDevice();
		d.setDevicetype(type);
		d.setBrandtype(brand);
		d.setParity("N");
		d.setEndchar1('\r');
		d.setEndchar2('\n');
		return d;
	}

	private static void send(ComportConfiguration cc, String data) throws Exception {
		// read-write: opening the pipe does not wait for a reader
		try (RandomAccessFile out = new RandomAccessFile(System.getProperty("javax.comm.port./dev/ttyS" + (cc.getComport() - 1)), "rw")) {
			out.write(data.getBytes());
		}
	}

	private static BarCodeReader openReader(ComportConfiguration cc, BlockingQueue<DeviceEvent> events) throws Exception {
		BarCodeReader reader = new BarCodeReader();
		reader.setComportConfiguration(cc);
		reader.addBarCodeReaderListener(new DeviceListener() {
			public void receiveMessage(DeviceEvent event) {
				events.add(event);
			}

			public void receiveMessageRFID(DeviceEvent event) {
			}
		});
		reader.openPortBarCode();
		reader.startReading();
		return reader;
	}

	@Test
	public void scannedCodeReachesTheListener() throws Exception {
		BlockingQueue<DeviceEvent> events = new LinkedBlockingQueue<>();
		ComportConfiguration cc = port(41, device("BAR", "Datalogic"));
		BarCodeReader reader = openReader(cc, events);
		send(cc, "ABC123\r\n");
		DeviceEvent ev = events.poll(5, TimeUnit.SECONDS);
		assertEquals("ABC123", ev.getString());
		assertSame(reader, ev.getSource());
		reader.close();

		cc.setComport(99);
		try {
			reader.openPortBarCode();
			fail("COM99 does not exist");
		} catch (ComPortNotFoundException expected) {
		}
		// the port set right, it opens
		cc.setComport(41);
		reader.openPortBarCode();
		reader.startReading();
		send(cc, "XYZ9\r\n");
		assertEquals("XYZ9", events.poll(5, TimeUnit.SECONDS).getString());
		reader.close();
	}

	@Test
	public void framingAndMultiScannerRules() throws Exception {
		BlockingQueue<DeviceEvent> events = new LinkedBlockingQueue<>();
		// Scemtec: STX code ETX, then one more byte
		BarCodeReader reader = openReader(port(42, device("BAR", "scemtec")), events);
		send(reader.getComportConfiguration(), "\u0002E2001\u0003\r");
		assertEquals("E2001", events.poll(5, TimeUnit.SECONDS).getString());
		reader.close();

		// a multi-scanner hands each code on once, and only alphanumeric ones
		reader = openReader(port(43, device("BAR", "Datalogic")), events);
		reader.setMultiscanner(true);
		send(reader.getComportConfiguration(), "A1\r\nA1\r\nB-2\r\nB3\r\n");
		assertEquals("A1", events.poll(5, TimeUnit.SECONDS).getString());
		assertEquals("B3", events.poll(5, TimeUnit.SECONDS).getString());
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
		reader.close();
	}

	@Test
	public void scaleWeightsReachTheListener() throws Exception {
		SerialDevice scale = device("WEI", "Mettler");
		scale.setVerifystring("kg");
		scale.setVerifyposition(10);
		scale.setWeightposition(1);
		scale.setWeightstringsize(8);
		scale.setWeightdecimals(1);
		ComportConfiguration cc = port(44, scale);
		WeighingScale ws = new WeighingScale();
		ws.setComportConfiguration(cc);
		BlockingQueue<WeighingScaleEvent> weights = new LinkedBlockingQueue<>();
		BlockingQueue<WeighingScaleEvent> messages = new LinkedBlockingQueue<>();
		ws.addWeighingScaleListener(new WeighingScaleListener() {
			public void receiveWeight(WeighingScaleEvent event) {
				weights.add(event);
			}

			public void receiveMessage(WeighingScaleEvent event) {
				messages.add(event);
			}
		});
		ws.openPortWeighing();

		send(cc, "0012.345 kg\r\n");
		assertEquals(12.3, weights.poll(5, TimeUnit.SECONDS).getWeight(), 0.0001);
		assertEquals("0012.345 kg", messages.poll().getString());

		// a message that fails the verification gives no weight
		send(cc, "0012.345 lb\r\n");
		assertEquals("0012.345 lb", messages.poll(5, TimeUnit.SECONDS).getString());

		send(cc, "00AB.CDE kg\r\n");
		try {
			weights.poll(5, TimeUnit.SECONDS).getWeight();
			fail("not a weight");
		} catch (WeightFormatException expected) {
		}
		assertEquals(0, weights.size());
		ws.close();
	}
}
