/*
 * Reads barcode strings from a serial-port scanner and passes each one to registered listeners as
 * a DeviceEvent. openPortBarCode maps the configured parity letter, decides whether frames use ETX
 * framing, and opens the port through the inherited open. serialEvent sends each event to the
 * single-scanner or multi-scanner path, chosen by the multiscanner flag. Both paths append
 * incoming bytes to the inherited readBuffer, cut out complete frames at the terminator and fire
 * them. Nothing is delivered until startReading sets shouldRead; stopReading and close also empty
 * the set of seen barcodes that the multi-scanner path uses to drop repeats.
 */
package obvatia.comm;

import obvatia.util.ABSStringUtils;
import obvatia.util.DlgError;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;

import org.apache.log4j.Logger;

public class  BarCodeReader extends ABSDeviceInterface {

    private Logger logger = Logger.getLogger(BarCodeReader.class);

    /**
     * Chooses the path in serialEvent; openPortBarCode resets it to false, so setMultiscanner must
     * be called after the port is opened.
     */
    private boolean multiscanner = false;
    /**
     * Barcodes already delivered in multi-scanner mode; a repeat is ignored until stopReading or
     * close clears this set.
     */
    private Set<String> barcodeSet = new HashSet<String>();

	/** array containing all registered listeners */
	private List<DeviceListener> allListeners;

    /**
     * True only when the brand type equals "scemtec" ignoring case; it switches both event paths
     * to getTerminatorPosETX and a fixed two-byte removal.
     */
    private boolean isTypeSTXETX;
	//** flag used to indicating that this instance should receive input or not (default: don't receive input)*/
	private boolean shouldRead = false;


	@Override
	protected boolean verifyBuffer(String message) {
		return true; // in this class (BarCodeReader) no verification is needed
	}


	/**
	 * Only the first letter of the device parity counts, uppercased, so "even" gives 'E' and
	 * PARITY_EVEN; any letter other than E, N or O shows an error dialog and returns without
	 * opening the port.
	 */
	public synchronized void openPortBarCode() throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException {
		this.multiscanner = false;


		int parity = SerialPort.PARITY_NONE;

		char dbParity = getSerialDevice().getParity().toUpperCase().charAt(0);
		switch (dbParity) {
			case 'E':
				parity = SerialPort.PARITY_EVEN;
				break;
			case 'N':
				parity = SerialPort.PARITY_NONE;
				break;
			case 'O':
				parity = SerialPort.PARITY_ODD;
				break;
			default:
                new DlgError((Frame) null, "Unknown parity " + dbParity + " found", "");
				return;
		}

		// No init string is sent; null is passed on to open.
		String initString = null;

        isTypeSTXETX = false;
        if(portSettings.getBrandtype() != null && "scemtec".equalsIgnoreCase(portSettings.getBrandtype()))
            isTypeSTXETX = true;

        // The com port comes from port, the line settings from portSettings, and both end
        // characters are narrowed from their stored values to char.
        super.open(
				this.port.getComport(),
				this.portSettings.getBaudrate(),
				this.portSettings.getDatabits(),
				parity,
				this.portSettings.getStopbits(),
                2000,
				initString,
				this.portSettings.getVerifystring(),
                this.portSettings.getVerifyposition(),
                this.portSettings.getWeightposition(),
                this.portSettings.getWeightstringsize(),
                this.portSettings.getWeightdecimals(),
                (char) this.portSettings.getEndchar1(),
                (char) this.portSettings.getEndchar2());
	}


	@Override
	public synchronized void close() {
		// Closing also stops delivery and forgets seen barcodes, so a reopened reader reports the
		// same codes again.
		super.close();
		stopReading();
		clearBarcodeSet();
	}


	public void setMultiscanner(boolean bMultiscanner) {
		this.multiscanner = bMultiscanner;
	}


