/*
 * Drives one UHF RFID reader over LLRP. run connects, deletes old specs, restores factory
 * defaults, and enables GPI events, keepalives and, for the VENDOR_IMPINJ brand, custom
 * extensions. It then adds one ROSpec built from the workstation's UhfReaderConfiguration and
 * pushes that ROSpec's antenna settings to the reader. Callers enable and start the ROSpec later
 * by its fixed ID. As the LLRPEndpoint, messageReceived refreshes the keepalive timestamp, answers
 * keepalives, forwards GPI changes, reconnects on a close event, and turns tag reports into
 * barcodes that pass an RSSI-offset filter and are split into first and repeat sightings. A
 * discovery path reads a reader's capabilities and configuration into a new
 * UhfReaderConfiguration.
 */
package obvatia.comm;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.bl.uhf.UhfAntennaConfiguration;
import obvatia.bl.uhf.UhfDeviceCapabilities;
import obvatia.bl.uhf.UhfReaderBrand;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.UhfReaderFrequency;
import obvatia.bl.uhf.UhfReaderModel;
import obvatia.bl.uhf.UhfRegion;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.llrp.ABSGPIChangeEvent;
import obvatia.llrp.ABSGPIChangeListener;
import obvatia.util.ABSStringUtils;

import java.io.FileWriter;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.llrp.ltk.generated.custom.enumerations.ImpinjFixedFrequencyMode;
import org.llrp.ltk.generated.custom.enumerations.ImpinjInventorySearchType;
import org.llrp.ltk.generated.custom.enumerations.ImpinjLinkMonitorMode;
import org.llrp.ltk.generated.custom.enumerations.ImpinjLowDutyCycleMode;
import org.llrp.ltk.generated.custom.messages.IMPINJ_ENABLE_EXTENSIONS;
import org.llrp.ltk.generated.custom.messages.IMPINJ_ENABLE_EXTENSIONS_RESPONSE;
import org.llrp.ltk.generated.custom.parameters.ImpinjFixedFrequencyList;
import org.llrp.ltk.generated.custom.parameters.ImpinjGPIDebounceConfiguration;
import org.llrp.ltk.generated.custom.parameters.ImpinjInventorySearchMode;
import org.llrp.ltk.generated.custom.parameters.ImpinjLinkMonitorConfiguration;
import org.llrp.ltk.generated.custom.parameters.ImpinjLowDutyCycle;
import org.llrp.ltk.generated.enumerations.AISpecStopTriggerType;
import org.llrp.ltk.generated.enumerations.AirProtocols;
import org.llrp.ltk.generated.enumerations.GPIPortState;
import org.llrp.ltk.generated.enumerations.GetReaderCapabilitiesRequestedData;
import org.llrp.ltk.generated.enumerations.GetReaderConfigRequestedData;
import org.llrp.ltk.generated.enumerations.KeepaliveTriggerType;
import org.llrp.ltk.generated.enumerations.NotificationEventType;
import org.llrp.ltk.generated.enumerations.ROReportTriggerType;
import org.llrp.ltk.generated.enumerations.ROSpecStartTriggerType;
import org.llrp.ltk.generated.enumerations.ROSpecState;
import org.llrp.ltk.generated.enumerations.ROSpecStopTriggerType;
import org.llrp.ltk.generated.enumerations.StatusCode;
import org.llrp.ltk.generated.interfaces.AirProtocolInventoryCommandSettings;
import org.llrp.ltk.generated.interfaces.AirProtocolUHFRFModeTable;
import org.llrp.ltk.generated.messages.ADD_ROSPEC;
import org.llrp.ltk.generated.messages.ADD_ROSPEC_RESPONSE;
import org.llrp.ltk.generated.messages.CLOSE_CONNECTION;
import org.llrp.ltk.generated.messages.DELETE_ACCESSSPEC;
import org.llrp.ltk.generated.messages.DELETE_ROSPEC;
import org.llrp.ltk.generated.messages.DISABLE_ROSPEC;
import org.llrp.ltk.generated.messages.ENABLE_EVENTS_AND_REPORTS;
import org.llrp.ltk.generated.messages.ENABLE_ROSPEC;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES_RESPONSE;
import org.llrp.ltk.generated.messages.GET_READER_CONFIG;
import org.llrp.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.llrp.ltk.generated.messages.KEEPALIVE;
import org.llrp.ltk.generated.messages.KEEPALIVE_ACK;
import org.llrp.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.llrp.ltk.generated.messages.RO_ACCESS_REPORT;
import org.llrp.ltk.generated.messages.SET_READER_CONFIG;
import org.llrp.ltk.generated.messages.START_ROSPEC;
import org.llrp.ltk.generated.messages.STOP_ROSPEC;
import org.llrp.ltk.generated.parameters.AISpec;
import org.llrp.ltk.generated.parameters.AISpecStopTrigger;
import org.llrp.ltk.generated.parameters.AntennaConfiguration;
import org.llrp.ltk.generated.parameters.AntennaProperties;
import org.llrp.ltk.generated.parameters.C1G2InventoryCommand;
import org.llrp.ltk.generated.parameters.C1G2RFControl;
import org.llrp.ltk.generated.parameters.C1G2SingulationControl;
import org.llrp.ltk.generated.parameters.C1G2UHFRFModeTable;
import org.llrp.ltk.generated.parameters.C1G2UHFRFModeTableEntry;
import org.llrp.ltk.generated.parameters.EPCData;
import org.llrp.ltk.generated.parameters.EPC_96;
import org.llrp.ltk.generated.parameters.EventNotificationState;
import org.llrp.ltk.generated.parameters.EventsAndReports;
import org.llrp.ltk.generated.parameters.FixedFrequencyTable;
import org.llrp.ltk.generated.parameters.FrequencyHopTable;
import org.llrp.ltk.generated.parameters.GPIPortCurrentState;
import org.llrp.ltk.generated.parameters.GPOWriteData;
import org.llrp.ltk.generated.parameters.InventoryParameterSpec;
import org.llrp.ltk.generated.parameters.KeepaliveSpec;
import org.llrp.ltk.generated.parameters.RFReceiver;
import org.llrp.ltk.generated.parameters.RFTransmitter;
import org.llrp.ltk.generated.parameters.ROBoundarySpec;
import org.llrp.ltk.generated.parameters.ROReportSpec;
import org.llrp.ltk.generated.parameters.ROSpec;
import org.llrp.ltk.generated.parameters.ROSpecStartTrigger;
import org.llrp.ltk.generated.parameters.ROSpecStopTrigger;
import org.llrp.ltk.generated.parameters.ReaderEventNotificationSpec;
import org.llrp.ltk.generated.parameters.ReceiveSensitivityTableEntry;
import org.llrp.ltk.generated.parameters.TagReportContentSelector;
import org.llrp.ltk.generated.parameters.TagReportData;
import org.llrp.ltk.generated.parameters.TransmitPowerLevelTableEntry;
import org.llrp.ltk.net.LLRPConnectionAttemptFailedException;
import org.llrp.ltk.net.LLRPEndpoint;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.LLRPParameter;
import org.llrp.ltk.types.TwoBitField;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedIntegerArray;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

/**
 * Each instance talks to one reader at a time through the connector in the reader field. That
 * field is null until run, reconnect or the discovery method has called connect, so the public
 * ROSpec, GPO and close methods need one of those first.
 */
public class NewRFIDReader implements LLRPEndpoint {

	/**
	 * Replaced with a new connector on every connect call. Each transact and send in this class
	 * goes through whichever connector is current.
	 */
	private ABSLLRPConnector reader;
	public static final String ABSLLRP = "ABS.LLRP - ";
	/**
	 * Compared with the brand number taken from the reader's capabilities or from the configured
	 * reader model. A match turns on the extension message, the GPI debounce parameters and the
	 * custom inventory parameters.
	 */
	private static final int VENDOR_IMPINJ = 25882;
	/**
	 * The single ROSpec ID used by add, enable, start, stop and disable. The configured AISpec
	 * also reuses it as its InventoryParameterSpec ID.
	 */
	private static final int ROSPEC_ID = 123;
	/**
	 * EPC_96 strings shorter than this are left-padded with CHAR_FILL, so every 96-bit EPC reaches
	 * the listeners as a 24-character string.
	 */
	private static final int EPC_96_MAX_LENGTH = 24;
	private static final char CHAR_FILL = '0';
	/**
	 * Sent to the reader as the periodic keepalive interval. isReaderConnected treats it as
	 * milliseconds.
	 */
	private static final int KEEPALIVE_PERIODIC_TRIGGER_VALUE = 3000;
	/**
	 * isReaderConnected tolerates this many missed intervals before reporting the link as lost:
	 * 3000 × 3 = 9000 ms of silence.
	 */
	private static final int MISSED_KEEPALIVE_THRESHOLD = 3;
	/**
	 * Compared with getReaderStartStopControl. Only CONTROLLED_BY_LOW_DUTY_CYCLE is tested in this
	 * class, in createImpinjLowDutyCycle.
	 */
	public static final int CONTROLLED_BY_KEYBOARD = 0;
	public static final int CONTROLLED_BY_LOW_DUTY_CYCLE = 1;
	public static final int CONTROLLED_BY_SENSOR = 2;
	/**
	 * Zero timeout and ping interval are sent whenever low duty cycle is not the start/stop
	 * control.
	 */
	public static final int NO_LDC_EMPTY_FIELD_TIMEOUT = 0;
	public static final int NO_LDC_FIELD_PING_INTERVAL = 0;
	
	/**
	 * Used for every transact and for the connector built in connect. A new value only reaches the
	 * connector on the next connect.
	 */
	private int timeoutMilliSeconds = 1000;
	/**
	 * Passed into the singulation control of the configured AISpec. This class only reads these
	 * two fields, so the ROSpec uses 32 and 0.
	 */
	private short tagPopulation = 32;
	private int tagDuration = 0;
	/**
	 * Set when connect succeeds and on every received message. isReaderConnected measures from it,
	 * so it must be set by a connect before that check is used.
	 */
	private LocalDateTime keepAliveTime;
	/**
	 * The names come from throwaway instances. getEPCString compares them with the parameter's
	 * getName to pick the EPC type before casting.
	 */
	private static final String EPC_96_NAME = new EPC_96().getName();
	private static final String EPC_DATA_NAME = new EPCData().getName();
	private WorkstationUHFReader workstationUHFReader;
	/**
	 * The listener lists are synchronized wrappers. Adds and removes may come from other threads
	 * while messageReceived notifies them with forEach.
	 */
	private List<ABSGPIChangeListener> gpiChangeListeners;
	private List<ABSBarcodeListener> barcodeListeners;
	/**
	 * Barcodes seen since the last clear. A barcode missing from the set is reported as new; one
	 * already present is reported as seen again.
	 */
	private Set<String> barcodeSet;
	/**
	 * An optional RSSI-offset filter list. When it is null, every tag with an EPC is passed on.
	 */
	private List<UHFTagFilter> tagFilterListRSSIOffset;
	private Logger logger = Logger.getLogger(NewRFIDReader.class);

