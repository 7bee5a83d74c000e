/*
 * Opens and configures a serial port through javax.comm and exposes its streams and a shared read
 * buffer to subclasses, which handle data by overriding serialEvent. open maps the port number to
 * the operating system's device name, has the port monitor release any earlier user of that name,
 * finds the matching serial identifier, opens it, registers this object as listener and records
 * the port as in use. A second open is ignored until close, which undoes these steps and clears
 * the open flag even when a step fails. finalize calls close as a last resort.
 */
package obvatia.comm;

import obvatia.util.ExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class HardwarePort implements Runnable, SerialPortEventListener {

	/**
	 * Set once in the constructor; decides the device naming scheme in open.
	 */
	private boolean isLinux = false;
	private String portName = "";

	protected int comport;

	protected boolean portOpened = false;

	protected CommPortIdentifier portId = null;

	protected SerialPort serialPort;

	protected InputStream inputStream;

	protected OutputStream outputStream;

	protected Thread readThread;

	/**
	 * Shared 4096-byte buffer that subclasses append received bytes to; init and close empty it.
	 */
	protected InputBuffer readBuffer = new InputBuffer(4096);

	protected String initString = null;
	protected String verify = null;
	protected int verifyPos = 0;
	protected int weightPosition = 0;
	protected int weightStringSize = 0;
	protected int weightDecimals = 0;
	
	/**
	 * Frame end characters supplied to open; the short open overload uses CR and LF.
	 */
	protected char endChar1 = 0;
	protected char endChar2 = 0;


	public HardwarePort() {
		String osName = System.getProperty("os.name");
		// Matches only when os.name equals "linux" ignoring case; any other value gives COM names.
		if ("linux".equalsIgnoreCase(osName)) {
			this.isLinux = true;
		}
		else {
			this.isLinux = false;
		}
	}


	public synchronized void open(int comport, int baudrate, int databits, int parity, int stopbits)
			throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException {
		
		// Short form: 2000 ms acquire timeout, no init or verify string, zero weight settings,
		// CR/LF end characters.
		this.open(comport, baudrate, databits, parity, stopbits, 2000, null, null, 0, 0, 0, 0, '\r', '\n');
	}


	public synchronized void open(
			int comport,
			int baudrate,
			int databits,
			int parity,
			int stopbits,
			int timeout,
			String initString,
			String verify,
			int verifyPos,
			int weightPosition,
			int weightStringSize,
			int weightDecimals,
			char endChar1,
			char endChar2)
		throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException
	{

		// When already open the new parameters are ignored, so close must come first to reopen
		// with other settings.
		if (this.portOpened) {
			return;
		}

		// init/set port
		if (this.isLinux) {
			// Port numbers start at 1: comport 1 becomes /dev/ttyS0 on Linux and COM1 elsewhere.
			this.portName = "/dev/ttyS" + (comport - 1);
        }
        else {
			this.portName = "COM" + comport;
		}

		// Releases the name if another instance still holds it, before the lookup below.
		ABSPortMonitor.getInstance().checkIfOpenAndClose(this.portName);



		boolean portFound = false;
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		String portNameFound = "";
		while (portList.hasMoreElements()) {
			// portId keeps the identifier where the loop breaks, which is the one opened below.
			this.portId = (CommPortIdentifier) portList.nextElement();
			if (this.portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {

				portNameFound = this.portId.getName();
				boolean found = false;
				found = portNameFound.equals(this.portName);
				if (found) {
					portFound = true;
					break;
				}
			}
		}

		if (!portFound) {
			throw new ComPortNotFoundException("Port " + comport +
					" not found on this workstation.\nAssign a differrent port to this workstation");
		}

		this.initString = initString;
		this.verify = verify;
		this.verifyPos = verifyPos;
	    this.weightPosition = weightPosition;
	    this.weightStringSize = weightStringSize;
	    this.weightDecimals = weightDecimals;
	    this.endChar1 = endChar1;
	    this.endChar2 = endChar2;

		try {
			// Waits up to timeout ms for another owner to release the port; the string is the
			// owner name recorded for it.
			this.serialPort = (SerialPort) this.portId.open("Abssolute", timeout);  //Returns a CommPort Object
		}
		catch (PortInUseException e) {
			throw new ComPortInUseException("Port " + comport + " cannot be opened.\nThe port is in use by another application");
		}

		//set DTR
		this.serialPort.setDTR(true);

		//set I/O streams
		try {
			this.inputStream = this.serialPort.getInputStream();

			if (this.inputStream == null) {
				throw new ComPortCannotInputException("Port " + comport +
						" cannot receive input.\nThe selected port can be occupied by another device (such as mouse) " +
						"or it is unidirectional and cannot receive input data");
			}

			// The output stream is fetched only when there is an init string to send; init(String)
			// fetches it later if needed.
			if (initString != null && initString.length() > 0) {
				this.outputStream = this.serialPort.getOutputStream();
			}
		} catch (IOException e) {}

		//Add this obj as event listener to the port
		try {
			// Registers this object, so the subclass's serialEvent receives the port's events.
			this.serialPort.addEventListener(this);
		} catch (TooManyListenersException e) {}

		//Event will be actived every time something is in the receive buffer
		this.serialPort.notifyOnDataAvailable(true);

		//Set port parameters
		try {
			this.serialPort.setSerialPortParams(baudrate, databits, stopbits, parity);
		} catch (UnsupportedCommOperationException e) {
			// Undoes the open so far before reporting the unsupported settings.
			close();
			throw new ComPortCannotInputException("Port " + comport +
					" cannot be used.\nThe port does not support the requested settings");
		}
		try {
			// Unsupported flow control is ignored and the port stays open.
			this.serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN);  //RTS/CTS
		} catch (UnsupportedCommOperationException e) {}

		// Marked open only after the settings succeed, so a failed setup can be retried.
		this.portOpened = true;

		// add port to list of open ports
		ABSPortMonitor.getInstance().addPortInUse(this.portName, this);

		//start a thread for reading in background
		this.readThread = new Thread(this);
		// The thread only runs run(), which sleeps and ends.
		this.readThread.start();
	}


	public synchronized void init() {
		// Bytes received before this point are discarded before the stored init string is written.
		clearBuffer();

		if (this.initString != null && this.initString.length() > 0) {
			try {
				if (this.initString.length() > 0) {
					this.outputStream.write(this.initString.getBytes());
				}
			} catch (IOException e) {}
		}
	}


	/**
	 * Replaces the stored init string; null or empty stores it and sends nothing.
	 */
	public synchronized void init(String initString) {
		clearBuffer();

		this.initString = initString;

		if (this.initString == null || this.initString.length() == 0) {return;}

		try	{
			if (this.outputStream == null) {
				this.outputStream = this.serialPort.getOutputStream();
			}

			this.outputStream.write(this.initString.getBytes());
		}
		catch (IOException e) {}
	}


	public synchronized void close() {
		try {
			if (this.serialPort != null) {
				// Lets the monitor drop this port name before the hardware is released.
				ABSPortMonitor.getInstance().checkForPortClose(this.portName);
	
				// Stops events and detaches the listener before closing, so no event arrives
				// during teardown.
				this.serialPort.notifyOnDataAvailable(false);
				this.serialPort.removeEventListener();
				this.serialPort.close();
				this.serialPort = null;
			}
	
			clearBuffer();
	
			if (this.inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}
	
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
	
			this.portId = null;
	
			if (this.readThread != null) {
				// Interrupting ends the 2000 ms sleep in run() early.
				this.readThread.interrupt();
			}
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "An exception has occurred: " + ex.getMessage());
		}

		// Outside the try, so the port counts as closed even when a step above threw.
		this.portOpened = false;
	}

	@Override
	public void serialEvent(SerialPortEvent event) {}

	@Override
	public void run() {
		try {
			// Sleeps 2000 ms and ends; an interrupt only restores the flag.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}


	private void clearBuffer() {
		if (this.readBuffer != null) {
			this.readBuffer.reset();
		}
	}


	/**
	 * Called by the garbage collector at most once per object; errors from close are only logged.
	 */
	@Override
	@Deprecated(since="9")
	protected void finalize() throws Throwable {
		try {
			close();
		}
		catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "An exception has occurred: " + ex.getMessage());
		}
	}
	
}
