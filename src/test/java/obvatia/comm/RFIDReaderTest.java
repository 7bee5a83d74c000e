package obvatia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.llrp.ltk.generated.messages.ADD_ROSPEC;
import org.llrp.ltk.generated.messages.DELETE_ROSPEC;
import org.llrp.ltk.generated.messages.SET_READER_CONFIG;
import org.llrp.ltk.generated.messages.START_ROSPEC;
import org.llrp.ltk.generated.parameters.GPOWriteData;

import obvatia.bl.uhf.WorkstationUHFReader;

public class RFIDReaderTest {

	private static final String TAG1 = "300833B2DDD9014000000001";
	private static final String TAG2 = "300833B2DDD9014000000002";

	private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

	private void awaitSeen(int count) throws InterruptedException {
		for (int i = 0; i < 50 && seen.size() < count; i++) {
			Thread.sleep(100);
		}
	}

	/** A reader with the discovered configuration, its tags and GPI events noted in seen. */
	private RFIDReader configuredReader(int port, List<Boolean> failoverHook) throws Exception {
		// Records the argument of every addROSpecFailoverHook call instead of running the hook.
		RFIDReader rfid = new RFIDReader(null) {
			@Override
			public void addROSpecFailoverHook(boolean enabledFixedFrequencyMode) {
				failoverHook.add(enabledFixedFrequencyMode);
			}
		};
		WorkstationUHFReader workstationReader = new WorkstationUHFReader();
		workstationReader.setUhfReaderConfiguration(rfid.discoverReaderCapabilitiesAndConfiguration("localhost", port, null));
		rfid.stop();
		rfid.setWorkstationUHFReader(workstationReader);
		rfid.addBarCodeReaderListener(new DeviceListener() {
			@Override
			public void receiveMessage(DeviceEvent event) {
			}

			@Override
			public void receiveMessageRFID(DeviceEvent event) {
				seen.add(event.getString());
			}
		});
		rfid.initABSGPIChangeListener();
		// GPI events are noted as "GPI port state", e.g. "GPI 1 true".
		rfid.addABSGPIChangeListener(event -> seen.add("GPI " + event.getPort() + " " + event.isState()));
		return rfid;
	}

	/**
	 * Returns the value written to one GPO port, and fails the test when that port is not in the
	 * write list.
	 */
	private static boolean gpo(SET_READER_CONFIG config, int port) {
		for (GPOWriteData data : config.getGPOWriteDataList()) {
			if (data.getGPOPortNumber().intValue() == port) {
				return data.getGPOData().toBoolean();
			}
		}
		throw new AssertionError("no GPO " + port);
	}

	@Test(timeout = 60_000)
	public void readsTagsAndGPIsSetsGPOsAndReconnects() throws Exception {
		try (LLRPReaderSimulator reader = new LLRPReaderSimulator()) {
			RFIDReader rfid = configuredReader(reader.server.getLocalPort(), new ArrayList<>());
			rfid.run("localhost", reader.server.getLocalPort());
			reader.await(START_ROSPEC.class);
			// TAG1 sent twice in one report must reach the listener once.
			reader.report(TAG1, -50, TAG1, -50);
			reader.gpi(1, true);
			awaitSeen(2);
			assertEquals(Arrays.asList(TAG1, "GPI 1 true"), seen);

			rfid.setGPOState(Arrays.asList(3), true);
			assertTrue(gpo(reader.await(SET_READER_CONFIG.class), 3));

			// the reader drops the connection: the next request connects again
			reader.drop();
			// With the connection dropped, this request has to connect again before the
			// SET_READER_CONFIG can arrive.
			rfid.setGPOState(Arrays.asList(3), false);
			assertEquals(false, gpo(reader.await(SET_READER_CONFIG.class), 3));
			reader.report(TAG2, -50);
			awaitSeen(3);
			assertEquals(TAG2, seen.get(2));

			rfid.stop();
			// Stopping removes the ROSpec from the reader.
			reader.await(DELETE_ROSPEC.class);
		}
	}

	@Test(timeout = 60_000)
	public void aRefusedROSpecIsAddedAgainWithTheFixedFrequencyModeToggled() throws Exception {
		try (LLRPReaderSimulator reader = new LLRPReaderSimulator()) {
			List<Boolean> failoverHook = new ArrayList<>();
			RFIDReader rfid = configuredReader(reader.server.getLocalPort(), failoverHook);
			// The first ADD_ROSPEC is refused and the second accepted. In between, the reader
			// disables fixed-frequency mode and calls the hook once with true.
			reader.addROSpecRefusals = 1;
			rfid.run("localhost", reader.server.getLocalPort());
			reader.await(ADD_ROSPEC.class);
			reader.await(ADD_ROSPEC.class);
			reader.await(START_ROSPEC.class);
			assertTrue(rfid.getWorkstationUHFReader().getUhfReaderConfiguration().getUhfRegion().isDisableFixedFreqMode());
			assertEquals(Arrays.asList(true), failoverHook);
			rfid.stop();
		}
	}
}