	public NewRFIDReader() {
		if (logger.isDebugEnabled()) {
			logger.debug("NewRFIDReader created");
		}
		// Only the listener lists are created here. barcodeSet stays null until clearBarcodeSet or
		// the first tag creates it.
		initListenerList();
	}

	/**
	 * Creates only the lists that are missing. The clear methods null a list and call this again
	 * to get a fresh empty one.
	 */
	private void initListenerList() {
		if(null == gpiChangeListeners) {
			gpiChangeListeners = Collections.synchronizedList(new ArrayList<>());
		}
		
		if (barcodeListeners == null) {
			barcodeListeners = Collections.synchronizedList(new ArrayList<>());
		} 
	}

	/**
	 * Empties the dedup set, so the next sighting of every tag is reported through barcodeReceived
	 * again instead of barcodeReceivedAgain.
	 */
	public void clearBarcodeSet() {
		if (barcodeSet != null) {
			barcodeSet.clear();
		} else {
			barcodeSet = createNewBarcodeSet();
		}
	}

	private Set<String> createNewBarcodeSet() {
		return Collections.synchronizedSet(new HashSet<>());
	}

	/**
	 * Builds one antenna's LLRP configuration. The caller passes the same inventory command object
	 * and the same channel and hop table for every antenna, so antennas differ only in ID, power
	 * and sensitivity.
	 */
	private AntennaConfiguration createAntennaConfiguration(UnsignedShort antennaID, UnsignedShort txChannelIndex, UnsignedShort txHopTableID, UnsignedShort txPower,
			UnsignedShort receiverSensitivity, org.llrp.ltk.generated.parameters.C1G2InventoryCommand airProtocolInventoryCommandSettings) {
		AntennaConfiguration conf = new AntennaConfiguration();
		conf.setAntennaID(antennaID);
		conf.addToAirProtocolInventoryCommandSettingsList(airProtocolInventoryCommandSettings);
		RFTransmitter rFTransmitter = createRFTransmiter(txChannelIndex, txHopTableID, txPower);
		conf.setRFTransmitter(rFTransmitter);
	
		// A sensitivity index of 1 leaves the RFReceiver out. extractConfiguredAntennas uses 1 as
		// its default when the reader reports no receiver, so 1 means no explicit sensitivity on
		// both paths.
		if (receiverSensitivity.intValue() != 1) {
			RFReceiver rFReceiver = createRFReceiver(receiverSensitivity);
			conf.setRFReceiver(rFReceiver);
		}

		return conf;
	}

	private RFReceiver createRFReceiver(UnsignedShort receiverSensitivity) {
		RFReceiver rFReceiver = new RFReceiver();
		rFReceiver.setReceiverSensitivity(receiverSensitivity);
		return rFReceiver;
	}

	private RFTransmitter createRFTransmiter(UnsignedShort txChannelIndex, UnsignedShort txHopTableID, UnsignedShort txPower) {
		RFTransmitter rFTransmitter = new RFTransmitter();
		rFTransmitter.setChannelIndex(txChannelIndex);
		rFTransmitter.setHopTableID(txHopTableID);
		rFTransmitter.setTransmitPower(txPower);
		return rFTransmitter;
	}

	/**
	 * Used when no workstation reader is set. The config argument is null, so buildROSpec chooses
	 * the plain AISpec, and the 32 and 0 passed here have no effect.
	 */
	private ROSpec buildROSpec() {
		return buildROSpec(null, (short) 32, 0);
	}

	/**
	 * Assembles the single ROSpec: priority 0, state 0 and ROSPEC_ID, a boundary spec, one AISpec
	 * and a report spec. setReaderConfig relies on every spec parameter added here being an
	 * AISpec.
	 */
	private ROSpec buildROSpec(UhfReaderConfiguration uhfReaderConfiguration, short tagPopulation, int tagDuration) {
		ROSpec roSpec = new ROSpec();

		roSpec.setPriority(new UnsignedByte(0));
		roSpec.setCurrentState(new ROSpecState(0));
		roSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		ROBoundarySpec roBoundarySpec = createRoBoundarySpec();
		roSpec.setROBoundarySpec(roBoundarySpec);

		// A null configuration selects the plain AISpec with no antenna configurations. Otherwise
		// the AISpec is built from the configuration's antennas, frequencies and modes.
		AISpec aiSpec = uhfReaderConfiguration == null ? createAiSpec() : createAiSpec(uhfReaderConfiguration, tagPopulation, tagDuration);
		roSpec.addToSpecParameterList(aiSpec);

		ROReportSpec roReportSpec = createRoReportSpec();

		TagReportContentSelector reportContent = createTagReportContentSelector();
		roReportSpec.setTagReportContentSelector(reportContent);

		roSpec.setROReportSpec(roReportSpec);

		return roSpec;
	}

	/**
	 * Sets the report trigger as the raw enumeration value 2, and N, the tag count that goes with
	 * it, to 1.
	 */
	private ROReportSpec createRoReportSpec() {
		ROReportSpec roReportSpec = new ROReportSpec();
		roReportSpec.setROReportTrigger(new ROReportTriggerType(2));
		roReportSpec.setN(new UnsignedShort(1));
		return roReportSpec;
	}

	/**
	 * Both triggers use enumeration value 0 and a zero duration. run itself never sends
	 * ENABLE_ROSPEC or START_ROSPEC; a caller does that through enableAndStartROSpec.
	 */
	private ROBoundarySpec createRoBoundarySpec() {
		ROBoundarySpec roBoundarySpec = new ROBoundarySpec();

		ROSpecStartTrigger startTrig = new ROSpecStartTrigger();
		startTrig.setROSpecStartTriggerType(new ROSpecStartTriggerType(0));
		roBoundarySpec.setROSpecStartTrigger(startTrig);

		ROSpecStopTrigger stopTrig = new ROSpecStopTrigger();
		stopTrig.setDurationTriggerValue(new UnsignedInteger(0));
		stopTrig.setROSpecStopTriggerType(new ROSpecStopTriggerType(0));
		roBoundarySpec.setROSpecStopTrigger(stopTrig);
		return roBoundarySpec;
	}

	/**
	 * Peak RSSI must stay enabled because receiveBarcodeEvent reads getPeakRSSI for the offset
	 * filter. Antenna ID, access spec ID and first-seen timestamp are also reported; the other
	 * fields are off.
	 */
	private TagReportContentSelector createTagReportContentSelector() {
		TagReportContentSelector reportContent = new TagReportContentSelector();
		reportContent.setEnableAccessSpecID(new Bit(true));
		reportContent.setEnableAntennaID(new Bit(true));
		reportContent.setEnableChannelIndex(new Bit(false));
		reportContent.setEnableFirstSeenTimestamp(new Bit(true));
		reportContent.setEnableInventoryParameterSpecID(new Bit(false));
		reportContent.setEnableLastSeenTimestamp(new Bit(false));
		reportContent.setEnablePeakRSSI(new Bit(true));
		reportContent.setEnableROSpecID(new Bit(false));
		reportContent.setEnableSpecIndex(new Bit(false));
		reportContent.setEnableTagSeenCount(new Bit(false));
		return reportContent;
	}

	/**
	 * Clears the three-bit version field, then sets bit 2. The response is returned without a
	 * status check, and the callers in this class ignore it. A missing reply surfaces as
	 * TimeoutException.
	 */
	private IMPINJ_ENABLE_EXTENSIONS_RESPONSE enableImpinjExt() throws TimeoutException {
		IMPINJ_ENABLE_EXTENSIONS_RESPONSE response = null;
		IMPINJ_ENABLE_EXTENSIONS message = new IMPINJ_ENABLE_EXTENSIONS();

		BitList data = new BitList(3);
		for (int i = 0; i < 3; i++) {
			data.clear(i);
		}
		data.set(2);
		message.setVersion(data);

		response = (IMPINJ_ENABLE_EXTENSIONS_RESPONSE) this.reader.transact(message, this.timeoutMilliSeconds);
		return response;
	}

	/**
	 * Uses antenna ID 0, which in LLRP selects all antennas, and adds no AntennaConfiguration. A
	 * ROSpec built this way gives setReaderConfig nothing per antenna to send.
	 */
	private AISpec createAiSpec() {
		AISpec aispec = new AISpec();

		AISpecStopTrigger aiStopTrigger = createAISpecStopTrigger();
		aispec.setAISpecStopTrigger(aiStopTrigger);

		UnsignedShortArray antennaIDs = new UnsignedShortArray();
		antennaIDs.add(new UnsignedShort(0));
		aispec.setAntennaIDs(antennaIDs);

		InventoryParameterSpec inventoryParam = new InventoryParameterSpec();
		inventoryParam.setProtocolID(new AirProtocols(1));
		inventoryParam.setInventoryParameterSpecID(new UnsignedShort(1));
		aispec.addToInventoryParameterSpecList(inventoryParam);
		return aispec;
	}

