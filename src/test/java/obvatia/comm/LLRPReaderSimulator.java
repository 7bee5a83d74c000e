package obvatia.comm;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.llrp.ltk.generated.LLRPMessageFactory;
import org.llrp.ltk.generated.custom.messages.IMPINJ_ENABLE_EXTENSIONS_RESPONSE;
import org.llrp.ltk.generated.enumerations.*;
import org.llrp.ltk.generated.messages.ADD_ROSPEC;
import org.llrp.ltk.generated.messages.CUSTOM_MESSAGE;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES_RESPONSE;
import org.llrp.ltk.generated.messages.GET_READER_CONFIG;
import org.llrp.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.llrp.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.llrp.ltk.generated.messages.RO_ACCESS_REPORT;
import org.llrp.ltk.generated.parameters.*;
import org.llrp.ltk.types.*;

/**
 * An LLRP reader (Impinj, 2 antennas of which antenna 1 is connected, ETSI fixed frequencies) played
 * on a localhost port: it reads each message with ltkjava's classes, keeps it, and answers it.
 */
public class LLRPReaderSimulator implements AutoCloseable {

	/**
	 * Port 0 takes a free port; the tests connect to server.getLocalPort().
	 */
	public final ServerSocket server = new ServerSocket(0);
	/**
	 * Every message read is kept in order until await takes it.
	 */
	final BlockingQueue<LLRPMessage> received = new LinkedBlockingQueue<>();
	/**
	 * This is set on the serve thread for each accepted connection and used by send, drop and
	 * close on the test thread. It holds only the latest connection.
	 */
	private volatile Socket client;
	/** How many ADD_ROSPEC the reader refuses before it takes one. */
	volatile int addROSpecRefusals;