	/**
	 * Delivers every terminated frame with no duplicate or alphanumeric check; only DATA_AVAILABLE
	 * does work, and reading stops as soon as the stream is gone, empty or shouldRead is false.
	 */
	public void serialEventSingleScanner(SerialPortEvent event) {
		logger.debug("begin serialEventSingleScanner() -> " + event.toString() + "/" + event.getEventType());

	    switch (event.getEventType()) {
	    	case SerialPortEvent.BI:
	    	case SerialPortEvent.OE:
	    	case SerialPortEvent.FE:
	    	case SerialPortEvent.PE:
	    	case SerialPortEvent.CD:
	    	case SerialPortEvent.CTS:
	    	case SerialPortEvent.DSR:
	    	case SerialPortEvent.RI:
	    	case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
	    		break;
	    	case SerialPortEvent.DATA_AVAILABLE:

				try {
					// Each chunk read from the stream is copied into this scratch buffer and its
					// size is set to the bytes read before it is appended to readBuffer.
					InputBuffer tempBuffer = new InputBuffer(4096);
					int bytesAvailable = -1;

					while (inputStream != null && (bytesAvailable = inputStream.available()) > 0 && this.shouldRead) {
						byte[] newBytes = new byte[bytesAvailable];
						int numBytes = inputStream.read(newBytes);
						byte[] tempBufferBytes = tempBuffer.getBuffer();
						copyBufferContent(newBytes, numBytes, tempBufferBytes);
						tempBuffer.setSize(numBytes);

						logger.debug("available bytes: " + numBytes);

						// The filled flag is set by configureReadBufferWhenFilled when a frame
						// used up the whole buffer, so the next chunk starts from an empty buffer.
						if (readBuffer.isBufferFilled()) { //There are residuals from the last buffer addition
							readBuffer.reset();  //Empty them before.
						}
						readBuffer.add(tempBuffer);
						int posTerminator = 0;
						if(isTypeSTXETX)
						{
							// Each frame found is removed with two bytes of terminator, then
							// subbuffer(1) drops its leading byte.
							while ((posTerminator = getTerminatorPosETX()) > 0) {
								InputBuffer newBuffer = readBuffer.remove(posTerminator, 2);
                                newBuffer = newBuffer.subbuffer(1);

								DeviceEvent ev = new DeviceEvent(this);

                                // For a CHP device of brand SCEMTEC, four more leading bytes are
                                // dropped, but only when at least four bytes remain.
                                if (("CHP".equalsIgnoreCase(this.getSerialDevice().getDevicetype())) &&
										("SCEMTEC".equalsIgnoreCase(this.getSerialDevice().getBrandtype())) &&
                                        (newBuffer.getSize() >= 4)) {
									newBuffer = newBuffer.subbuffer(4);   //In case with a Cortec-Hi-Power device preceded by a Scemtec
								}
								logger.debug("received barcode: " + newBuffer.getString());

								ev.setString(newBuffer.getString());
								ev.setFormattedString(newBuffer.formatBuffer());

                                newBuffer = null;
								// Runs before the listeners are called, while readBuffer still
								// shows whether the frame emptied it.
								configureReadBufferWhenFilled();

								fireReceiveMessage(ev);

								// The whole readBuffer is reset after one frame, so bytes that
								// followed it in the same chunk are lost; bytes that arrived
								// during delivery, including the 50 ms pause, are then read and
								// thrown away.
								readBuffer.reset();
								tempBuffer.reset();

								// read and discard what arrived in the meantime
								if (inputStream != null && (bytesAvailable = inputStream.available()) > 0) {
									newBytes = new byte[bytesAvailable];
									numBytes = inputStream.read(newBytes);
									tempBufferBytes = tempBuffer.getBuffer();
									copyBufferContent(newBytes, numBytes, tempBufferBytes);
									tempBuffer.setSize(numBytes);
									tempBuffer.reset();
								}
							}
						}
						else if ((posTerminator = getTerminatorPos()) > 0) {
							logger.debug("before buffer read posTerminator: " + posTerminator + " terminatorLength: " + terminatorLength());
	
							InputBuffer newBuffer = readBuffer.remove(posTerminator, terminatorLength());
	
							logger.debug("after buffer read newBuffer: " + newBuffer.getString());
	
							DeviceEvent ev = new DeviceEvent(this);
	
							// Here three leading bytes are dropped for CHP/SCEMTEC, with no size
							// check.
							if (("CHP".equalsIgnoreCase(this.getSerialDevice().getDevicetype())) &&
									("SCEMTEC".equalsIgnoreCase(this.getSerialDevice().getBrandtype()))) {
                                newBuffer = newBuffer.subbuffer(3);   //In case of a Cortec-Hi-Power device preceded by a Scemtec
							}
	
							logger.debug("receive barcode: " + newBuffer.getString());
	
							ev.setString(newBuffer.getString());
							ev.setFormattedString(newBuffer.formatBuffer());
	
							configureReadBufferWhenFilled();
	
							fireReceiveMessage(ev);
	
							readBuffer.reset();
							newBuffer.reset();
							tempBuffer.reset();
	
							// read and discard what arrived in the meantime
							if (inputStream != null && (bytesAvailable = inputStream.available()) > 0) {
								newBytes = new byte[bytesAvailable];
								numBytes = inputStream.read(newBytes);
								tempBufferBytes = tempBuffer.getBuffer();
								copyBufferContent(newBytes, numBytes, tempBufferBytes);
								tempBuffer.setSize(numBytes);
								tempBuffer.reset();
							}
						}
					}
					tempBuffer = null;
				}
				catch (Exception e) {
					// Any failure is only logged; the event ends and later events continue
					// normally.
					ExceptionHandler.handleWithLogOnly(e, "An exception has occurred in serialEventSingleScanner(): " + e.getMessage());
				}
			   	break;
	    }
		logger.debug("end serialEventSingleScanner()");
	}


