/*
 * Drives one UHF RFID reader over LLRP. Setup connects, wipes existing specs, configures GPIs and
 * event reporting, and sends a single reader operation spec built from a UhfReaderConfiguration.
 * Tag reports then become string events for DeviceListener objects. Incoming messages reach
 * messageReceived, which filters tags by RSSI, keeps unique EPCs in barcodeList under a semaphore
 * and fires receiveMessageRFID at once. The run() loop, when run on a thread, later fires
 * receiveMessage for each EPC not yet in barcodeProcessedList. Call order matters: connect before
 * any transact, enable the vendor extension before vendor parameters, and add the spec before
 * enabling and starting it. A MonitorConnection thread probes the reader whenever no message has
 * arrived for five seconds, and discoverReaderCapabilitiesAndConfiguration reads a reader back
 * into a new UhfReaderConfiguration.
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
import obvatia.util.ExceptionHandler;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.llrp.ltk.generated.custom.enumerations.ImpinjFixedFrequencyMode;
import org.llrp.ltk.generated.custom.enumerations.ImpinjInventorySearchType;
import org.llrp.ltk.generated.custom.enumerations.ImpinjLowDutyCycleMode;
import org.llrp.ltk.generated.custom.messages.IMPINJ_ENABLE_EXTENSIONS;
import org.llrp.ltk.generated.custom.messages.IMPINJ_ENABLE_EXTENSIONS_RESPONSE;
import org.llrp.ltk.generated.custom.parameters.ImpinjFixedFrequencyList;
import org.llrp.ltk.generated.custom.parameters.ImpinjGPIDebounceConfiguration;
import org.llrp.ltk.generated.custom.parameters.ImpinjInventorySearchMode;
import org.llrp.ltk.generated.custom.parameters.ImpinjLowDutyCycle;
import org.llrp.ltk.generated.enumerations.AISpecStopTriggerType;
import org.llrp.ltk.generated.enumerations.AirProtocols;
import org.llrp.ltk.generated.enumerations.GPIPortState;
import org.llrp.ltk.generated.enumerations.GetReaderCapabilitiesRequestedData;
import org.llrp.ltk.generated.enumerations.GetReaderConfigRequestedData;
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
import org.llrp.ltk.generated.messages.DELETE_ACCESSSPEC;
import org.llrp.ltk.generated.messages.DELETE_ROSPEC;
import org.llrp.ltk.generated.messages.DISABLE_ROSPEC;
import org.llrp.ltk.generated.messages.ENABLE_ROSPEC;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES_RESPONSE;
import org.llrp.ltk.generated.messages.GET_READER_CONFIG;
import org.llrp.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.llrp.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.llrp.ltk.generated.messages.RO_ACCESS_REPORT;
import org.llrp.ltk.generated.messages.SET_READER_CONFIG;
import org.llrp.ltk.generated.messages.SET_READER_CONFIG_RESPONSE;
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
 * Passes itself to the connector created in connect as the LLRP endpoint, so incoming messages and
 * errors come back through messageReceived and errorOccured; the Runnable side is the polling loop
 * that forwards collected tags to listeners.
 */
public class RFIDReader implements Runnable, LLRPEndpoint {

	private Logger log = Logger.getLogger(RFIDReader.class);
	
	/**
	 * Prefixes for log messages; ABSLLRPDEBUG marks the reader event notification entries written
	 * by messageReceived.
	 */
	public static final String ABSLLRP = "ABS.LLRP - ";
	public static final String ABSLLRPDEBUG = "ABS.LLRP.DEBUG - ";

	/**
	 * Brand numbers compared with the manufacturer value the reader reports (see
	 * extractUhfReaderModel); a match with VENDOR_IMPINJ turns on the vendor extension, the custom
	 * inventory parameters and the GPI debounce settings.
	 */
	private static final int VENDOR_IMPINJ = 25882;

	/**
	 * Package-visible; a matching brand makes createAntennaConfiguration send an RFReceiver
	 * whatever the sensitivity index.
	 */
	static final int VENDOR_NORDIC = 38416;

	/**
	 * Connector to the reader, created anew on each connect; every transact and the final
	 * disconnect go through it, so each method that transacts needs connect to have run first.
	 */
	private ABSLLRPConnector reader;
	
	/**
	 * Fixed ID of the one ROSpec this class adds; enable, start, stop and disable all address it
	 * by this ID, while deleteROSpecs uses 0 to remove every ROSpec.
	 */
	private static final int ROSPEC_ID = 123;

	/**
	 * Length in characters that an EPC_96 string is left-padded to with CHAR_FILL in
	 * messageReceived.
	 */
	private static final int EPC_96_MAX_LENGTH = 24;

	private static final char CHAR_FILL = '0';

	/**
	 * Read only when an AISpec is built for a VENDOR_IMPINJ reader, so a change takes effect with
	 * the next added ROSpec.
	 */
	private boolean enableLowDutyCycle = false;

	/**
	 * Source of the UhfReaderConfiguration for the ROSpec; when null, addROSpecFailover falls back
	 * to the default spec. addROSpec flips a flag on its region after a refusal, so this
	 * configuration object is changed in place.
	 */
	private WorkstationUHFReader workstationUHFReader;
	
	/**
	 * Copy-on-write list of DeviceListener objects: add and remove replace it with a changed clone
	 * under the object lock, so the fire methods can walk the reference they read without locking.
	 */
	private transient Vector allListeners;

	/**
	 * Receives GPI changes from messageReceived; disconnect sets it to null, after which adding a
	 * listener does nothing until initABSGPIChangeListener creates a new list.
	 */
	private List<ABSGPIChangeListener> gpiChangeListeners;
	
	/**
	 * Single permit held by messageReceived while it checks and adds a tag to barcodeList.
	 */
	private Semaphore barcodeListSemaphore = new Semaphore(1);
	
	/**
	 * EPCs seen since the last start or reset, in arrival order; without resendSameTags each
	 * appears once. The delete methods set it to null and startROSpec or messageReceived recreate
	 * it.
	 */
	protected Vector<String> barcodeList;
	
	/**
	 * EPCs already forwarded by the run loop. startROSpec creates it but never clears it, so a tag
	 * processed before a restart gets no new receiveMessage event until ResetBarcodeList or
	 * clearIDsFromBarcodeList removes it.
	 */
	protected Vector<String> barcodeProcessedList;
	
	/**
	 * When true, every report of a tag is added to barcodeList and fires receiveMessageRFID,
	 * repeats and empty EPC strings included.
	 */
	private boolean resendSameTags;
	
	//+++ default values
	
	private short tagPopulation = 32;
	/**
	 * Defaults read through the getters by addROSpecFailover; tagDuration becomes the tag transit
	 * time of the Gen2 singulation control.
	 */
	private int tagDuration = 0;
	/**
	 * Timeout for the connection and most transact calls; its setter keeps it between 500 and
	 * 5000.
	 */
	private int timeoutMilliSeconds = 1000;
	// --- default values
	
	private ArrayList<UHFTagFilter> tagFilterListRSSIOffset;
	/**
	 * Parameter names of the two EPC types, taken once from fresh instances so messageReceived can
	 * tell a report's EPC type apart by name.
	 */
	private String epc96Name;
	private String epcDataName;
	/**
	 * Watchdog thread started by connect and stopped by disconnect.
	 */
	private MonitorConnection monitorConnectionThread;
	/**
	 * Raised by the watchdog when a probe times out; while it is true no probes are sent, and only
	 * its setter lowers it.
	 */
	private boolean shouldReconnect = false;
	/**
	 * Runs the watchdog's probes so their wait can be bounded; shut down together with the
	 * watchdog.
	 */
	private ExecutorService executor;
	/**
	 * Time in milliseconds of the last incoming message or successful probe. Its starting value of
	 * 0 makes the watchdog probe on its first pass unless a message has already arrived.
	 */
	private long lastMessageRecevied;
	
	/**
	 * An empty filter list is stored as null so messageReceived skips RSSI filtering entirely; a
	 * non-empty list is kept by reference, so later changes to it are seen by the filter.
	 */
	public RFIDReader(ArrayList<UHFTagFilter> tagFilterListRSSIOffset) {
		epc96Name = new EPC_96().getName();
		epcDataName = new EPCData().getName();
		if (tagFilterListRSSIOffset!=null && tagFilterListRSSIOffset.isEmpty()) {
			this.tagFilterListRSSIOffset = null;
		} else {
			this.tagFilterListRSSIOffset = tagFilterListRSSIOffset;
		}
		this.gpiChangeListeners = new ArrayList<>();
	}

	/**
	 * Only power and sensitivity differ between antennas: createAiSpec passes the same channel,
	 * hop table and C1G2InventoryCommand object for each one, so that one command instance ends up
	 * inside every antenna configuration.
	 */
	private AntennaConfiguration createAntennaConfiguration(
			UnsignedShort antennaID, UnsignedShort txChannelIndex,
			UnsignedShort txHopTableID, UnsignedShort txPower,
			UnsignedShort receiverSensitivity,
			C1G2InventoryCommand airProtocolInventoryCommandSettings,
			long brandNumber) {
		AntennaConfiguration conf = new AntennaConfiguration();
		conf.setAntennaID(antennaID);
		conf.addToAirProtocolInventoryCommandSettingsList(airProtocolInventoryCommandSettings);

		//rF Transmitter
		RFTransmitter rFTransmitter = new RFTransmitter();
		rFTransmitter.setChannelIndex(txChannelIndex);
		rFTransmitter.setHopTableID(txHopTableID);
		rFTransmitter.setTransmitPower(txPower);
		conf.setRFTransmitter(rFTransmitter);

		// The receiver is only configured for a non-default sensitivity index, or always for Nordic readers
		if (receiverSensitivity.intValue() != 1 || brandNumber == VENDOR_NORDIC) { 
			RFReceiver rFReceiver = new RFReceiver();
			rFReceiver.setReceiverSensitivity(receiverSensitivity);
			conf.setRFReceiver(rFReceiver);
		}
			
		return conf;
	}
	
	// Build the reader operation spec (ROSpec) with default values.
	private ROSpec buildROSpec() throws Exception {
		// These locals shadow the fields of the same name and go unused, because a null
		// configuration selects the default AISpec.
		short tagPopulation = 32;
		int tagDuration = 0;
		return buildROSpec(null, tagPopulation, tagDuration);
	}
	
	// Build the reader operation spec (ROSpec); without a reader configuration a default AISpec is used.
	private ROSpec buildROSpec(UhfReaderConfiguration uhfReaderConfiguration, short tagPopulation, int tagDuration) {
		
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Building the ReaderOperationSpec.");
		}
		
		// The ROSpec reports every tag seen.
		ROSpec roSpec = new ROSpec();

		// Priority 0 and the Disabled state: the spec does nothing until ENABLE_ROSPEC and
		// START_ROSPEC are sent for ROSPEC_ID.
		roSpec.setPriority(new UnsignedByte(0));
		roSpec.setCurrentState(new ROSpecState(ROSpecState.Disabled));
		roSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		ROBoundarySpec roBoundarySpec = new ROBoundarySpec();