	public LLRPReaderSimulator() throws IOException {
		// Daemon, so a thread blocked in accept does not keep the JVM running.
		Thread t = new Thread(this::serve, "LLRP reader");
		t.setDaemon(true);
		t.start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				client = s;
				// A new connection is first told that its connection attempt succeeded, before any
				// request is read.
				ReaderEventNotificationData data = new ReaderEventNotificationData();
				ConnectionAttemptEvent attempt = new ConnectionAttemptEvent();
				attempt.setStatus(new ConnectionAttemptStatusType(ConnectionAttemptStatusType.Success));
				data.setConnectionAttemptEvent(attempt);
				event(data);
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					// The 10-byte header carries, at offset 2, the big-endian length of the whole
					// message with the header included. A length of 30 reads 20 more bytes.
					byte[] header = new byte[10];
					in.readFully(header);
					byte[] bytes = Arrays.copyOf(header, ByteBuffer.wrap(header, 2, 4).getInt());
					in.readFully(bytes, 10, bytes.length - 10);
					LLRPMessage request = LLRPMessageFactory.createLLRPMessage(bytes);
					received.add(request);
					LLRPMessage answer = answer(request);
					if (answer != null) {
						// The answer repeats the request's message ID so the client can pair them.
						answer.setMessageID(request.getMessageID());
						send(answer);
					}
				}
			} catch (Exception e) {
				// connection dropped or closed: wait for the next one
			}
		}
	}

	private static LLRPStatus success() {
		LLRPStatus status = new LLRPStatus();
		status.setStatusCode(new StatusCode(StatusCode.M_Success));
		status.setErrorDescription(new UTF8String_UTF_8(""));
		return status;
	}

	private LLRPMessage answer(LLRPMessage request) throws Exception {
		if (request instanceof GET_READER_CAPABILITIES) {
			return capabilities();
		}
		if (request instanceof GET_READER_CONFIG) {
			return config();
		}
		// Any custom message, whatever its content, is answered as an Impinj enable-extensions
		// response with success.
		if (request instanceof CUSTOM_MESSAGE) {
			IMPINJ_ENABLE_EXTENSIONS_RESPONSE response = new IMPINJ_ENABLE_EXTENSIONS_RESPONSE();
			response.setLLRPStatus(success());
			return response;
		}
		if (request.getResponseType().isEmpty()) {
			return null;
		}
		LLRPStatus status = success();
		// The decrement is postfix and only happens for ADD_ROSPEC. With 1, the first one sees 1
		// and gets a parameter error, and the second sees 0 and succeeds. Later ones see negative
		// values and succeed too.
		if (request instanceof ADD_ROSPEC && addROSpecRefusals-- > 0) {
			status.setStatusCode(new StatusCode(StatusCode.M_ParameterError));
		}
		// The response class is looked up by name among ltkjava's generated messages. A type
		// without a public no-argument constructor or setLLRPStatus throws, which ends this
		// connection.
		LLRPMessage response = (LLRPMessage) Class.forName("org.llrp.ltk.generated.messages." + request.getResponseType()).getConstructor().newInstance();
		response.getClass().getMethod("setLLRPStatus", LLRPStatus.class).invoke(response, status);
		return response;
	}

	private static GET_READER_CAPABILITIES_RESPONSE capabilities() {
		GeneralDeviceCapabilities general = new GeneralDeviceCapabilities();
		// There are two antennas, of which config() reports only antenna 1 as connected, so
		// discovery yields one antenna configuration.
		general.setMaxNumberOfAntennaSupported(new UnsignedShort(2));
		general.setCanSetAntennaProperties(new Bit(false));
		general.setHasUTCClockCapability(new Bit(true));
		general.setDeviceManufacturerName(new UnsignedInteger(25882));
		general.setModelName(new UnsignedInteger(2001002));
		general.setReaderFirmwareVersion(new UTF8String_UTF_8("5.12"));
		for (int i = 1; i <= 3; i++) {
			ReceiveSensitivityTableEntry rx = new ReceiveSensitivityTableEntry();
			rx.setIndex(new UnsignedShort(i));
			rx.setReceiveSensitivityValue(new SignedShort(10 * (i - 1)));
			general.addToReceiveSensitivityTableEntryList(rx);
		}
		GPIOCapabilities gpio = new GPIOCapabilities();
		gpio.setNumGPIs(new UnsignedShort(4));
		gpio.setNumGPOs(new UnsignedShort(4));
		general.setGPIOCapabilities(gpio);
		PerAntennaAirProtocol protocols = new PerAntennaAirProtocol();
		protocols.setAntennaID(new UnsignedShort(0));
		protocols.setProtocolID(new AirProtocolsArray("EPCGlobalClass1Gen2"));
		general.addToPerAntennaAirProtocolList(protocols);
		UHFBandCapabilities band = new UHFBandCapabilities();
		// Power table indexes 1 to 3 carry 1100, 1200 and 1300; config() selects index 3.
		for (int i = 1; i <= 3; i++) {
			TransmitPowerLevelTableEntry tx = new TransmitPowerLevelTableEntry();
			tx.setIndex(new UnsignedShort(i));
			tx.setTransmitPowerValue(new SignedShort(1000 + 100 * i));
			band.addToTransmitPowerLevelTableEntryList(tx);
		}
		C1G2UHFRFModeTableEntry mode = new C1G2UHFRFModeTableEntry();
		mode.setModeIdentifier(new UnsignedInteger(1002));
		mode.setDRValue(new C1G2DRValue(C1G2DRValue.DRV_64_3));
		mode.setEPCHAGTCConformance(new Bit(false));
		mode.setMValue(new C1G2MValue(C1G2MValue.MV_4));
		mode.setForwardLinkModulation(new C1G2ForwardLinkModulation(C1G2ForwardLinkModulation.DSB_ASK));
		mode.setSpectralMaskIndicator(new C1G2SpectralMaskIndicator(C1G2SpectralMaskIndicator.DI));
		mode.setBDRValue(new UnsignedInteger(320000));
		mode.setPIEValue(new UnsignedInteger(1500));
		mode.setMinTariValue(new UnsignedInteger(6250));
		mode.setMaxTariValue(new UnsignedInteger(25000));
		mode.setStepTariValue(new UnsignedInteger(0));
		C1G2UHFRFModeTable modes = new C1G2UHFRFModeTable();
		modes.addToC1G2UHFRFModeTableEntryList(mode);
		band.addToAirProtocolUHFRFModeTableList(modes);
		FrequencyInformation frequencies = new FrequencyInformation();
		frequencies.setHopping(new Bit(false));
		FixedFrequencyTable fixed = new FixedFrequencyTable();
		fixed.setFrequency(new UnsignedIntegerArray(new UnsignedInteger[] {new UnsignedInteger(865700), new UnsignedInteger(866300)}));
		frequencies.setFixedFrequencyTable(fixed);
		band.setFrequencyInformation(frequencies);
		RegulatoryCapabilities regulatory = new RegulatoryCapabilities();
		regulatory.setCountryCode(new UnsignedShort(276));
		regulatory.setCommunicationsStandard(new CommunicationsStandard(CommunicationsStandard.ETSI_302_208));
		regulatory.setUHFBandCapabilities(band);
		GET_READER_CAPABILITIES_RESPONSE response = new GET_READER_CAPABILITIES_RESPONSE();
		response.setLLRPStatus(success());
		response.setGeneralDeviceCapabilities(general);
		response.setRegulatoryCapabilities(regulatory);
		return response;
	}

	private static GET_READER_CONFIG_RESPONSE config() {
		GET_READER_CONFIG_RESPONSE response = new GET_READER_CONFIG_RESPONSE();
		response.setLLRPStatus(success());
		for (int antenna = 1; antenna <= 2; antenna++) {
			AntennaProperties properties = new AntennaProperties();
			properties.setAntennaID(new UnsignedShort(antenna));
			properties.setAntennaConnected(new Bit(antenna == 1));
			properties.setAntennaGain(new SignedShort(0));
			response.addToAntennaPropertiesList(properties);
			AntennaConfiguration configuration = new AntennaConfiguration();
			configuration.setAntennaID(new UnsignedShort(antenna));
			RFReceiver receiver = new RFReceiver();
			receiver.setReceiverSensitivity(new UnsignedShort(2));
			configuration.setRFReceiver(receiver);
			RFTransmitter transmitter = new RFTransmitter();
			transmitter.setHopTableID(new UnsignedShort(0));
			transmitter.setChannelIndex(new UnsignedShort(1));
			transmitter.setTransmitPower(new UnsignedShort(3));
			configuration.setRFTransmitter(transmitter);
			C1G2InventoryCommand command = new C1G2InventoryCommand();
			command.setTagInventoryStateAware(new Bit(false));
			C1G2RFControl rfControl = new C1G2RFControl();
			rfControl.setModeIndex(new UnsignedShort(1002));
			rfControl.setTari(new UnsignedShort(0));
			command.setC1G2RFControl(rfControl);
			C1G2SingulationControl singulation = new C1G2SingulationControl();
			singulation.setSession(new TwoBitField("2"));
			singulation.setTagPopulation(new UnsignedShort(32));
			singulation.setTagTransitTime(new UnsignedInteger(0));
			command.setC1G2SingulationControl(singulation);
			configuration.addToAirProtocolInventoryCommandSettingsList(command);
			response.addToAntennaConfigurationList(configuration);
		}
		return response;
	}

	/**
	 * Synchronized so an answer from the serve thread and a message from the test never interleave
	 * their bytes. It needs a connected client.
	 */
	synchronized void send(LLRPMessage message) throws Exception {
		client.getOutputStream().write(message.encodeBinary());
	}

	/** The next message of this type that the client sends, skipping others; fails after 5 s. */
	@SuppressWarnings("unchecked")
	public <T extends LLRPMessage> T await(Class<T> type) throws InterruptedException {
		// Messages of other types are taken off the queue and dropped. The 5 s wait restarts for
		// each message taken.
		for (LLRPMessage m; (m = received.poll(5, TimeUnit.SECONDS)) != null;) {
			if (type.isInstance(m)) {
				return (T) m;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " from the client");
	}

	/** Sends a report of tags: EPC-96 codes (hex) and their peak RSSI. */
	public void report(Object... epcAndRssi) throws Exception {
		RO_ACCESS_REPORT report = new RO_ACCESS_REPORT();
		// Arguments come in pairs of a String EPC and an Integer RSSI, e.g. report(TAG1, -60,
		// TAG2, -95). Every tag is reported on antenna 1.
		for (int i = 0; i < epcAndRssi.length; i += 2) {
			TagReportData tag = new TagReportData();
			EPC_96 epc = new EPC_96();
			epc.setEPC(new Integer96_HEX((String) epcAndRssi[i]));
			tag.setEPCParameter(epc);
			AntennaID antenna = new AntennaID();
			antenna.setAntennaID(new UnsignedShort(1));
			tag.setAntennaID(antenna);
			PeakRSSI rssi = new PeakRSSI();
			rssi.setPeakRSSI(new SignedByte((Integer) epcAndRssi[i + 1]));
			tag.setPeakRSSI(rssi);
			report.addToTagReportDataList(tag);
		}
		send(report);
	}

	/** Sends a GPI event: the port and its new state. */
	void gpi(int port, boolean state) throws Exception {
		GPIEvent gpi = new GPIEvent();
		gpi.setGPIPortNumber(new UnsignedShort(port));
		gpi.setGPIEvent(new Bit(state));
		ReaderEventNotificationData data = new ReaderEventNotificationData();
		data.setGPIEvent(gpi);
		event(data);
	}

	/** Sends a reader event notification, stamped with the time. */
	void event(ReaderEventNotificationData data) throws Exception {
		UTCTimestamp now = new UTCTimestamp();
		// The timestamp is in microseconds: milliseconds times 1000.
		now.setMicroseconds(new UnsignedLong_DATETIME(System.currentTimeMillis() * 1000));
		data.setTimestamp(now);
		READER_EVENT_NOTIFICATION event = new READER_EVENT_NOTIFICATION();
		event.setReaderEventNotificationData(data);
		send(event);
	}

	/** The reader drops the connection (and takes the next one). */
	void drop() throws IOException {
		// The serve loop's read then fails, and it accepts the next connection.
		client.close();
	}

	@Override
	public void close() throws IOException {
		// The server goes first so the serve loop stops instead of accepting again.
		server.close();
		if (client != null) {
			client.close();
		}
	}
}
