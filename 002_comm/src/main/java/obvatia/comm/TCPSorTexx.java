/*
 * Drives a networked rack of compartment LEDs, sensors and a warning light over a plain TCP
 * socket, exchanging fixed 11-character frames whose bracket pair encodes the workstation colour.
 * Callers configure the instance, open the connection, then pass box numbers to processBoxNumber,
 * which maps each box to a rack and compartment and either lights LEDs directly in free mode or
 * hands the compartment to a wait thread that waits for its sensor. A polling thread reads
 * presses, filters repeats and dispatches SensorEvents to listeners, this instance included, while
 * a keep-alive thread pings. All frames pass through the synchronized sendMessageToReader.
 */
package obvatia.comm;

import obvatia.bl.applicationaccess.SorTexxDevCompartment;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.ABSStringUtils;
import obvatia.util.MessageQueueThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * The instance is its own sensor listener, registered in the constructor, so every dispatched
 * SensorEvent reaches sensorTriggerred together with any listener added later; close removes that
 * self-registration again.
 */
public class TCPSorTexx implements ISorTexxSensorListener {

	private static Logger loggerLog4j = Logger.getLogger(TCPSorTexx.class);

	/**
	 * Numbers the names of successive wait threads; incremented in each
	 * TCPSorTexxWaitForSensorThread constructor.
	 */
	private static int TCP_SORTEXX_THREAD_COUNTER = 1;

	/**
	 * Socket and its streams; the send and read helpers fetch a stream from the socket again when
	 * its field is null, and close nulls all three.
	 */
	private Socket connection = null;
    protected InputStream inputStream;
    protected OutputStream outputStream;

	private String ipAddress;
	private int portNumber;

	/**
	 * Colour-specific LED parameters chosen by configure: continuous for the newest compartment,
	 * slow flashing for older queued ones, fast flashing when the same compartment is requested
	 * twice.
	 */
	private LEDCommandParameter cmdParamContinousColor;
	private LEDCommandParameter cmdParamFlashigSlow;
	private LEDCommandParameter cmdParamFlashigFast;

	/**
	 * Selects the request brackets and the accepted answer brackets; while null, requests use
	 * index 0 and Answer.isValid() accepts any brackets.
	 */
	private ColorTagIndex colorTagIndex;
	
	/**
	 * Indexed by ColorTagIndex.getIndex(), so a yellow request opens with "[" and closes with "]".
	 */
	private static final String[] TAG_START = new String[] { "<", "[", "{" }; //0 green, 1 yellow, 2 red
	private static final String[] TAG_END = new String[] { ">", "]", "}" };   //0 green, 1 yellow, 2 red

	/**
	 * Used both as connect timeout and as socket read timeout; the read loops mostly wait by
	 * polling available() instead.
	 */
	private static final int TIMEOUT = 200;//ms.

	private ITCPSorTexxLogger logger;

	private KeepAliveThread keepAliveThread;

	/**
	 * Dispatch runs in insertion order; processBoxNumber re-appends this instance to move it last.
	 */
	private List<ISorTexxSensorListener> sensorListeners = new ArrayList<ISorTexxSensorListener>();

	private List<ISorTexxWaitForSensorListener> waitForSensorsListeners = new ArrayList<ISorTexxWaitForSensorListener>();

	private MySensorPollingThread sensorPollingThread;

	/**
	 * Box number to rack and compartment, rebuilt on every configure; a duplicate box number keeps
	 * the last entry of the config list.
	 */
	private HashMap<Integer, SorTexxCompartment> compartmentMapping;

	/**
	 * Decides in processBoxNumber and sensorTriggerred whether LEDs are handled directly or
	 * through a wait thread; set by resetOperationMode and suspendConfirmationMode.
	 */
	private OperationMode operationMode;

	/**
	 * True only when the config enables it and at most one workstation colour is assigned; gates
	 * turnAlarmOnAndOff.
	 */
	private boolean warningLightAttached;

	private boolean debug;

	private boolean cfgSensorsAttached;

	/**
	 * Only the value 2 selects two-piece confirmation; every other value gives one-piece.
	 */
	private int cfgNoOfSimultaneousItems;
	
	/**
	 * Free-mode memory of the two most recently lit compartments with their LED parameter, so the
	 * next box or a matching sensor press can switch them off.
	 */
	private LEDCmdParamPerCompartment previousSorTexxCompartment;
	private LEDCmdParamPerCompartment prevPreviousSorTexxCompartment;
	
	/**
	 * Monitor the wait thread sleeps on; every path that sets its shouldStop notifies here so run
	 * can leave its loop.
	 */
	private Object objSyncWaitForSensors = new Object();
	
	/**
	 * At most one wait thread is referenced; one-piece mode replaces it per box, two-piece mode
	 * reuses it while alive.
	 */
	private TCPSorTexxWaitForSensorThread thSorTexxWaitForSensorThread;
	
	/**
	 * Last dispatched event, used by triggerSensorListener to drop repeats of the same compartment
	 * within 2 seconds; startPollingSensors clears it.
	 */
	private SensorEvent previousTriggeredSenor = null;

	/**
	 * Used by the static test entry points; overridable with the system properties sortexx.ip and
	 * sortexx.port.
	 */
	private static final String IP_ADDRESS = System.getProperty("sortexx.ip", "192.168.165.66");
	private static final int PORT = Integer.getInteger("sortexx.port", 4001);
	

	/**
	 * Registering itself first means free-mode LED switching and the alarm run for every sensor
	 * event until close removes it.
	 */
	public TCPSorTexx() {
		compartmentMapping = new HashMap<Integer, TCPSorTexx.SorTexxCompartment>();
		addSensorListener(this);
	}

	/**
	 * Routes an event to a live wait thread when one exists; otherwise, in free mode, a press on
	 * either remembered compartment switches that LED off and suppresses the alarm, and any other
	 * press sounds it. Example: after boxes 5 and 6 on rack 1 in free mode, a press at (1,5) turns
	 * off its slow-flashing LED and clears prevPreviousSorTexxCompartment.
	 */
	@Override
	public void sensorTriggerred(SensorEvent evt) {
		if (thSorTexxWaitForSensorThread != null && thSorTexxWaitForSensorThread.isAlive()) {
			thSorTexxWaitForSensorThread.processSensorEvent(evt);
		} else {
			boolean turnAlarmOn = true;
			if (operationMode == OperationMode.FREE_MODE_NO_CONFIRMATION) {
				try {
					// Built as LEDCmdParamPerCompartment because its equals only matches that
					// class, so comparing the SensorEvent directly would never match; the
					// SWITCH_OFF parameter plays no part in equality.
					LEDCmdParamPerCompartment p = new LEDCmdParamPerCompartment(evt.getRack(), evt.getCompartment(), LEDCommandParameter.SWITCH_OFF);
					
					// A null remembered entry never equals p, since the instanceof check in equals
					// fails.
					if ( p.equals(prevPreviousSorTexxCompartment) ) {
						sendLEDMessage(prevPreviousSorTexxCompartment.getRack(), prevPreviousSorTexxCompartment.getCompartment(), Command.LED_CUMULATIVE_OFF, prevPreviousSorTexxCompartment.getParameter());
						prevPreviousSorTexxCompartment = null;
						turnAlarmOn = false;
					}

					if ( p.equals(previousSorTexxCompartment) ) {
						sendLEDMessage(previousSorTexxCompartment.getRack(), previousSorTexxCompartment.getCompartment(), Command.LED_CUMULATIVE_OFF, previousSorTexxCompartment.getParameter());
						previousSorTexxCompartment = null;
						turnAlarmOn = false;
					}

				} catch (ABSSocketException e) {
					if (logger != null) {
						logger.log(e);
					}
				}
			}
			if (turnAlarmOn) {
				turnAlarmOnAndOff(evt.getRack(), evt.getCompartment());
			}
		}
	}

	/**
	 * Connects with a 200 ms timeout, sends RESET and starts the keep-alive thread; configure
	 * should run first so the reset and every later frame carry the configured colour brackets.
	 * Any failure, including the inner ABSSocketException, is logged and rethrown as
	 * ABSSocketException with the "Unknown Host" prefix.
	 */
	public void openReader(String ipAddress, int port, ITCPSorTexxLogger logger) throws ABSSocketException {
		try {
			this.ipAddress = ipAddress;
			portNumber = port;
			this.logger = logger;
			connection = new Socket();
			connection.setSoTimeout(TIMEOUT);
			connection.connect(new InetSocketAddress(this.ipAddress, portNumber), TIMEOUT);
			try {
				inputStream = connection.getInputStream();
				
				if (inputStream == null ) {
					throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");
				} else {
					outputStream = connection.getOutputStream();
				}
			} catch (IOException e) {
				throw new ABSSocketException("Error reader : " + e.getMessage());
			}
						
			// Goes through the synchronized request path; a missing answer yields only an empty
			// array, not an exception.
			resetDevice();
			
			// Pings every 800 ms until close clears its flag; it ends silently on the first
			// exception.
			keepAliveThread = new KeepAliveThread();
			keepAliveThread.start();
			
			if (logger != null) {
				logger.log("Connection established (" + ipAddress + ":" + port + ")");
			}
		} catch (Exception unknownHostException) {
			if (logger != null) {
				logger.log("Connection failed to open (" + ipAddress + ":" + port + ")");
				logger.log(unknownHostException);
			}
			throw new ABSSocketException("Unknown Host (" + unknownHostException.getClass().toString() + "): " + unknownHostException.getMessage());
		}
	}
	
