/*
 * Reads weights from a serial weighing scale. openPortWeighing turns the port settings into parity
 * and an init string and opens the port through the base class; serialEvent then collects incoming
 * bytes into readBuffer until a terminator arrives. Each complete message is first sent to
 * listeners as a raw message. If it passes verifyBuffer, it is parsed with getWeight and
 * getSequenceNumber and sent again as a weight. A shared flag, toggled by checkCanFireEvents as a
 * time-based throttle, decides whether either event is fired. Listeners sit in a copy-on-write
 * Vector, so firing can iterate without locking.
 */
package obvatia.comm;

import obvatia.util.DlgError;

import java.awt.Frame;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;

import org.apache.log4j.Logger;

public class WeighingScale extends ABSDeviceInterface {
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Time of the last call to checkCanFireEvents that allowed events; calls that suppress events
	 * leave it unchanged.
	 */
	Date lastTimeRun;
	/**
	 * Minimum gap in milliseconds between accepted checkCanFireEvents calls; it is static, so
	 * raising it for one brand affects every instance.
	 */
	private static int milis = 1000;
	private boolean debug = false;

	/**
	 * Null until the first listener is added; replaced by a new copy on every add or remove.
	 */
	private transient java.util.Vector weightListeners;

	/**
	 * Checked in serialEvent before each message event and before each weight event.
	 */
	private boolean sendEventsAllowed = true;

public WeighingScale ()
{
	// Because the clock starts now, a checkCanFireEvents call within milis of construction
	// suppresses events.
	startSendingEvents();
	this.lastTimeRun = new Date (System.currentTimeMillis());
}

public void setDebug(boolean debug)
{
	this.debug = debug;
}

public synchronized void openPortWeighing() throws ComPortNotFoundException, ComPortInUseException, ComPortCannotInputException
{
	if ("BizerbaST".equalsIgnoreCase(getSerialDevice().getBrandtype()))
		WeighingScale.milis = 5000;
	
	// map the configured parity letter to the serial port constant
	int parity = SerialPort.PARITY_NONE;
	// Only the first letter of the configured parity is used, upper-cased, so "even" and "E" both
	// map to even parity.
	char dbParity = getSerialDevice().getParity().toUpperCase().charAt(0);
	
	switch (dbParity)
	{
		case 'E':	parity = SerialPort.PARITY_EVEN; break;
	
		case 'N':	parity = SerialPort.PARITY_NONE; break;
	
		case 'O':	parity = SerialPort.PARITY_ODD; break;
	
		// An unknown letter shows an error dialog and returns without opening the port.
		default:	new DlgError((Frame)null,"Unknown parity " + dbParity + " found",""); return;
	}
	
	String initString = this.portSettings.getInitstring();
	// Room for the three optional init characters appended after the configured init string.
	int initBytesSize = 3; // InitChar1, InitChar2, InitChar3

	int bytesFilled = 0;
	byte[] initBytes = null;
	byte[] initBytesDB = null;

	if(initString != null) {
		initBytesDB = initString.getBytes();
		initBytesSize += initBytesDB.length;
	}

	initBytes = new byte[initBytesSize];
	if(initString != null) {
		bytesFilled = initBytesDB.length;
		for (int i = 0; i < bytesFilled; i++) {
			initBytes[i] = initBytesDB[i];
		}
	}

	// A zero character means unset and is skipped, so only non-zero characters are appended, in
	// order.
	if (0 != this.portSettings.getInitchar1())
		initBytes[bytesFilled++] = (byte) this.portSettings.getInitchar1();

	if (0 != this.portSettings.getInitchar2())
		initBytes[bytesFilled++] = (byte) this.portSettings.getInitchar2();

	if (0 != this.portSettings.getInitchar3())
		initBytes[bytesFilled++] = (byte) this.portSettings.getInitchar3();

	// Example: init string "AB" with init chars 13, 0, 10 gives a 5-byte array filled to 4,
	// trimmed to "AB\r\n"; with no string and all chars zero, initString stays null.
	if(bytesFilled > 0) {
		byte[] initBytesFinal = new byte[bytesFilled];
		for (int i = 0;i < bytesFilled; i++) {
			initBytesFinal[i] = initBytes[i];
		}

		initString = new String(initBytesFinal);
	}

	if(this.debug)
	{
		System.out.println("OPEN PORT - SECOND TEST");
		System.out.println("=============================================");
		System.out.println("port.getComport()=" + port.getComport());
		System.out.println("port.getBaudrate()=" + portSettings.getBaudrate());
		System.out.println("port.getDatabits()=" + portSettings.getDatabits());
		System.out.println("parity=" + parity);
		System.out.println("portSettings.getStopbits()=" + portSettings.getStopbits());
		System.out.println("timeout=" + 2000);
		System.out.println("initString=" + initString);
		System.out.println("portSettings.getVerifystring()=" + portSettings.getVerifystring());
		System.out.println("portSettings.getVerifyposition()=" + portSettings.getVerifyposition());
		System.out.println("portSettings.getWeightposition()=" + portSettings.getWeightposition());
		System.out.println("portSettings.getWeightstringsize()=" + portSettings.getWeightstringsize());
		System.out.println("portSettings.getWeightdecimals()=" + portSettings.getWeightdecimals());
		System.out.println("portSettings.getEndchar1()=" + portSettings.getEndchar1());
		System.out.println("portSettings.getEndchar2()=" + portSettings.getEndchar2());
		System.out.println("=============================================");
	}
	// Opens with a fixed timeout of 2000 together with the verify, weight-field and terminator
	// settings that the parsing methods use later.
	super.open(port.getComport(), portSettings.getBaudrate(), portSettings.getDatabits(), parity, portSettings.getStopbits(), 2000, initString, portSettings.getVerifystring(), portSettings.getVerifyposition(),
	portSettings.getWeightposition(), portSettings.getWeightstringsize(), portSettings.getWeightdecimals(),(char)portSettings.getEndchar1(), (char)portSettings.getEndchar2());
}

@Override
public synchronized void serialEvent(SerialPortEvent event)
	{
		if(this.debug)
		{
			System.out.println();
			System.out.println("SERIAL EVENT");
			System.out.println("====================================");
			System.out.println("event.getEventType()=" + event.getEventType());
		}
		
		// Only DATA_AVAILABLE is handled; other event types only produce debug output.
		switch(event.getEventType())
		{
			//Data is available at the serial port. Please read contents.
		case SerialPortEvent.DATA_AVAILABLE:
			try
			{
				InputBuffer tempBuffer = new InputBuffer(1024);
				int bytesAvailable = -1;
				// Returns the number of bytes of data that can be read from the input source.
				while((bytesAvailable = inputStream.available()) > 0)
				{
					byte[] newBytes = new byte[bytesAvailable];
					int numBytes = this.inputStream.read(newBytes);

					byte[] tempBufferBytes = tempBuffer.getBuffer();
					for(int i = 0; i < numBytes; i++)
					{
						tempBufferBytes[i] = newBytes[i];
					}
					tempBuffer.setSize(numBytes);

					// A buffer marked filled holds an already handled message, so it is reset and
					// new bytes start a fresh message.
					if(this.readBuffer.isBufferFilled())
					{
						this.readBuffer.reset();
					}
					this.readBuffer.add(tempBuffer);
				}
				
				if(this.isTerminatorReceived())
				{
					if(this.debug)
						System.out.println("terminator received");
					
					String received = this.readBuffer.getStringForWeigh();
					if(this.debug)
					{
						System.out.println("received=****" + received + "****");
					}

					WeighingScaleEvent ev = new WeighingScaleEvent(this);
					// string
					ev.setString(received);
					
					// formatted string
					ev.setFormattedString(this.readBuffer.formatBuffer());
					// weight
					ev.setWeight(0.00);
					
					// The raw message event goes out before verification, with weight 0.0.
					if (this.sendEventsAllowed)
					{
						if(this.debug)
							System.out.println("fireReceiveMessage");
						this.fireReceiveMessage(ev);
					}
					// Marks the message as handled so the next data starts a new buffer.
					this.readBuffer.setBufferFilled(true);

					// A message that fails verification resets the buffer and produces no weight
					// event.
					if(!this.verifyBuffer(received))
					{
						if(this.debug)
							System.out.println("\tverifyBuffer FAILED");
						this.readBuffer.reset();
						tempBuffer = null; 
						return;
					}
					
					double weight = 0.00;
					
					// A format error leaves weight at 0.0 and attaches the exception to the event,
					// which is still fired.
					try
					{
						weight = this.getWeight(received);
					} catch (WeightFormatException wfe)
					{
						if(this.debug)
						{
							System.out.println("exception wfe: " + wfe + ", message=" + wfe.getMessage());
						}
						
						ev.setWeightFormatException(wfe);
					}
					
					ev.setWeight(weight);
					ev.setSequenceNumber(this.getSequenceNumber(received));
				
					if(this.sendEventsAllowed)
					{
						if(this.debug)
						{
							System.out.println("fireReceiveWeight: weight=" + weight);
						}
						this.fireReceiveWeight(ev);
					}
				}
				tempBuffer = null;
			}
			catch(java.io.IOException e)
			{
				logger.debug(e.getMessage(), e);
			}
			break;
		}

		if(this.debug)
		{
			System.out.println();
			System.out.println("====================================");
		}
		
		return;
	}