	/**
	 * Builds one InventoryParameterSpec and one C1G2InventoryCommand from the configuration. Every
	 * active antenna shares that command through createAntennaConfiguration, so custom parameters
	 * added to it apply to all antennas.
	 */
	private AISpec createAiSpec(UhfReaderConfiguration uhfReaderConfiguration, short tagPopulation, int tagTransitTime) {
		InventoryParameterSpec inventoryParam = new InventoryParameterSpec();
		inventoryParam.setProtocolID(new AirProtocols(1));
		inventoryParam.setInventoryParameterSpecID(new UnsignedShort(ROSPEC_ID)); //logical identifier, same value as the ROSpec ID
		
		// The brand number is 0 when the model or its brand is missing. That never equals
		// VENDOR_IMPINJ, so no custom parameters are added.
		long brandNumber = (uhfReaderConfiguration.getUhfreadermodel() != null) && (uhfReaderConfiguration.getUhfreadermodel().getUhfBrand() != null)
				? uhfReaderConfiguration.getUhfreadermodel().getUhfBrand().getBrandNumber() : 0;

		org.llrp.ltk.generated.parameters.C1G2InventoryCommand invCmd = new org.llrp.ltk.generated.parameters.C1G2InventoryCommand(); //class used to configure commands for 1G2 part of the communication standard
		invCmd.setTagInventoryStateAware(new Bit(false)); //Determines whether tag inventory state awareness is in effect or not
		
		C1G2RFControl rfControl = new C1G2RFControl();
		// The mode index is copied from the configuration unchecked. extractSupportedReaderModes
		// lists the values the reader reports.
		rfControl.setModeIndex(new UnsignedShort(uhfReaderConfiguration.getReaderMode()));
		rfControl.setTari(new UnsignedShort(0));		
		invCmd.setC1G2RFControl(rfControl);

		C1G2SingulationControl c1g2SingCtrl = createC1G2SingulationControl(uhfReaderConfiguration, tagPopulation, tagTransitTime);
		invCmd.setC1G2SingulationControl(c1g2SingCtrl);

		if (brandNumber == VENDOR_IMPINJ) {
			invCmd.addToCustomList(getImpinjInventorySearchModeFromConfiguration(uhfReaderConfiguration));

			ImpinjFixedFrequencyList freqList = new ImpinjFixedFrequencyList();
			UnsignedShortArray array = new UnsignedShortArray();
			// The fixed-frequency list is allowed only when a region exists and its
			// isDisableFixedFreqMode is false. Example: region present, flag false, freqAutoset 2
			// gives mode 2 with the active channels. freqAutoset 1 gives mode 1 with an empty
			// list. A null region gives mode 0 with an empty list.
			boolean regionAllowsFreqList = (uhfReaderConfiguration.getUhfRegion() != null) && !uhfReaderConfiguration.getUhfRegion().isDisableFixedFreqMode();
			if (regionAllowsFreqList) {
				switch (uhfReaderConfiguration.getFreqAutoset()) {
					case 2:
						freqList.setFixedFrequencyMode(new ImpinjFixedFrequencyMode(2));
						List<UhfReaderFrequency> freqs = uhfReaderConfiguration.getAllUhfReaderFrequency();
						freqs = freqs == null ? new ArrayList<>() : freqs;
						for (UhfReaderFrequency f : freqs) {
							if (f.isActive()) {
								// generateFrequencies stores zero-based positions, and this adds
								// 1. Example: active frequencies at channelIndex 0 and 3 produce
								// the list [1, 4].
								array.add(new UnsignedShort(1 + f.getChannelIndex()));
							}
						}
						break;
	
					default:
						freqList.setFixedFrequencyMode(new ImpinjFixedFrequencyMode(1));
						break;
				}
			} else {
				freqList.setFixedFrequencyMode(new ImpinjFixedFrequencyMode(0));
			}

			freqList.setChannelList(array);
			invCmd.addToCustomList(freqList);

			ImpinjLowDutyCycle cycle = createImpinjLowDutyCycle(uhfReaderConfiguration);
			invCmd.addToCustomList(cycle);
		}

		UnsignedShort txHopTableID;
		UnsignedShort txChannelIndex;
		// The transmit hop table and channel always come from the first frequency, whether or not
		// it is active. Example: first entry with hop table 1 and channelIndex 0 gives hop 1,
		// channel 1. A null or empty list gives hop 0, channel 1.
		List<UhfReaderFrequency> freqs = uhfReaderConfiguration.getAllUhfReaderFrequency();
		if (freqs == null || freqs.isEmpty()) {
			txHopTableID = new UnsignedShort(0);
			txChannelIndex = new UnsignedShort(1);
		} else {
			txHopTableID = new UnsignedShort(freqs.get(0).getHopTableId());
			txChannelIndex = new UnsignedShort(1 + freqs.get(0).getChannelIndex());
		}

		List<UhfAntennaConfiguration> antennaConfigurations = uhfReaderConfiguration.getAllUhfAntennaConfiguration();
		antennaConfigurations = antennaConfigurations == null ? new ArrayList<>() : antennaConfigurations;
		UnsignedShortArray antennaIDs = new UnsignedShortArray();
		// Inactive antennas are skipped for both the AISpec antenna list and the antenna
		// configurations. Example: antennas 1 and 3 active, antenna 2 inactive gives antenna IDs
		// [1, 3]. With no active antenna the ID array stays empty.
		for (UhfAntennaConfiguration aCfg : antennaConfigurations) {
			if (!aCfg.isActive()) {
				continue;
			}
			UnsignedShort txPower = new UnsignedShort(aCfg.getTxPowerIndex());
			UnsignedShort receiverSensitivity = new UnsignedShort(aCfg.getRxSensitivityIndex());
			UnsignedShort antennaId = new UnsignedShort(aCfg.getAntennaNumber());
			antennaIDs.add(antennaId);
			AntennaConfiguration antennaConfig = createAntennaConfiguration(antennaId, txChannelIndex, txHopTableID, txPower, receiverSensitivity, invCmd);
			inventoryParam.addToAntennaConfigurationList(antennaConfig);
		}

		AISpec aispec = new AISpec();
		aispec.setAntennaIDs(antennaIDs);

		AISpecStopTrigger aISpecStopTrigger = createAISpecStopTrigger();
		aispec.setAISpecStopTrigger(aISpecStopTrigger);
		aispec.addToInventoryParameterSpecList(inventoryParam);
		return aispec;
	}

