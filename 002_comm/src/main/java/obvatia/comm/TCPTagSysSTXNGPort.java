/*
 * Connects to a Tagsys reader through the TagSys reader library, configures its first radio, and
 * runs a background thread that polls tag events and reports each new tag ID, as a lowercase hex
 * string, to registered listeners. openReader must run first: it connects with retries, applies
 * either built-in defaults or the shared static configuration, and creates the event buffer, the
 * seen-ID set and the reading thread. startReading and stopReading resume or pause that thread
 * through isWaitRead and waitReadMonitor. close stops the thread before it stops the radio and
 * drops the connection.
 */
package obvatia.comm;

import obvatia.util.DlgError;
import obvatia.util.ExceptionHandler;

import com.tagsys.protocol.stxng.StxngException;
import com.tagsys.reader.stxng.Device;
import com.tagsys.reader.stxng.InterfaceInfo;
import com.tagsys.reader.stxng.Radio;
import com.tagsys.reader.stxng.TcpInterfaceInfo;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TCPTagSysSTXNGPort implements ITCPPort {

	
	private Logger logger = Logger.getLogger(this.getClass()); 
	
	private Thread readThread;
	
	private boolean autoStartReadingAfterOpen;
	
	/**
	 * IDs already reported since the last clear; a tag seen again is not reported a second time.
	 */
	private HashSet<String> barcodeList;
	
	/**
	 * Set by close to end the run loop; close resets it only after the radio stops without error.
	 */
	private boolean readingMustStop;
	
	/**
	 * When true, the reading thread blocks on waitReadMonitor before its next poll.
	 */
	private boolean isWaitRead;
	
	private Object waitReadMonitor = new Object();
	
	private InterfaceInfo interfaceInfo;
	
	private Device device;

	private Radio radio;

	private Radio.EventBuffer eventBuffer;
	
	private ArrayList<BarcodeProtocolListener> barcodeListener  = new ArrayList<BarcodeProtocolListener>();
	
	/**
	 * Shared by every instance; when null, openReader applies built-in defaults and run polls
	 * every 250 ms.
	 */
	private static TagSysReaderConfiguration readerConfiguration;
	
	public TCPTagSysSTXNGPort(boolean autoStartReadingAfterOpen) {
		this.autoStartReadingAfterOpen = autoStartReadingAfterOpen;
	}

	@Override
	public void openReader(String ipAddress, int port) {
		interfaceInfo = new TcpInterfaceInfo(ipAddress, port, 4001);
		device = new Device(interfaceInfo);
		radio = null;
		// Allows up to 10 connection attempts 100 ms apart, closing the connection after each
		// failure, so ten failures take about one second and end in the IllegalStateException
		// below.
		int retries = 0;
		boolean deviceConnected = false;
		int modeMask;
		int eventMask;
		
		try{
			do{
				try {
					device.openConnection();
					deviceConnected = true;
				} catch (Exception e) {
					device.closeConnection();
					retries++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						logger.debug("Sleep interrupted ",ie);
						Thread.currentThread().interrupt();
					}
					logger.debug("Exception in openConnection() ",e);
				}
			}while(retries<10  && !deviceConnected);
			if(!deviceConnected){
				throw new IllegalStateException("Could not connect to the reader after " + retries + " attempts");
			}
			
			// Select the first radio
			Radio[] radios = device.getRadios();
			// Only the first radio is used; an empty array throws ArrayIndexOutOfBoundsException,
			// which the RuntimeException handler below logs and rethrows.
			radio = radios[0];
			
			// Get radio information
			radio.getRadioInformation();		
			
			if(readerConfiguration == null){
				// Clear multiplexer patterns and configure the default ones
				radio.muxClearPatterns();

				// Default pattern
				radio.muxAddPattern(new Radio.MuxPattern(7, 1, 1, 0, 5000, 0, 1));
				radio.muxAddPattern(new Radio.MuxPattern(7, 2, 2, 0, 5000, 0, 1));		
				radio.muxAddPattern(new Radio.MuxPattern(7, 4, 4, 0, 5000, 0, 1));
				radio.muxAddPattern(new Radio.MuxPattern(7, 8, 8, 0, 5000, 0, 1));


				// Get the currently enabled event mask
				eventMask = radio.eventGetEnabledMask();
				// Enable read events only
				eventMask = 2;
				radio.eventSetEnabledMask(eventMask);


				// Configure the ISO15693 tag event parameters
				radio.tagSetParameter(7, 3, 0);
				radio.tagSetParameter(7, 4, 1);
				radio.tagSetParameter(7, 0, 0);
				radio.tagSetParameter(7, 1, 1);

				// Enable read mode to multiplexer
				modeMask = 1;
				radio.readSetModeMask(modeMask);
			}else{
				radio.muxClearPatterns();
				// Patterns, read modes and events come from the shared configuration; the mode and
				// event lists are OR-ed into bitmasks, so READ and TAGIN give an event mask of 2 |
				// 8 = 10.
				ArrayList<TagSysMuxPattern> muxPatterns = readerConfiguration.getMuxPatterns();
				for (TagSysMuxPattern tmp : muxPatterns) {
					radio.muxAddPattern(new Radio.MuxPattern(getTagType(tmp.getTagype()), tmp.getEmitMask(), tmp.getReceiveMask(), tmp.getPiShiftMask(), tmp.getPower(), tmp.getTime(), tmp.getRounds()));
				}
				ArrayList<TagSysReaderConfiguration.ReadModeMask> modeMasks = readerConfiguration.getReadModeMasks();
				modeMask = 0;
				for (TagSysReaderConfiguration.ReadModeMask rmm : modeMasks) {
					modeMask |= getReadModeMask(rmm);
				}
				ArrayList<TagSysReaderConfiguration.EventMask> eventMasks = readerConfiguration.getEventMasks();
				eventMask = 0;
				for (TagSysReaderConfiguration.EventMask em : eventMasks) {
					eventMask |= getEventMask(em);
				}
				radio.readSetModeMask(modeMask);
				radio.eventSetEnabledMask(eventMask);
				// Configure the ISO15693 tag event parameters
				radio.tagSetParameter(7, 3, 0);
				radio.tagSetParameter(7, 4, 1);
				radio.tagSetParameter(7, 0, 0);
				radio.tagSetParameter(7, 1, 1);
			}
			// Create the event buffer
			eventBuffer = new Radio.EventBuffer();
			
			barcodeList = new HashSet<>();
			
			// Created but not started; startReading starts it, and init does nothing in this
			// class.
			readThread = new Thread(this,"READING THREAD");
			
			if(autoStartReadingAfterOpen){
				init(null);
				startReading();
			}
			
		}catch (RuntimeException e) {
			// Runtime failures such as the retry limit are logged and rethrown, while checked
			// library exceptions are only logged, so the caller sees no error; if that happens
			// before the thread is created on a first open, readThread stays null and startReading
			// does nothing.
			logger.debug("Exception in openReader() ", e);
			throw e;
		}catch (Exception e) {
			logger.debug("Exception in openReader() ", e);
		}
	}
	
	public void startReading() {
		// A live thread is only unpaused below; a finished thread is replaced because a Java
		// thread cannot be started twice, and the radio is told to start reading before the thread
		// begins polling it.
		if(readThread!=null && !readThread.isAlive()){
			if(readThread.getState()==Thread.State.TERMINATED){
				readThread = new Thread(this,"READING THREAD");
			}
			try {
				radio.readStart();
			} catch (StxngException e) {
				logger.debug("Error trying to start the reading.", e);
			}
			readThread.start();
		}
		// Clears the pause flag under the monitor and wakes a thread blocked in run.
		synchronized (waitReadMonitor) {
			isWaitRead = false;
			waitReadMonitor.notifyAll();
		}		
	}
	
	/**
	 * Pauses the thread before its next poll and empties the seen set, so tags still in the field
	 * are reported again after startReading.
	 */
	public void stopReading() {
		isWaitRead = true;
		barcodeList.clear();
	}

	@Override
	public void close() {
		// Under the monitor the stop flag is set and the thread woken; it gets 100 ms to finish
		// and is then interrupted, which run treats as a quiet exit.
		isWaitRead = false;
		if(readThread!=null){
			synchronized (waitReadMonitor) {
				readingMustStop = true;
				waitReadMonitor.notifyAll();
				try {
					readThread.join(100);
				}catch (InterruptedException e) {
					ExceptionHandler.handle(e);
					Thread.currentThread().interrupt();
				} 
				if(readThread.isAlive()){
					readThread.interrupt();
				}
				readThread = null;
			}
		}
		try {
			radio.readStop();
			device.closeConnection();
			// Reset only when stopping the radio and closing both succeed, so the instance can be
			// opened and started again.
			readingMustStop = false;
		} catch (StxngException e) {
			logger.debug("Exception in close reading",e);
		}
	
	}

	@Override
	public String formatBuffer(String strBuffer) {
		// do not need to implement
		return null;
	}

	@Override
	public void getAnswerFromReader() {
		// do not need to implement
	}

	@Override
	public void init(String initString) {
		// do not need to implement
		
	}

	@Override
	public boolean isActiveCommunication() {
		// do not need to implement
		return false;
	}

	@Override
	public void addBarcodeListener(BarcodeProtocolListener bpl) {
		barcodeListener.add(bpl);
	}

	@Override
	public void removeBarcodeListener(BarcodeProtocolListener bpl) {
		barcodeListener.remove(bpl);
	}

	@Override
	public void notifyBarcodeListeners(String strScanned) {
		for(BarcodeProtocolListener bpl : barcodeListener){
			bpl.messageReceived(strScanned);
		}
		
	}
	
	public void clearBarcodeList(){
		if(barcodeList!=null){
			barcodeList.clear();
		}
	}
	
	/**
	 * Affects readers opened after the call, and the poll interval of every running reading
	 * thread.
	 */
	public static void setReaderConfiguration(TagSysReaderConfiguration readerConfiguration) {
		TCPTagSysSTXNGPort.readerConfiguration = readerConfiguration;
	}

	public static TagSysReaderConfiguration getReaderConfiguration() {
		return TCPTagSysSTXNGPort.readerConfiguration;
	}
	
	/**
	 * Every tag type maps to 7, including the fallback after the switch.
	 */
	private int getTagType(TagSysMuxPattern.TagType tagType) {
		
		switch(tagType){
			case ISO15693: return 7;
		}
		return 7;
	}
	
	private int getReadModeMask(TagSysReaderConfiguration.ReadModeMask rmm) {
		
		// Results are OR-ed together in openReader; any other mode adds 0, and a null entry throws
		// NullPointerException from the switch.
		switch(rmm){
			case MULTIPLEXER: return 1;
			case TUNNEL: return 8;
		}
		return 0;
	}
	
	private int getEventMask(TagSysReaderConfiguration.EventMask em) {
		
		// Any constant not listed falls back to 2, the same value as READ.
		switch(em){
			case READ: return 2;
			case NEW: return 4;
			case TAGIN: return 8;
			case TAGOUT: return 16;
		}
		return 2;
	}
	
	@Override
	public void run(){
		try {
			while(!readingMustStop){
				synchronized (waitReadMonitor) {
					if(isWaitRead && !readingMustStop){
						waitReadMonitor.wait();
					}
				}
				// Repeats polling while the radio reports more pending events, so one cycle drains
				// the backlog before sleeping.
				do {
					// Poll the events
					radio.eventsPoll(eventBuffer);
					// Iterate the events and notify listeners of new tag IDs
					Iterator it = eventBuffer.iterator();
					Radio.TagEvent tagEvent;
					while (it.hasNext()) {
						Radio.Event event = (Radio.Event) it.next();
						if (event instanceof Radio.TagEvent) {
							tagEvent = (Radio.TagEvent) event;							
							byte[] uIDv = tagEvent.getTagData();
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < uIDv.length; i++) {
								// Each byte becomes two lowercase hex digits: 0x0A gives "a",
								// padded to "0a", and -1 gives "ff" because of the 0xFF mask.
								sb.append((Integer.toHexString(0xFF & uIDv[i]).length()>1) ? Integer.toHexString(0xFF & uIDv[i]) : "0"+Integer.toHexString(0xFF & uIDv[i]));
							}
							String uID = sb.toString();
							// Listeners run on this reading thread, once per ID until the seen set
							// is cleared.
							if(!barcodeList.contains(uID)){
								barcodeList.add(uID);
								notifyBarcodeListeners(uID);
							}
						}
					}
				} while (radio.eventsHasMorePending());
				if(readerConfiguration== null){
					Thread.sleep(250);
				}else{
					Thread.sleep(readerConfiguration.getPollInterval());
				}	
			}
		} catch (Exception e) {
			logger.debug("Exception in reading thread", e);
			// An interrupt from close ends the thread silently; any other failure also ends it but
			// shows an error dialog.
			if (!(e instanceof InterruptedException)) {
				new DlgError((Frame) null, "The reader stopped reading the tags", e.getMessage());
			}
		}
	}
}