	/**
	 * Copies the first length bytes; destination must hold at least length bytes.
	 */
	private void copyBufferContent(byte[] source, int length, byte[] destination) {
		for (int i = 0; i < length; i++) {
			destination[i] = source[i];
		}
	}


	/**
	 * Unlike the single path, every frame in the buffer is handled and readBuffer is not reset
	 * afterwards, so a partial frame stays for the next event; only new, alphanumeric codes are
	 * delivered.
	 */
	public void serialEventMultiScanner(SerialPortEvent event) {
		if (!this.shouldRead) return;

		logger.debug("begin serialEventMultiScanner() -> " + event.toString() + "/" + event.getEventType());

		switch (event.getEventType()) {
	    	case SerialPortEvent.BI:
	    	case SerialPortEvent.OE:
	    	case SerialPortEvent.FE:
	    	case SerialPortEvent.PE:
	    	case SerialPortEvent.CD:
	    	case SerialPortEvent.CTS:
	    	case SerialPortEvent.DSR:
	    	case SerialPortEvent.RI:
	    	case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
	    		break;
	    	case SerialPortEvent.DATA_AVAILABLE:

				try {
					InputBuffer tempBuffer = new InputBuffer(4096);
					int bytesAvailable = -1;

					while ((bytesAvailable = inputStream.available()) > 0) {
						byte[] newBytes = new byte[bytesAvailable];
						int numBytes = inputStream.read(newBytes);
						byte[] tempBufferBytes = tempBuffer.getBuffer();
						copyBufferContent(newBytes, numBytes, tempBufferBytes);
						tempBuffer.setSize(numBytes);

						if (readBuffer.isBufferFilled()) { //There are residuals from the last buffer addition
							readBuffer.reset();  //Empty them before.
						}
						readBuffer.add(tempBuffer);
						logger.debug("before buffer read -> readBuffer: " + readBuffer.getString() + "/ tempBuffer: " + tempBuffer.getString());

						int posTerminator = 0;
						if(isTypeSTXETX)
						{
							while ((posTerminator = getTerminatorPosETX()) > 0) {
								InputBuffer newBuffer = readBuffer.remove(posTerminator, 2);
                                newBuffer = newBuffer.subbuffer(1);

								DeviceEvent ev = new DeviceEvent(this);

								if (("CHP".equalsIgnoreCase(this.getSerialDevice().getDevicetype())) &&
										("SCEMTEC".equalsIgnoreCase(this.getSerialDevice().getBrandtype())) &&
                                        (newBuffer.getSize() >= 4)) {
                                        newBuffer = newBuffer.subbuffer(4);  //In case with a Cortec-Hi-Power device preceded by a Scemtec
								}
								String barcode = newBuffer.getString();
								logger.debug("received barcode: " + barcode);

								// For example "A123" is fired and remembered the first time; a
								// second scan of "A123" is skipped, as is a code with
								// non-alphanumeric characters.
								if (!barcodeSet.contains(barcode) && ABSStringUtils.isAlfaNumeric(barcode)) {	//check if barcode is new and is alphanumeric value
									barcodeSet.add(barcode);
									ev.setString(barcode);
									ev.setFormattedString(newBuffer.formatBuffer());

									// Marks the buffer filled only if this frame left it empty, so
									// the next chunk clears it before being appended.
									configureReadBufferWhenFilled();

									fireReceiveMessage(ev);
								}
                                newBuffer = null;
							}
						}
						else {
							while ((posTerminator = getTerminatorPos()) > 0) {
								InputBuffer newBuffer = readBuffer.remove(posTerminator, terminatorLength());
		
								DeviceEvent ev = new DeviceEvent(this);
		
								if (("CHP".equalsIgnoreCase(this.getSerialDevice().getDevicetype())) &&
										("SCEMTEC".equalsIgnoreCase(this.getSerialDevice().getBrandtype()))) {
                                        newBuffer = newBuffer.subbuffer(3);   //In case of a Cortec-Hi-Power device preceded by a Scemtec
								}
		
								String barcode = newBuffer.getString();
								logger.debug("received barcode: " + barcode);
		
								if (!barcodeSet.contains(barcode) && ABSStringUtils.isAlfaNumeric(barcode)) {	//check if barcode is new and is alphanumeric value
		
									logger.debug("barcode is not in set");
		
									barcodeSet.add(barcode);
									ev.setString(barcode);
									ev.setFormattedString(newBuffer.formatBuffer());
		
									configureReadBufferWhenFilled();
		
									fireReceiveMessage(ev);
								}
		
								newBuffer.reset();
							}
							// Clears the scratch buffer before the next chunk from the stream.
							tempBuffer.reset();
						}
					}
					tempBuffer = null;
				}
				catch (Exception e) {
					ExceptionHandler.handleWithLogOnly(e, "An exception has occurred in serialEventMultiScanner(): " + e.getMessage());
				}
			   	break;
	    }
		logger.debug("end serialEventMultiScanner()");
	}


