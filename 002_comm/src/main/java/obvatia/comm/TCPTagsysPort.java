/*
 * Drives a Tagsys reader over a raw TCP socket by writing fixed hex-encoded command frames and
 * parsing the reply frames byte by byte. openReader opens the socket and creates the reading
 * thread; init switches RF and reading on, and startReading runs the thread, which sends an event
 * poll, reads one frame and reports each new tag ID to listeners. stopReading pauses polling and
 * starts a keep-alive thread that sends loopback frames until startReading or close stops it. When
 * no frame can be read, or an exception ends the thread, the socket is reopened and the seen-ID
 * set replaced, so tags are reported afresh.
 */
package obvatia.comm;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.log4j.Logger;

import obvatia.util.DlgError;

/**
 * TCP port for a Tagsys reader.
 *
 */
public class TCPTagsysPort implements ITCPPort {
	// "01003fff 00010040" => read identification commands
	public static final String READ_START = "0101410000010044";
	public static final String READ_STOP =  "0100410100010044";
	public static final String RF_ON = "0101403300010076";
	public static final String RF_OFF = "0100403400010076";
	public static final String EVENT_POLL = "01003FFF00010040";
	public static final String MUX_CLEAR_PATTERNS = "0100404000010082";
	public static final String MUX_ADD_PATTERN1 = "010040410014000700000001000000010000000001f400c8000561";
	public static final String MUX_ADD_PATTERN2 = "010040410014000700000002000000020000000001f400c8000563";
	public static final String MUX_ADD_PATTERN3 = "010040410014000700000004000000040000000001f400c8000567";
	public static final String MUX_ADD_PATTERN4 = "010040410014000700000008000000080000000001f400c800056f";
	public static final String LOOPBACK = "010000c10000c2";
	
	public static final String READ_IS_READING = "0100410200010045";
	public static final String RF_IS_ON = "0100403500010077";
	/**
	 * Milliseconds waited after each synchronized command and at each pause in startReading.
	 */
	public static final int STABLE_TIME = 1000;
	
	Socket connection = null;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	private String ipAddress;
	private int portNumber;
	private Thread readThread;
	private KeepAliveThread keepAliveThread;
	private boolean autoStartReadingAfterOpen;
	/**
	 * Set by init once RF_ON and READ_START were sent; close sends the stop commands only while it
	 * is true.
	 */
	private boolean readerIsOn = false;
	private ArrayList<BarcodeProtocolListener> barcodeListener;
	/**
	 * UIDs reported since the last clear or reconnect; null after close.
	 */
	protected HashSet<String> barcodeList;
	private boolean isWaitRead;
	private Object waitReadMonitor = new Object();
	private boolean readingMustStop;

	private Logger logger = Logger.getLogger(this.getClass()); 

	/**
	 * Creates a new TagSys TCP port.
	 */
	public TCPTagsysPort(boolean autoStartReadingAfterOpen) {
		 barcodeListener = new ArrayList<BarcodeProtocolListener>();
		 this.autoStartReadingAfterOpen = autoStartReadingAfterOpen;
	}

	public void addBarcodeListener(BarcodeProtocolListener bpl) {
		barcodeListener.add(bpl);
	}

	public void removeBarcodeListener(BarcodeProtocolListener bpl) {
		barcodeListener.remove(bpl);
	}