	/**
	 * True when no wait thread exists or it has finished, meaning no confirmation is pending.
	 */
	public boolean canClose() {
		return thSorTexxWaitForSensorThread == null || ! thSorTexxWaitForSensorThread.isAlive();
	}
	
	/**
	 * Switches off both remembered free-mode LEDs with their stored parameter and forgets them;
	 * does nothing in the confirmation modes.
	 */
	private void turnOffSensorsForFreeMode() throws ABSSocketException {
		if (operationMode == OperationMode.FREE_MODE_NO_CONFIRMATION) {
			if ( prevPreviousSorTexxCompartment != null ) {
				sendLEDMessage(prevPreviousSorTexxCompartment.getRack(), prevPreviousSorTexxCompartment.getCompartment(), Command.LED_CUMULATIVE_OFF, prevPreviousSorTexxCompartment.getParameter());
				prevPreviousSorTexxCompartment = null;
			}

			if ( previousSorTexxCompartment != null ) {
				sendLEDMessage(previousSorTexxCompartment.getRack(), previousSorTexxCompartment.getCompartment(), Command.LED_CUMULATIVE_OFF, previousSorTexxCompartment.getParameter());
				previousSorTexxCompartment = null;
			}
		}
	}

	/**
	 * Teardown order matters: lights and mode first while the socket still works, then the wait
	 * thread (flag plus notify, since it blocks in wait), then polling and keep-alive so no thread
	 * writes after the socket closes, and finally the socket and streams.
	 */
	public void close() throws ABSSocketException {
		try {
			
			try {
				// Forcing free mode first lets turnOffSensorsForFreeMode act whatever mode was
				// active.
				resetOperationMode(false);
				turnOffSensorsForFreeMode();
			} catch (Exception e) {
				if (logger != null) {
					logger.log("Error turning OFF the lights opened.", e);
				}
			}
			
			removeSensorListener(this);
			
			// An InterruptedException from this join reaches the outer catch and is rethrown as
			// ABSSocketException.
			if (thSorTexxWaitForSensorThread != null) {
				thSorTexxWaitForSensorThread.setShouldStop(true);
				// notifyAll must hold the monitor the thread waits on; the woken thread rechecks
				// shouldStop and leaves its loop.
				synchronized (objSyncWaitForSensors) {
					objSyncWaitForSensors.notifyAll();
				}
				thSorTexxWaitForSensorThread.join();
				thSorTexxWaitForSensorThread = null;
			}
			
			stopPollingSensors();
			
			// A ping with no answer can take about 9 s of read passes plus the 800 ms sleep, so
			// this join can block that long.
			if (keepAliveThread != null) {
				keepAliveThread.setKeepAlive(false);
				try {
					keepAliveThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			
			if (connection != null) {
				connection.close();
				connection = null;
			}
			
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}

			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e) {
			if (logger != null) {
				logger.log(e);
			}
			throw new ABSSocketException("Error when closing connection \n " + e.getMessage());
		} finally {
			if (logger != null) {
				logger.log("CLOSED");
				try {
					logger.close();
				} catch (IOException ignore) {
				}
				logger = null;
			}
		}
	}
	

	/**
	 * Checks only local state; it sends nothing, so a peer that has gone away is not detected
	 * here.
	 */
	public boolean isActiveCommunication() {
		if (connection == null || inputStream == null || connection.isClosed()) {
			return false;
		}
		return true;
	}

	/**
	 * Writes the request and reads one 11-byte answer per attempt, retrying up to 99 times until
	 * start tag, end tag and command echo the request. Each attempt waits about 3 s at most, so a
	 * silent device can hold the instance lock for roughly five minutes. Returns the bytes of the
	 * last attempt even when none matched; an interrupt ends the loop and returns what was read.
	 */
	protected synchronized byte[] sendMessageToReaderMultipleRetries(Request request) throws ABSSocketException {
		byte[] bytes = new byte [] {};
		try {
			final int NO_OF_RETRIES = 99;
			boolean everythingOk = false;
			// everythingOk is tested before each retry, so a matching answer ends the loop at
			// once.
			for (int retry = 0; ( ! everythingOk ) && retry < NO_OF_RETRIES ; retry++) {
				String retryStr = "";
				if (retry > 0) {
					retryStr += "RETRY #" + retry + " ";
				}
				long sTime = System.currentTimeMillis();
				if (logger != null && debug) {
					logger.log(retryStr + "Sending command: " + request.getFormattedCommandString());
				}
				// Streams are fetched from the socket again if close or an earlier step left them
				// null.
				if (outputStream == null && connection != null) {
					outputStream = connection.getOutputStream();
				} 
				if (outputStream == null ) {
					throw new ABSSocketException("TCP/IP communication not available!");
				}
				outputStream.write(request.getFormattedCommandString().getBytes());
				if (inputStream == null ) {
					inputStream = connection.getInputStream();
				} 
				if (inputStream == null ) {
					throw new ABSSocketException("TCP/IP communication not available!");
				}
				


				// Sampled once before the loop and refreshed after every step, so a frame already
				// queued is read without sleeping.
				int bytesAvailable = inputStream.available();
				int cnt = 0;
				final int MAX_WAIT_COUNTER = 300; //300*10=3000ms
				final int WAIT_TIME_MS = 10;
				
				String answerStr = "";

				boolean readOk = false;
				final int CNT_READ_OK = 2;
				// Starting at CNT_READ_OK and stopping below CNT_READ_OK + 1 gives one read pass
				// per retry; further attempts come from the outer loop.
				for (int i = CNT_READ_OK; !readOk
						&& i < CNT_READ_OK + 1; i++) {
					cnt = 0;
					ByteArrayOutputStream barray = new java.io.ByteArrayOutputStream();

					while (cnt < MAX_WAIT_COUNTER) {
						// Answers are fixed 11-character frames, so a read happens only once a
						// whole frame is available; 300 waits of 10 ms without one end the pass
						// with an empty buffer.
						if (bytesAvailable >= 11) {
							byte[] newBytes = new byte[11];
							inputStream.read(newBytes);
							barray.write(newBytes);
							cnt = MAX_WAIT_COUNTER;
						} else {
							Thread.sleep(WAIT_TIME_MS);
							cnt++;
						}
		                bytesAvailable = inputStream.available();
					}

					bytes = barray.toByteArray();
					answerStr = new String(bytes);
					// Blank reads are neither parsed nor logged; readOk stays false and the next
					// retry resends.
					if ( ! "".equals(answerStr.trim()) ) {
						Answer parsedAnswer = new Answer(answerStr);
						readOk = parsedAnswer.isValid(request);
						if (!readOk && logger != null) {
							logger.log("\t" + retryStr + "Answer ignored " + answerStr);
						}
					}
				}
				everythingOk = readOk;
				if (logger != null && debug) {
					long eTime = System.currentTimeMillis();
					long time = eTime - sTime;
					answerStr = new String(bytes);
					if ( ! "".equals(answerStr.trim()) ) {
						logger.log(retryStr + "Answer: " + answerStr + " was received in " + time + " ms.");
					} else {
						logger.log(retryStr + "NO Answer received in " + time + " ms.");
					}
				}
			}
			if ( ! everythingOk && logger != null) {
				logger.log("Too many retries...");
			}
		} catch (IOException e) {
			if (logger != null) {
				logger.log(e);
			}
			throw new ABSSocketException("Error when send message " + request + " to reader \n " + e.getMessage());
		} catch (InterruptedException ex) {
		    Thread.currentThread().interrupt();
		}
		return bytes;
	}

	
	/**
	 * Single-attempt path used by every command helper: writes the frame, then readMeassage picks
	 * the answer. Being synchronized on the instance, it keeps keep-alive pings, sensor polling
	 * and LED commands from interleaving their frames. An interrupt returns an empty array.
	 */
	protected synchronized byte[] sendMessageToReader(Request request) throws ABSSocketException {
		try {
			long sTime = System.currentTimeMillis();
			if (logger != null && debug) {
				logger.log("Sending command: " + request.getFormattedCommandString());
			}
			
			sendMessage(request.getFormattedCommandString().getBytes());

			byte[] bytes = readMeassage(request);
			
			if (logger != null && debug) {
				long eTime = System.currentTimeMillis();
				long time = eTime - sTime;
				String answerStr = new String(bytes);
				if ( ! "".equals(answerStr.trim()) ) {
					logger.log("Answer: " + answerStr + " was received in " + time + " ms.");
				} else {
					logger.log("NO Answer received in " + time + " ms.");
				}
			}
			return bytes;
		} catch (IOException e) {
			if (logger != null) {
				logger.log(e);
			}
			throw new ABSSocketException("Error when send message " + request + " to reader \n " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return new byte [] {};
	}

	/**
	 * Sends a raw string without framing and without the instance lock; returns whatever the last
	 * read pass collected, possibly empty, and null only for null input.
	 */
	public String simpleSendAndReceive(String requestString) throws IOException, InterruptedException {
		if (requestString == null) {
			return null;
		}
		sendMessage(requestString.getBytes());
		byte[] bytes = readMeassage(null);
		return new String(bytes);
	}

	/**
	 * Writes raw bytes, fetching the output stream from the socket when the field is null.
	 */
	private void sendMessage(byte[] bytes) throws IOException {
		if (outputStream == null && connection != null) {
			outputStream = connection.getOutputStream();
		} 
		if (outputStream == null ) {
			throw new ABSSocketException("TCP/IP communication not available!");
		}
		outputStream.write(bytes);
	}
	
	/**
	 * Makes up to three read passes, each waiting up to 3 s in 10 ms steps for a full 11-byte
	 * frame, and stops at the first accepted frame. Rejected or empty passes are retried without
	 * resending the request; the bytes of the last pass are returned either way.
	 */
	private byte[] readMeassage(Request request) throws IOException, InterruptedException {
		if (inputStream == null ) {
			inputStream = connection.getInputStream();
		} 
		if (inputStream == null ) {
			throw new ABSSocketException("TCP/IP communication not available!");
		}	

		byte[] bytes = new byte [] {};
		
		int bytesAvailable = inputStream.available();
		int cnt = 0;
		final int MAX_WAIT_COUNTER = 300; //300*10=3000ms
		final int WAIT_TIME_MS = 10;
		
		String answerStr = "";

		boolean readOk = false;
		final int CNT_READ_OK = 0;
		for (int i = CNT_READ_OK; !readOk
				&& i < CNT_READ_OK + 3; i++) {
			cnt = 0;
			ByteArrayOutputStream barray = new java.io.ByteArrayOutputStream();

			while (cnt < MAX_WAIT_COUNTER) {
				if (bytesAvailable >= 11) {
					byte[] newBytes = new byte[11];
					inputStream.read(newBytes);
					barray.write(newBytes);
					cnt = MAX_WAIT_COUNTER;
				} else {
					Thread.sleep(WAIT_TIME_MS);
					cnt++;
				}
                bytesAvailable = inputStream.available();
			}

			bytes = barray.toByteArray();
			answerStr = new String(bytes);
			if ( ! "".equals(answerStr.trim()) ) {
				Answer parsedAnswer = new Answer(answerStr);
				// Example: a green instance rejects "[001005210]" because "[" is the yellow
				// bracket, yet for a READ_BUTTON request it accepts "[001005600]" since that
				// frame's command character is 6.
				readOk = parsedAnswer.isValid() || ( request != null && request.isPollSensorsRequest() && parsedAnswer.isPollSensorsAnswer() );
				if (!readOk && logger != null) {
					logger.log("\tAnswer ignored " + answerStr);
				}
			}
		}

		return bytes;
	}

	/**
	 * Adds no locking itself; serialisation comes from sendMessageToReader being synchronized.
	 */
	public byte[] sendMessageToReaderSynchronized(Request request) throws ABSSocketException {
		return sendMessageToReader(request);
	}
	

	/**
	 * The index picks the bracket pair from TAG_START and TAG_END.
	 */
	public enum ColorTagIndex {
		
		GREEN(0), YELLOW(1), RED(2);;
		
		private int index;
		private ColorTagIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	/**
	 * Chosen by resetOperationMode from the config; free mode lights LEDs directly, the two
	 * confirm modes wait for sensor presses.
	 */
	public enum OperationMode {
		
		CONFIRM_MODE_1_PIECE(1), CONFIRM_MODE_2_PIECES(2), FREE_MODE_NO_CONFIRMATION(3);;
		
		private int index;
		private OperationMode(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	
	/**
	 * Single-character codes written into the parameter slot of a frame.
	 */
	public enum LEDCommandParameter {
		SWITCH_OFF("0"), 
		CONTINUOUS_GREEN("1"), CONTINUOUS_YELLOW("2"), CONTINUOUS_RED("3"), 
		FLASHING_FAST_GREEN("5"), FLASHING_FAST_YELLOW("6"), FLASHING_FAST_RED("7"), 
		FLASHING_MEDIUM_GREEN("9"), FLASHING_MEDIUM_YELLOW("A"), FLASHING_MEDIUM_RED("B"), 
		FLASHING_SLOW_GREEN("D"), FLASHING_SLOW_YELLOW("E"), FLASHING_SLOW_RED("F");
		
		private String parameter;
		private LEDCommandParameter(String parameter) {
			this.parameter = parameter;
		}
		
		public String getParameter() {
			return parameter;
		}
	}
	
	public enum EnforceAcknowledgementParameter {
		ONLY_CURRENT_COMPARTMENT("0"), ALL_QUEUING_COMPARTMENTS("1");
		private String parameter;
		private EnforceAcknowledgementParameter(String parameter) {
			this.parameter = parameter;
		}
		
		public String getParameter() {
			return parameter;
		}
	}
	
	/**
	 * ON and OFF values for the SIGNAL_TRANSDUCER command sent by the alarm helpers.
	 */
	public enum SignalTransducerParameter {
		OFF("0"), ON("1");
		private String parameter;
		private SignalTransducerParameter(String parameter) {
			this.parameter = parameter;
		}
		
		public String getParameter() {
			return parameter;
		}
	}
	
	/**
	 * Single-character codes written into the command slot of every Request; answers are checked
	 * by comparing the echoed command against these.
	 */
	public enum Command {
		LEDS_EXCLUSIVE_ON("1"), 
		LED_CUMULATIVE_ON("2"), 
		LED_CUMULATIVE_OFF("3"), 
		READ_BUTTON("6"), 
		CLEAR_BUTTON("7"), 
		POLL_NUMBER_OF_MODULES("8"), 
		POLL_VERSION_NUMBER("9"), 
		ENFORCE_ACKNOWLEDGEMENT("Q"), 
		RESET("R"), 
		SIGNAL_TRANSDUCER("S"), 
		SENSOR_DELAY_TIME("T"), 
		POLL_OPERATION_MODE("W"), 
		PING("X");
		
		private String commandString;
		private Command(String commandString) {
			this.commandString = commandString;
		}
		
		public String getCommandString() {
			return commandString;
		}
	}

	
	/**
	 * Sounds the warning light for 2 s at the given compartment and does nothing unless
	 * warningLightAttached. It blocks the calling thread for those 2 s, which for sensor events is
	 * the polling thread, so no polls happen meanwhile.
	 */
	private void turnAlarmOnAndOff(int rack, int compartment) {
		if (warningLightAttached) {
			try {
				sendAlarmMessageON(rack, compartment);
				Thread.sleep(2000);
				sendAlarmMessageOFF(rack, compartment);
			} catch (ABSSocketException e) {
				if (logger != null) {
					logger.log(e);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}


	/**
	 * Frames a PING with the delay text in the parameter slot; delay 0 on a green instance gives
	 * "<000000X00>". Returns null when no bytes came back.
	 */
	public String sendPingMessage(int delay) throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.PING.getCommandString(), delay + "", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		return new String(bytes);
	}
	
	/**
	 * The delay becomes the parameter text, so delay 1 on green gives "<000000T10>".
	 */
	public String sendSetSensorDelayTime(int delay) throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.SENSOR_DELAY_TIME.getCommandString(), delay + "", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		return new String(bytes);
	}
	
	/**
	 * Sent once by the polling thread before its first poll.
	 */
	private String sendClearButtonMemoryMessage() throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.CLEAR_BUTTON.getCommandString(), "0", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		return new String(bytes);
	}

	/**
	 * Poll frame with zero rack and compartment; MySensorPollingThread reads the pressed sensor's
	 * rack and compartment from the answer fields.
	 */
	private String sendPollSensorMessage() throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.READ_BUTTON.getCommandString(), "0", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}

		return new String(bytes);
	}

	/**
	 * Generic LED frame for one rack and compartment. Example: green, rack 1, compartment 7,
	 * LED_CUMULATIVE_ON, CONTINUOUS_GREEN gives "<001007210>"; null is returned when no answer
	 * came back.
	 */
	private String sendLEDMessage(int shelfNumber, int compartmentNumber, Command command, LEDCommandParameter commandParameter) throws ABSSocketException {
		if (logger != null && debug) {
			logger.log("***SENDING LED MESSAGE shelf/compartment " + shelfNumber + "/" + compartmentNumber + " command " + command + " param " + commandParameter);
		}
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, shelfNumber, compartmentNumber, command.getCommandString(), commandParameter.getParameter(), "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		
		return new String(bytes);
	}
	
	/**
	 * Switches the signal transducer on at the compartment; turnAlarmOnAndOff pairs it with the
	 * OFF frame below.
	 */
	private String sendAlarmMessageON(int shelfNumber, int compartmentNumber) throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, shelfNumber, compartmentNumber, Command.SIGNAL_TRANSDUCER.getCommandString(), SignalTransducerParameter.ON.getParameter(), "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		
		return new String(bytes);
	}
	
	private String sendAlarmMessageOFF(int shelfNumber, int compartmentNumber) throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, shelfNumber, compartmentNumber, Command.SIGNAL_TRANSDUCER.getCommandString(), SignalTransducerParameter.OFF.getParameter(), "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		
		return new String(bytes);
	}
	
	/**
	 * Returns only the parameter character of the answer, or null without one; a reply whose
	 * trimmed length is not 11 leaves that parameter null.
	 */
	public String sendPollOpeartionMode() throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.POLL_OPERATION_MODE.getCommandString(), "0", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return null;
		}
		
		Answer a = new Answer(new String(bytes));
		return a.getParameter();
	}
	