		ROSpecStartTrigger startTrig = new ROSpecStartTrigger();
		// A Null start trigger means the spec runs only on an explicit START_ROSPEC, and the Null
		// stop trigger keeps it running until STOP_ROSPEC; the duration value must still be
		// present.
		startTrig.setROSpecStartTriggerType(new ROSpecStartTriggerType(ROSpecStartTriggerType.Null));
		roBoundarySpec.setROSpecStartTrigger(startTrig);

		ROSpecStopTrigger stopTrig = new ROSpecStopTrigger();
		stopTrig.setDurationTriggerValue(new UnsignedInteger(0));
		stopTrig.setROSpecStopTriggerType( new ROSpecStopTriggerType( ROSpecStopTriggerType.Null)) ;
		roBoundarySpec.setROSpecStopTrigger(stopTrig);

		roSpec.setROBoundarySpec(roBoundarySpec);

		////////////////////////////
		// Add AISpec to ROSpec
		////////////////////////////		
		AISpec aiSpec = null;
		// A null configuration gives the default AISpec over all antennas, and the tag population
		// and duration arguments are then unused.
		if (uhfReaderConfiguration==null) {
			aiSpec = createAiSpec();
		} else {
			aiSpec = createAiSpec(uhfReaderConfiguration, tagPopulation, tagDuration);
		}
		roSpec.addToSpecParameterList(aiSpec);

		// Set the report spec. 
		ROReportSpec roReportSpec = new ROReportSpec();
		// With N set to 1 the reader reports after each tag instead of batching, so
		// messageReceived sees tags as they are read.
		roReportSpec.setROReportTrigger(new ROReportTriggerType( ROReportTriggerType.Upon_N_Tags_Or_End_Of_ROSpec)) ;
		roReportSpec.setN(new UnsignedShort(1));
	    TagReportContentSelector reportContent = new TagReportContentSelector();
	    // Antenna ID and peak RSSI are among the enabled fields; messageReceived reads them for
	    // the per-antenna count and the RSSI filter.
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
		roReportSpec.setTagReportContentSelector(reportContent); 
		roSpec.setROReportSpec(roReportSpec);
		