	@Override
	public void openReader(String ipAddress, int port) throws ABSSocketException{
		try {
			this.ipAddress = ipAddress;
			this.portNumber = port;
			// Any failure in this block, including the ABSSocketException thrown below, is
			// rewrapped by the outer catch with an "Unknown Host" message and the original
			// exception class.
			connection = new Socket(this.ipAddress, portNumber);
			try {
				inputStream = connection.getInputStream();
				if(inputStream==null){
					throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");
				}
				outputStream = connection.getOutputStream();
				barcodeList = new HashSet<>();
			} catch (IOException e) {
				throw new ABSSocketException("Error reader : " + e.getMessage()); 
			}
		
			readThread = new Thread(this,"READING THREAD");
			// Created at top priority but not started; startReading starts it.
			readThread.setPriority(Thread.MAX_PRIORITY);
			// init runs before the reading thread is started, so the reply frames it reads are not
			// competing with poll replies.
			if(autoStartReadingAfterOpen){
				init(null);
				startReading();
			}
		} catch (Exception unknownHostException) {
			throw new ABSSocketException("Unknown Host ("+unknownHostException.getClass().toString()+"): " + unknownHostException.getMessage());
		}
	}
	
	
	@Override
	public void close() throws ABSSocketException {
		// The stop flag is set under the monitor so a paused thread wakes and leaves its loop; it
		// gets 100 ms to finish.
		if(readThread!=null){
			synchronized (waitReadMonitor) {
				readingMustStop = true;
				waitReadMonitor.notifyAll();
			}// end synchronized
			try {
				readThread.join(100);
			}catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if(keepAliveThread!=null){
			keepAliveThread.setKeepAlive(false);
			try {
				keepAliveThread.join(100);
			}catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// READ_STOP and RF_OFF each wait STABLE_TIME and read a reply frame, so closing an active
		// reader takes about two seconds.
		if(readerIsOn){
			sendMessageToReaderSynchronized(READ_STOP);
			sendMessageToReaderSynchronized(RF_OFF);
			readerIsOn = false;
			readingMustStop = true;
		}
		try {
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
			// barcodeList becomes null, so the reader must be opened again before reading resumes.
			readThread = null;
			barcodeList = null;
		} catch (Exception e) {
			throw new ABSSocketException("Error when close connection \n " + e.getMessage());
		}
	}

	@Override
	public String formatBuffer(String strBuffer) {
		// no need to implement;
		return null;
	}

	/**
	 * nicht brauchen
	 */
	@Override
	public void getAnswerFromReader() {
	

	}
	
	@Override
	public void init(String initString) {
		// Once the reader is on, further calls send nothing.
		if (readerIsOn) {
			return;
		}

		try {
			//Turn on the reader
			sendMessageToReaderSynchronized(RF_ON);
			//Start reading
			sendMessageToReaderSynchronized(READ_START);
			
			// Marked on even when nothing was written, since sendMessageToReader returns quietly
			// on an inactive socket and logs write failures.
			readerIsOn = true;
			readingMustStop = false;
		} catch (ABSSocketException e) {
			logger.debug("EXCEPTION IN TCPTagsysPort init() ",e);
		}
	}
	
	/**
	 * Clear all scanned barcodes
	 */
	public void clearBarcodeList(){
		if(barcodeList!=null){
			barcodeList.clear();
		}
	}
	
	@Override
	public boolean isActiveCommunication() {
		// Active means a socket exists, is not closed and has an input stream; the peer is not
		// probed.
		return ((connection!=null && inputStream!=null && !connection.isClosed())?true:false);
	}
	
	public void notifyBarcodeListeners(String strScanned){
		for(BarcodeProtocolListener bpl : barcodeListener){
			bpl.messageReceived(strScanned);
		}
	}
	
	@Override
	public void run(){
		try {
			// Each pass sends one poll; the loop ends when the socket is inactive or close sets
			// readingMustStop.
			while(isActiveCommunication() && !readingMustStop){
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				synchronized (waitReadMonitor) {
					if(isWaitRead && !readingMustStop){
						waitReadMonitor.wait();
					}
				}
				// Rechecked after waking, so a close during a pause ends the thread without
				// sending a poll.
				if(readingMustStop){
					break;
				}
				sendMessageToReader(EVENT_POLL);
				byte[] frame = readFrame();
				// readFrame returns null on a bad start byte, an FF FF command ID or an I/O error;
				// the socket is then reopened unless the thread is stopping.
				if(frame == null){//Something went wrong.. try to reestablish connection
					if(readingMustStop){
						break;
					}
					reestablishConnectionIfLost();
					continue;
				}
				// Frames with another command ID are skipped without reconnecting.
				if (isCommand(EVENT_POLL, frame)) {
					byte[] data = extractData(frame);
					if (data.length > 3) { // valid data only if the lenth is bigger then 3
						String UID = convertToUID(data);
						if(!barcodeList.contains(UID)){
						barcodeList.add(UID);
						notifyBarcodeListeners(UID);
						}
					} 
				}
			}
			Thread.sleep(10);
		}catch (Exception e) {
			// Any exception, including an interrupt while paused, reopens the socket and ends the
			// thread; run does not loop again.
			reestablishConnectionIfLost();
			logger.debug("EXCEPTION IN TCPTagsysPort ", e);
		}
	}
	
	/**
	 * Sleeps STABLE_TIME before and after unpausing, plus once more after starting a thread, so a
	 * first start takes about three seconds.
	 */
	public void startReading() {
		//Give reader a second to stabilize
		try {
			Thread.sleep(STABLE_TIME);
		} catch (InterruptedException eix) {
			logger.debug("EXCEPTION IN TCPTagsysPort startReading()",eix);
			Thread.currentThread().interrupt();
		}
		// The keep-alive thread started by stopReading is stopped first, so its loopback writes
		// end before polling resumes.
		if(keepAliveThread!=null){
			keepAliveThread.setKeepAlive(false);
			try {
				keepAliveThread.join(100);
			} catch (InterruptedException e) {
				logger.debug("EXCEPTION IN TCPTagsysPort startReading()",e);
				Thread.currentThread().interrupt();
			}
		}
		if(readThread!=null && !readThread.isAlive()){
			// A finished thread cannot be restarted in Java, so a new one is created at top
			// priority.
			if(readThread.getState()==Thread.State.TERMINATED){
				readThread = new Thread(this,"READING THREAD");
				readThread.setPriority(Thread.MAX_PRIORITY);
			}
			readThread.start();
			//Give reader a second to stabilize
			try {
				Thread.sleep(STABLE_TIME);
			} catch (InterruptedException eix) {
				logger.debug("EXCEPTION IN TCPTagsysPort startReading()",eix);
				Thread.currentThread().interrupt();
			}
		}
		synchronized (waitReadMonitor) {
			isWaitRead = false;
			waitReadMonitor.notifyAll();
		}		
		//Give reader a second to stabilize
		try {
			Thread.sleep(STABLE_TIME);
		} catch (InterruptedException eix) {
			logger.debug("EXCEPTION IN TCPTagsysPort startReading()",eix);
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Reads one reply frame: start byte 0x01, one further byte, two command ID bytes, a two-byte
	 * length sent high byte first, that many data bytes, then one CRC byte, so a frame holds 7 +
	 * length bytes.
	 */
	private byte[] readFrame() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		short DATA_LENGTH = 0;
		if (inputStream == null) // the connection is lost
			return null;
		try {
			
			// READ SOF
			int SOF = (inputStream.read() & 0xFF);
			// Any other start byte, including end of stream, where -1 masked becomes "ff", returns
			// null, which run treats as a lost connection.
			if (!("1".equals(Integer.toHexString(SOF & 0xFF)))) // help flush the buffer from the inputstream
				return null; // start over
			baos.write(SOF);

			// READ RB
			baos.write(inputStream.read() & 0xFF);

			// READ COMMMAND_ID
			int commandID1 = (inputStream.read() & 0xFF);
			baos.write(commandID1);
			int commandID2 = (inputStream.read() & 0xFF);
			baos.write(commandID2);
			if("FF".equalsIgnoreCase(Integer.toHexString(commandID1 & 0xFF)) && "FF".equalsIgnoreCase(Integer.toHexString(commandID2 & 0xFF))){
				return null;//Something went wrong.. try to reestablish connection
			}
			// READ DATA_LENGTH
			byte dl1 = (byte) (inputStream.read() & 0xFF);
			byte dl2 = (byte) (inputStream.read() & 0xFF);
			// dl1 is the high byte: for 0x00 then 0x14 the little-endian buffer holds 14 00 and
			// yields 20 data bytes.
			DATA_LENGTH = byteArrayToInt(dl2, dl1);

			baos.write(dl1);
			baos.write(dl2);

			// READ DATA
			while (DATA_LENGTH > 0) {
				DATA_LENGTH--;
				baos.write(inputStream.read() & 0xFF);
			}

			// READ CRC
			baos.write(inputStream.read() & 0xFF);

		} catch (IOException e) {
			System.err.println(" Exception in readFrame() " + e.getMessage() + " \n");
			logger.debug(Date.valueOf(LocalDate.now()) + " Exception in readFrame() " + e.getMessage() + " \n");
			return null;
		}
		return baos.toByteArray();
	
	}

	public void stopReading() {
		// Pauses the reading thread at its next wait check, clears the seen set so present tags
		// are reported again after resuming, and starts a keep-alive thread.
		isWaitRead = true;
		barcodeList.clear();
		keepAliveThread = new KeepAliveThread();
		keepAliveThread.start();
	
	}

	protected void sendMessageToReader(String cmd) throws ABSSocketException {
		// Returns without writing or error when the socket is inactive; write failures, including
		// the exception thrown below, are only logged.
		if(!isActiveCommunication()){
			return;
		}
		byte[] message = decodeCommand(cmd);
		try {
			if(outputStream==null&&connection!=null){
				outputStream = connection.getOutputStream();
			}
			if(outputStream==null){
				throw new ABSSocketException("TCP/IP communication not available!");
			}
			outputStream.write(message);
		} catch (Exception e) {
			logger.debug(Date.valueOf(LocalDate.now()) +" Exception in sendMessageToReader() "+e.getMessage());
		} 
	}

	/**
	 * Writes the command, waits STABLE_TIME, then blocks reading one reply frame; here it is
	 * called from init and close, outside the polling loop.
	 */
	protected byte[] sendMessageToReaderSynchronized(String cmd) throws ABSSocketException{
		sendMessageToReader(cmd);
		try {
			Thread.sleep(STABLE_TIME);
		} catch (InterruptedException eix) {
			logger.debug("EXCEPTION IN TCPTagsysPort sendMessageToReaderSynchronized()",eix);
			Thread.currentThread().interrupt();
		}
		return readFrame();
	}
	
	private byte[] decodeCommand(String command){
		int i,k;
		// Each pair of hex digits becomes one byte, so "0100" gives {0x01, 0x00}; an odd length
		// throws before any decoding.
		if(command.length()%2!=0){
			throw new RuntimeException("Command does not have the proper length!");
		}
		int length = (command.length()/2);
		byte[] decoded = new byte[length];
		for (i=0,k=0; i<command.length()-1; i+=2,k++){
			decoded[k]= (byte) Integer.decode("0x"+command.charAt(i)+command.charAt(i+1)).intValue();
		}
		return decoded;
	}
	// CONVERT to Little Endian
	private short byteArrayToInt(byte b1, byte b2) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(b1);
		bb.put(b2);
		return bb.getShort(0);
	}
	// returns the payload between the 6 header bytes and the trailing CRC byte
	private byte[] extractData(byte[] frame){
		// A frame of 7 bytes or fewer yields an empty payload.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for(int k=6;k<frame.length-1;k++){
			baos.write(frame[k]);
		}
		return baos.toByteArray();
	}
	
	private String convertToUID(byte[] data) {
		StringBuilder sb = new StringBuilder();
		// Only payloads longer than 28 bytes yield an ID: bytes 21 to 28 give 8 bytes, which
		// become 16 hex digits; shorter payloads return an empty string.
		if(data.length>28){
			for (int i = 21; i <= 28; i++) {
				sb.append((Integer.toHexString(0xFF & data[i]).length() > 1) ? Integer.toHexString(0xFF & data[i]) : "0" + Integer.toHexString(0xFF & data[i]));
			}
		}
		logger.debug("Unique ID that was received from Tagsys " + sb.toString());
		return sb.toString();
	}

	// return true if the frame carries the command ID of the given command
	private boolean isCommand(String command, byte[] frame) {
		// Compares the hex of frame bytes 2 and 3 with characters 4 to 8 of the command, which are
		// 3F and FF for EVENT_POLL.
		byte c1 = frame[2];
		byte c2 = frame[3];
		if (Integer.toHexString(0xFF & c1).equalsIgnoreCase(command.substring(4, 6)) && Integer.toHexString(0xFF & c2).equalsIgnoreCase(command.substring(6, 8))) {
			return true;
		}
		return false;
	}
	
	private void reestablishConnectionIfLost() {
		// Closes whatever is open, then connects to the same address and port again; the new seen
		// set means tags in the field are reported again.
		logger.debug(Date.valueOf(LocalDate.now())+"REESTABLISHED CONNECTION");
		try {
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
			connection = new Socket(this.ipAddress, portNumber);
			inputStream = connection.getInputStream();
			if(inputStream==null){
				throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");
			}
			outputStream = connection.getOutputStream();
			barcodeList = new HashSet<>();	
		} catch (UnknownHostException e) {
			logger.debug("Exception in reestablishConnectionIfLost " + e.getMessage());
		}catch(IOException e){
			logger.debug("Exception in reestablishConnectionIfLost " + e.getMessage());
		}catch(Exception e){
			logger.debug("Exception in reestablishConnectionIfLost " + e.getMessage());
		}
		// The dialog appears only when the new socket could not be created; a failure after that
		// is just logged.
		if (connection == null) {
			new DlgError((Frame) null, "Reader is not available at this TCP/IP address, please check !", ipAddress + ":" + portNumber);
		}
	}
	
	/**
	 * Sends loopback messages to keep the reader connection alive while reading is paused.
	 */
	private class KeepAliveThread extends Thread {

		/**
		 * Milliseconds between loopback frames.
		 */
		private static final int KEEP_ALIVE_TIME = 100;

		/**
		 * Cleared by setKeepAlive from startReading or close to end the loop.
		 */
		private boolean keepAlive = true;

		/**
		 * Konstruktor
		 * 
		 */
		public KeepAliveThread() {
			super("KEEP ALIVE THREAD");
		}

		/**
		 * Methode run
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			try{
				// This thread only writes; it reads no reply frames.
				while (keepAlive ) {
					sendMessageToReader(LOOPBACK);
					Thread.sleep(KEEP_ALIVE_TIME);
				}
			}catch(Exception e){
				logger.debug("EXCEPTION IN TCPTagsysPort KeepAliveThread",e);
			}
		}

		public void setKeepAlive(boolean keepAlive) {
			this.keepAlive = keepAlive;
		}

	}
}