	/**
	 * Search modes 1, 2 and 3 pass through unchanged, and every other value becomes 0. Example: a
	 * configured 7 is sent as 0.
	 */
	private ImpinjInventorySearchMode getImpinjInventorySearchModeFromConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		ImpinjInventorySearchMode searchMode = new ImpinjInventorySearchMode();
		switch (uhfReaderConfiguration.getSearchMode()) {
			case 1:
				searchMode.setInventorySearchMode(new ImpinjInventorySearchType(1));
				break;
	
			case 2:
				searchMode.setInventorySearchMode(new ImpinjInventorySearchType(2));
				break;
	
			case 3:
				searchMode.setInventorySearchMode(new ImpinjInventorySearchType(3));
				break;
	
			default:
				searchMode.setInventorySearchMode(new ImpinjInventorySearchType(0));
				break;
		}
		return searchMode;
	}

	/**
	 * Shared by both AISpec builders. The trigger type is enumeration value 0 with a zero
	 * duration.
	 */
	private AISpecStopTrigger createAISpecStopTrigger() {
		AISpecStopTrigger aISpecStopTrigger = new AISpecStopTrigger();

		aISpecStopTrigger.setAISpecStopTriggerType(new AISpecStopTriggerType(0));

		aISpecStopTrigger.setDurationTrigger(new UnsignedInteger(0));
		return aISpecStopTrigger;
	}

	/**
	 * Low duty cycle mode is 1 only when start/stop control equals CONTROLLED_BY_LOW_DUTY_CYCLE.
	 * In that case the configured timeout and ping interval are cast to int and sent; otherwise
	 * mode 0 and two zeros are sent.
	 */
	private ImpinjLowDutyCycle createImpinjLowDutyCycle(UhfReaderConfiguration uhfReaderConfiguration) {
		ImpinjLowDutyCycle cycle = new ImpinjLowDutyCycle();

		boolean isControlledByLowDutyCycle = uhfReaderConfiguration.getReaderStartStopControl() == CONTROLLED_BY_LOW_DUTY_CYCLE;
		cycle.setLowDutyCycleMode(new ImpinjLowDutyCycleMode(isControlledByLowDutyCycle ? 1 : 0));

		cycle.setEmptyFieldTimeout(new UnsignedShort(isControlledByLowDutyCycle ? (int) uhfReaderConfiguration.getLDCEmptyFieldTimeout() : NO_LDC_EMPTY_FIELD_TIMEOUT));
		cycle.setFieldPingInterval(new UnsignedShort(isControlledByLowDutyCycle ? (int) uhfReaderConfiguration.getLDCFieldPingInterval() : NO_LDC_FIELD_PING_INTERVAL));

		return cycle;
	}

	/**
	 * Combines the session bits with the tag population and transit time passed in by the caller,
	 * which are the tagPopulation and tagDuration fields on the run path.
	 */
	private C1G2SingulationControl createC1G2SingulationControl(UhfReaderConfiguration uhfReaderConfiguration, short tagPopulation, int tagTransitTime) {
		C1G2SingulationControl c1g2SingCtrl = new C1G2SingulationControl();

		TwoBitField session = createTwoBitFieldSession(uhfReaderConfiguration);
		c1g2SingCtrl.setSession(session);

		c1g2SingCtrl.setTagPopulation(new UnsignedShort(tagPopulation));
		c1g2SingCtrl.setTagTransitTime(new UnsignedInteger(tagTransitTime));
		return c1g2SingCtrl;
	}

	/**
	 * Session 1 clears bit 0 and sets bit 1; 2 sets bit 0 and clears bit 1; 3 sets both. 0 and any
	 * other value, negatives included, clear both bits.
	 */
	private TwoBitField createTwoBitFieldSession(UhfReaderConfiguration uhfReaderConfiguration) {
		TwoBitField session = new TwoBitField();
		switch (uhfReaderConfiguration.getSessionNumber()) {
			case 1:
				session.clear(0);
				session.set(1);
				break;

			case 2:
				session.set(0);
				session.clear(1);
				break;

			case 3:
				session.set(0);
				session.set(1);
				break;

			case 0:
			default:
				session.clear(0);
				session.clear(1);
				break;
		}
		
		return session;
	}

	/**
	 * Enables GPI ports 1 to 4 with state 0. For the VENDOR_IMPINJ brand it adds a 20 ms debounce
	 * on ports 1 and 2 only. run passes -1 for any other brand. Exceptions propagate and abort
	 * run, unlike in enableGPIEvents.
	 */
	private void enableGPI(long brandNumber) throws Exception {
		SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();

		GPIPortCurrentState[] gpiState = new GPIPortCurrentState[4];
		List<GPIPortCurrentState> list = new ArrayList<GPIPortCurrentState>();

		for (int i = 0; i < 4; i++) {
			gpiState[i] = new GPIPortCurrentState();
			gpiState[i].setGPIPortNum(new UnsignedShort(i + 1));
			gpiState[i].setConfig(new Bit(true));
			gpiState[i].setState(new GPIPortState(0));
			list.add(gpiState[i]);
		}
		
		readerConfig.setResetToFactoryDefault(new Bit(false));
		readerConfig.setGPIPortCurrentStateList(list);

		if (brandNumber == VENDOR_IMPINJ) {
			//GPI debounce for ports 1 and 2
			ImpinjGPIDebounceConfiguration searchMode = new ImpinjGPIDebounceConfiguration();
			searchMode.setGPIPortNum(new UnsignedShort(1));
			searchMode.setGPIDebounceTimerMSec(new UnsignedInteger(20));
			readerConfig.addToCustomList(searchMode);
			searchMode = new ImpinjGPIDebounceConfiguration();
			searchMode.setGPIPortNum(new UnsignedShort(2));
			searchMode.setGPIDebounceTimerMSec(new UnsignedInteger(20));
			readerConfig.addToCustomList(searchMode);
		}
		this.reader.transact(readerConfig, this.timeoutMilliSeconds);
	}

	/**
	 * Sends the link monitor custom parameter with mode 1 and a down threshold of 3, whatever the
	 * brand. A TimeoutException propagates and stops run before the ROSpec is added.
	 */
	private void enableLinkMonitorConfiguration() throws TimeoutException {
		SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();

		readerConfig.setResetToFactoryDefault(new Bit(false));

		ImpinjLinkMonitorConfiguration impinjLinkMonitorConfiguration = new ImpinjLinkMonitorConfiguration();
		impinjLinkMonitorConfiguration.setLinkMonitorMode(new ImpinjLinkMonitorMode(1));
		impinjLinkMonitorConfiguration.setLinkDownThreshold(new UnsignedShort(3));

		readerConfig.addToCustomList(impinjLinkMonitorConfiguration);

		this.reader.transact(readerConfig, this.timeoutMilliSeconds);
	}

	/**
	 * A factory reset discards earlier reader configuration. run therefore calls this before the
	 * GPI, keepalive, link monitor and antenna settings, so it does not undo them.
	 */
	private void restoreFactoryDefaultConfiguration() throws TimeoutException {
		SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
		readerConfig.setResetToFactoryDefault(new Bit(true));
		this.reader.transact(readerConfig, this.timeoutMilliSeconds);
	}

	/**
	 * Holds events and reports across a reconnect and turns on GPI event notifications.
	 * receiveReaderEventNotification answers a reconnect with ENABLE_EVENTS_AND_REPORTS to release
	 * what was held. Failures are logged at debug level and swallowed, so run continues without
	 * GPI events.
	 */
	private void enableGPIEvents() {
		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(false));

			EventsAndReports eAndR = new EventsAndReports(); //Enable or disable buffering of the events and reports
			eAndR.setHoldEventsAndReportsUponReconnect(new Bit(true));
			readerConfig.setEventsAndReports(eAndR);

			ReaderEventNotificationSpec rrrs = new ReaderEventNotificationSpec(); //set of parameters controlling notifications (i.e.,events)
			EventNotificationState eventState = new EventNotificationState(); //Enable/disable the generation of the notification.
			eventState.setEventType(new NotificationEventType(NotificationEventType.GPI_Event));
			eventState.setNotificationState(new Bit(true));
			rrrs.addToEventNotificationStateList(eventState);
			readerConfig.setReaderEventNotificationSpec(rrrs);
			
			this.reader.transact(readerConfig, this.timeoutMilliSeconds);
		} catch (Exception e) {
			this.logger.debug("An exception has occurred during enableGPIEvents(): " + e + " / " + e.getMessage());
		}

	}

	/**
	 * Asks for a periodic keepalive every KEEPALIVE_PERIODIC_TRIGGER_VALUE. If this fails it is
	 * only logged. isReaderConnected then turns false 9000 ms after the last received message.
	 */
	private void enableKeepAliveSpec() {
		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(false));
			KeepaliveSpec keepaliveSpec = new KeepaliveSpec();
			KeepaliveTriggerType keepaliveTriggerType = new KeepaliveTriggerType();
			keepaliveTriggerType.set(KeepaliveTriggerType.Periodic);
			keepaliveSpec.setKeepaliveTriggerType(keepaliveTriggerType);
			keepaliveSpec.setPeriodicTriggerValue(new UnsignedInteger(KEEPALIVE_PERIODIC_TRIGGER_VALUE));
			readerConfig.setKeepaliveSpec(keepaliveSpec);

			this.reader.transact(readerConfig, this.timeoutMilliSeconds);
		} catch (Exception e) {
			this.logger.debug("An exception has occurred during enableKeepAliveSpec(): " + e + " / " + e.getMessage());
		}

	}

	/**
	 * Requests all configuration data with antenna, GPI and GPO numbers 0, which in LLRP address
	 * all of them. On any failure it disconnects and then rethrows, so callers get the exception
	 * with the link already closed.
	 */
	public GET_READER_CONFIG_RESPONSE discoverReaderConfig() throws Exception {
		logger.info("discoverReaderConfig()");
		GET_READER_CONFIG_RESPONSE response = null;

		try {
			GET_READER_CONFIG readerConfig = new GET_READER_CONFIG();
			readerConfig.setRequestedData(new GetReaderConfigRequestedData(GetReaderConfigRequestedData.All));
			readerConfig.setAntennaID(new UnsignedShort(0));
			readerConfig.setGPIPortNum(new UnsignedShort(0));
			readerConfig.setGPOPortNum(new UnsignedShort(0));

			response = (GET_READER_CONFIG_RESPONSE) this.reader.transact(readerConfig, this.timeoutMilliSeconds);
		}
		catch (Exception e) {
			disconnect();
			this.logger.debug("An exception has occurred during discoverReaderConfig(): " + e + " / " + e.getMessage());
			throw e;
		}
		return response;
	}

	/**
	 * Requests all capabilities. Unlike discoverReaderConfig, a failure is logged and rethrown
	 * without disconnecting.
	 */
	public GET_READER_CAPABILITIES_RESPONSE discoverReaderCapabilities() throws Exception {
		logger.info("discoverReaderCapabilities()");
		GET_READER_CAPABILITIES_RESPONSE response = null;
		GET_READER_CAPABILITIES readCap = new GET_READER_CAPABILITIES();
		try {
			GetReaderCapabilitiesRequestedData capData = new GetReaderCapabilitiesRequestedData(GetReaderCapabilitiesRequestedData.All);
			readCap.setRequestedData(capData);
	
			response = (GET_READER_CAPABILITIES_RESPONSE) this.reader.transact(readCap, this.timeoutMilliSeconds);
		} catch (Exception e) {
			this.logger.debug("An exception has occurred during discoverReaderCapabilities(): " + e + " / " + e.getMessage());
			throw e;
		}
		
		return response;
	}

	/**
	 * On a failed add, this inverts the shared region's disableFixedFreqMode and retries once. The
	 * inverted flag stays in the configuration afterwards, and a second failure propagates.
	 * Example: flag false, first ADD_ROSPEC rejected, retry sent with fixed frequency mode 0 and
	 * an empty channel list.
	 */
	private ROSpec addROSpec() throws Exception {
		logger.info("addROSpec()");
		try {
			return addROSpecFailover();
		} catch (Exception e) {
			this.workstationUHFReader.getUhfReaderConfiguration().getUhfRegion().setDisableFixedFreqMode(
			!this.workstationUHFReader.getUhfReaderConfiguration().getUhfRegion().isDisableFixedFreqMode());
			return addROSpecFailover();
		}
	}

	/**
	 * Builds the ROSpec from the workstation configuration when one is set, and the default ROSpec
	 * otherwise. Any status other than M_Success becomes an Exception carrying the reader's error
	 * description, which makes addROSpec retry.
	 */
	private ROSpec addROSpecFailover() throws Exception {
		ROSpec roSpec = null;
		
		if (this.workstationUHFReader != null) {
			roSpec = buildROSpec(this.workstationUHFReader.getUhfReaderConfiguration(), this.tagPopulation, this.tagDuration);
		} else {
			roSpec = buildROSpec();
		}
	
		ADD_ROSPEC roSpecMsg = new ADD_ROSPEC();
		roSpecMsg.setROSpec(roSpec);
	
		ADD_ROSPEC_RESPONSE response = (ADD_ROSPEC_RESPONSE) this.reader.transact(roSpecMsg, this.timeoutMilliSeconds);
		
		StatusCode status = response.getLLRPStatus().getStatusCode();
		if (!(status.equals(new StatusCode(StatusCode.M_Success)))) {
			throw new Exception("Error adding Reader Operation Specification! " + response.getLLRPStatus().getErrorDescription().toString());
		}
		
		return roSpec;
	}

	/**
	 * No status check is made. Only a missing reply, as TimeoutException, is reported to the
	 * caller.
	 */
	public void enableROSpec() throws TimeoutException {
		logger.info("enableROSpec()");
		ENABLE_ROSPEC enable = new ENABLE_ROSPEC();
		enable.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		this.reader.transact(enable, this.timeoutMilliSeconds);
	}

	/**
	 * Logs and rethrows a failed START_ROSPEC. The ROSpec must already be enabled, which
	 * enableAndStartROSpec ensures by calling enableROSpec first.
	 */
	public void startROSpec() throws TimeoutException {
		logger.info("startROSpec()");
		START_ROSPEC start = new START_ROSPEC();
		start.setROSpecID(new UnsignedInteger(ROSPEC_ID));
		try {
			this.reader.transact(start, this.timeoutMilliSeconds);
		} catch (Exception e) {
			this.logger.debug("An exception has occurred during startROSpec(): " + e + " / " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Stops the running ROSpec before disabling it. Each step returns quietly when the connector
	 * reports no connection.
	 */
	public void disableAndStopROSpec() throws Exception {
		logger.info("disableAndStopROSpec()");
		stopROSpec();
		disableROSpec();
	}

	/**
	 * Uses the connector's isConnected, not the keepalive-based isReaderConnected, to decide
	 * whether to send anything.
	 */
	private void disableROSpec() throws TimeoutException {
		logger.info("disableROSpec() - isReaderConnected: " + this.reader.isConnected());
		if (!this.reader.isConnected()) {
			return;
		}

		DISABLE_ROSPEC disable = new DISABLE_ROSPEC();
		disable.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		this.reader.transact(disable, this.timeoutMilliSeconds);
	}

	public void stopROSpec() throws TimeoutException {
		logger.info("stopROSpec() - isReaderConnected: " + this.reader.isConnected());
		if (!this.reader.isConnected()) {
			return;
		}

		STOP_ROSPEC stop = new STOP_ROSPEC();
		stop.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		this.reader.transact(stop, this.timeoutMilliSeconds);
	}

	/**
	 * Sends CLOSE_CONNECTION through the connector but leaves the reader field in place.
	 * disconnect is a separate call.
	 */
	public void closeReaderConnection() throws TimeoutException {
		logger.info("closeReaderConnection() - isReaderConnected: " + this.reader.isConnected());
		if (!this.reader.isConnected()) {
			return;
		}

		CLOSE_CONNECTION closeConnection = new CLOSE_CONNECTION();

		this.reader.transact(closeConnection, this.timeoutMilliSeconds);
	}

	/**
	 * Writes all four GPO ports in one message. Ports missing from the list are driven false.
	 * Example: portNum [2] with state true sets port 2 true and ports 1, 3 and 4 false. state
	 * false sets all four false. Failures are logged and swallowed.
	 */
	public void setGPOState(List<Integer> portNum, boolean state) {
		if (!this.reader.isConnected()) {
			return;
		}

		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(false));

			List<GPOWriteData> writeDataListUP = new ArrayList<>(4);
			for (int i = 1; i <= 4; i++) {
				GPOWriteData writeDataUP = new GPOWriteData();
				writeDataUP.setGPOPortNumber(new UnsignedShort(i));
				writeDataUP.setGPOData(new Bit(portNum.contains(i) ? state : false));
				writeDataListUP.add(writeDataUP);
			}
			readerConfig.setGPOWriteDataList(writeDataListUP);

			this.reader.transact(readerConfig, this.timeoutMilliSeconds);
		} catch (Exception e) {
			this.logger.debug("An exception has occurred during setGPOState(): " + e + " / " + e.getMessage());
		}

	}

	/**
	 * Writes only the given port and leaves the others as they are. Unlike setGPOState it does not
	 * check the connection first; any failure is logged and swallowed.
	 */
	public void setGPOStateOnePort(Integer portNum, boolean state) {
		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(false));

			List<GPOWriteData> writeDataListUP = new ArrayList<>(4);

			GPOWriteData writeDataUP = new GPOWriteData();
			writeDataUP.setGPOPortNumber(new UnsignedShort(portNum));
			writeDataUP.setGPOData(new Bit(state));
			writeDataListUP.add(writeDataUP);

			readerConfig.setGPOWriteDataList(writeDataListUP);

			this.reader.transact(readerConfig, this.timeoutMilliSeconds);
		} catch (Exception e) {
			this.logger.debug("An exception has occurred during setGPOStateOnePort(): " + e + " / " + e.getMessage());
		}

	}

	/**
	 * ROSpec ID 0 in DELETE_ROSPEC addresses every ROSpec on the reader. This clears specs left
	 * from earlier sessions, including any with ROSPEC_ID, before a new one is added.
	 */
	private void deleteROSpecs() throws TimeoutException {
		logger.info("deleteROSpecs()");
		DELETE_ROSPEC del = new DELETE_ROSPEC();
		del.setROSpecID(new UnsignedInteger(0));

		this.reader.transact(del, this.timeoutMilliSeconds);
	}

	/**
	 * AccessSpec ID 0 likewise addresses every AccessSpec on the reader.
	 */
	private void deleteAccessSpecs() throws TimeoutException {
		DELETE_ACCESSSPEC del = new DELETE_ACCESSSPEC();
		del.setAccessSpecID(new UnsignedInteger(0));

		this.reader.transact(del, this.timeoutMilliSeconds);
	}

	/**
	 * Always builds a new connector with the current timeout. keepAliveTime is set only after the
	 * connection succeeds, and a failed attempt is logged and rethrown to the caller.
	 */
	private void connect(String hostname, int port) throws LLRPConnectionAttemptFailedException {
		logger.info("connect() to " + hostname + ":" + port);
		this.reader = new ABSLLRPConnector(this, hostname, port, this.timeoutMilliSeconds);
		try {
			this.reader.connect(this.timeoutMilliSeconds);
			this.keepAliveTime = LocalDateTime.now();
		} catch (LLRPConnectionAttemptFailedException e) {
			this.logger.debug("An exception has occurred during connect(): " + e + " / " + e.getMessage());
			throw e;
		}

	}

	/**
	 * Null-safe on the connector, but the reader field keeps the old connector object. Listeners
	 * and the barcode set are kept.
	 */
	private void disconnect() {
		logger.info("disconnect()");
		
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("\tdisconnect " + this.reader);
		}
		
		if (this.reader != null) {
			this.reader.disconnect();
		}
	}

	/**
	 * Replaces both listener lists with new empty ones, so every registered GPI and barcode
	 * listener stops receiving events.
	 */
	public void clearListenersList() {
		clearGPIOListenersList();

		clearBarcodesListenersList();

	}

	/**
	 * The old list is emptied and then replaced with a new list object, not just emptied.
	 */
	private void clearGPIOListenersList() {
		if (this.gpiChangeListeners != null) {
			this.gpiChangeListeners.clear();
			this.gpiChangeListeners = null;
		}
		initListenerList();
	}

	public void clearBarcodesListenersList() {
		if (this.barcodeListeners != null) {
			this.barcodeListeners.clear();
			this.barcodeListeners = null;
		}
		initListenerList();
	}

	/**
	 * Takes the address and port from the workstation reader's configuration, so
	 * setWorkstationUHFReader must be called first.
	 */
	public void run() throws Exception {
		run(this.workstationUHFReader.getUhfReaderConfiguration().getIpAddress(), this.workstationUHFReader.getUhfReaderConfiguration().getPortNumber());

	}

	/**
	 * The steps run in a fixed order. Old specs are deleted and the factory reset is sent before
	 * any configuration. Capabilities are read before the brand-dependent steps. The ROSpec is
	 * added before its antenna settings are pushed. The ROSpec is left added but neither enabled
	 * nor started.
	 */
	public void run(String hostname, int port) throws Exception {

		// An open connection is dropped first, so calling run again rebuilds the session from
		// scratch.
		if (this.reader != null && this.reader.isConnected()) {
			disconnect();
		}

		connect(hostname, port);
		deleteROSpecs();
		deleteAccessSpecs();
		restoreFactoryDefaultConfiguration();
		enableGPIEvents();
		enableKeepAliveSpec();

		// extractUhfReaderModel always returns a model with a brand object. brand stays -1 unless
		// the reported manufacturer number equals VENDOR_IMPINJ, and enableGPI then skips the
		// debounce settings.
		GET_READER_CAPABILITIES_RESPONSE responseCapab = discoverReaderCapabilities();
		long brand = -1;
		UhfReaderModel uhfReaderModel = extractUhfReaderModel(responseCapab);
		if ((uhfReaderModel.getUhfBrand() != null) && (uhfReaderModel.getUhfBrand().getBrandNumber() == VENDOR_IMPINJ)) {
			brand = uhfReaderModel.getUhfBrand().getBrandNumber();
			enableImpinjExt();
		}
		
		enableGPI(brand);
		enableLinkMonitorConfiguration();
		ROSpec roSpec = addROSpec();
		// The antenna configurations built into the ROSpec are also sent through
		// SET_READER_CONFIG, after ADD_ROSPEC has succeeded.
		setReaderConfig(roSpec);
	}

	/**
	 * The cast to AISpec holds because buildROSpec adds only AISpecs. One SET_READER_CONFIG is
	 * sent for each InventoryParameterSpec found, which is one per ROSpec built here.
	 */
	private void setReaderConfig(ROSpec roSpec) {
		roSpec.getSpecParameterList().stream()
			.forEach( specParameter -> {
				AISpec aiSpec = (AISpec) specParameter;
				aiSpec.getInventoryParameterSpecList().stream()
					.forEach(inventoryParameterSpec -> configReader(inventoryParameterSpec));
			});
	}

	/**
	 * Sends that spec's antenna configurations without a factory reset. A timeout is logged at
	 * debug level and ignored, so run still returns normally.
	 */
	private void configReader(InventoryParameterSpec inventoryParameterSpec) {
		SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
		readerConfig.setResetToFactoryDefault(new Bit(false));
		readerConfig.setAntennaConfigurationList(inventoryParameterSpec.getAntennaConfigurationList());
		try {
			this.reader.transact(readerConfig, this.timeoutMilliSeconds);
		} catch (TimeoutException e) {
			this.logger.debug("transact() operation with reader timed out while configReader()!");
		}
	}

	/**
	 * Only re-creates the connection. The ROSpec and reader settings are not resent; they are
	 * whatever the reader kept from the earlier run.
	 */
	public void reconnect() throws Exception {
		connect(this.workstationUHFReader.getUhfReaderConfiguration().getIpAddress(), this.workstationUHFReader.getUhfReaderConfiguration().getPortNumber());
	}

	/**
	 * Enable must come before start. A timeout in either call propagates and skips what follows.
	 */
	public void enableAndStartROSpec() throws Exception {
		logger.info("enableAndStartROSpec()");
		enableROSpec();
		startROSpec();
	}

	/**
	 * Specs are deleted only while the connector reports a connection. The finally block runs
	 * disconnect even when a delete times out.
	 */
	public void stop() throws TimeoutException {
		logger.info("stop()");
		try {
			if (this.reader != null && this.reader.isConnected()) {
				deleteROSpecs();
				deleteAccessSpecs();
			}
		} finally {
			disconnect();
		}
	}

	/**
	 * Connects, clears specs and enables extensions for the VENDOR_IMPINJ brand, then reads
	 * capabilities and configuration into a new UhfReaderConfiguration with ID -1. Fields the
	 * reader does not report fall back to zeros, empty lists or "Unspecified". The connection is
	 * left open for the caller.
	 */
	public UhfReaderConfiguration discoveReaderCapabillitiesAndConfiguration(String hostname, int port, final FileWriter logFileWriter) throws Exception {
		logger.info("discoverReaderCapabilitiesAndConfiguration()");
		connect(hostname, port);
		deleteROSpecs();
		deleteAccessSpecs();
		GET_READER_CAPABILITIES_RESPONSE responseCapab = discoverReaderCapabilities();

		UhfReaderModel uhfReaderModel = extractUhfReaderModel(responseCapab);
		if (uhfReaderModel.getUhfBrand() != null && uhfReaderModel.getUhfBrand().getBrandNumber() == VENDOR_IMPINJ) {
			enableImpinjExt();
		}

		GET_READER_CONFIG_RESPONSE configResponse = discoverReaderConfig();

		UhfReaderConfiguration config = new UhfReaderConfiguration(-1L);
		config.setIpAddress(hostname);
		config.setPortNumber(port);
		config.setPlant(null);
		config.setDescription("-");
		// freqAutoset is set to 1 before extractReaderFrequency runs. Each generated frequency
		// therefore gets active false, because 1 is not 2.
		config.setFreqAutoset(1);

		// The antenna count is 0 when the capabilities lack general device data or the maximum
		// antenna count.
		if ((responseCapab != null) && (responseCapab.getGeneralDeviceCapabilities() != null)
				&& (responseCapab.getGeneralDeviceCapabilities().getMaxNumberOfAntennaSupported() != null)) {
			config.setMaxNumberAntennas(responseCapab.getGeneralDeviceCapabilities().getMaxNumberOfAntennaSupported().intValue());
		} else {
			config.setMaxNumberAntennas(0);
		}

		config.setUhfRegion(new UhfRegion(-1L));
		config.getUhfRegion().setName(extractRegionName(responseCapab));

		config.setUhfreadermodel(uhfReaderModel);

		List<TransmitPowerLevelTableEntry> transmitPowerLevelTableEntry;
		if ((responseCapab != null) && (responseCapab.getRegulatoryCapabilities() != null)
				&& (responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities() != null)) {
			transmitPowerLevelTableEntry = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getTransmitPowerLevelTableEntryList();
		} else {
			transmitPowerLevelTableEntry = null;
		}
		// Built even from a null table. A failing getStep leaves the power increment at 0, while
		// the receive sensitivity step later falls back to 1.
		IndexValueCollection transmitPowerIndexValue = new IndexValueCollection(transmitPowerLevelTableEntry);

		try {
			config.setIncrementPower(transmitPowerIndexValue.getStep());
		} catch (Exception e) {
			config.setIncrementPower(0);
		}
		config.setMaxPower(transmitPowerIndexValue.getMaxValue());
		config.setMinPower(transmitPowerIndexValue.getMinValue());

		config.setAllUhfReaderFrequency(extractReaderFrequency(responseCapab, config));

		List<ReceiveSensitivityTableEntry> receiveSensitivityTableEntry = null;
		if ((responseCapab != null) && (responseCapab.getGeneralDeviceCapabilities() != null)) {
			receiveSensitivityTableEntry = responseCapab.getGeneralDeviceCapabilities().getReceiveSensitivityTableEntryList();
		} else {
			receiveSensitivityTableEntry = null;
		}
		IndexValueCollection receiveSensitivityIndexValue = new IndexValueCollection(receiveSensitivityTableEntry);
		
		config.setAdditionalDeviceCapabilities(extractAdditionalDeviceCapabilities(responseCapab, receiveSensitivityIndexValue));
		// Only antennas reported as connected and also present in the reader's antenna
		// configuration list end up in the result.
		config.setAllUhfAntennaConfiguration(extractConfiguredAntennas(configResponse, config, receiveSensitivityIndexValue, transmitPowerIndexValue));
		config.setReaderMode(extractReaderMode(configResponse));
		config.setSessionNumber(extractSession(configResponse));
		return config;
	}

	/**
	 * Reads the session from the first antenna configuration's first inventory command only. It
	 * stays 0 when the lists are empty, the command is another type, or the nested fields are
	 * missing.
	 */
	private int extractSession(GET_READER_CONFIG_RESPONSE configResponse) {
		int session = 0;

		List<AntennaConfiguration> list = configResponse.getAntennaConfigurationList();
		if ((list != null) && !list.isEmpty()) {
			AntennaConfiguration aConf = list.get(0);

			List<AirProtocolInventoryCommandSettings> list2 = aConf.getAirProtocolInventoryCommandSettingsList();
			if ((list2 != null) && !list2.isEmpty()) {
				AirProtocolInventoryCommandSettings apics = list2.get(0);
				if (apics instanceof C1G2InventoryCommand) {
					try {
						session = ((C1G2InventoryCommand) apics).getC1G2SingulationControl().getSession().intValue();
					} catch (Exception e) {
						System.err.println("UHF Cconfig. Error: AntennaConfiguration.C1G2InventoryCommand.C1G2SingulationControl.Session");
						session = 0;
					}
				}
			}
		}
		return session;
	}

	/**
	 * Takes the mode index from the same first antenna configuration and first inventory command
	 * as extractSession, with the same fallback to 0.
	 */
	private int extractReaderMode(GET_READER_CONFIG_RESPONSE configResponse) {
		int readerMode = 0;

		List<AntennaConfiguration> list = configResponse.getAntennaConfigurationList();
		if ((list != null) && !list.isEmpty()) {
			AntennaConfiguration aConf = list.get(0);

			List<AirProtocolInventoryCommandSettings> list2 = aConf.getAirProtocolInventoryCommandSettingsList();
			if ((list2 != null) && !list2.isEmpty()) {
				AirProtocolInventoryCommandSettings apics = list2.get(0);
				if (apics instanceof C1G2InventoryCommand) {
					try {
						readerMode = ((C1G2InventoryCommand) apics).getC1G2RFControl().getModeIndex().intValue();
					} catch (Exception e) {
						System.err.println("UHF Cconfig. Error: AntennaConfiguration.C1G2InventoryCommand.C1G2RFControl.ModeIndex");
						readerMode = 0;
					}
				}
			}
		}
		return readerMode;
	}

	/**
	 * The first pass keeps connected antennas from the properties list. The second attaches
	 * indices and looked-up values for those also present in the configuration list. Example:
	 * antennas 1 and 2 connected, configuration only for 1, gives a list with antenna 1 alone.
	 */
	private ArrayList<UhfAntennaConfiguration> extractConfiguredAntennas(GET_READER_CONFIG_RESPONSE configResponse, UhfReaderConfiguration parent,
			IndexValueCollection receiveSensitivityIndexValue, IndexValueCollection transmitPowerIndexValue) {
		ArrayList<UhfAntennaConfiguration> data0 = new ArrayList<>();

		List<AntennaProperties> listAntennaProps = configResponse.getAntennaPropertiesList();
		if (listAntennaProps != null) {
			for (AntennaProperties props : listAntennaProps) {
				if ((props != null) && (props.getAntennaID() != null)) {
					int antennaId = props.getAntennaID().intValue();
					boolean antennaConnected = false;
					if (props.getAntennaConnected() != null) {
						antennaConnected = props.getAntennaConnected().toBoolean();
					} else {
						antennaConnected = false;
					}

					if (antennaConnected) {
						UhfAntennaConfiguration ac = new UhfAntennaConfiguration(-1L);
						ac.setActive(antennaConnected);
						ac.setAntennaNumber(antennaId);
						ac.setDbFlag('I');
						ac.setCableLoss(0);
						ac.setUhfAntennaModel(null);
						ac.setUhfReaderConfiguration(parent);
						data0.add(ac);
					}
				}
			}
		}

		ArrayList<UhfAntennaConfiguration> data1 = new ArrayList<>();
		List<AntennaConfiguration> list = configResponse.getAntennaConfigurationList();
		if (list != null) {
			for (AntennaConfiguration aConf : list) {
				if ((aConf != null) && (aConf.getAntennaID() != null)) {
					int antennaId = aConf.getAntennaID().intValue();
					UhfAntennaConfiguration ac = findAntennaConfiguration(data0, antennaId);
					if (ac != null) {
						// Both indices default to 1 when the reader omits the receiver or
						// transmitter. A configuration later built from this result therefore
						// leaves the RFReceiver out.
						int rxIndex = 1;
						int txPowerIndex = 1;
						if ((aConf.getRFReceiver() != null) && (aConf.getRFReceiver().getReceiverSensitivity() != null)) {
							rxIndex = aConf.getRFReceiver().getReceiverSensitivity().intValue();
						}
						if ((aConf.getRFTransmitter() != null) && (aConf.getRFTransmitter().getTransmitPower() != null)) {
							txPowerIndex = aConf.getRFTransmitter().getTransmitPower().intValue();
						}

						ac.setRxSensitivityIndex(rxIndex);
						ac.setRxSensitivity(receiveSensitivityIndexValue.getValueForIndex(rxIndex));
						ac.setTxPowerIndex(txPowerIndex);
						ac.setTxPowerActual(transmitPowerIndexValue.getValueForIndex(txPowerIndex));
						data1.add(ac);
					}

				}
			}
		}

		return data1;
	}

	/**
	 * Linear search that returns the first entry with that antenna number, or null for a null list
	 * or no match.
	 */
	private UhfAntennaConfiguration findAntennaConfiguration(ArrayList<UhfAntennaConfiguration> data, int antennaId) {
		if (data == null) {
			return null;
		}
		
		for (UhfAntennaConfiguration ac : data) {
			if ((ac != null) && (ac.getAntennaNumber() == antennaId)) {
				return ac;
			}
		}
		
		return null;
	}

	/**
	 * Each capability is read in its own try block, so a missing field only skips that one setter.
	 * Only NullPointerException is caught, and skipped fields keep UhfDeviceCapabilities' own
	 * defaults.
	 */
	private UhfDeviceCapabilities extractAdditionalDeviceCapabilities(GET_READER_CAPABILITIES_RESPONSE responseCapab,
			IndexValueCollection receiveSensitivityIndexValue) {
		UhfDeviceCapabilities devCap = new UhfDeviceCapabilities();

		try {
			devCap.setCanDoRFSurvey(responseCapab.getLLRPCapabilities().getCanDoRFSurvey().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setCanDoRFSurvey!");
		}
		
		try {
			devCap.setCanDoTagInventoryStateAwareSingulation(responseCapab.getLLRPCapabilities().getCanDoTagInventoryStateAwareSingulation().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setCanDoTagInventoryStateAwareSingulation!");
		}
		
		try {
			devCap.setCanReportBufferFillWarning(responseCapab.getLLRPCapabilities().getCanReportBufferFillWarning().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setCanReportBufferFillWarning!");
		}

		try {
			devCap.setClientRequestOpSpecTimeout(responseCapab.getLLRPCapabilities().getClientRequestOpSpecTimeout().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setClientRequestOpSpecTimeout!");
		}

		try {
			devCap.setMaxNumAccessSpecs(responseCapab.getLLRPCapabilities().getMaxNumAccessSpecs().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setMaxNumAccessSpecs!");
		}

		try {
			devCap.setMaxNumInventoryParameterSpecsPerAISpec(responseCapab.getLLRPCapabilities().getMaxNumInventoryParameterSpecsPerAISpec().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setMaxNumInventoryParameterSpecsPerAISpec!");
		}

		try {
			devCap.setMaxNumOpSpecsPerAccessSpec(responseCapab.getLLRPCapabilities().getMaxNumOpSpecsPerAccessSpec().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setMaxNumOpSpecsPerAccessSpec!");
		}

		try {
			devCap.setMaxNumPriorityLevelsSupported(responseCapab.getLLRPCapabilities().getMaxNumPriorityLevelsSupported().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setMaxNumPriorityLevelsSupported!");
		}

		try {
			devCap.setMaxNumROSpecs(responseCapab.getLLRPCapabilities().getMaxNumROSpecs().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setMaxNumROSpecs!");
		}

		try {
			devCap.setMaxNumSpecsPerROSpec(responseCapab.getLLRPCapabilities().getMaxNumSpecsPerROSpec().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setMaxNumSpecsPerROSpec!");
		}

		try {
			devCap.setSupportsEventAndReportHolding(responseCapab.getLLRPCapabilities().getSupportsEventAndReportHolding().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setSupportsEventAndReportHolding!");
		}

		try {
			devCap.setSupportsClientRequestOpSpec(responseCapab.getLLRPCapabilities().getSupportsClientRequestOpSpec().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setSupportsClientRequestOpSpec!");
		}

		try {
			devCap.setCanSetAntennaProperties(responseCapab.getGeneralDeviceCapabilities().getCanSetAntennaProperties().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setCanSetAntennaProperties!");
		}

		try {
			devCap.setHasUTCClockCapability(responseCapab.getGeneralDeviceCapabilities().getHasUTCClockCapability().toBoolean());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setHasUTCClockCapability!");
		}

		try {
			devCap.setReaderFirmwareVersion(responseCapab.getGeneralDeviceCapabilities().getReaderFirmwareVersion().toString());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setReaderFirmwareVersion!");
		}

		try {
			devCap.setCountryCode(responseCapab.getRegulatoryCapabilities().getCountryCode().intValue());
		} catch (NullPointerException npe) {
			this.logger.debug("A NullPointerException has occurred during extractAdditionalDeviceCapabilities() / setCountryCode!");
		}

		devCap.setAvailableReaderModes(extractSupportedReaderModes(responseCapab));

		// A failing step calculation falls back to 1 here, while the power increment in the
		// discovery method falls back to 0.
		try {
			devCap.setRxSensitivityStep(receiveSensitivityIndexValue.getStep());
		} catch (Exception e) {
			devCap.setRxSensitivityStep(1);
		}
		devCap.setMaxRxSensitivityIndex(receiveSensitivityIndexValue.getIndexForMaxValue());
		devCap.setMinRxSensitivityIndex(receiveSensitivityIndexValue.getIndexForMinValue());
		devCap.setMaxRxSensitivity(receiveSensitivityIndexValue.getMaxValue());
		devCap.setMinRxSensitivity(receiveSensitivityIndexValue.getMinValue());

		return devCap;
	}

	/**
	 * Collects distinct mode identifiers from C1G2 mode tables in first-seen order and skips
	 * tables of other types. Example: entries 1, 2, 1, 3 give [1, 2, 3]. A missing table gives an
	 * empty list, never null.
	 */
	private ArrayList<Integer> extractSupportedReaderModes(GET_READER_CAPABILITIES_RESPONSE responseCapab) {
		ArrayList<Integer> modes = null;

		List<AirProtocolUHFRFModeTable> table = null;
		if ((responseCapab != null) && (responseCapab.getRegulatoryCapabilities() != null)
				&& (responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities() != null)) {
			table = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getAirProtocolUHFRFModeTableList();
		} else {
			table = null;
		}

		if (table == null) {
			return new ArrayList<>();
		}

		modes = new ArrayList<>();
		for (AirProtocolUHFRFModeTable airMode : table) {
			if (airMode instanceof C1G2UHFRFModeTable) {
				C1G2UHFRFModeTable mode = (C1G2UHFRFModeTable) airMode;

				List<C1G2UHFRFModeTableEntry> list = mode.getC1G2UHFRFModeTableEntryList();
				if (list != null) {
					for (C1G2UHFRFModeTableEntry entry : list) {
						if ((entry != null) && (entry.getModeIdentifier() != null) && (modes != null)) {
							Integer intVal = entry.getModeIdentifier().toInteger();
							if (!modes.contains(intVal)) {
								modes.add(intVal);
							}
						}
					}
				}
			}
		}

		return modes;
	}

	/**
	 * Hop tables come first, each with its own ID or 0 when the ID is missing, followed by the
	 * fixed table under hop table 0. The method returns null when there is no fixed table and the
	 * hop list is null or empty.
	 */
	private ArrayList<UhfReaderFrequency> extractReaderFrequency(GET_READER_CAPABILITIES_RESPONSE responseCapab, UhfReaderConfiguration parent) {
		ArrayList<UhfReaderFrequency> data = null;

		List<FrequencyHopTable> table = null;
		FixedFrequencyTable fixedTable = null;
		if ((responseCapab != null) && (responseCapab.getRegulatoryCapabilities() != null) && (responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities() != null)
				&& (responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getFrequencyInformation() != null)) {
			table = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getFrequencyInformation().getFrequencyHopTableList();
			fixedTable = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getFrequencyInformation().getFixedFrequencyTable();
		}

		if (((table == null) || table.isEmpty()) && (fixedTable == null)) {
			return data;
		}

		if (table != null) {
			data = new ArrayList<>();
			for (FrequencyHopTable fConfig : table) {
				int hopTableId = 0;
				if ((fConfig != null) && (fConfig.getHopTableID() != null)) {
					hopTableId = fConfig.getHopTableID().intValue();
				}

				if (fConfig != null) {
					ArrayList<UhfReaderFrequency> hopData = generateFrequencies(hopTableId, fConfig.getFrequency(), false, parent);
					data.addAll(hopData);
				}
			}
		}

		if (fixedTable != null) {
			if (data == null) {
				data = new ArrayList<>();
			}

			int hopTableId = 0;
			ArrayList<UhfReaderFrequency> hopData = generateFrequencies(hopTableId, fixedTable.getFrequency(), true, parent);
			if (hopData != null) {
				data.addAll(hopData);
			}
		}

		return data;
	}

	/**
	 * Returns null for a null or empty array. Otherwise it creates one entry per value, with
	 * channelIndex equal to its zero-based position. Example: three values give channel indexes 0,
	 * 1 and 2. Active is true only when the parent's freqAutoset is 2.
	 */
	private ArrayList<UhfReaderFrequency> generateFrequencies(int hopTableId, UnsignedIntegerArray allFreqs, boolean fixedTable, UhfReaderConfiguration parent) {
		ArrayList<UhfReaderFrequency> data = null;
		
		int size = allFreqs == null ? 0 : allFreqs.size();
		if (size == 0) {
			return data;
		}
		
		data = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			UhfReaderFrequency freq = new UhfReaderFrequency(-1l);
			freq.setUhfReaderConfiguration(parent);
			freq.setDbFlag('I');
			freq.setHopTableId(hopTableId);
			freq.setChannelIndex(i);

			if (allFreqs.size() > i) {
				freq.setFrequency(allFreqs.get(i).intValue());
			}

			if (parent != null) {
				freq.setActive(parent.getFreqAutoset() == 2);
			}
			data.add(freq);
		}
	
		return data;
	}

	/**
	 * Brand and model numbers default to -1 when missing. The brand object is always created, so
	 * callers' null checks on getUhfBrand pass for models built here.
	 */
	private UhfReaderModel extractUhfReaderModel(GET_READER_CAPABILITIES_RESPONSE responseCapab) {
		int brandNumber = -1;
		int modelNumber = -1;
		if ((responseCapab != null) && (responseCapab.getGeneralDeviceCapabilities() != null)
				&& (responseCapab.getGeneralDeviceCapabilities().getDeviceManufacturerName() != null)) {
			brandNumber = responseCapab.getGeneralDeviceCapabilities().getDeviceManufacturerName().intValue();
		}
		if ((responseCapab != null) && (responseCapab.getGeneralDeviceCapabilities() != null)
				&& (responseCapab.getGeneralDeviceCapabilities().getModelName() != null)) {
			modelNumber = responseCapab.getGeneralDeviceCapabilities().getModelName().intValue();
		}

		UhfReaderModel model = new UhfReaderModel(-1l);
		model.setUhfBrand(new UhfReaderBrand(-1l));
		model.getUhfBrand().setBrandNumber(brandNumber);
		model.setModelNumber(modelNumber);

		return model;
	}

	/**
	 * Maps communication standard values 1 to 9 to fixed region names. Any other value, or missing
	 * regulatory data, gives "Unspecified".
	 */
	private String extractRegionName(GET_READER_CAPABILITIES_RESPONSE responseCapab) {
		String regionName;
		if ((responseCapab != null) && (responseCapab.getRegulatoryCapabilities() != null)
				&& (responseCapab.getRegulatoryCapabilities().getCommunicationsStandard() != null)) {
			switch (responseCapab.getRegulatoryCapabilities().getCommunicationsStandard().intValue()) {
				case 1:
					regionName = "US_FCC_Part_15";
					break;
	
				case 2:
					regionName = "ETSI_302_208";
					break;
	
				case 3:
					regionName = "ETSI_300_220";
					break;
	
				case 4:
					regionName = "Australia_LIPD_1W";
					break;
	
				case 5:
					regionName = "Australia_LIPD_4W";
					break;
	
				case 6:
					regionName = "Japan_ARIB_STD_T89";
					break;
	
				case 7:
					regionName = "Hong_Kong_OFTA_1049";
					break;
	
				case 8:
					regionName = "Taiwan_DGT_LP0002";
					break;
	
				case 9:
					regionName = "Korea_MIC_Article_5_2";
					break;
	
				default:
					regionName = "Unspecified";
					break;
			}
		} else {
			regionName = "Unspecified";
		}
		return regionName;
	}

	/**
	 * Errors from the connector are ignored here. Liveness is judged only by keepAliveTime in
	 * isReaderConnected.
	 */
	@Override
	public void errorOccured(String errorMessage) {
	}

	/**
	 * Called for every incoming message. The three checks are independent, so each matching
	 * handler runs.
	 */
	@Override
	public void messageReceived(LLRPMessage message) {
		// Any message, not only a keepalive, counts as a sign of life for isReaderConnected.
		keepAliveTime = LocalDateTime.now();
		if (message instanceof KEEPALIVE) {
			handleKeepAliveMsg(message.getMessageID());
		}
		if (message.getTypeNum() == READER_EVENT_NOTIFICATION.TYPENUM) {
			receiveReaderEventNotification(message);
		}
		if (message.getTypeNum() == RO_ACCESS_REPORT.TYPENUM) {
			receiveBarcodeEvent(message);
		}
	}

	/**
	 * The acknowledgement echoes the keepalive's message ID and is sent without waiting for a
	 * reply.
	 */
	private void handleKeepAliveMsg(UnsignedInteger messageID) {
		logger.debug("KeepAlive received at: " + keepAliveTime);
		KEEPALIVE_ACK keepAliveAck = new KEEPALIVE_ACK();
		keepAliveAck.setMessageID(messageID);
		this.reader.send(keepAliveAck);
	}

	/**
	 * Returns true while fewer than 9000 ms have passed since the last message. Example: last
	 * message 8500 ms ago gives true; 9000 ms or more gives false.
	 */
	public boolean isReaderConnected() {
		return (ChronoUnit.MILLIS.between(this.keepAliveTime, LocalDateTime.now()) < (KEEPALIVE_PERIODIC_TRIGGER_VALUE * MISSED_KEEPALIVE_THRESHOLD));
	}

	/**
	 * Each tag report entry with an EPC becomes one upper-case barcode string. Entries without an
	 * EPC are skipped, and the rest go through the RSSI filter before receiveBarcode.
	 */
	private void receiveBarcodeEvent(LLRPMessage message) {

		RO_ACCESS_REPORT report = (RO_ACCESS_REPORT) message;
		List<TagReportData> tags = report.getTagReportDataList();
		String epcString;
		LLRPParameter epcp;
		for (TagReportData tag : tags) {
			if ((tag == null) || (tag.getEPCParameter() == null)) {
				continue;
			}
			epcp = (LLRPParameter) tag.getEPCParameter();
			epcString = getEPCString(epcp);

			// Upper-casing gives the dedup set and the prefix match a single form, so a filter
			// prefix containing lower-case letters never matches.
			String barcodeStr = String.valueOf(epcString).toUpperCase();
			//RSSI offset filter
			if (logger.isInfoEnabled()) {
				logger.info(" NewRFIDReader receiveBarcodeEvent() tagFilterListRSSIOffset  " + this.tagFilterListRSSIOffset +" size: "+(this.tagFilterListRSSIOffset != null ? this.tagFilterListRSSIOffset.size() : 0));
			}
			// Only the first filter whose prefix matches is checked. The tag is dropped when peak
			// RSSI minus that filter's offset is below -70. Example: RSSI -65 with offset 10 gives
			// -75 and the tag is dropped; with offset -10 it gives -55 and the tag is kept. Tags
			// matching no prefix are kept.
			if (null != this.tagFilterListRSSIOffset) {
				boolean valid = true;
				for (UHFTagFilter filter : this.tagFilterListRSSIOffset) {
					if (barcodeStr.startsWith(filter.getScanPrefixFilter())) {
						if (logger.isInfoEnabled()) {
							logger.info(" NewRFIDReader Tag Peak RSSI: " + tag.getPeakRSSI().getPeakRSSI().toInteger() + " RSSI Offset: " + filter.getRSSIOffset()+" ");
							logger.info(" NewRFIDReader barcodeStr: " + barcodeStr+" Scan Prefix Filter: "+ filter.getScanPrefixFilter());
						}
						if ((tag.getPeakRSSI().getPeakRSSI().toInteger() - filter.getRSSIOffset()) < -70) {
							valid = false;
						}
						break;
					}
				}
				if (!valid) {
					continue;
				}
			}
			//end of RSSI filter implementation
			receiveBarcode(barcodeStr);
		}
	}

	/**
	 * A GPI event becomes an ABSGPIChangeEvent with port and state. A connection-close event
	 * triggers reconnect and ENABLE_EVENTS_AND_REPORTS; a failure there is only logged at debug
	 * level.
	 */
	private void receiveReaderEventNotification(LLRPMessage message) {
		if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent() != null) {
			ABSGPIChangeEvent event = new ABSGPIChangeEvent();

			event.setPort(((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getGPIPortNumber().intValue());
			event.setState(((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getGPIEvent().toBoolean());

			notifyGpiListeners(event);
		}

		if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionCloseEvent() != null) {
			try {
				reconnect();
				sendEnableEventsAndReportsMessage();
			} catch (Exception e) {
				this.logger.debug("ABS.LLRP - Exception occured while trying to reconnect to the reader " + e.getMessage());
			}
		}
	}

	/**
	 * EPC_96 values shorter than 24 characters are left-padded with '0'. Example: a 20-character
	 * EPC gains four leading zeros. EPCData strings are used unpadded, and any other parameter
	 * type yields an empty string.
	 */
	private String getEPCString(LLRPParameter epcp) {
		String epcString = "";
		if (((LLRPParameter) epcp).getName().equals(EPC_96_NAME)) {
			EPC_96 epc96 = (EPC_96) epcp;
			epcString = epc96.getEPC().toString();
			if (epcString.length() < EPC_96_MAX_LENGTH) {
				epcString = ABSStringUtils.LeftPad(epcString, EPC_96_MAX_LENGTH, CHAR_FILL);
			}
		} else if (((LLRPParameter) epcp).getName().equals(EPC_DATA_NAME)) {
			EPCData epcData = (EPCData) epcp;
			epcString = epcData.getEPC().toString();
		}
		return epcString;
	}
	
	/**
	 * Synchronized so that two reports handled at once cannot both treat the same barcode as a
	 * first sighting.
	 */
	private synchronized void receiveBarcode(String barcodeStr) {	
		logger.info("receiveBarcode(): " +barcodeStr);
		if (barcodeSet == null) {
			barcodeSet = createNewBarcodeSet();
		}
		
		if (!barcodeSet.contains(barcodeStr)) {
			barcodeSet.add(barcodeStr);
			notifyBarcodeListeners(barcodeStr);
		}else {
			notifyTimestampBarcodeListeners(barcodeStr);
		}
	}
	
	/**
	 * The event carries the workstation's reader configuration, or null when none is set, and goes
	 * to every barcode listener's barcodeReceived.
	 */
	private void notifyBarcodeListeners(String barcodeStr) {
		UHFMultiReadScanEvent event = new UHFMultiReadScanEvent(barcodeStr);
		event.setUhfReaderConfiguration(this.getWorkstationUHFReader() != null ? this.getWorkstationUHFReader().getUhfReaderConfiguration() : null);
		barcodeListeners.forEach( bl -> bl.barcodeReceived(event) );
	}
	
	/**
	 * Built the same way as for a first sighting, but delivered through barcodeReceivedAgain.
	 */
	private void notifyTimestampBarcodeListeners(String barcodeStr) {
		UHFMultiReadScanEvent event = new UHFMultiReadScanEvent(barcodeStr);
		event.setUhfReaderConfiguration( this.getWorkstationUHFReader() != null ? this.getWorkstationUHFReader().getUhfReaderConfiguration() : null );
		barcodeListeners.forEach( bl -> bl.barcodeReceivedAgain(event) );
	}
	
	/**
	 * Runs each GPI listener in turn on the thread that delivered the message.
	 */
	private void notifyGpiListeners(ABSGPIChangeEvent event) {
		gpiChangeListeners.forEach( gl -> gl.stateGPIChanged(event) );
	}

	public int getTimeoutMilliSeconds() {
		return timeoutMilliSeconds;
	}

	/**
	 * Affects later transact calls at once. The connector only picks up the new value on the next
	 * connect.
	 */
	public void setTimeoutMilliSeconds(int timeoutMilliSeconds) {
		this.timeoutMilliSeconds = timeoutMilliSeconds;
	}

	public WorkstationUHFReader getWorkstationUHFReader() {
		return workstationUHFReader;
	}

	public void setWorkstationUHFReader(WorkstationUHFReader workstationUHFReader) {
		this.workstationUHFReader = workstationUHFReader;
	}

	public List<UHFTagFilter> getTagFilterListRSSIOffset() {
		return tagFilterListRSSIOffset;
	}

	/**
	 * The given list object is stored as is and read on each tag report. Passing null turns the
	 * RSSI filter off.
	 */
	public void setTagFilterListRSSIOffset(List<UHFTagFilter> tagFilterListRSSIOffset) {
		this.tagFilterListRSSIOffset = tagFilterListRSSIOffset;
	}
	
	public void addABSGpiListener (ABSGPIChangeListener gpiListener) {
		this.gpiChangeListeners.add(gpiListener);
	}
	
	public void removeABSGpiListener (ABSGPIChangeListener gpiListener) {
		this.gpiChangeListeners.remove(gpiListener);
	}
	
	public void addBarcodeListener (ABSBarcodeListener barcodeListener) {
		this.barcodeListeners.add(barcodeListener);
	}
	
	public void removeBarcodeListener(ABSBarcodeListener barcodeListener) {
		this.barcodeListeners.remove(barcodeListener);
	}
	
	/**
	 * Sent without waiting for a reply, with message ID 123. It releases the events and reports
	 * that enableGPIEvents told the reader to hold across a reconnect.
	 */
	public void sendEnableEventsAndReportsMessage() {
		ENABLE_EVENTS_AND_REPORTS enableEventsAndReportsMsg = new ENABLE_EVENTS_AND_REPORTS();
		enableEventsAndReportsMsg.setMessageID(new UnsignedInteger(123));
		this.reader.send(enableEventsAndReportsMsg);
	}
}