		return roSpec;
	}
	
	
	// Enable extensions if using an impinj reader.
	 // NOTE: This method is customized to Impinj readers. 
	 // This method must be called before any Impinj-specific
	 // configuration are used. 
	private IMPINJ_ENABLE_EXTENSIONS_RESPONSE enableImpinjExt() {
		IMPINJ_ENABLE_EXTENSIONS_RESPONSE response = null;
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Enabling Impinj extension.");
		}
		try {
			IMPINJ_ENABLE_EXTENSIONS message = new IMPINJ_ENABLE_EXTENSIONS();
			
			// Cleared first so that only bit 2 is set in the version field.
			BitList data = new BitList(3);
			for(int i = 0; i < 3; i++) {
				data.clear(i);
			}
			data.set(2);
		
			message.setVersion(data);
			// The cast assumes the reply type; a different reply raises ClassCastException, which
			// is caught below like any other failure.
			response = (IMPINJ_ENABLE_EXTENSIONS_RESPONSE) reader.transact(message, timeoutMilliSeconds);
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (!status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error enabling Impinj Extension.");
				}
				throw new Exception("Error enabling Impinj Extension! " + response.getLLRPStatus().getErrorDescription().toString());
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully enabling Impinj Extension.");
				}
			}
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error enabling Impinj Extension.", e);
			}
		}
		
		return response;
	}
	
	
	
	/**
	 * Default AISpec used without a configuration: it runs until preempted on antenna ID 0 with a
	 * bare Gen2 inventory parameter spec of ID 1 and no antenna configuration.
	 */
	private AISpec createAiSpec(){
		// Create an AI spec.
				AISpec aispec = new AISpec();
				
				////////////////////////////
				// Add stop trigger to AISpec
				////////////////////////////
				AISpecStopTrigger aiStopTrigger = new AISpecStopTrigger();
				// Set trigger type to null (0). This means the AI spec will not stop
				// until it is preempted. 
				aiStopTrigger.setAISpecStopTriggerType(new AISpecStopTriggerType(AISpecStopTriggerType.Null));
				// A duration must still be supplied, as the parameter is not optional. 
				aiStopTrigger.setDurationTrigger(new UnsignedInteger(0));
				aispec.setAISpecStopTrigger(aiStopTrigger);
				
				UnsignedShortArray antennaIDs = new UnsignedShortArray();
				antennaIDs.add(new UnsignedShort(0));	// 0 is a special value meaning "all antennas"
				aispec.setAntennaIDs(antennaIDs);

				////////////////////////////
				// Add inventory parm to AISpec
				////////////////////////////
				InventoryParameterSpec inventoryParam = new InventoryParameterSpec();
				inventoryParam.setProtocolID(new AirProtocols(AirProtocols.EPCGlobalClass1Gen2));
				inventoryParam.setInventoryParameterSpecID(new UnsignedShort(1));
				aispec.addToInventoryParameterSpecList(inventoryParam);
				
				return aispec;
	}

	/**
	 * Builds one Gen2 inventory command from the configuration (mode, session, population, transit
	 * time, plus vendor parameters for VENDOR_IMPINJ) and attaches it, with per-antenna power and
	 * sensitivity, to every active antenna. Only active antennas enter the AISpec antenna list; if
	 * none is active, both the list and the antenna configurations are empty.
	 */
	private AISpec createAiSpec(UhfReaderConfiguration uhfReaderConfiguration, short tagPopulation, int tagTransitTime){
		////////////////////////////
		// Add inventory parm to AISpec
		////////////////////////////
		InventoryParameterSpec inventoryParam = new InventoryParameterSpec();
		inventoryParam.setProtocolID(new AirProtocols(AirProtocols.EPCGlobalClass1Gen2));
		// ID 123 here against 1 in the default AISpec; the report selector leaves the inventory
		// parameter spec ID out of tag reports.
		inventoryParam.setInventoryParameterSpecID(new UnsignedShort(123));
		
		// A missing model or brand yields 0, which matches neither vendor constant, so no
		// vendor-specific parameters are added.
		long brandNumber = (uhfReaderConfiguration.getUhfreadermodel()==null ? 0 : (uhfReaderConfiguration.getUhfreadermodel().getUhfBrand()==null ? 0 : uhfReaderConfiguration.getUhfreadermodel().getUhfBrand().getBrandNumber()));
		
	    C1G2InventoryCommand invCmd = new C1G2InventoryCommand();
	    invCmd.setTagInventoryStateAware(new Bit(false));
	    
	    C1G2RFControl rfControl = new C1G2RFControl();
	    // readerMode is sent unchanged as the mode index; extractReaderMode and
	    // extractSupportedReaderModes read such indexes back from a reader.
	    rfControl.setModeIndex(new UnsignedShort(uhfReaderConfiguration.getReaderMode()));
	    rfControl.setTari(new UnsignedShort(0));
	    invCmd.setC1G2RFControl(rfControl);

	    C1G2SingulationControl c1g2SingCtrl = new C1G2SingulationControl();
	    TwoBitField session = new TwoBitField();
	    // Session numbers 1 to 3 set the two bits to match; 0 and any other value clear both, so
	    // an out-of-range number such as 5 is sent as session 0.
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
	    }
	    c1g2SingCtrl.setSession(session);
	    // Population and transit time come from the caller, normally from getTagPopulation and
	    // getTagDuration.
	    c1g2SingCtrl.setTagPopulation(new UnsignedShort(tagPopulation));
	    c1g2SingCtrl.setTagTransitTime(new UnsignedInteger(tagTransitTime));
	    invCmd.setC1G2SingulationControl(c1g2SingCtrl);
	    
	    // Vendor-only block: search mode, fixed frequency list and low duty cycle go into the
	    // custom list of the same command, which depends on enableImpinjExt having run on this
	    // connection.
	    if (brandNumber == VENDOR_IMPINJ) {
		    ImpinjInventorySearchMode searchMode = new ImpinjInventorySearchMode();
		    // Search modes 0 to 3 pass through; any other value falls back to 0.
		    switch (uhfReaderConfiguration.getSearchMode()) {
		    case 0:
		    	searchMode.setInventorySearchMode(new ImpinjInventorySearchType(0));
		    	break;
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
		    
		    }
		    invCmd.addToCustomList(searchMode);
			
			
		    ImpinjFixedFrequencyList freqList = new ImpinjFixedFrequencyList();
			UnsignedShortArray array = new UnsignedShortArray();
		    // Fixed frequency mode is allowed only when a region is set and its
		    // isDisableFixedFreqMode is false; addROSpec flips that flag when the reader refuses
		    // the spec, so the retry sends the other choice.
		    boolean regionAllowsFreqList = (uhfReaderConfiguration.getUhfRegion() == null ? false : !uhfReaderConfiguration.getUhfRegion().isDisableFixedFreqMode());
		    if (regionAllowsFreqList) {
		    	// freqAutoset 2 sends mode 2 with the active channels; 1 or any other value sends
		    	// mode 1 with an empty channel list.
		    	switch (uhfReaderConfiguration.getFreqAutoset()) {
			    case 2: // AUTO-SET (ENABLE SOME)
	
			        // Only the active channels are sent in the channel list.
			        freqList.setFixedFrequencyMode(new ImpinjFixedFrequencyMode(2));
	
					List<UhfReaderFrequency> freqs = uhfReaderConfiguration.getAllUhfReaderFrequency();
					if (freqs==null) {
						freqs = new ArrayList<>();
					}
					
					Iterator<UhfReaderFrequency> it = freqs.iterator();
					while (it.hasNext()) {
						UhfReaderFrequency f = it.next();
						if (!f.isActive()) {
							continue;
						}
	
						// Stored channel indexes count from 0 (see generateFrequencies) and are
						// sent plus one; for example active entries with indexes 0 and 2 produce
						// the list 1, 3.
						array.add(new UnsignedShort(1+f.getChannelIndex()));
					}
	
					break;
			    case 1: // AUTO-SET (ENABLE ALL)
			    default: // ENABLE ALL
					freqList.setFixedFrequencyMode(new ImpinjFixedFrequencyMode(1));
			    	break;
			    }
		    } else {
				// The region forbids the list: mode 0, and the channel array stays empty.
				freqList.setFixedFrequencyMode(new ImpinjFixedFrequencyMode(0));
		    }
		    // The array is set in every branch and stays empty unless mode 2 found active
		    // channels.
		    freqList.setChannelList(array);
	
		    invCmd.addToCustomList(freqList);
		    
			// Low duty cycle mode; the timeout and ping interval are only sent when it is enabled.
			ImpinjLowDutyCycle cycle = new ImpinjLowDutyCycle();
			// With low duty cycle off, the mode and both timing values are 0; with it on, the
			// configured timeout and ping interval are narrowed to int for UnsignedShort.
			cycle.setLowDutyCycleMode(new ImpinjLowDutyCycleMode(enableLowDutyCycle ? 1 : 0));
			cycle.setEmptyFieldTimeout(new UnsignedShort(enableLowDutyCycle ? (int) uhfReaderConfiguration.getLDCEmptyFieldTimeout() : 0));
			cycle.setFieldPingInterval(new UnsignedShort(enableLowDutyCycle ? (int) uhfReaderConfiguration.getLDCFieldPingInterval() : 0));

			invCmd.addToCustomList(cycle);
	    
	    }

		///////////////////////////////////////////
		// Build AntennaConfiguration parameter
		///////////////////////////////////////////
		// This is a SUBPARAMETER of the InventoryParameterSpec.
		// A single InventoryParameterSpec may have several AntennaConfiguration subparameters. 
		// The same transmitter channel settings are used for each antenna.
		UnsignedShort txHopTableID = null;
        UnsignedShort txChannelIndex = null;		
		List<UhfReaderFrequency> freqs = uhfReaderConfiguration.getAllUhfReaderFrequency();
		if (freqs != null && !freqs.isEmpty()) {
			// Hop table and channel both come from the first frequency entry, whatever its active
			// flag; an entry with hop table 1 and index 0 gives hop table 1, channel 1. Without
			// entries, hop table 0 and channel 1 are used.
			txHopTableID = new UnsignedShort(freqs.get(0).getHopTableId());
			txChannelIndex = new UnsignedShort(1+freqs.get(0).getChannelIndex()); //FIXED FREQUENCIES AND HOP DEFAULT CHANNEL
		} else {
			txHopTableID = new UnsignedShort(0); 
			txChannelIndex = new UnsignedShort(1);
		}

		List<UhfAntennaConfiguration> antennaConfigurations = uhfReaderConfiguration.getAllUhfAntennaConfiguration();
		if (antennaConfigurations==null) {
			antennaConfigurations = new ArrayList<>();
		}
		
		Iterator<UhfAntennaConfiguration> it = antennaConfigurations.iterator();
		UnsignedShortArray antennaIDs = new UnsignedShortArray();
		while (it.hasNext()) {
			UhfAntennaConfiguration aCfg = it.next();
			// Inactive antennas are neither listed in the AISpec nor configured.
			if (!aCfg.isActive()) {
				continue;
			}
			// Power and sensitivity are indexes into the reader's tables, the same indexes that
			// extractConfiguredAntennas turns back into actual values.
			UnsignedShort txPower = new UnsignedShort(aCfg.getTxPowerIndex()); // AKA antennaPower
			UnsignedShort receiverSensitivity = new UnsignedShort(aCfg.getRxSensitivityIndex());
			UnsignedShort antennaId = new UnsignedShort(aCfg.getAntennaNumber());
			antennaIDs.add(antennaId);
			AntennaConfiguration antennaConfig = createAntennaConfiguration(antennaId, 
					txChannelIndex, txHopTableID, txPower, receiverSensitivity, invCmd, brandNumber);
			inventoryParam.addToAntennaConfigurationList(antennaConfig);
		}
		
		// Created only after the loop has filled antennaIDs and the inventory parameter spec.
		AISpec aispec = new AISpec();

		aispec.setAntennaIDs(antennaIDs);

		////////////////////////////
		// Add stop trigger to AISpec
		////////////////////////////
		AISpecStopTrigger aISpecStopTrigger = new AISpecStopTrigger();
		// Set trigger type to null (0). This means the AI spec will not stop
		// until it is preempted. 
		aISpecStopTrigger.setAISpecStopTriggerType(new AISpecStopTriggerType(AISpecStopTriggerType.Null));
		// A duration must still be supplied, as the parameter is not optional. 
		aISpecStopTrigger.setDurationTrigger(new UnsignedInteger(0));
		aispec.setAISpecStopTrigger(aISpecStopTrigger);
		
		////////////////////////////
		// Add inventory parm to AISpec
		////////////////////////////
		aispec.addToInventoryParameterSpecList(inventoryParam);

		return aispec;
	}

	
	// Configure the four GPI ports; Impinj readers also get a debounce time on ports 1 and 2.
	private void enableGPI(long brandNumber) throws Exception {
		// Ports 1 to 4 are all enabled with an initial Low state. A non-success status is only
		// logged, but an exception from transact propagates and aborts run(hostname, port) before
		// the ROSpec is added.
		SET_READER_CONFIG msg = new SET_READER_CONFIG();
		List<GPIPortCurrentState> list = new ArrayList<>();
		GPIPortCurrentState[] gpiState= new GPIPortCurrentState[4];
		for(int i = 0;i<4;i++){
			gpiState[i]= new GPIPortCurrentState();
			gpiState[i].setGPIPortNum(new UnsignedShort(i+1));
			gpiState[i].setConfig(new Bit(true));
			gpiState[i].setState(new GPIPortState(GPIPortState.Low));
			list.add(gpiState[i]);
		}
		msg.setResetToFactoryDefault(new Bit(false));
		msg.setGPIPortCurrentStateList(list);

		// The debounce entries are vendor parameters and rely on enableImpinjExt, which
		// run(hostname, port) calls only for this brand before enableGPI.
		if (brandNumber == VENDOR_IMPINJ) {
			ImpinjGPIDebounceConfiguration searchMode = new ImpinjGPIDebounceConfiguration();
			searchMode.setGPIPortNum(new UnsignedShort(1));
			searchMode.setGPIDebounceTimerMSec(new UnsignedInteger(20));
			msg.addToCustomList(searchMode);
			searchMode = new ImpinjGPIDebounceConfiguration();
			searchMode.setGPIPortNum(new UnsignedShort(2));
			searchMode.setGPIDebounceTimerMSec(new UnsignedInteger(20));
			msg.addToCustomList(searchMode);
		}


		// Uses a fixed two-second timeout instead of timeoutMilliSeconds.
		SET_READER_CONFIG_RESPONSE response = (SET_READER_CONFIG_RESPONSE) reader.transact(msg, 2_000);
		StatusCode status = response.getLLRPStatus().getStatusCode();
		if (status.equals(new StatusCode(StatusCode.M_Success))) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Successfully enabled GPIs.");
			}
		} else {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error enabling GPIs.\n" + response.getLLRPStatus().getErrorDescription().toString());
			}
		}
	}
	
	
	/**
	 * run(hostname, port) calls this before enableGPIEvents and enableGPI, so those settings are
	 * applied after the reset. Every failure is logged and swallowed despite the throws clause.
	 */
	private void restoreFactoryDefaultConfiguration()  throws Exception {
		SET_READER_CONFIG_RESPONSE response = null;
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Restore configuration to factory defaults.");
		}
		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(true));
			response = (SET_READER_CONFIG_RESPONSE) reader.transact(readerConfig, timeoutMilliSeconds);
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully Restore configuration to factory defaults.");
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error Restore configuration to factory defaults.\n" + response.getLLRPStatus().getErrorDescription().toString());
				}
			}
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error Restore configuration to factory defaults.", e);
			}
		}
	}
	
	/**
	 * Turns on GPI event notifications, which arrive as READER_EVENT_NOTIFICATION messages handled
	 * in messageReceived, and switches off holding events and reports across a reconnect. Failures
	 * are only logged.
	 */
	private void enableGPIEvents()  throws Exception {
		SET_READER_CONFIG_RESPONSE response = null;
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Restore configuration to factory defaults.");
		}
		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(false));
			
			EventsAndReports eAndR = new EventsAndReports();
			eAndR.setHoldEventsAndReportsUponReconnect(new Bit(false));
			readerConfig.setEventsAndReports(eAndR);
			
			ReaderEventNotificationSpec rrrs = new ReaderEventNotificationSpec();
			EventNotificationState arg1 = new EventNotificationState();
			arg1.setEventType(new NotificationEventType(NotificationEventType.GPI_Event));
			arg1.setNotificationState(new Bit(true));
			rrrs.addToEventNotificationStateList(arg1);
			
			readerConfig.setReaderEventNotificationSpec(rrrs);
			
			
			response = (SET_READER_CONFIG_RESPONSE) reader.transact(readerConfig, timeoutMilliSeconds);
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully Restore configuration to factory defaults.");
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error Restore configuration to factory defaults.\n" + response.getLLRPStatus().getErrorDescription().toString());
				}
			}
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error Restore configuration to factory defaults.", e);
			}
		}
	}
	
	/**
	 * Fetches the full configuration; 0 for antenna and port numbers covers all of them. Any
	 * failure, including a non-success status, disconnects the reader before rethrowing, and
	 * because MonitorConnection uses this call as its probe, a probe that ends in an error also
	 * tears the connection down.
	 */
	public GET_READER_CONFIG_RESPONSE discoverReaderConfig()  throws Exception {
		GET_READER_CONFIG_RESPONSE response = null;
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Discovering Reader Config.");
		}
		try {
			GET_READER_CONFIG readerConfig = new GET_READER_CONFIG();

			readerConfig.setRequestedData(new GetReaderConfigRequestedData(GetReaderConfigRequestedData.All));
			readerConfig.setAntennaID(new UnsignedShort(0));
			readerConfig.setGPIPortNum(new UnsignedShort(0));
			readerConfig.setGPOPortNum(new UnsignedShort(0));
			
			response = (GET_READER_CONFIG_RESPONSE) reader.transact(readerConfig, timeoutMilliSeconds);
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (!status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error Discovering Reader Configuration.");
				}
				throw new Exception("Error Discovering Reader Configuration! " + response.getLLRPStatus().getErrorDescription().toString());
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully Discovered Reader Configuration.");
				}
			}
		} catch (Exception e) {
			disconnect();
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error Discovering Reader Configuration.", e);
			}
			throw e;
		}
		
		return response;
	}
	
	/**
	 * Requests all capabilities; unlike discoverReaderConfig, a failure is rethrown without
	 * disconnecting. The response feeds brand detection and the capability extraction helpers.
	 */
	public GET_READER_CAPABILITIES_RESPONSE discoverReaderCapabilities() throws Exception {
		GET_READER_CAPABILITIES_RESPONSE response = null;
		
		////////////////////////////////////
		// Get reader capabilities
		////////////////////////////////////
		GET_READER_CAPABILITIES readCap = new GET_READER_CAPABILITIES();
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Discovering Reader Capabilities.");
		}
		
		try {
			GetReaderCapabilitiesRequestedData capData = new GetReaderCapabilitiesRequestedData(GetReaderCapabilitiesRequestedData.All);
			readCap.setRequestedData(capData);
			response = (GET_READER_CAPABILITIES_RESPONSE) reader.transact(readCap, timeoutMilliSeconds);
			
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (!status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error Discovering Reader Capabilities.");
				}
				throw new Exception("Error Discovering Reader Capabilities! " + response.getLLRPStatus().getErrorDescription().toString());
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully Discovered Reader Capabilities.");
				}
			}
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error Discovering Reader Capabilities.", e);
			}
			throw e;
		}
		
		return response;
	}
	
	/**
	 * Adds the ROSpec once; if the reader answers with a non-success status (MyException), it
	 * inverts the region's fixed frequency flag, builds and adds the spec again, and passes the
	 * new flag value to addROSpecFailoverHook. A second refusal, or a transport error on the first
	 * try, propagates without a further retry.
	 */
	private void addROSpec() throws Exception {
		try {
			addROSpecFailover();
		} catch (MyException e) {
			// The toggle is made on the shared configuration object, so it persists for every
			// later spec built by this instance.
			workstationUHFReader.getUhfReaderConfiguration().getUhfRegion().setDisableFixedFreqMode(!workstationUHFReader.getUhfReaderConfiguration().getUhfRegion().isDisableFixedFreqMode());
			addROSpecFailover();
			addROSpecFailoverHook(workstationUHFReader.getUhfReaderConfiguration().getUhfRegion().isDisableFixedFreqMode());
		}
	}

	private void addROSpecFailover() throws Exception {
		ROSpec roSpec = null;
		
		if (workstationUHFReader != null) {
			// The configuration is read anew on each call, so addROSpec's retry sees the toggled
			// region flag.
			roSpec = buildROSpec(workstationUHFReader.getUhfReaderConfiguration(), getTagPopulation(), getTagDuration());
		} else {
			roSpec = buildROSpec();
		}
		
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Adding the ROSpec.");
		}
		
		try {
			////////////////////////////////////
			// Add reader operation spec (ROSpec)
			////////////////////////////////////

			/////////////////////////////////////////////////////////////
			// Send the ADD_ROSPEC message to the reader
			/////////////////////////////////////////////////////////////
			ADD_ROSPEC roSpecMsg = new ADD_ROSPEC();
			roSpecMsg.setROSpec(roSpec);
			ADD_ROSPEC_RESPONSE response = (ADD_ROSPEC_RESPONSE) reader.transact(roSpecMsg, timeoutMilliSeconds);

			/////////////////////////////////////////////////////////////
			// Check to see if the ROSpec was successfully added.
			/////////////////////////////////////////////////////////////
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (!status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error adding ROSpec.");
				}
				// MyException marks a refusal by the reader rather than a communication failure,
				// so addROSpec retries only this case.
				throw new MyException("Error adding Reader Operation Specification! " + response.getLLRPStatus().getErrorDescription().toString());
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully added ROSpec.");
				}
			}
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error adding ROSpec.", e);
			}
			// Rethrowing the caught variable keeps its precise type, so a MyException still
			// reaches the catch in addROSpec.
			throw e;
		}
	}
	
	/**
	 * Sends ENABLE_ROSPEC for ROSPEC_ID after addROSpec and before startROSpec; the reply status
	 * is not checked, and only exceptions from transact are logged and rethrown.
	 */
	public void enableROSpec() throws Exception {
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Enabling the ROSpec.");
		}
		
		////////////////////////////////////
		// Enable reader operation spec 
		////////////////////////////////////		
		ENABLE_ROSPEC enable = new  ENABLE_ROSPEC();
		enable.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		try {
			reader.transact(enable, timeoutMilliSeconds);
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error enabling ROSpec.", e);
			}
			throw e;
		}
	}
	
	/**
	 * Sends START_ROSPEC without checking the reply. Whether or not the send fails, the finally
	 * block empties barcodeList so tags already seen are reported again by messageReceived, and
	 * creates barcodeProcessedList if it is missing without clearing it.
	 */
	public void startROSpec() throws Exception {

		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Starting the ROSpec.");
		}

		////////////////////////////////////
		// Start reader operation spec 
		////////////////////////////////////

		START_ROSPEC start = new START_ROSPEC();
		start.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		try {
			reader.transact(start, timeoutMilliSeconds);
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error deleting ROSpec.", e);
			}
			throw e;
		} finally {
			if (barcodeProcessedList==null) {
				barcodeProcessedList = new Vector<String>();
			}
			if (barcodeList!=null) {
				barcodeList.clear();
			} else {
				barcodeList = new Vector<String>(); 
			}
		}
	}

	/**
	 * The ROSpec is stopped before it is disabled; a failure to stop is only logged, while a
	 * failure to disable is thrown.
	 */
	public void disableAndStopROSpec() throws Exception {
		stopROSpec();
		disableROSpec();
	}
	
	private void disableROSpec() throws Exception {
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Disabling the ROSpec.");
		}
		
		DISABLE_ROSPEC disable = new  DISABLE_ROSPEC();
		disable.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		try {
			reader.transact(disable, timeoutMilliSeconds);
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error disabling ROSpec.", e);
			}
			throw e;
		}
	}
	
	/**
	 * Uses a fixed one-second timeout and swallows every exception, so callers cannot tell whether
	 * the reader stopped.
	 */
	public void stopROSpec() throws Exception {
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Stopping the ROSpec.");
		}

		////////////////////////////////////
		// Stop reader operation spec 
		////////////////////////////////////

		STOP_ROSPEC stop = new STOP_ROSPEC();
		stop.setROSpecID(new UnsignedInteger(ROSPEC_ID));

		try {
			reader.transact(stop, 1_000);
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error stopping ROSpec.", e);
			}
		}
	}
	
	/**
	 * Writes all four GPO ports in one message: ports listed in portNum take state, every other
	 * port is set to false. For example portNum [2] with true sets port 2 to true and ports 1, 3
	 * and 4 to false, so one call can switch off ports set earlier. Errors, including a null list,
	 * are only logged.
	 */
	public void setGPOState(List<Integer> portNum, boolean state) {
		SET_READER_CONFIG_RESPONSE response = null;
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Setting GPO"+portNum);
		}
		try {
			SET_READER_CONFIG readerConfig = new SET_READER_CONFIG();
			readerConfig.setResetToFactoryDefault(new Bit(false));
			
			List<GPOWriteData> writeDataListUP = new ArrayList<GPOWriteData>(4);
			for (int i = 1; i <= 4; i++) {
				GPOWriteData writeDataUP = new GPOWriteData();
				writeDataUP.setGPOPortNumber(new UnsignedShort(i));
				writeDataUP.setGPOData(new Bit(portNum.contains(i) ? state : false));
				writeDataListUP.add(writeDataUP);
			}
			readerConfig.setGPOWriteDataList(writeDataListUP);
			
			response = (SET_READER_CONFIG_RESPONSE) reader.transact(readerConfig, timeoutMilliSeconds);
			StatusCode status = response.getLLRPStatus().getStatusCode();
			if (status.equals(new StatusCode(StatusCode.M_Success))) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Successfully set GPO port = "+portNum+", state = "+state+".");
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error setting GPO port = "+portNum+", state = "+state+".\n" + response.getLLRPStatus().getErrorDescription().toString());
				}
			}
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error setting GPO port = "+portNum+", state = "+state+".", e);
			}
		}
	}
		
	/**
	 * ROSpec ID 0 removes every ROSpec on the reader. barcodeList is set to null in all cases, so
	 * code reading it afterwards must allow for null until startROSpec or messageReceived
	 * recreates it.
	 */
	private synchronized void deleteROSpecs() throws Exception {
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Deleting all ROSpecs.");
		}
		DELETE_ROSPEC del = new DELETE_ROSPEC();

		del.setROSpecID(new UnsignedInteger(0));

		try {
			reader.transact(del, timeoutMilliSeconds);
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error deleting ROSpec.", e);
			}
			throw e;
		} finally {
			if (barcodeList!=null) {
				barcodeList.clear();
			}
			barcodeList = null;
		}
	}

	/**
	 * AccessSpec ID 0 removes every AccessSpec; like deleteROSpecs, it drops barcodeList whether
	 * or not the call succeeds.
	 */
	private synchronized void deleteAccessSpecs() throws Exception {
		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"Deleting all AccessSpecs.");
		}
		DELETE_ACCESSSPEC del = new DELETE_ACCESSSPEC();
		
		del.setAccessSpecID(new UnsignedInteger(0));

		try {
			reader.transact(del, timeoutMilliSeconds);
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error deleting AccessSpecs.", e);
			}
			throw e;
		} finally {
			if (barcodeList!=null) {
				barcodeList.clear();
			}
			barcodeList = null;
		}
	}
	
	

	/**
	 * Empties both lists but keeps them, so every tag counts as new: messageReceived fires
	 * receiveMessageRFID again and the run loop fires receiveMessage again.
	 */
	public void ResetBarcodeList() {
		if (barcodeList!=null) {
			barcodeList.clear();
		}
		if (barcodeProcessedList!=null) {
			barcodeProcessedList.clear();
		}
	}
	
	/**
	 * Removes the given IDs from both lists so only those tags are reported again; the IDs must
	 * match the upper-case strings stored by messageReceived.
	 */
	public void clearIDsFromBarcodeList(Collection ids) {
		if (barcodeList!=null) {
			barcodeList.removeAll(ids);
		}
		if (barcodeProcessedList!=null) {
			barcodeProcessedList.removeAll(ids);
		}
	}
	
	/**
	 * Renders each byte of the string in the platform default charset as a signed decimal in
	 * parentheses, e.g. "A1" becomes (65)(49). The loop counts characters, which equals the byte
	 * count for ASCII text such as hex EPC strings.
	 */
	public String formatBuffer(String strBuffer) {
		byte buf[] = strBuffer.getBytes();
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < strBuffer.length(); i++) {
			str.append("(").append(buf[i]).append(")");
		}
		return str.toString();
	}

	/**
	 * Immediate path: messageReceived calls it while holding the barcode semaphore, and listeners'
	 * receiveMessageRFID runs on that same thread.
	 */
	public void addRFIDEvent(String strScanned)	{

		DeviceEvent ev = new DeviceEvent( this);
		ev.setString(strScanned);
		ev.setFormattedString( formatBuffer(strScanned));
		fireReceiveMessageRFID( ev);

	}
	
	/**
	 * Deferred path: the run loop calls it once per tag not yet processed, and listeners get
	 * receiveMessage.
	 */
	public void addEvent(String strScanned) {

		DeviceEvent ev = new DeviceEvent( this);
		ev.setString(strScanned);
		ev.setFormattedString( formatBuffer(strScanned));
		fireReceiveMessage( ev);

	}
	

	/** Event listener support methods */
	public synchronized void removeBarCodeReaderListener(DeviceListener l) {
		// Removal works on a clone and then swaps the reference, so a fire loop already walking
		// the old Vector is not disturbed.
		if( allListeners != null && allListeners.contains( l)) {
			Vector v = (Vector) allListeners.clone();
			v.removeElement( l);
			allListeners = v;
		}
	}

	/**
	 * A listener added twice is kept once; the first Vector starts with room for two.
	 */
	public synchronized void addBarCodeReaderListener(DeviceListener l) {
		Vector v = allListeners == null ? new Vector(2):(Vector) allListeners.clone();
		if( !v.contains( l)) {
			v.addElement( l);
			allListeners = v;
		}
	}

	/** fire string event to registered listeners */
	protected void fireReceiveMessageRFID (DeviceEvent e) {
		// The count comes from the reference read at the start, so listeners added during the loop
		// are not called this round.
		if( allListeners != null) {
			Vector listeners = allListeners;
			int count = listeners.size();
			for( int i=0; i<count; i++)
				((DeviceListener)listeners.elementAt(i)).receiveMessageRFID( e);
		}
	}

	/** fire string event to registered listeners */
	protected void fireReceiveMessage (DeviceEvent e) {
		// Same snapshot iteration as fireReceiveMessageRFID, but calling receiveMessage.
		if( allListeners != null) {
			Vector listeners = allListeners;
			int count = listeners.size();
			for( int i=0; i<count; i++)
				((DeviceListener)listeners.elementAt(i)).receiveMessage( e);
		}
	}


	/**
	 * Called for each incoming LLRP message; every message refreshes lastMessageRecevied for the
	 * watchdog. Reader event notifications forward GPI changes to gpiChangeListeners and only log
	 * the other event kinds; RO access reports go through the tag handling below, and other
	 * message types only update the timestamp.
	 */
	@Override
	public void messageReceived(LLRPMessage message) {
		lastMessageRecevied = System.currentTimeMillis();
		if (message.getTypeNum() == READER_EVENT_NOTIFICATION.TYPENUM) {
			if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent()!=null) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRPDEBUG+"GPIEvent - "+Thread.currentThread().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getGPIEvent()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getGPIPortNumber());
				}
				
				ABSGPIChangeEvent event = new ABSGPIChangeEvent();
				// Port number and new state from the GPI event become an ABSGPIChangeEvent, handed
				// to each listener in turn on this thread.
				event.setPort(((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getGPIPortNumber().intValue());
				event.setState(((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getGPIEvent().getGPIEvent().toBoolean());
				// The list is null after disconnect, and GPI events are then dropped.
				if (gpiChangeListeners!=null) {
					for (ABSGPIChangeListener listener : gpiChangeListeners) {
						listener.stateGPIChanged(event);
					}
				}
			}

			if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getAntennaEvent()!=null) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRPDEBUG+"AntennaEvent - "+Thread.currentThread().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getAntennaEvent().getAntennaID()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getAntennaEvent().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getAntennaEvent().getEventType());
				}
			}
			if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionAttemptEvent()!=null) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRPDEBUG+"ConnectionAttemptEvent - "+Thread.currentThread().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionAttemptEvent().getStatus()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionAttemptEvent().getName());
				}
			}
			if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionCloseEvent()!=null) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRPDEBUG+"ConnectionCloseEvent - "+Thread.currentThread().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionCloseEvent().getTypeNum()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getConnectionCloseEvent().getName());
				}
			}
			if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReaderExceptionEvent()!=null) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRPDEBUG+"ReaderExceptionEvent - "+Thread.currentThread().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReaderExceptionEvent().getAntennaID()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReaderExceptionEvent().getMessage()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReaderExceptionEvent().getName()+" \n "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReaderExceptionEvent().toString());
				}
			}
			if (((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReportBufferOverflowErrorEvent()!=null) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRPDEBUG+"ReportBufferOverflowErrorEvent - "+Thread.currentThread().getName()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReportBufferOverflowErrorEvent().getTypeNum()+" - "+((READER_EVENT_NOTIFICATION) message).getReaderEventNotificationData().getReportBufferOverflowErrorEvent().getName());
				}
			}
		}
		
		if (message.getTypeNum() == RO_ACCESS_REPORT.TYPENUM) {

			RO_ACCESS_REPORT report = (RO_ACCESS_REPORT) message;
			List<TagReportData> tags = report.getTagReportDataList();
			
			// Tags without an EPC parameter are skipped; an EPC of neither known type leaves an
			// empty string.
			for (TagReportData tag : tags) {
				if (tag != null) {
					
					if (tag.getEPCParameter() != null) {
						LLRPParameter epcp = (LLRPParameter) tag.getEPCParameter();
						String epcString = "";

						if (epcp.getName().equals(epc96Name)) {
							EPC_96 epc96 = (EPC_96) epcp;
							epcString = epc96.getEPC().toString();
							// Short EPC_96 strings are left-padded with CHAR_FILL to 24
							// characters, so a 22-character value gains two leading zeros; EPCData
							// strings keep their length.
							if (epcString.length() < EPC_96_MAX_LENGTH) {
								epcString = ABSStringUtils.LeftPad(epcString, EPC_96_MAX_LENGTH, CHAR_FILL);
							}
						} else if (epcp.getName().equals(epcDataName)) {
							EPCData epcData = (EPCData) epcp;
							epcString = epcData.getEPC().toString();
						}

						String barcodeStr = String.valueOf(epcString);
						
						// Upper-casing makes the duplicate check and prefix filters
						// case-independent of how the EPC was rendered; filter prefixes and IDs
						// given to clearIDsFromBarcodeList must be upper case to match.
						barcodeStr = barcodeStr.toUpperCase();

						        if (log.isInfoEnabled()) {
						            log.info(" RFIDReader messageReceived() tagFilterListRSSIOffset  "
						                    + tagFilterListRSSIOffset + " size: "
						                    + (tagFilterListRSSIOffset == null ? 0 : tagFilterListRSSIOffset.size()));
						        }

						        // RSSI filter: the first filter whose prefix starts the EPC
						        // decides, and the tag is dropped when peak RSSI minus that
						        // filter's offset is below -70. RSSI -65 with offset 10 gives -75
						        // and is dropped; with offset -10 it gives -55 and is kept. A tag
						        // matching no prefix passes.
						        if (tagFilterListRSSIOffset != null) {
						            boolean valid = true;
						            for (UHFTagFilter filter : tagFilterListRSSIOffset) {
						                if (barcodeStr.startsWith(filter.getScanPrefixFilter())) {
								            if (log.isInfoEnabled()) {
								                log.info(" RFIDReader Tag Peak RSSI: " + tag.getPeakRSSI().getPeakRSSI().toInteger()
								                        + " RSSI Offset: " + filter.getRSSIOffset() + " ");
								                log.info(" RFIDReader barcodeStr: " + barcodeStr + " Scan Prefix Filter: "
								                        + filter.getScanPrefixFilter());
								            }
						                    if ((tag.getPeakRSSI().getPeakRSSI().toInteger().intValue()
						                            - filter.getRSSIOffset()) < -70) {
						                        valid = false;
						                    }
						                    // Only the first matching filter is checked, so filter
						                    // order matters when prefixes overlap.
						                    break;
						                }
						            }
						            if (!valid) {
						                // The continue moves to the next tag before the semaphore
						                // is taken, so a dropped tag neither joins barcodeList nor
						                // counts toward its antenna.
						                continue;
						            }
						        }

							try {
								barcodeListSemaphore.acquire();
							} catch (InterruptedException iex) {
								ExceptionHandler.addToLog(Thread.currentThread().getName()+" Interrupted "+iex);
								Thread.currentThread().interrupt();
							}

							try {
								if (barcodeList == null) {
									barcodeList = new Vector<String>();
								}

								// Without resendSameTags a tag enters the list only if its string
								// is non-empty and not yet present, so each EPC fires
								// receiveMessageRFID once until the list is cleared.
								boolean addInList = resendSameTags || (barcodeStr!=null && !"".equals(barcodeStr) && !barcodeList.contains(barcodeStr));

								if (addInList) {
									
									barcodeList.add(barcodeStr);

									// The event fires while the semaphore is still held, so a slow
									// listener delays the handling of later reports.
									addRFIDEvent(barcodeStr);
								}

								
								if (tag.getAntennaID()!=null) {
									// Every tag that passed the filter counts for its antenna,
									// duplicates included, when the report carries an antenna ID.
									TagReportDataPool.getInstance().addAntennaCount(tag.getAntennaID().getAntennaID());
								}
								
							} catch (Exception ex) {
								if (log.isInfoEnabled()) {
									log.info(ABSLLRP, ex);
								}
							}

							// Released outside the try, so a failure in list handling or in a
							// listener still gives the permit back.
							barcodeListSemaphore.release();
						
					}
				}
			}
		}
	}


	/**
	 * Connector errors are logged and handed to ExceptionHandler; nothing here reconnects or
	 * changes state.
	 */
	@Override
	public void errorOccured(String s) {

		if (log.isInfoEnabled()) {
			log.info(ABSLLRP+"An error occurred: " + s);
		}
		ExceptionHandler.addToLog("LLRP error: "+s);
	}
	

	
	/**
	 * Creates a new connector with this object as endpoint and connects with timeoutMilliSeconds.
	 * Only after success are the executor and watchdog set up; the executor is assigned before the
	 * thread starts because the watchdog submits its probes to it. A failed attempt is logged and
	 * rethrown, leaving reader set to the unconnected connector.
	 */
	public void connect(String hostname, int port) throws Exception {
		reader = new ABSLLRPConnector(this, hostname, port, timeoutMilliSeconds);
		try {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Connecting to the reader...");
			}
			reader.connect(timeoutMilliSeconds);
			monitorConnectionThread = new MonitorConnection();
			executor = Executors.newCachedThreadPool();
			monitorConnectionThread.start();
		} catch (LLRPConnectionAttemptFailedException e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Error connecting to the reader (hostname="+hostname+", port="+port+")", e);
			}
			throw e;
		}
	}

	/**
	 * Stops the watchdog first so it cannot probe a closing connection, drops the GPI listener
	 * list, then closes the connector; before any connect only the null reader is skipped.
	 */
	public void disconnect() {
		stopMonitorConnectionThread();
		if (gpiChangeListeners!=null) {
			gpiChangeListeners.clear();
			gpiChangeListeners = null;
		}
		if (reader != null) {
			reader.disconnect();
		}
	}
	
	/**
	 * The executor is shut down only while the watchdog is alive, and the join waits at most one
	 * second. If the calling thread is interrupted, its flag is restored and the field stays set.
	 */
	private void stopMonitorConnectionThread() {
		if (monitorConnectionThread != null && monitorConnectionThread.isAlive()) {
			try {
				executor.shutdown();
				monitorConnectionThread.interrupt();
				monitorConnectionThread.join(1_000);
				monitorConnectionThread = null;
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Start-up sequence, in this order: free the port through ABSRFIDPortMonitor, connect, delete
	 * leftover ROSpecs and AccessSpecs, reset to factory defaults, enable GPI events, read
	 * capabilities, enable the vendor extension for VENDOR_IMPINJ, configure GPIs, add the ROSpec
	 * and, if automaticallyStartROSpec allows, enable and start it. The connector is registered
	 * with the port monitor only when no step threw.
	 */
	public void run(String hostname, int port) throws Exception {
		ABSRFIDPortMonitor.getInstance().checkIfOpenAndClose(hostname, port);
		connect(hostname, port);
		
		// First, let's clear all ROSpecs to make sure only we are controlling the
		// reader.
		try {
			deleteROSpecs();
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Deleting all ROSpecs.", e);
			}
		}
		
		try {
			deleteAccessSpecs();
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Deleting all AccessSpecs.", e);
			}
		}
		
		restoreFactoryDefaultConfiguration();
		enableGPIEvents();
		
		GET_READER_CAPABILITIES_RESPONSE responseCapab = discoverReaderCapabilities();

		// brand stays -1 for any other vendor, so enableGPI then adds no debounce settings.
		long brand = -1;
		UhfReaderModel uhfReaderModel = extractUhfReaderModel(responseCapab);
		// The if-branch is empty; only a VENDOR_IMPINJ brand takes the else path.
		if (uhfReaderModel==null || uhfReaderModel.getUhfBrand()==null || uhfReaderModel.getUhfBrand().getBrandNumber() != VENDOR_IMPINJ) {
		} else {
			brand = (uhfReaderModel.getUhfBrand().getBrandNumber());
			enableImpinjExt();
		}
		
		enableGPI(brand);
		// Add the ROSpec to the reader
		addROSpec();
		
		if (automaticallyStartROSpec()) {
			enableAndStartROSpec();
		}
		
		ABSRFIDPortMonitor.getInstance().addPortInUse(hostname, port, reader);
	}

	/**
	 * Enable must come before start; both address ROSPEC_ID.
	 */
	public void enableAndStartROSpec() throws Exception {
		// Enable the ROSpec 
		enableROSpec();
		
		// Start the ROSpec 
		startROSpec();
	}
	
	/**
	 * Subclasses can override this to return false, leaving the added ROSpec disabled until
	 * enableAndStartROSpec is called.
	 */
	protected boolean automaticallyStartROSpec() {
		return true;
	}

	/**
	 * When still connected, removes all specs (errors logged) and tells the port monitor the port
	 * may close; then disconnects in every case.
	 */
	public void stop() throws Exception {
		if (reader!=null && reader.isConnected()) {
			try {
				deleteROSpecs();
			} catch (Exception e) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Deleting all ROSpecs.", e);
				}
			}
			try {
				deleteAccessSpecs();
			} catch (Exception e) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Deleting all AccessSpecs.", e);
				}
			}
			ABSRFIDPortMonitor.getInstance().checkForPortClose(reader.getHost(), reader.getPort());
		}
		disconnect();
	}
	
	/**
	 * Polling loop: every 300 ms, if the reader is disconnected it calls stop(); otherwise it
	 * forwards, in list order, each EPC of barcodeList not yet in barcodeProcessedList through
	 * addEvent and records it as processed. It ends only when interrupted during the sleep.
	 */
	@Override
	public void run() {
		try {
			while (true) {
				Thread.sleep(300);

				try {
					if (!reader.isConnected()) {
						try {
							// stop() on a disconnected reader skips the deletes and only
							// disconnects; this repeats every 300 ms while the reader stays
							// disconnected.
							stop();
						} catch (Exception e) {
						}
					} else {

						try {
							synchronized (barcodeList) {
								
								// The size comparison skips the scan when both lists have the same
								// length.
								if (barcodeList!=null && !barcodeList.isEmpty() && barcodeProcessedList!=null && (barcodeProcessedList.size()!=barcodeList.size())) {
									
									//+++Displays tags (in order) by using barcodeProcessedList
									
									Iterator<String> itList = barcodeList.iterator();
									while (itList.hasNext()) {
										String barcode = itList.next();
										// contains on a Vector is a linear search, so one pass
										// costs up to list size times processed size comparisons.
										if (barcodeProcessedList!=null && !barcodeProcessedList.contains(barcode)) {
											addEvent(barcode);
											barcodeProcessedList.add(barcode);
										}
									}
									//---Displays tags (in order) by using barcodeProcessedList
									
								}

							}
						} catch (Exception ex) {
							if (log.isInfoEnabled()) {
								log.info(ABSLLRP, ex);
							}
						}
					}
				} catch (Exception ex) {
					// Any other failure in a pass also leads to stop(), and the loop carries on.
					if (log.isInfoEnabled()) {
						log.info(ABSLLRP, ex);
					}
					try {
						stop();
					} catch (Exception e) {
						if (log.isInfoEnabled()) {
							log.info(ABSLLRP, e);
						}
					}
				}
			}
		} catch (InterruptedException e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP, e);				
			}
			Thread.currentThread().interrupt();
		}
	}

	
	/**
	 * Writes the text and a CRLF and flushes at once; a null writer makes this a no-op, and write
	 * errors are only logged.
	 */
	private void writeToLog(String info, FileWriter logFileWriter) {
		if (logFileWriter!=null) {
			try {
				logFileWriter.write(info);
				logFileWriter.write("\r\n");
				logFileWriter.flush();
			} catch (IOException e) {
				if (log.isInfoEnabled()) {
					log.info(ABSLLRP+"Error writing to log file.", e);
				}
			}
		}
	}
	
	/**
	 * Connects, clears specs, and reads capabilities and configuration (both written as XML to the
	 * optional log writer), then builds a new UhfReaderConfiguration with id -1 from them. It
	 * neither adds a ROSpec nor resets the reader nor disconnects, so the connection and watchdog
	 * stay active afterwards.
	 */
	public UhfReaderConfiguration discoverReaderCapabilitiesAndConfiguration(String hostname, int port, FileWriter logFileWriter) throws Exception {
		connect(hostname, port);
		
		// First, let's clear all ROSpecs to make sure only we are controlling the
		// reader.
		try {
			deleteROSpecs();
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Deleting all ROSpecs.", e);
			}
		}
		
		try {
			deleteAccessSpecs();
		} catch (Exception e) {
			if (log.isInfoEnabled()) {
				log.info(ABSLLRP+"Deleting all AccessSpecs.", e);
			}
		}
		
		GET_READER_CAPABILITIES_RESPONSE responseCapab = discoverReaderCapabilities();
		
		writeToLog(" ", logFileWriter);
		writeToLog(responseCapab.toXMLString(), logFileWriter);
		
		UhfReaderModel uhfReaderModel = extractUhfReaderModel(responseCapab);
		
		if (uhfReaderModel==null || uhfReaderModel.getUhfBrand()==null || uhfReaderModel.getUhfBrand().getBrandNumber() != VENDOR_IMPINJ) {
		} else {
			// Enabled before discoverReaderConfig, so the configuration is read with the extension
			// active.
			enableImpinjExt();
		}
		
		GET_READER_CONFIG_RESPONSE configResponse = discoverReaderConfig();
		writeToLog(" ", logFileWriter);
		writeToLog(configResponse.toXMLString(), logFileWriter);
		
		UhfReaderConfiguration config = new UhfReaderConfiguration(-1L);

		config.setIpAddress(hostname);
		config.setPortNumber(port);
		config.setPlant(null);
		config.setDescription("-");
		// Must be set before extractReaderFrequency: generateFrequencies marks entries active only
		// when freqAutoset is 2, so with 1 every frequency starts inactive.
		config.setFreqAutoset(1); // default is enable all frequencies

		try {
			// A missing capability part throws NullPointerException somewhere in the chain and the
			// value falls back to 0; the other extractions below follow the same pattern.
			config.setMaxNumberAntennas(responseCapab.getGeneralDeviceCapabilities().getMaxNumberOfAntennaSupported().intValue());
		} catch (NullPointerException e) {
			System.err.println("UHF Capab. Error: MaxNumberAntennas");
			config.setMaxNumberAntennas(0);
		}
		
		config.setUhfRegion(new UhfRegion(-1L));
		// Only the region name is set here, derived from the communications standard code.
		config.getUhfRegion().setName(extractRegionName(responseCapab));
		
		config.setUhfreadermodel(uhfReaderModel);
		
		List<TransmitPowerLevelTableEntry> transmitPowerLevelTableEntry = null;
		try {
			transmitPowerLevelTableEntry = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getTransmitPowerLevelTableEntryList();
		} catch (NullPointerException e) {
			System.err.println("UHF Capab. Error: RegulatoryCapabilities.UHFBandCapabilities");
			transmitPowerLevelTableEntry = null;
		}

		// extractUhfReaderModel never returns null and always sets a brand, so these brand lookups
		// have a value; the power table itself may be null.
		IndexValueCollection transmitPowerIndexValue = new IndexValueCollection(transmitPowerLevelTableEntry, uhfReaderModel.getUhfBrand().getBrandNumber());
		try {
			// getStep may throw, and the power increment then becomes 0.
			config.setIncrementPower(transmitPowerIndexValue.getStep());
		} catch (Exception e) {
			System.err.println("UHF Capab. Error: "+e.getMessage());
			config.setIncrementPower(0);
		}
		config.setMaxPower(transmitPowerIndexValue.getMaxValue());
		config.setMinPower(transmitPowerIndexValue.getMinValue());

		config.setAllUhfReaderFrequency(extractReaderFrequency(responseCapab, config));
		
		List<ReceiveSensitivityTableEntry> receiveSensitivityTableEntry = null;
		try {
			receiveSensitivityTableEntry = responseCapab.getGeneralDeviceCapabilities().getReceiveSensitivityTableEntryList();
		} catch (NullPointerException e) {
			System.err.println("UHF Capab. Error: GeneralDeviceCapabilities");
			receiveSensitivityTableEntry = null;
		}
		
		IndexValueCollection receiveSensitivityIndexValue = new IndexValueCollection(receiveSensitivityTableEntry, uhfReaderModel.getUhfBrand().getBrandNumber());
		config.setAdditionalDeviceCapabilities(extractAdditionalDeviceCapabilities(responseCapab, receiveSensitivityIndexValue));
		
		// Antenna extraction takes both value tables to turn the reader's indexes into actual
		// power and sensitivity values.
		config.setAllUhfAntennaConfiguration(extractConfiguredAntennas(configResponse, config, receiveSensitivityIndexValue, transmitPowerIndexValue));
		config.setReaderMode(extractReaderMode(configResponse));
		config.setSessionNumber(extractSession(configResponse));

		return config;
	}
	
	/**
	 * Reads the session from the first antenna configuration's first inventory command; the result
	 * is 0 when any part is missing or the command is not Gen2.
	 */
	private int extractSession(GET_READER_CONFIG_RESPONSE configResponse){
		int session = 0;
		List<AntennaConfiguration> list = configResponse.getAntennaConfigurationList();
		if (list!=null && !list.isEmpty()) {
			AntennaConfiguration aConf = list.get(0); // the first antenna's settings are used
			List<AirProtocolInventoryCommandSettings> list2 = aConf.getAirProtocolInventoryCommandSettingsList();
			if (list2!=null && !list2.isEmpty()) {
				AirProtocolInventoryCommandSettings apics = list2.get(0);
				if (apics instanceof C1G2InventoryCommand) {
					try {
						session= ((C1G2InventoryCommand) apics).getC1G2SingulationControl().getSession().intValue();
					}catch (Exception e) {
						System.err.println("UHF Cconfig. Error: AntennaConfiguration.C1G2InventoryCommand.C1G2SingulationControl.Session");
					}
				}
			}
		}
		return session;
	}
	
	/**
	 * Same path as extractSession, reading the RF control's mode index; 0 when any part is
	 * missing.
	 */
	private int extractReaderMode(GET_READER_CONFIG_RESPONSE configResponse){
		int readerMode = 0;
		List<AntennaConfiguration> list = configResponse.getAntennaConfigurationList();
		if (list!=null && !list.isEmpty()) {
			AntennaConfiguration aConf = list.get(0); // the first antenna's settings are used
			List<AirProtocolInventoryCommandSettings> list2 = aConf.getAirProtocolInventoryCommandSettingsList();
			if (list2!=null && !list2.isEmpty()) {
				AirProtocolInventoryCommandSettings apics = list2.get(0);
				if (apics instanceof C1G2InventoryCommand) {
					try {
						readerMode = ((C1G2InventoryCommand) apics).getC1G2RFControl().getModeIndex().intValue();
					} catch (Exception e) {
						System.err.println("UHF Cconfig. Error: AntennaConfiguration.C1G2InventoryCommand.C1G2RFControl.ModeIndex");
					}
				}
			}
		}
		return readerMode;
	}
	
	/**
	 * Two passes: first, every connected antenna in the properties list becomes an active entry
	 * with its number, cable loss 33 and flag 'I'; second, each antenna configuration whose ID
	 * matches such an entry adds power and sensitivity indexes and values. Only matched antennas
	 * are returned, so a connected antenna without configuration, or a configured but disconnected
	 * one, is left out.
	 */
	private ArrayList<UhfAntennaConfiguration> extractConfiguredAntennas(GET_READER_CONFIG_RESPONSE configResponse, UhfReaderConfiguration parent, IndexValueCollection receiveSensitivityIndexValue, IndexValueCollection transmitPowerIndexValue) {
		
		ArrayList<UhfAntennaConfiguration> data0 = new ArrayList<UhfAntennaConfiguration>();
		
		List<AntennaProperties> listAntennaProps = configResponse.getAntennaPropertiesList();
		if (listAntennaProps!=null) {
			Iterator<AntennaProperties> it= listAntennaProps.iterator();
			int antennaId;
			int antennaGain;
			boolean antennaConnected;
			while (it.hasNext()) {
				AntennaProperties props = it.next();
				
				antennaId = -1;
				try {
					antennaId = props.getAntennaID().intValue();
				} catch (NullPointerException e) {
					System.err.println("UHF Config. Error: AntennaPropertiesList.AntennaID");
					// An antenna without an ID could never be matched in the second pass, so it is
					// skipped.
					continue;
				}
				
				antennaConnected = false;
				try {
					antennaConnected = props.getAntennaConnected().toBoolean();
				} catch (NullPointerException e) {
					System.err.println("UHF Config. Error: AntennaPropertiesList.AntennaConnected");
					antennaConnected = false;
				}
				
				antennaGain = 0;
				try {
					antennaGain = props.getAntennaGain().intValue();
				} catch (NullPointerException e) {
					antennaGain = 0;
				}
				
				if (antennaConnected) {
					UhfAntennaConfiguration ac =  new UhfAntennaConfiguration(-1L);

					ac.setActive(antennaConnected);
					ac.setAntennaNumber(antennaId);
					ac.setDbFlag('I');
					ac.setCableLoss(33);
					ac.setUhfAntennaModel(null);
					ac.setUhfReaderConfiguration(parent);
					data0.add(ac);
				}
			}
		}
		
		ArrayList<UhfAntennaConfiguration> data1 = new ArrayList<UhfAntennaConfiguration>();
		
		List<AntennaConfiguration>  list = configResponse.getAntennaConfigurationList();
		if (list!=null) {
			Iterator<AntennaConfiguration> it= list.iterator();
			int antennaId;
			UhfAntennaConfiguration ac;
			while (it.hasNext()) {
				AntennaConfiguration aConf = it.next();
				
				antennaId = -1;
				try {
					antennaId = aConf.getAntennaID().intValue();
				} catch (NullPointerException e) {
					System.err.println("UHF Config. Error: AntennaConfigurationList.AntennaID");
					continue;
				}
				
				// A repeated antenna ID in the configuration list would add the same object to
				// data1 again.
				ac = findAntennaConfiguration(data0, antennaId);
				if (ac!=null) {
					
					//RxSensitivity
					//RxSensitivityIndex
					int rxIndex = 1;
					try {
						rxIndex = aConf.getRFReceiver().getReceiverSensitivity().intValue();
					} catch (NullPointerException n) {
						System.err.println("UHF Config. Error: AntennaConfigurationList.RFReceiver.ReceiverSensitivity");
					}
					ac.setRxSensitivityIndex(rxIndex);
					ac.setRxSensitivity(receiveSensitivityIndexValue.getValueForIndex(rxIndex));
					
					//TxPowerActual
					//TxPowerIndex
					int txPowerIndex = 1;
					try {
						txPowerIndex = aConf.getRFTransmitter().getTransmitPower().intValue();
					} catch (Exception e) {
						System.err.println("UHF Config. Error: AntennaConfigurationList.RFReceiver.ReceiverSensitivity");
					}
					ac.setTxPowerIndex(txPowerIndex);
					ac.setTxPowerActual(transmitPowerIndexValue.getValueForIndex(txPowerIndex));
					
					
					data1.add(ac);
				}
				
			}
		}
		
		return data1;
	}
	
	/**
	 * Linear search returning the first entry with the given antenna number; null entries are
	 * skipped, and the result is null for a null list or no match.
	 */
	private UhfAntennaConfiguration findAntennaConfiguration(ArrayList<UhfAntennaConfiguration> data, int antennaId) {
		if (data==null) {
			return null;
		}
		Iterator<UhfAntennaConfiguration> it = data.iterator();
		UhfAntennaConfiguration ac;
		while (it.hasNext()) {
			ac = it.next();
			if (ac!=null && ac.getAntennaNumber() == antennaId) {
				return ac;
			}
		}
		
		return null;
	}
	
	/**
	 * Each field sits in its own try, so a missing capability leaves only that field at the
	 * UhfDeviceCapabilities default while the others are still read.
	 */
	private UhfDeviceCapabilities extractAdditionalDeviceCapabilities(GET_READER_CAPABILITIES_RESPONSE responseCapab, IndexValueCollection receiveSensitivityIndexValue) {
		UhfDeviceCapabilities devCap = new UhfDeviceCapabilities();
		
		// Missing capabilities are skipped silently.
		//LLRPCapabilities
		try {
			devCap.setCanDoRFSurvey(responseCapab.getLLRPCapabilities().getCanDoRFSurvey().toBoolean());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setCanDoTagInventoryStateAwareSingulation(responseCapab.getLLRPCapabilities().getCanDoTagInventoryStateAwareSingulation().toBoolean());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setCanReportBufferFillWarning(responseCapab.getLLRPCapabilities().getCanReportBufferFillWarning().toBoolean());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setClientRequestOpSpecTimeout(responseCapab.getLLRPCapabilities().getClientRequestOpSpecTimeout().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setMaxNumAccessSpecs(responseCapab.getLLRPCapabilities().getMaxNumAccessSpecs().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setMaxNumInventoryParameterSpecsPerAISpec(responseCapab.getLLRPCapabilities().getMaxNumInventoryParameterSpecsPerAISpec().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setMaxNumOpSpecsPerAccessSpec(responseCapab.getLLRPCapabilities().getMaxNumOpSpecsPerAccessSpec().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setMaxNumPriorityLevelsSupported(responseCapab.getLLRPCapabilities().getMaxNumPriorityLevelsSupported().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setMaxNumROSpecs(responseCapab.getLLRPCapabilities().getMaxNumROSpecs().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setMaxNumSpecsPerROSpec(responseCapab.getLLRPCapabilities().getMaxNumSpecsPerROSpec().intValue());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setSupportsEventAndReportHolding(responseCapab.getLLRPCapabilities().getSupportsEventAndReportHolding().toBoolean());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setSupportsClientRequestOpSpec(responseCapab.getLLRPCapabilities().getSupportsClientRequestOpSpec().toBoolean());
		} catch (NullPointerException e) {
		}
		
		//GeneralDeviceCapabilities
		try {
			devCap.setCanSetAntennaProperties(responseCapab.getGeneralDeviceCapabilities().getCanSetAntennaProperties().toBoolean());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setHasUTCClockCapability(responseCapab.getGeneralDeviceCapabilities().getHasUTCClockCapability().toBoolean());
		} catch (NullPointerException e) {
		}
		try {
			devCap.setReaderFirmwareVersion(responseCapab.getGeneralDeviceCapabilities().getReaderFirmwareVersion().toString());
		} catch (NullPointerException e) {
		}
		
		//RegulatoryCapabilities
		try {
			devCap.setCountryCode(responseCapab.getRegulatoryCapabilities().getCountryCode().intValue());
		} catch (NullPointerException e) {
		}
		// May set null when the reader gives no mode table.
		devCap.setAvailableReaderModes(extractSupportedReaderModes(responseCapab));
		
		try {
			// The sensitivity step falls back to 1 when getStep throws; minimum and maximum come
			// straight from the index table.
			devCap.setRxSensitivityStep(receiveSensitivityIndexValue.getStep());
		} catch (Exception e) {
			System.err.println("UHF Capab. Error: "+e.getMessage());
			devCap.setRxSensitivityStep(1);
		}
		devCap.setMaxRxSensitivityIndex(receiveSensitivityIndexValue.getIndexForMaxValue());
		devCap.setMinRxSensitivityIndex(receiveSensitivityIndexValue.getIndexForMinValue());
		devCap.setMaxRxSensitivity(receiveSensitivityIndexValue.getMaxValue());
		devCap.setMinRxSensitivity(receiveSensitivityIndexValue.getMinValue());
		
		return devCap;
	}
	
	/**
	 * Collects distinct mode identifiers from all Gen2 mode tables in first-seen order, so entries
	 * 0, 2, 0, 3 give 0, 2, 3. Returns null, not an empty list, when the capabilities hold no mode
	 * table.
	 */
	private ArrayList<Integer> extractSupportedReaderModes(GET_READER_CAPABILITIES_RESPONSE responseCapab) {
		ArrayList<Integer> modes = null;
		
		List<AirProtocolUHFRFModeTable> table = null;
		try {
			table = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getAirProtocolUHFRFModeTableList();
		} catch (NullPointerException e) {
			System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities");
			table = null;
		}
		
		if (table!=null) {
			modes = new ArrayList<Integer>();
			Iterator<AirProtocolUHFRFModeTable> it = table.iterator();
			AirProtocolUHFRFModeTable airMode;
			C1G2UHFRFModeTable mode;
			while (it.hasNext()) {
				airMode = it.next();
				// Mode tables of other air protocols are ignored.
				if (airMode instanceof C1G2UHFRFModeTable) {
					mode = (C1G2UHFRFModeTable) airMode; 
					List<C1G2UHFRFModeTableEntry> list = mode.getC1G2UHFRFModeTableEntryList();
					if (list!=null) {
						Iterator<C1G2UHFRFModeTableEntry> it2 = list.iterator();
						C1G2UHFRFModeTableEntry entry;
						while (it2.hasNext()) {
							entry = it2.next();
							
							Integer intVal = null;
							try {
								intVal = entry.getModeIdentifier().toInteger();
								if (!modes.contains(intVal)) {
									modes.add(intVal);
								}
							} catch (NullPointerException e) {
								System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities.C1G2UHFRFModeTable.C1G2UHFRFModeTableEntry.ModeIdentifier");
							}
						}
					}
				}
			}
		}
		return modes;
	}
	
	/**
	 * Concatenates entries for every hop table followed by the fixed frequency table, which gets
	 * hop table 0. Channel indexes restart at 0 in each table, so an entry is identified by hop
	 * table and index together. Returns null when neither table is present.
	 */
	private ArrayList<UhfReaderFrequency> extractReaderFrequency(GET_READER_CAPABILITIES_RESPONSE responseCapab, UhfReaderConfiguration parent) {
		ArrayList<UhfReaderFrequency> data = null;
		List<FrequencyHopTable> table = null;
		
		try {
			table = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getFrequencyInformation().getFrequencyHopTableList();
		} catch (NullPointerException e) {
			table = null;
		}
		FixedFrequencyTable fixedTable = null;
		try {
			fixedTable = responseCapab.getRegulatoryCapabilities().getUHFBandCapabilities().getFrequencyInformation().getFixedFrequencyTable();
		} catch (NullPointerException e) {
			fixedTable = null;
		}
		
		if ((table==null || table.isEmpty()) && (fixedTable==null)) {
			System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities.FrequencyInformation.FrequencyHopTableList");
			System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities.FrequencyInformation.FixedFrequencyTable");
		} else {
			// A present but empty hop table list still creates the result list, even if nothing is
			// added to it.
			if (table!=null) {
				if (data==null) {
					data = new ArrayList<UhfReaderFrequency>();
				}
				Iterator<FrequencyHopTable> it = table.iterator();
				FrequencyHopTable fConfig;
				while (it.hasNext()) {
					fConfig = it.next();
					int hopTableId = 0;
					try {
						hopTableId = fConfig.getHopTableID().intValue();
					} catch (NullPointerException e) {
						System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities.FrequencyInformation.FrequencyHopTableList.HopTableID");
					}
					
					// one entry for each frequency channel of the hop table
					ArrayList<UhfReaderFrequency> hopData = generateFrequencies(hopTableId, fConfig.getFrequency(), false, parent);
					if (hopData!=null) {
						data.addAll(hopData);
					}
				}
			}
			if (fixedTable!=null) {
				if (data==null) {
					data = new ArrayList<UhfReaderFrequency>();
				}
				int hopTableId = 0;
				ArrayList<UhfReaderFrequency> hopData = generateFrequencies(hopTableId, fixedTable.getFrequency(), true, parent);
				if (hopData!=null) {
					data.addAll(hopData);
				}
			}
		}
		
		return data;
	}
	
	/**
	 * One UhfReaderFrequency per listed frequency, with its position as channel index; null for a
	 * null or empty array. An entry that throws NullPointerException is skipped while later
	 * entries keep their positions, so indexes can have gaps. active is true only when the
	 * parent's freqAutoset is 2.
	 */
	private ArrayList<UhfReaderFrequency> generateFrequencies(int hopTableId, UnsignedIntegerArray allFreqs, boolean fixedTable, UhfReaderConfiguration parent) {
		ArrayList<UhfReaderFrequency> data = null;
		int size =  (allFreqs==null ? 0 : allFreqs.size());
		if (size==0) {
			return data;
		}
		data = new ArrayList<UhfReaderFrequency>(size);
		
		for (int i=0; i < size; i++) {

			UhfReaderFrequency freq = null;
			try {
				freq = new UhfReaderFrequency(-1L);
				freq.setUhfReaderConfiguration(parent);
				freq.setDbFlag('I');
				freq.setHopTableId(hopTableId);
				freq.setChannelIndex(i);
				freq.setFrequency(allFreqs.get(i).intValue());
				freq.setActive(parent.getFreqAutoset() == 2);
				data.add(freq);
			} catch (NullPointerException npe) {
				if (fixedTable) {
					System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities.FrequencyInformation.FixedFrequencyTable.Frequency");
				} else {
					System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.UHFBandCapabilities.FrequencyInformation.FrequencyHopTableList.Frequency");
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Always returns a new model with a brand, using -1 for a manufacturer or model number the
	 * capabilities lack. The brand number is the manufacturer value the reader reports, compared
	 * with VENDOR_IMPINJ and VENDOR_NORDIC elsewhere.
	 */
	private UhfReaderModel extractUhfReaderModel(GET_READER_CAPABILITIES_RESPONSE responseCapab) {
		int brandNumber = -1;
		try {
			brandNumber = responseCapab.getGeneralDeviceCapabilities().getDeviceManufacturerName().intValue();
		} catch (NullPointerException npe) {
			System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.DeviceManufacturerName");
			brandNumber = -1;
		}
		
		int modelNumber = -1;
		try {
			modelNumber = responseCapab.getGeneralDeviceCapabilities().getModelName().intValue();
		} catch (NullPointerException e) {
			System.err.println("UHF Capab. Error: GeneralDeviceCapabilities.ModelName");
			modelNumber = -1;
		}

		UhfReaderModel model = new UhfReaderModel(-1L);
		model.setUhfBrand(new UhfReaderBrand(-1L));
		model.getUhfBrand().setBrandNumber(brandNumber);
		model.setModelNumber(modelNumber);

		return model;
	}
	
	/**
	 * Maps communications standard codes 1 to 9 to region names; 0, any other code or a missing
	 * field give "Unspecified".
	 */
	private String extractRegionName(GET_READER_CAPABILITIES_RESPONSE responseCapab) {
		String regionName = "Unspecified";
		
		try {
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
			
			}
		} catch (NullPointerException npe) {
			System.err.println("UHF Capab. Error: RegulatoryCapabilities.CommunicationsStandard");
			regionName = "Unspecified";
		}
		return regionName;
	}
	
	/**
	 * Must be set before run(hostname, port) for the ROSpec to follow a configuration; otherwise
	 * the default spec is added.
	 */
	public void setWorkstationUHFReader(WorkstationUHFReader workstationUHFReader) {
		this.workstationUHFReader = workstationUHFReader;
	}
	
	public WorkstationUHFReader getWorkstationUHFReader() {
		return workstationUHFReader;
	}
	
	/**
	 * Read by addROSpecFailover, so a change applies to the next added ROSpec only.
	 */
	public void setTagPopulation(short tagPopulation) {
		this.tagPopulation = tagPopulation;
	}
	
	public short getTagPopulation() {
		return tagPopulation;
	}
	
	/**
	 * Sent as the tag transit time of the Gen2 singulation control in the next added ROSpec.
	 */
	public void setTagDuration(int tagDuration) {
		this.tagDuration = tagDuration;
	}
	
	public int getTagDuration() {
		return tagDuration;
	}
	
	/**
	 * Values outside 500 to 5000 ms are replaced by 1000: 300 becomes 1000, while 3000 stays. The
	 * connector takes its own timeout when connect creates it, but most transact calls read this
	 * field each time.
	 */
	public void setTimeoutMilliSeconds(int timeout) {
		this.timeoutMilliSeconds = timeout;
		if (timeoutMilliSeconds<500 || timeoutMilliSeconds>5_000) {
			timeoutMilliSeconds = 1_000;
		}
	}
	
	public int getTimeoutMilliSeconds() {
		return timeoutMilliSeconds;
	}
	
	/**
	 * Applies to the next AISpec built for a VENDOR_IMPINJ reader.
	 */
	public void setEnableLowDutyCycle(boolean enableLowDutyCycle) {
		this.enableLowDutyCycle = enableLowDutyCycle;
	}
	
	public boolean isEnableLowDutyCycle() {
		return enableLowDutyCycle;
	}
	
	/**
	 * Read for every tag in messageReceived, so a change takes effect with the next report.
	 */
	public void setResendSameTags(boolean resendSameTags) {
		this.resendSameTags = resendSameTags;
	}
	
	public boolean isResendSameTags() {
		return resendSameTags;
	}
	
	/**
	 * Thrown only by addROSpecFailover for a non-success ADD_ROSPEC status, so addROSpec can tell
	 * a reader refusal from a transport failure.
	 */
	private class MyException extends Exception {
		
		public MyException(String msg) {
			super(msg);
		}
	}


	// Called after the ROSpec was added again with the fixed frequency mode toggled; subclasses may override.
	public void addROSpecFailoverHook(boolean enabledFixedFrequencyMode) {
	}
	
	/**
	 * Creates a fresh empty list, dropping any listeners still registered; needed after disconnect
	 * has set the list to null.
	 */
	public void initABSGPIChangeListener() {
		gpiChangeListeners = new ArrayList<>();
	}
	
	/**
	 * Ignored while the list is null, for example after disconnect.
	 */
	public void addABSGPIChangeListener(ABSGPIChangeListener listener) {
		if (gpiChangeListeners!=null) {
			gpiChangeListeners.add(listener);
		}
	}
	
	public void removeABSGPIChangeListener(ABSGPIChangeListener listener) {
		if (gpiChangeListeners!=null) {
			gpiChangeListeners.remove(listener);
		}
	}

	public boolean isShouldReconnect() {
		return shouldReconnect;
	}

	/**
	 * Lowering the flag does not restart a watchdog that has already ended after a timeout; a new
	 * connect starts a new one.
	 */
	public void setShouldReconnect(boolean shouldReconnect) {
		this.shouldReconnect = shouldReconnect;
	}
	
	// Polls the reader configuration when no message arrived for a while, to detect a lost connection.
	private class MonitorConnection extends Thread {
		
		/**
		 * Reset to false when the thread starts, and raised after a timed-out probe to end the
		 * loop.
		 */
		private boolean threadShouldStop = false;
		
		@Override
		public void run() {
			try {
				threadShouldStop = false;
				while (!threadShouldStop) {
					// Probes only when no message arrived within five seconds: with the last one
					// at time 0, a check at 6 s probes (6000 > 5000), while one at 4 s does not.
					if (!shouldReconnect && doesNotHaveReceivedMessagesInAWhile()) {
						// The probe runs on the executor so the wait below can give up after five
						// seconds even if transact does not return.
						Callable<Object> task = () -> discoverReaderConfig();
						Future<Object> future = executor.submit(task);				
						try {
							future.get(5, TimeUnit.SECONDS);
							// A successful answer counts as a received message.
							lastMessageRecevied = System.currentTimeMillis();
						} catch (TimeoutException ex) {
							// On timeout the flag is raised and the thread ends; the pending probe
							// is not cancelled.
							setShouldReconnect(true);
							threadShouldStop = true;
							if (log.isInfoEnabled()) {
								log.info(ABSLLRP+ "\n Connection with the reader was lost!");
							}
						} catch (InterruptedException e) {
							// An interrupt, as sent by stopMonitorConnectionThread, leaves the
							// loop through the outer catch and ends the thread.
							throw e;
						} catch (Exception e) {
						}
					}
					// Other probe failures are ignored above (discoverReaderConfig has already
					// disconnected by then); the loop sleeps five seconds before the next check.
					Thread.sleep(5_000);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * True when more than 5000 ms have passed since the last message or successful probe.
		 */
		private boolean doesNotHaveReceivedMessagesInAWhile() {
			return System.currentTimeMillis() - lastMessageRecevied > 5_000;
		}
	}

}