	/**
	 * A zero size after a removal means the last frame ended exactly at the buffer end; the flag
	 * makes both event paths reset readBuffer before adding new bytes.
	 */
	private void configureReadBufferWhenFilled() {
		if (readBuffer.getSize() == 0) {
			readBuffer.setBufferFilled(true);
		}
	}


	@Override
	public synchronized void serialEvent(SerialPortEvent event) {
		if (multiscanner) {
			serialEventMultiScanner(event);
		}
		else {
			serialEventSingleScanner(event);
		}
	}


	/**
	 * Removes the listener only if it is registered; a list never created is left null.
	 */
	public void removeBarCodeReaderListener(DeviceListener l)          {
		if (allListeners != null) {
			if (allListeners.contains(l)) {
				allListeners.remove(l);
				logger.debug("remove barcode listener (" + allListeners.size() + ")");
			}
		}
	}

	
	public boolean hasBarCodeReaderListeners() {
		return allListeners != null && !allListeners.isEmpty();
	}

	/**
	 * The list is created on the first registration, and a listener already present, by equals, is
	 * not added twice.
	 */
	public synchronized void addBarCodeReaderListener(DeviceListener l) {
		if(allListeners == null) {
			allListeners = new ArrayList<DeviceListener>();
		}
		if (!allListeners.contains(l)) {
			allListeners.add(l);
			logger.debug("add barcode listener (" + allListeners.size() + ")");
		}
	}


	/**
	 * Waits 50 ms before delivery; an interrupt restores the thread's interrupt flag and delivery
	 * still goes ahead. Listeners are called in registration order from a snapshot of the list.
	 */
	protected void fireReceiveMessage(DeviceEvent e) {
		try { Thread.sleep(50); }
		catch (InterruptedException ie) { Thread.currentThread().interrupt(); }

		// copy allListeners collection just to make sure that nobody will add or remove anything during the iteration
		if(allListeners != null) {
			List<DeviceListener> listeners = new ArrayList<DeviceListener>(allListeners);

			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).receiveMessage(e);
			}
		}
	}


	/**
	 * Must be called before any barcode is delivered, in either mode.
	 */
	public void startReading() {
		logger.debug("startReading()");
		this.shouldRead = true;
	}


	/**
	 * Also clears the seen-barcode set, so after startReading again a code read before counts as
	 * new.
	 */
	public void stopReading() {
		logger.debug("stopReading()");
		this.shouldRead = false;
		clearBarcodeSet();
	}


	private void clearBarcodeSet() {
		if (this.barcodeSet != null) {
			this.barcodeSet.clear();
		}
	}
}