	/**
	 * Example with milis 1000 and the last accepted call at t=0: a call at t=600 disables events
	 * without moving lastTimeRun, so a call at t=1100 enables them and sets lastTimeRun to 1100.
	 */
	public void checkCanFireEvents() {
		Date now = new Date (System.currentTimeMillis());
		if (now.getTime() - lastTimeRun.getTime () < milis)
		{
			if (this.debug)
				System.out.println("TIMEOUT");
			this.stopSendingEvents();
		}
		else
		{
			this.lastTimeRun = now;
			this.startSendingEvents();
		}
}

public double getWeight(String stringReceived) throws WeightFormatException
	{
	// depends on config: start position, #characters
		double weightValue = 0.00;
		try
		{
			// Positions are 1-based. Example: for "ST,GS,  12,345kg" with position 7, size 8 and 2
			// decimals, the field is "  12,345"; it is cut after two decimals to "  12,34", the
			// comma becomes a point, and parsing gives 12.34. Any bounds or parse failure becomes
			// a WeightFormatException.
			String valueGros = stringReceived.substring(this.weightPosition - 1, this.weightPosition - 1 + this.weightStringSize);
			
 			int delimiterStarts  = valueGros.indexOf('.');
			if(delimiterStarts  == -1){delimiterStarts  = valueGros.indexOf(',');}
			
			String value = valueGros;
 			if(delimiterStarts  != -1)
			{
				value = valueGros.substring(0, delimiterStarts  + 1 + this.weightDecimals);
				value = value.replace(',', '.');
			}

			weightValue = Double.parseDouble(value);
		}	catch(Exception e)
		{
			throw new WeightFormatException(e.getMessage());
		}
		return weightValue;
	}

public String getSequenceNumber(String stringReceived)
{
	// A non-positive position or length means no sequence number is configured; a field reaching
	// past the string also gives null. Example: position 3, length 2 on "AB12CD" gives "12".
	if(this.portSettings.getWeightSequencePosition() <= 0 || this.portSettings.getWeightSequenceLength() <= 0)
	{
		return null;
	}
	else
	if(this.portSettings.getWeightSequencePosition() - 1 < stringReceived.length() &&
		this.portSettings.getWeightSequencePosition() - 1 + this.portSettings.getWeightSequenceLength() <= stringReceived.length())
	{
		String s = stringReceived.substring(this.portSettings.getWeightSequencePosition() - 1, this.portSettings.getWeightSequencePosition() - 1 + this.portSettings.getWeightSequenceLength());
		return s;
	}
	else
	{
		return null;
	}
}

// listeners are kept in a copy-on-write vector
public synchronized void removeWeighingScaleListener(WeighingScaleListener l)
{
	// Removal works on a clone and then swaps the reference, so a fire loop holding the old Vector
	// is not disturbed.
	if (weightListeners != null && weightListeners.contains(l))
	{
		java.util.Vector v = (java.util.Vector) weightListeners.clone();
		v.removeElement(l);
		weightListeners = v;
	}
}

public synchronized void addWeighingScaleListener(WeighingScaleListener l)
{
	// Duplicates are ignored, and the first Vector is created with capacity 2.
	java.util.Vector v = weightListeners == null ? new java.util.Vector(2) : (java.util.Vector) weightListeners.clone();
	if (!v.contains(l)) {
	v.addElement(l);
	weightListeners = v;
	}
}

public void fireReceiveWeight(WeighingScaleEvent e)
	{
	if (weightListeners != null)
	{
		// The field is read once, so listeners added or removed during the loop take effect only
		// on the next event.
		java.util.Vector listeners = weightListeners;
		int count = listeners.size();
			for (int i = 0; i < count; i++)
			((WeighingScaleListener) listeners.elementAt(i)).receiveWeight(e);
		}
	}

public void fireReceiveMessage(WeighingScaleEvent e)
	{
	if (weightListeners != null)
	{
		java.util.Vector listeners = weightListeners;
		int count = listeners.size();
			for (int i = 0; i < count; i++)
				((WeighingScaleListener) listeners.elementAt(i)).receiveMessage(e);
		}
	}

@Override
protected boolean verifyBuffer(String stringReceived)
{
	int terminatorLength = this.terminatorLength();
	// The buffer content, less its terminator, must reach verifyPos before the verify text can be
	// checked.
	if ((readBuffer.getSize() - terminatorLength) <  verifyPos)
	{
		if(this.debug)
			System.out.println("\t\t reason: readBuffer.getSize() = " + this.readBuffer.getSize() +
				", terminatorLength = " + terminatorLength +
				", verifyPos = " + this.verifyPos);
		return false;
	}
      
	String control = "";
		
      // could get indexOutOffBounds
	int beginIndex = verifyPos - 1;
	int endIndex = verifyPos - 1 + verify.length();
	// With 1-based verifyPos 1 and verify "ST", "ST,GS..." gives control "ST" and passes; a string
	// too short for the range fails instead of throwing.
	if( (stringReceived.length() - 1 >= beginIndex) && (stringReceived.length() >= endIndex ))
			control = stringReceived.substring(beginIndex, endIndex);
	else
	{
		if(this.debug)
		{
			System.out.println("\t\t reason: stringReceived.length()=" + stringReceived.length() +
				", beginIndex=" + beginIndex +
				", endIndex=" + endIndex);
		}
		return false;
	}
      
	if(!verify.equals(control))
	{
		if(this.debug)
			System.out.println("\t\t reason: control = " + control +
				", verify = " + this.verify);

		return false;
	}
	
   return true;

} 

/**
 * The flag is read on the serial event thread at each fire.
 */
public void startSendingEvents()
{
	this.sendEventsAllowed = true;
	if(this.debug)
		System.out.println("START SendingEvents");
}

public void stopSendingEvents()
{
	this.sendEventsAllowed = false;
	if(this.debug)
		System.out.println("STOP SendingEvents");
}

public boolean hasEventsAllowed()
{
	return this.sendEventsAllowed;
}


}