	/**
	 * The count is read from the compartment field of the reply, characters 4 to 6; 0 both when
	 * nothing came back and when the reply did not parse.
	 */
	public int getNumberOfModulesConnected() throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.POLL_NUMBER_OF_MODULES.getCommandString(), "0", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return 0;
		}
		
		Answer a = new Answer(new String(bytes));
		return a.getCompartmentNumber();
	}
	
	/**
	 * Reads the version from the same compartment field as the module count.
	 */
	public int getVersionnumber() throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.POLL_VERSION_NUMBER.getCommandString(), "0", "0");
		byte[] bytes = sendMessageToReaderSynchronized(request);
		if (bytes.length == 0) {
			return 0;
		}
		
		Answer a = new Answer(new String(bytes));
		return a.getCompartmentNumber();
	}
	

	/**
	 * The answer is ignored, so an unanswered reset raises no error.
	 */
	public void resetDevice() throws ABSSocketException {
		int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
		Request request = new Request(colorIdx, 0, 0, Command.RESET.getCommandString(), "0", "0");
		sendMessageToReaderSynchronized(request);
	}

	/**
	 * Example: sensors attached, confirmation on and two items give CONFIRM_MODE_2_PIECES; three
	 * items fall back to one-piece; without sensors the result is free mode.
	 */
	private void resetOperationMode(boolean confirmationModeEnabled) {
		if (cfgSensorsAttached && confirmationModeEnabled) {
			switch (cfgNoOfSimultaneousItems) {
			case 2: operationMode = OperationMode.CONFIRM_MODE_2_PIECES;
					break;
			default: operationMode = OperationMode.CONFIRM_MODE_1_PIECE;
			}
		} else {
			operationMode = OperationMode.FREE_MODE_NO_CONFIRMATION;
		}
	}
	
	/**
	 * Derives colour, LED parameters, mode, warning light, debug flag and the box map from the
	 * config, and clears free-mode memory. Any exception is only logged, so fields assigned before
	 * the failure keep their new values and later ones their old ones. A running wait thread keeps
	 * its queued compartments but uses the new LED parameters.
	 */
	public void configure(SorTexxDeviceConfig sorTexxDeviceConfig, Workstation currentWorkstation) {
		try {
			// Without a workstation the instance acts as green; one matching neither the green nor
			// the yellow workstation is treated as red, even when no red workstation is
			// configured.
			if (currentWorkstation == null) {
				colorTagIndex = ColorTagIndex.GREEN;
			} else if ( sorTexxDeviceConfig.getGreenWorkstation() != null && sorTexxDeviceConfig.getGreenWorkstation().getID() == currentWorkstation.getID()) {
				colorTagIndex = ColorTagIndex.GREEN;
			} else if ( sorTexxDeviceConfig.getYellowWorkstation() != null && sorTexxDeviceConfig.getYellowWorkstation().getID() == currentWorkstation.getID()) {
				colorTagIndex = ColorTagIndex.YELLOW;
			} else {
				colorTagIndex = ColorTagIndex.RED;
			}
			
			switch(colorTagIndex) {
			case GREEN: cmdParamContinousColor = LEDCommandParameter.CONTINUOUS_GREEN;
						cmdParamFlashigSlow = LEDCommandParameter.FLASHING_SLOW_GREEN;
						cmdParamFlashigFast = LEDCommandParameter.FLASHING_FAST_GREEN;
						break;
			case YELLOW:	cmdParamContinousColor = LEDCommandParameter.CONTINUOUS_YELLOW;
							cmdParamFlashigSlow = LEDCommandParameter.FLASHING_SLOW_YELLOW;
							cmdParamFlashigFast = LEDCommandParameter.FLASHING_FAST_YELLOW;
							break;
			default: cmdParamContinousColor = LEDCommandParameter.CONTINUOUS_RED;
					 cmdParamFlashigSlow = LEDCommandParameter.FLASHING_SLOW_RED;
					 cmdParamFlashigFast = LEDCommandParameter.FLASHING_FAST_RED;
					 break;
			}
			
			cfgSensorsAttached = sorTexxDeviceConfig.isSensorsAttached();
			cfgNoOfSimultaneousItems = sorTexxDeviceConfig.getNoOfSimultaneousItems();
			resetOperationMode(sorTexxDeviceConfig.isConfirmModeDefOn());

			{
				int noOfWorkstations = 0;
				
				if (sorTexxDeviceConfig.getGreenWorkstation() != null ) {
					noOfWorkstations++;
				}
				if (sorTexxDeviceConfig.getYellowWorkstation() != null ) {
					noOfWorkstations++;
				}
				if (sorTexxDeviceConfig.getRedWorkstation() != null ) {
					noOfWorkstations++;
				}
				
				// Example: green and yellow both assigned give a count of 2, so the warning light
				// stays off even when the config enables it.
				warningLightAttached = sorTexxDeviceConfig.isWarningLightAttached() && noOfWorkstations <= 1; 
			}
			
			debug = sorTexxDeviceConfig.isDebugMode();
			
			// Rebuilt rather than merged, so boxes dropped from the config stop resolving.
			compartmentMapping = new HashMap<Integer, TCPSorTexx.SorTexxCompartment>();
			
			if ( sorTexxDeviceConfig.getCompartments() != null) {
				for (SorTexxDevCompartment comp : sorTexxDeviceConfig.getCompartments()) {
					compartmentMapping.put(comp.getBoxNumber(), new SorTexxCompartment(comp.getRackNumber(), comp.getCompartmentNumber()));
				}
			}
			
			previousSorTexxCompartment = null;
			prevPreviousSorTexxCompartment = null;
			
		} catch (Exception e) {
			if (logger != null) {
				logger.log(e);
			}
		}
	}
	
	public void addSensorListener(ISorTexxSensorListener listener) {
		sensorListeners.add(listener);
	}

	public void removeSensorListener(ISorTexxSensorListener l) {
		sensorListeners.remove(l);
	}

	/**
	 * Drops an event for the same rack and compartment within 2000 ms of the last dispatched one.
	 * Because skipped events do not replace previousTriggeredSenor, the window counts from the
	 * last delivered event: delivered at 0 ms, skipped at 1500 ms, delivered again at 2500 ms.
	 * Listeners run on the calling polling thread.
	 */
	private void triggerSensorListener(int rack, int compartment) {
		SensorEvent evt = new SensorEvent(rack, compartment);
		
		long oldTime = 0;
		if ( previousTriggeredSenor != null && previousTriggeredSenor.equals(evt) ) {
			long periodSinceLastTrigger = System.currentTimeMillis() - previousTriggeredSenor.getTime();
			if ( periodSinceLastTrigger <= 2000 ) {
				// same sensor again within 2 seconds: skip it as a repeat
				oldTime = previousTriggeredSenor.getTime();
			}
		}
		
		if ( oldTime != 0 ) {
			if (logger != null && debug) {
				logger.log(Thread.currentThread().getName() + " - SKIP TRIGGERING EVENT (rack = " + evt.getRack() + ", compartment = " + evt.getCompartment() + ") triggerred less than 2 seconds ago (prev. time = " + oldTime + ")");
			}
			return;
		}
		

		previousTriggeredSenor = evt;

		for (ISorTexxSensorListener l : sensorListeners) {
			l.sensorTriggerred(evt);
		}
	}


	/**
	 * Replaces the list object itself; later add and remove calls act on the caller's list.
	 */
	public void setWaitForSensorsListeners(List<ISorTexxWaitForSensorListener> waitForSensorsListeners) {
		this.waitForSensorsListeners = waitForSensorsListeners;
	}

	public List<ISorTexxWaitForSensorListener> getWaitForSensorsListeners() {
		return waitForSensorsListeners;
	}

	public void addWaitForSensorsListener(ISorTexxWaitForSensorListener listener) {
		waitForSensorsListeners.add(listener);
	}

	public void removeWaitForSensorsListener(ISorTexxWaitForSensorListener l) {
		waitForSensorsListeners.remove(l);
	}

	/**
	 * Announces start when a compartment is handed to a wait thread and stop when that thread's
	 * run ends.
	 */
	private void triggerWaitForSensorListener(boolean start) {
		for (ISorTexxWaitForSensorListener l : waitForSensorsListeners) {
			if (start) {
				l.startWaitingForSensors();
			} else {
				l.stopWaitingForSensors();
			}
		}
	}
	
	/**
	 * Sets the flag and joins; the join lasts up to one poll interval plus the request and
	 * listener calls already in progress.
	 */
	public void stopPollingSensors() {
		if (sensorPollingThread != null) {
			if (logger != null && debug) {
				logger.log("***STOP POLLING SENSORS");
			}
			sensorPollingThread.setShouldStop(true);
			try {
				sensorPollingThread.join();
			} catch (InterruptedException e) {
				if (logger != null) {
					logger.log(e);
				}
				Thread.currentThread().interrupt();
			}
			sensorPollingThread = null;
		}
	}

	/**
	 * Does nothing while a poll thread is alive; a finished one is cleared first. Resetting
	 * previousTriggeredSenor lets the first press after a restart through the 2 s repeat filter.
	 */
	public void startPollingSensors(int pollInterval) {
		if (logger != null && debug) {
			logger.log("***START POLLING SENSORS - poll interval = " + pollInterval + " ms.");
		}
		if (sensorPollingThread != null && sensorPollingThread.isAlive()) {
			return;
		} else if (sensorPollingThread != null) {
			stopPollingSensors();
		}
		previousTriggeredSenor = null;
		sensorPollingThread = new MySensorPollingThread(pollInterval);
		sensorPollingThread.start();
	}


	/**
	 * Free-mode LEDs are turned off before the mode changes, since that helper only acts in free
	 * mode; the new mode then follows the sensor and item settings.
	 */
	public void resumeConfirmationMode() {
		if (logger != null && debug) {
			logger.log("Confirmation Mode: ON");
		}
		try {
			turnOffSensorsForFreeMode();
			resetOperationMode(true);
		} catch (Exception e) {
			if (logger != null) {
				logger.log("Error turning OFF the lights opened.", e);
			}
		}
	}
	
	/**
	 * Touches no LEDs: the remembered compartments are forgotten while still lit, and a running
	 * wait thread is left alone.
	 */
	public void suspendConfirmationMode() {
		if (logger != null && debug) {
			logger.log("Confirmation Mode: OFF");
		}
		operationMode = OperationMode.FREE_MODE_NO_CONFIRMATION;
		previousSorTexxCompartment = null;
		prevPreviousSorTexxCompartment = null;
	}
	
	/**
	 * True in one-piece mode while its compartment is pending; in two-piece mode only once two
	 * compartments are queued or one was requested twice.
	 */
	public boolean isWaitingForSensors() {
		return thSorTexxWaitForSensorThread != null && thSorTexxWaitForSensorThread.isAlive() && thSorTexxWaitForSensorThread.hasSensorsToWaitFor();
	}
	
	/**
	 * Resolves the box to a rack and compartment and acts by mode; unknown boxes are logged and
	 * ignored.
	 */
	public void processBoxNumber(int boxNumber) throws ABSSocketException {
		if (logger != null && debug) {
			logger.log(" ");
			logger.log("============================================================");
			logger.log("PROCESSING Box# : " + boxNumber);
			logger.log("operation mode  : " + operationMode);
			logger.log("color           : " + colorTagIndex);
			logger.log("------------------------------------------------------------");
		}
		SorTexxCompartment comp = compartmentMapping.get(boxNumber);
		if (comp == null) {
			if (logger != null) {
				logger.log("Box #  " + boxNumber + " was not configured. Please check SorTexx Device Configuration dialog." );
			}
			return;
		}
		
		switch(operationMode) {
		// One-piece mode: a pending confirmation is ended by stopping its thread (flag, notify,
		// join) before a new thread waits for this compartment.
		case CONFIRM_MODE_1_PIECE: if (thSorTexxWaitForSensorThread != null && thSorTexxWaitForSensorThread.isAlive()) {
									   thSorTexxWaitForSensorThread.setShouldStop(true);
									   synchronized (objSyncWaitForSensors) {
										   objSyncWaitForSensors.notifyAll();
									   }
									   try {
										   thSorTexxWaitForSensorThread.join();
									   } catch (InterruptedException e) {
										   Thread.currentThread().interrupt();
									   }
								   }
								   thSorTexxWaitForSensorThread = new TCPSorTexxWaitForSensorThread(1);
								   thSorTexxWaitForSensorThread.addSensorToWaitFor(comp.getRack(), comp.getCompartment());
								   thSorTexxWaitForSensorThread.start();
								   triggerWaitForSensorListener(true);
								   break;
		// Two-piece mode: a live thread gets the compartment added, otherwise a new thread starts
		// with it; wait listeners hear start on every box.
		case CONFIRM_MODE_2_PIECES: 
								   triggerWaitForSensorListener(true);

								   if (thSorTexxWaitForSensorThread == null || ! thSorTexxWaitForSensorThread.isAlive() ) {
									   thSorTexxWaitForSensorThread = new TCPSorTexxWaitForSensorThread(2);
									   thSorTexxWaitForSensorThread.addSensorToWaitFor(comp.getRack(), comp.getCompartment());
									   thSorTexxWaitForSensorThread.start();
		                           } else {
									   thSorTexxWaitForSensorThread.addSensorToWaitFor(comp.getRack(), comp.getCompartment());
		                           }
								   break;
		// Free mode keeps two lit compartments. Boxes 5, 6, 7 on rack 1: box 5 lights (1,5)
		// continuous; box 6 turns (1,5) slow and (1,6) continuous, with (1,5) as prev-previous;
		// box 7 switches (1,5) off, turns (1,6) slow and (1,7) continuous. Repeating box 7 then
		// switches (1,6) off and makes (1,7) flash fast.
		default: 
								   if ( prevPreviousSorTexxCompartment != null ) {
									   sendLEDMessage(prevPreviousSorTexxCompartment.getRack(), prevPreviousSorTexxCompartment.getCompartment(), Command.LED_CUMULATIVE_OFF, prevPreviousSorTexxCompartment.getParameter());
								   }
								   if ( previousSorTexxCompartment == null ) {
									   sendLEDMessage(comp.getRack(), comp.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamContinousColor);
									   previousSorTexxCompartment = new LEDCmdParamPerCompartment(comp.getRack(), comp.getCompartment(), cmdParamContinousColor);
									   
									   // Removing and re-adding moves this instance to the end of
									   // the listener list, so its LED handling runs after other
									   // listeners.
									   removeSensorListener(this);
									   addSensorListener(this);
								   } else if ( previousSorTexxCompartment.getRack() == comp.getRack() && previousSorTexxCompartment.getCompartment() == comp.getCompartment() ) {
									   sendLEDMessage(comp.getRack(), comp.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamFlashigFast);
									   previousSorTexxCompartment = new LEDCmdParamPerCompartment(comp.getRack(), comp.getCompartment(), cmdParamFlashigFast);
								   }else {
									   sendLEDMessage(previousSorTexxCompartment.getRack(), previousSorTexxCompartment.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamFlashigSlow);
									   sendLEDMessage(comp.getRack(), comp.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamContinousColor);
									   prevPreviousSorTexxCompartment = new LEDCmdParamPerCompartment(previousSorTexxCompartment.getRack(), previousSorTexxCompartment.getCompartment(), cmdParamFlashigSlow);
									   previousSorTexxCompartment = new LEDCmdParamPerCompartment(comp.getRack(), comp.getCompartment(), cmdParamFlashigSlow);
								   }
		}
		if (logger != null && debug) {
			logger.log("============================================================");
		}
	}
	
	/**
	 * Holds the compartments awaiting confirmation and sleeps on objSyncWaitForSensors until
	 * shouldStop is set, then tells the wait listeners it stopped. Additions, sensor events and
	 * cancellation come from other threads and are serialised by RACKS_LOCK; LED frames are sent
	 * while that lock is held, so the lock order is RACKS_LOCK then the instance monitor.
	 */
	public class TCPSorTexxWaitForSensorThread extends Thread {
		
		/**
		 * 1 or 2 as passed by processBoxNumber; used as initial list capacity and by
		 * hasSensorsToWaitFor.
		 */
		private int maxNumberOfItems;
		private Object RACKS_LOCK = new Object();
		private boolean shouldStop;
		private List<LEDCmdParamPerCompartment> sensorsToWaitFor;
		
		public TCPSorTexxWaitForSensorThread(int maxNumberOfItems) {
			super("ABS-TCPSorTexxWaitForSensorThread " + (TCP_SORTEXX_THREAD_COUNTER++) );
			this.maxNumberOfItems = maxNumberOfItems;
			sensorsToWaitFor = new ArrayList<LEDCmdParamPerCompartment>(maxNumberOfItems);
			shouldStop = false;
		}

		public void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}

		public boolean isShouldStop() {
			return shouldStop;
		}
		
		/**
		 * Example: a two-piece thread holding only (1,5) flashing fast counts as full; holding
		 * only (1,5) continuous it does not.
		 */
		public boolean hasSensorsToWaitFor() {
			boolean b = false;
			synchronized (RACKS_LOCK) {
				if ( maxNumberOfItems == 1 ) {
					b = sensorsToWaitFor != null && sensorsToWaitFor.size() >= maxNumberOfItems;
				} else {
					b = sensorsToWaitFor != null && ( sensorsToWaitFor.size() >= maxNumberOfItems || (sensorsToWaitFor.size() == 1 && cmdParamFlashigFast.equals(sensorsToWaitFor.get(0).getParameter())) );
				}
			}
			return b;
		}
		
		/**
		 * Returns the entry for the given compartment, else the last non-null entry scanned, or
		 * null for an empty list.
		 */
		public LEDCmdParamPerCompartment getRackAndCompartmentThreadIsWaintingFor(int rack, int compartment) {
			synchronized (RACKS_LOCK) {
				LEDCmdParamPerCompartment firstOne = null; 
				for (LEDCmdParamPerCompartment s : sensorsToWaitFor) {
					if ( s != null && s.getRack() == rack && s.getCompartment() == compartment) {
						return s;
					} else if ( s != null ) {
						firstOne = s;
					}
				}
				return firstOne;
			}
		}
		
		/**
		 * A compartment already queued is moved to the end and set to fast flash; a new one turns
		 * every queued entry to slow flash and is itself lit continuously. Example: [(1,5)
		 * continuous] plus (1,6) gives [(1,5) slow, (1,6) continuous]; adding (1,6) again gives
		 * [(1,5) slow, (1,6) fast].
		 */
		public void addSensorToWaitFor(int rack, int compartment) throws ABSSocketException {
			synchronized (RACKS_LOCK) {
				if (logger != null && debug) {
					logger.log(getName() + " - ADD Sensor To Wait For (rack/compartment = " + rack + "/" + compartment + ")");
				}
				// The parameter is left null because equals ignores it; contains and remove match
				// on rack and compartment alone.
				LEDCmdParamPerCompartment sa = new LEDCmdParamPerCompartment(rack, compartment, null);
				if ( sensorsToWaitFor.contains(sa) ) {
					sensorsToWaitFor.remove(sa);
					sa.setParameter(cmdParamFlashigFast);
					sendLEDMessage(sa.getRack(), sa.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamFlashigFast);
					sensorsToWaitFor.add(sa);
				} else {
					for (LEDCmdParamPerCompartment s : sensorsToWaitFor) {
						if ( s != null ) {
							sendLEDMessage(s.getRack(), s.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamFlashigSlow);
							s.setParameter(cmdParamFlashigSlow);
						}
					}
					sendLEDMessage(sa.getRack(), sa.getCompartment(), Command.LED_CUMULATIVE_ON, cmdParamContinousColor);
					sa.setParameter(cmdParamContinousColor);
					sensorsToWaitFor.add(sa);
				}
			}
		}
		
		/**
		 * Handles one sensor event under RACKS_LOCK and wakes run once the last pending
		 * compartment is confirmed.
		 */
		public void processSensorEvent(SensorEvent evt) {
			if ( evt == null) {
				return;
			}
			if (logger != null && debug) {
				logger.log(getName() + " - EVENT received (rack = " + evt.getRack() + ", compartment = " + evt.getCompartment() + ") " + evt.getTime());
			}
			
			synchronized (RACKS_LOCK) {
				processSensorPressedForCompartmentInSync(evt.getRack(), evt.getCompartment());
				// Notifies only when this event completed the set; otherwise run keeps waiting.
				if ( shouldStop ) {
					synchronized (objSyncWaitForSensors) {
						objSyncWaitForSensors.notifyAll();
					}
				}
			}
		}

		/**
		 * Caller must hold RACKS_LOCK. A press on a compartment not queued sounds the alarm; a
		 * queued one is removed and its LED switched off with the parameter it was lit with, and
		 * shouldStop becomes true only when every other entry is null. Example: with (1,5) and
		 * (1,6) queued, pressing (1,5) keeps the thread running; pressing (1,6) then sets
		 * shouldStop.
		 */
		private void processSensorPressedForCompartmentInSync(int rack, int compartment) {
			LEDCmdParamPerCompartment sa = new LEDCmdParamPerCompartment(rack, compartment, null);
			if (! sensorsToWaitFor.contains(sa) ) {
				turnAlarmOnAndOff(rack, compartment);
			} else {
				if (logger != null && debug) {
					logger.log(getName() + " - REMOVE Sensor To Wait For (rack/compartment = " + rack + "/" + compartment + ")");
				}
				
				shouldStop = true;
				LEDCommandParameter param = null;
				for (LEDCmdParamPerCompartment s : sensorsToWaitFor) {
					if ( sa.equals(s) ) {
						param = s.getParameter();
					} else {
						shouldStop = shouldStop && s == null;
					}
				}
				
				sensorsToWaitFor.remove(sa);
				try {
					sendLEDMessage(sa.getRack(), sa.getCompartment(), Command.LED_CUMULATIVE_OFF, param);
				} catch (ABSSocketException e) {
					if (logger != null) {
						logger.log(e);
					}
				}
			}
		}

		
		/**
		 * Confirms each queued compartment in turn as if pressed, switching all their LEDs off
		 * and, with the last, setting shouldStop; each pass removes the head entry, so the loop
		 * ends.
		 */
		public void cancelWaitForSensors() {
			synchronized (RACKS_LOCK) {
				while (sensorsToWaitFor != null && ! sensorsToWaitFor.isEmpty() ) {
					LEDCmdParamPerCompartment sa = sensorsToWaitFor.get(0);
					processSensorPressedForCompartmentInSync(sa.getRack(), sa.getCompartment());
				}
				if ( shouldStop ) {
					synchronized (objSyncWaitForSensors) {
						objSyncWaitForSensors.notifyAll();
					}
				}
			}
		}
		
		@Override
		public void run() {
			if (logger != null && debug) {
				logger.log(getName() + " - START");
			}
			// Testing shouldStop inside the synchronized loop means a notify sent before the wait
			// began is not needed: the flag is already true and wait is skipped.
			synchronized (objSyncWaitForSensors) {
				while (! shouldStop) {
					try {
						objSyncWaitForSensors.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
			// Runs after the loop exits and outside the monitor, so each thread announces stop
			// once.
			triggerWaitForSensorListener(false);
			if (logger != null && debug) {
				logger.log(getName() + " - END ");
			}
		}
		
	}
	
	/**
	 * Delegates to the current wait thread, if one was ever created.
	 */
	public void cancelWaitForSensors() {
		if (thSorTexxWaitForSensorThread != null) {
			thSorTexxWaitForSensorThread.cancelWaitForSensors();
		}
	}

	/**
	 * Writes messages to standard output and stack traces to standard error; log(Throwable) prints
	 * the text null as its message line.
	 */
	public static class DefaultLogger implements ITCPSorTexxLogger {
		
		@Override
		public void log(String message) {
			log(message, null);
		}

		@Override
		public void log(String message, Throwable thr) {
			System.out.println(message);
			if ( thr != null ) {
				thr.printStackTrace(System.err);
			}
		}
		
		@Override
		public void log(Throwable thr) {
			log(null, thr);
		}
		
		@Override
		public void close() throws IOException {
		}
	}
	
	/**
	 * Logs to a file in the user log folder through MessageQueueThread and deletes that file on
	 * close when it holds two lines or fewer and no exception, so uneventful runs leave no file.
	 */
	public static class FileLogger implements ITCPSorTexxLogger {
		private static final int MIN_NO_OF_LINES_TO_KEEP_LOG_FILE = 2;
		/**
		 * Stops counting at 3; any Throwable jumps it straight to 3 so the file is kept.
		 */
		private int noOfLiensLogged = 0;
		private MessageQueueThread logFile;
		public FileLogger(String fileName) {
			try {
				// If construction throws ServerArchipelException it is swallowed and logFile stays
				// null; getCurrentFileName then returns null.
				logFile = new MessageQueueThread(ABSFolders.getInstance().getUserLogFolder(), fileName, false, false) {
					// Turns each entry into one text line of timestamp, message and, for a
					// Throwable, its printed stack trace; the user and additional-message
					// arguments are not used.
					public int add(String strUser, String strMessage, String strAdditionalMessage, Throwable thr) {
						String strMessageForLog = null;
						String strStackTrace = null;
						int bufferSize = 1024*1024;
						
						if ( thr == null ) {
							strStackTrace = null;
						} else {
							ByteArrayOutputStream os = new ByteArrayOutputStream(bufferSize);
							PrintStream ps = new PrintStream(os, true);
							thr.printStackTrace(ps);
							strStackTrace = os.toString();
						}
		
						strMessageForLog = fmtLogLine(strMessage, strStackTrace);
						
						return add(strMessageForLog, true, true);
					}
					
					
					private String fmtLogLine(String strMessage, String strStackTrace) {
						
						Date currentDateTime = ABSCalendar.getInstance().getTime();
		
						// A null message appears as the text null after the timestamp, as with
						// log(Throwable).
						String msg = currentDateTime + " " + strMessage;
						
						if ( strStackTrace != null  )  {
							msg += "Stack trace: " + strStackTrace; 
						}
						return msg;
					}
		
				};
			} catch (ServerArchipelException e) {
				//ignore
			}
		}
		
		@Override
		public void log(String message) {
			log(message, null);
		}

		@Override
		public void log(String message, Throwable thr) {
			logFile.add(null, message, null, thr);
			
			// Example: three plain lines raise the count to 3, past the limit, so close keeps the
			// file; two lines and no exception leave it at 2 and the file is deleted.
			if (noOfLiensLogged <= MIN_NO_OF_LINES_TO_KEEP_LOG_FILE) {
				if ( thr != null ) {
					noOfLiensLogged = MIN_NO_OF_LINES_TO_KEEP_LOG_FILE + 1;
				} else {
					noOfLiensLogged++;
				}
			}
		}
		
		@Override
		public void log(Throwable thr) {
			log(null, thr);
		}
		
		public String getCurrentFileName() {
			return logFile == null ? null : logFile.getCurrentFileName();
		}
		
		@Override
		public void close() {
			logFile.done();
			if (noOfLiensLogged <= MIN_NO_OF_LINES_TO_KEEP_LOG_FILE) {
				String fileName = logFile.getCurrentFileName();
				File f = new File(fileName);
				f.delete();
			}
		}
	}
	
	/**
	 * Clears the device's button memory once, then polls every pollInterval ms until shouldStop,
	 * dispatching presses through triggerSensorListener. The colour index is read once at start,
	 * so a later configure does not change which answers it accepts.
	 */
	private class MySensorPollingThread extends Thread {
		
		private int pollInterval;
		private boolean shouldStop;

		public MySensorPollingThread(int pollInterval) {
			this.pollInterval = pollInterval;
			this.shouldStop = false;
		}
		
		public void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}
		
		@Override
		public void run() {
			int colorIdx = colorTagIndex != null ? colorTagIndex.getIndex() : 0;
			try {
				sendClearButtonMemoryMessage();
			} catch (Exception e) {
				if (logger != null) {
					logger.log(e);
				}
			}
			while (! shouldStop) {
				try {
					String answer = sendPollSensorMessage();
					if ( answer != null && ! "".equals(answer.trim())) {
						Answer a = new Answer(answer);
						// Only answers opening with this instance's bracket count, and a zero rack
						// or compartment is ignored.
						if ( TAG_START[colorIdx].equals(a.getStartTag()) ) {
							int rack = a.getRackNumber();
							int compartment = a.getCompartmentNumber();
							if ( rack > 0 && compartment > 0 ) {
								triggerSensorListener(rack, compartment);
							}
						}
					}
				} catch (Exception e) {
					if (logger != null) {
						logger.log(e);
					}
				}
				try {
					// An interrupt is re-flagged but does not end the loop; only shouldStop does.
					Thread.sleep(pollInterval);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Parses an 11-character frame laid out as tag, 3-digit rack, 3-digit compartment, command,
	 * parameter, result and end tag. Example: "<001007210>" gives rack 1, compartment 7, command
	 * 2, parameter 1. Another trimmed length leaves every field null or 0; a non-numeric number
	 * field is logged and leaves that field and later ones unset.
	 */
	private class Answer {
		private String startTag;
		private int rackNumber;
		private int compartmentNumber;
		private String command;
		private String parameter;
		private String endTag;

		public Answer(String answerString) {
			if (answerString != null && answerString.trim().length() == 11) {
				try {
					this.startTag = answerString.substring(0, 1);
					// Parsed as decimal, so "007" gives 7.
					this.rackNumber = Integer.parseInt(answerString.substring(1, 4));
					this.compartmentNumber = Integer.parseInt(answerString.substring(4, 7));
					this.command = answerString.substring(7, 8);
					this.parameter = answerString.substring(8, 9);
					// the result character at index 9 is not read
					this.endTag = answerString.substring(10);
				} catch (Exception e) {
					if (logger != null) {
						logger.log(e);
					}
				}
			}
		}

		/**
		 * Colour check for single-attempt reads; true for any frame while colorTagIndex is null.
		 */
		public boolean isValid() {
			return colorTagIndex == null || ( (TAG_START[colorTagIndex.getIndex()]).equals(startTag) && (TAG_END[colorTagIndex.getIndex()]).equals(endTag) );
		}

		/**
		 * Retry check: brackets and command must each compare as 0 with the request's; rack,
		 * compartment and parameter are not compared.
		 */
		public boolean isValid(Request request) {
			return request != null && 0 == ABSStringUtils.compareStrings(request.getStartTag(), this.getStartTag()) 
								   && 0 == ABSStringUtils.compareStrings(request.getEndTag(), this.getEndTag()) 
					               && 0 == ABSStringUtils.compareStrings(request.getCommand(), this.getCommand());
		}

		public String getStartTag() {
			return startTag;
		}

		public int getRackNumber() {
			return rackNumber;
		}

		public int getCompartmentNumber() {
			return compartmentNumber;
		}

		public String getCommand() {
			return command;
		}

		public String getParameter() {
			return parameter;
		}

		public String getEndTag() {
			return endTag;
		}
		
		/**
		 * Lets readMeassage accept a poll reply by its command even when its brackets differ.
		 */
		public boolean isPollSensorsAnswer() {
			return Command.READ_BUTTON.getCommandString().equals(command);
		}
		
	}

	/**
	 * Outgoing frame; rack and compartment are left-padded to three digits, so values up to 999
	 * keep the 11-character layout Answer parses.
	 */
	private class Request {
		private String startTag;
		private int shelfNumber;
		private int compartmentNumber;
		private String command;
		private String parameter;
		private String result;
		private String endTag;

		/**
		 * colorIdx must be 0 to 2, the valid TAG_START and TAG_END indices.
		 */
		public Request(int colorIdx, int shelfNumber, int compartmentNumber, String command, String parameter, String result) {
			this.startTag = TAG_START[colorIdx];
			this.shelfNumber = shelfNumber;
			this.compartmentNumber = compartmentNumber;
			this.command = command;
			this.parameter = parameter;
			this.result = result;
			this.endTag = TAG_END[colorIdx];
		}

		public String getStartTag() {
			return startTag;
		}
		
		public String getCommand() {
			return command;
		}
		
		public String getEndTag() {
			return endTag;
		}

		public String getFormattedCommandString() {
			return startTag + ABSStringUtils.LeftPad(shelfNumber + "", 3, '0') + ABSStringUtils.LeftPad(compartmentNumber + "", 3, '0') + command + parameter + result + endTag;
		}

		@Override
		public String toString() {
			return getFormattedCommandString();
		}
		
		public boolean isPollSensorsRequest() {
			return Command.READ_BUTTON.getCommandString().equals(command);
		}
	}

	/**
	 * One sensor press, stamped at creation; equality ignores the time and matches only other
	 * SensorEvents, which the repeat filter in triggerSensorListener relies on.
	 */
	public static class SensorEvent extends SorTexxCompartment {
		
		private long time;
		
		public SensorEvent(int rack, int compartment) {
			super(rack, compartment);
			this.time = System.currentTimeMillis();
		}
		
		public long getTime() {
			return time;
		}
		
		@Override
		public boolean equals(Object obj) {
			if ( ! (obj instanceof TCPSorTexx.SensorEvent) ) {
				return false;
			}
			SensorEvent sc = (SensorEvent) obj;
			return sc.getRack() == this.getRack() && sc.getCompartment() == this.getCompartment(); 
		}
		
		@Override
		public int hashCode() {
		    return Objects.hash(getRack(), getCompartment());
		}
	}
	
	/**
	 * Compartment plus the LED parameter it was lit with; equality ignores the parameter, so list
	 * lookups match on position alone, and the inherited hashCode uses the same rack and
	 * compartment.
	 */
	private static class LEDCmdParamPerCompartment extends SorTexxCompartment {
		
		private LEDCommandParameter parameter;
		
		public LEDCmdParamPerCompartment(int rack, int compartment, LEDCommandParameter parameter) {
			super(rack, compartment);
			this.parameter = parameter;
		}
		
		public void setParameter(LEDCommandParameter parameter) {
			this.parameter = parameter;
		}
		
		public LEDCommandParameter getParameter() {
			return parameter;
		}
		
		@Override
		public boolean equals(Object obj) {
			if ( ! (obj instanceof TCPSorTexx.LEDCmdParamPerCompartment) ) {
				return false;
			}
			LEDCmdParamPerCompartment sa = (LEDCmdParamPerCompartment) obj;
			return sa.getRack() == this.getRack() && sa.getCompartment() == this.getCompartment(); 
		}
	}

	
	/**
	 * Rack and compartment pair used as map value for box numbers; its equals accepts any subclass
	 * instance with the same numbers.
	 */
	public static class SorTexxCompartment {
		private int rack;
		private int compartment;
		
		public SorTexxCompartment(int rack, int compartment) {
			this.rack = rack;
			this.compartment = compartment;
		}
		
		public void setRack(int rack) {
			this.rack = rack;
		}
			
		public int getRack() {
			return rack;
		}
			
		public void setCompartment(int compartment) {
			this.compartment = compartment;
		}

		public int getCompartment() {
			return compartment;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || ! (obj instanceof TCPSorTexx.SorTexxCompartment) ) {
				return false;
			}
			SorTexxCompartment sc = (SorTexxCompartment) obj;
			return sc.getRack() == this.getRack() && sc.getCompartment() == this.getCompartment(); 
		}

		@Override
		public int hashCode() {
		    return Objects.hash(getRack(), getCompartment());
		}
	}

	/**
	 * Calls sendPingMessage every KEEP_ALIVE_TIME ms through the shared instance lock; any
	 * exception ends the thread without logging.
	 */
	private class KeepAliveThread extends Thread {
		
		private static final int KEEP_ALIVE_TIME = 800;
		private boolean keepAlive = true;

		public KeepAliveThread() {
			super("ABS SorTexx keep alive thread");
		}

		@Override
		public void run() {
			try {
				while (keepAlive) {
					TCPSorTexx.this.sendPingMessage(0);
					Thread.sleep(KEEP_ALIVE_TIME);
				}
			} catch (Exception e) {
				//ignore
			}
		}

		public void setKeepAlive(boolean keepAlive) {
			this.keepAlive = keepAlive;
		}
	}
	

	
	
	/**
	 * Test entry point expecting three arguments: debug flag, colour code (2 red, 3 yellow,
	 * anything else green) and mode 1 to 3. With another argument count or any other mode it only
	 * resets the device.
	 */
	public static void main(String[] args) {
		
		boolean debug = true;
		ColorTagIndex colorTagIndex = ColorTagIndex.GREEN;
		int mode = 0; /** 1, 2, 3*/
		
		if ( args != null && args.length == 3 ) {
			debug = "true".equalsIgnoreCase(args[0]);
			switch(Integer.parseInt(args[1])) {
				case 2: colorTagIndex = ColorTagIndex.RED; break;
				case 3: colorTagIndex = ColorTagIndex.YELLOW; break;
				default: colorTagIndex = ColorTagIndex.GREEN; break;
			}
			mode = Integer.parseInt(args[2]);
		}
		
		switch(mode) {
		case 1: main_MODE1(colorTagIndex, debug); break;
		case 2: main_MODE2(colorTagIndex, debug); break;
		case 3: main_MODE3(colorTagIndex, debug); break;
		default: resetAll();
		}
		
	}

	/**
	 * Connects without a logger or configuration, so frames use the green brackets, and resets a
	 * second time after openReader's own reset.
	 */
	private static void resetAll() {
		TCPSorTexx tcp = null;
		try {
			
			tcp = new TCPSorTexx();
			tcp.openReader(IP_ADDRESS, PORT, null);
			
			tcp.resetDevice();

		} catch (Exception e) {
			loggerLog4j.debug(e.getMessage(), e);
		} finally {
			if (tcp != null) {
				try {
					tcp.close();
				} catch (ABSSocketException e) {
					loggerLog4j.debug(e.getMessage(), e);
				}
			}
		} 
	}
	
	/**
	 * Builds ten boxes 1 to 10 on rack 1, box n at compartment n, with confirmation off only for
	 * mode 3 and two items only for mode 2. Every colour choice also assigns a second workstation,
	 * so configure counts two and turns the warning light off despite
	 * setWarningLightAttached(true).
	 */
	private static SorTexxDeviceConfig getDummyCfg(int mode, ColorTagIndex colorTagIndex, boolean debug, Workstation workstation) {
		
		SorTexxDeviceConfig cfg = new SorTexxDeviceConfig();
		ArrayList<SorTexxDevCompartment> compartments = new ArrayList<SorTexxDevCompartment>();
		SorTexxDevCompartment sorTexxDevCompartment = null;
		for (int i = 1; i < 11; i++) {
			sorTexxDevCompartment = new SorTexxDevCompartment();
			sorTexxDevCompartment.setBoxNumber(i);
			sorTexxDevCompartment.setCompartmentNumber(i);
			sorTexxDevCompartment.setRackNumber(1);
			
			compartments.add(sorTexxDevCompartment);
		}
		
		cfg.setCompartments(compartments);;
		cfg.setConfirmModeDefOn(mode == 3 ? false : true);
		cfg.setDebugMode(debug);
		cfg.setDescription("description");
		switch(colorTagIndex) {
			case GREEN: cfg.setGreenWorkstation(workstation); cfg.setYellowWorkstation(new Workstation(-34)); cfg.setRedWorkstation(null); break;
			case RED: cfg.setGreenWorkstation(null); cfg.setYellowWorkstation(new Workstation(-34)); cfg.setRedWorkstation(workstation); break;
			default: cfg.setGreenWorkstation(new Workstation(-34)); cfg.setYellowWorkstation(workstation); cfg.setRedWorkstation(null); break;
		}
		cfg.setIpNumber(IP_ADDRESS);
		cfg.setNoOfSimultaneousItems(mode == 2 ? 2 : 1);
		cfg.setPort(PORT);
		cfg.setSensorDelayTime(1);
		cfg.setSensorPollInterval(50);
		cfg.setSensorsAttached(true);
		cfg.setUserMayChangeMode(true);
		cfg.setWarningLightAttached(true);
		return cfg;
	}

	/**
	 * Free-mode run: boxes 5 to 8 three seconds apart, then 8, 7, 7, 6, 5, exercising the
	 * fast-flash, slow-flash and switch-off paths of processBoxNumber.
	 */
	private static void main_MODE3(ColorTagIndex colorTagIndex, boolean debug) {
		TCPSorTexx tcp = null;
		try {
			Workstation w = new Workstation(1);
			SorTexxDeviceConfig cfg = getDummyCfg(3, colorTagIndex, debug, w);
			tcp = new TCPSorTexx();
			// configure runs before openReader so the reset and all frames carry the configured
			// colour.
			tcp.configure(cfg, w);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd_HH-mm-ss");
			
			// The file name carries day and time to the second, so runs started in different
			// seconds get separate files.
			FileLogger fLogger = new FileLogger("test_sortexx_" + dateFormat.format(new Timestamp(System.currentTimeMillis())));

			tcp.openReader(IP_ADDRESS, PORT, fLogger);
			
			tcp.sendSetSensorDelayTime(cfg.getSensorDelayTime());
			
			tcp.addSensorListener((SensorEvent evt) -> {
				if ( evt != null) {
					System.out.println("Event " + evt.getRack() + ", " + evt.getCompartment());
				}
			});

			for (int i = 5; i < 9; i++) {
				tcp.processBoxNumber(i);
				Thread.sleep(3000);
			}
			
			tcp.processBoxNumber(8);
			Thread.sleep(3000);
			tcp.processBoxNumber(7);
			Thread.sleep(3000);
			tcp.processBoxNumber(7);
			Thread.sleep(3000);
			tcp.processBoxNumber(6);
			Thread.sleep(3000);
			tcp.processBoxNumber(5);
			Thread.sleep(3000);

		} catch (IOException e) {
			loggerLog4j.debug(e.getMessage(), e);
		} catch (InterruptedException ex) {
		    Thread.currentThread().interrupt();
		} finally {
			if (tcp != null) {
				try {
					tcp.close();
				} catch (ABSSocketException e) {
					loggerLog4j.debug(e.getMessage(), e);
				}
			}
		} 
	}

	/**
	 * Two-piece run: boxes 5 to 8 go back to back into one wait thread, which close then stops.
	 */
	private static void main_MODE2(ColorTagIndex colorTagIndex, boolean debug) {
		TCPSorTexx tcp = null;
		try {
			Workstation w = new Workstation(1);
			SorTexxDeviceConfig cfg = getDummyCfg(2, colorTagIndex, debug, w);
			tcp = new TCPSorTexx();
			tcp.configure(cfg, w);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd_HH-mm-ss");
			
			FileLogger fLogger = new FileLogger("test_sortexx_" + dateFormat.format(new Timestamp(System.currentTimeMillis())));

			tcp.openReader(IP_ADDRESS, PORT, fLogger);
			
			tcp.sendSetSensorDelayTime(cfg.getSensorDelayTime());

			for (int i = 5; i < 9; i++) {
				tcp.processBoxNumber(i);
			}

		} catch (Exception e) {
			loggerLog4j.debug(e.getMessage(), e);
		} finally {
			if (tcp != null) {
				try {
					tcp.close();
				} catch (ABSSocketException e) {
					loggerLog4j.debug(e.getMessage(), e);
				}
			}
		} 
	}

	/**
	 * One-piece run: each box from 5 to 8 replaces the previous wait thread, leaving only box 8
	 * pending when close stops it.
	 */
	private static void main_MODE1(ColorTagIndex colorTagIndex, boolean debug) {
		TCPSorTexx tcp = null;
		try {
			Workstation w = new Workstation(1);
			SorTexxDeviceConfig cfg = getDummyCfg(1, colorTagIndex, debug, w);
			tcp = new TCPSorTexx();
			tcp.configure(cfg, w);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd_HH-mm-ss");
			
			FileLogger fLogger = new FileLogger("test_sortexx_" + dateFormat.format(new Timestamp(System.currentTimeMillis())));

			tcp.openReader(IP_ADDRESS, PORT, fLogger);
			
			tcp.sendSetSensorDelayTime(cfg.getSensorDelayTime());

			for (int i = 5; i < 9; i++) {
				tcp.processBoxNumber(i);
			}

		} catch (Exception e) {
			loggerLog4j.debug(e.getMessage(), e);
		} finally {
			if (tcp != null) {
				try {
					tcp.close();
				} catch (ABSSocketException e) {
					loggerLog4j.debug(e.getMessage(), e);
				}
			}
		} 
	}
	
}
