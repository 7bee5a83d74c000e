package obvatia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.llrp.ltk.generated.messages.ADD_ROSPEC;
import org.llrp.ltk.generated.messages.CLOSE_CONNECTION;
import org.llrp.ltk.generated.messages.ENABLE_EVENTS_AND_REPORTS;
import org.llrp.ltk.generated.messages.KEEPALIVE;
import org.llrp.ltk.generated.messages.KEEPALIVE_ACK;
import org.llrp.ltk.generated.messages.SET_READER_CONFIG;
import org.llrp.ltk.generated.messages.START_ROSPEC;
import org.llrp.ltk.generated.messages.STOP_ROSPEC;
import org.llrp.ltk.generated.parameters.AISpec;
import org.llrp.ltk.generated.parameters.C1G2InventoryCommand;
import org.llrp.ltk.generated.parameters.ConnectionCloseEvent;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.GPOWriteData;
import org.llrp.ltk.generated.parameters.ReaderEventNotificationData;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.bl.uhf.UhfAntennaConfiguration;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;

public class NewRFIDReaderTest {

	private static final String TAG1 = "300833B2DDD9014000000001";
	private static final String TAG2 = "300833B2DDD9014000000002";
	private static final String OTHER = "E28011700000020000000003";

	private final List<String> scans = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Waits at most 50 × 100 ms = 5 s and never fails by itself; the assertion after it reports a
	 * shortfall.
	 */
	private void awaitScans(int count) throws InterruptedException {
		for (int i = 0; i < 50 && scans.size() < count; i++) {
			Thread.sleep(100);
		}
	}

	private NewRFIDReader discoverAndRun(LLRPReaderSimulator reader) throws Exception {
		NewRFIDReader rfid = new NewRFIDReader();
		// The configuration discovered on this connection is handed to the reader before run
		// connects again.
		UhfReaderConfiguration config = rfid.discoveReaderCapabillitiesAndConfiguration("localhost", reader.server.getLocalPort(), null);
		rfid.stop();
		WorkstationUHFReader workstationReader = new WorkstationUHFReader();
		workstationReader.setUhfReaderConfiguration(config);
		rfid.setWorkstationUHFReader(workstationReader);
		rfid.addBarcodeListener(new ABSBarcodeListener() {
			@Override
			public void barcodeReceived(UHFMultiReadScanEvent event) {
				scans.add(event.getBarcode());
			}

			@Override
			public void barcodeReceivedAgain(UHFMultiReadScanEvent event) {
				scans.add("again " + event.getBarcode());
			}
		});
		rfid.run("localhost", reader.server.getLocalPort());
		return rfid;
	}

	@Test(timeout = 30_000)
	public void readsTagsWithTheDiscoveredConfiguration() throws Exception {
		try (LLRPReaderSimulator reader = new LLRPReaderSimulator()) {
			NewRFIDReader rfid = discoverAndRun(reader);
			UhfReaderConfiguration config = rfid.getWorkstationUHFReader().getUhfReaderConfiguration();
			// The brand number is the manufacturer number the simulator announces.
			assertEquals(25882, config.getUhfreadermodel().getUhfBrand().getBrandNumber());
			assertEquals(1002, config.getReaderMode());
			assertEquals(2, config.getSessionNumber());
			assertEquals(2, config.getAllUhfReaderFrequency().size());
			assertEquals(1, config.getAllUhfAntennaConfiguration().size());
			UhfAntennaConfiguration antenna = config.getAllUhfAntennaConfiguration().get(0);
			// These are the antenna number, transmit power index and receiver sensitivity index of
			// the one connected antenna. They are 1, 3 and 2, as the simulator's configuration
			// gives them.
			assertEquals(Arrays.asList(1, 3, 2), Arrays.asList(antenna.getAntennaNumber(), antenna.getTxPowerIndex(), antenna.getRxSensitivityIndex()));

			// the ROSpec inventories the connected antenna with the Impinj settings
			AISpec aiSpec = (AISpec) reader.await(ADD_ROSPEC.class).getROSpec().getSpecParameterList().get(0);
			assertEquals(1, aiSpec.getAntennaIDs().get(0).intValue());
			C1G2InventoryCommand command = (C1G2InventoryCommand) aiSpec.getInventoryParameterSpecList().get(0).getAntennaConfigurationList().get(0).getAirProtocolInventoryCommandSettingsList().get(0);
			assertEquals(3, command.getCustomList().size());
			for (Custom custom : command.getCustomList()) {
				assertEquals(25882, custom.getVendorIdentifier().intValue());
			}

			UHFTagFilter filter = new UHFTagFilter();
			filter.setScanPrefixFilter("3008");
			filter.setRSSIOffset(-20);
			rfid.setTagFilterListRSSIOffset(Collections.singletonList(filter));
			rfid.enableAndStartROSpec();
			reader.await(START_ROSPEC.class);
			// TAG2 is too weak for its filter (-95 + 20 < -70); OTHER has no filter
			reader.report(TAG1, -60, TAG2, -95, OTHER, -85);
			// A second read of TAG1 is handed on through barcodeReceivedAgain, hence "again " +
			// TAG1 comes last.
			reader.report(TAG1, -50);
			awaitScans(3);
			assertEquals(Arrays.asList(TAG1, OTHER, "again " + TAG1), scans);

			// A keep-alive from the reader must be acknowledged and must leave the connection up.
			reader.send(new KEEPALIVE());
			reader.await(KEEPALIVE_ACK.class);
			assertTrue(rfid.isReaderConnected());

			rfid.setGPOState(Arrays.asList(2), true);
			List<GPOWriteData> gpo = reader.await(SET_READER_CONFIG.class).getGPOWriteDataList();
			// All four GPO ports the simulator announces are written, with only port 2 set.
			assertEquals(4, gpo.size());
			for (GPOWriteData data : gpo) {
				assertEquals(data.getGPOPortNumber().intValue() == 2, data.getGPOData().toBoolean());
			}

			rfid.stopROSpec();
			reader.await(STOP_ROSPEC.class);
			rfid.closeReaderConnection();
			reader.await(CLOSE_CONNECTION.class);
		}
	}

	@Test(timeout = 30_000)
	public void reconnectsWhenTheReaderClosesTheConnection() throws Exception {
		try (LLRPReaderSimulator reader = new LLRPReaderSimulator()) {
			NewRFIDReader rfid = discoverAndRun(reader);
			ReaderEventNotificationData close = new ReaderEventNotificationData();
			close.setConnectionCloseEvent(new ConnectionCloseEvent());
			reader.event(close);
			// After the close event the reader drops the socket, so the tag reported afterwards
			// can only arrive over a new connection.
			reader.drop();
			reader.await(ENABLE_EVENTS_AND_REPORTS.class);
			reader.report(TAG1, -50);
			awaitScans(1);
			assertEquals(Arrays.asList(TAG1), scans);
			rfid.stop();
		}
	}
}
