/*
 * Receives text lines from a reader over a TCP socket and passes each non-blank line to the
 * registered listeners, repeats included. openReader connects and creates this instance's read
 * thread, starting it at once if autoStartReadingAfterOpen is set. The thread loops while the
 * socket is open and reads one line on each pass where shouldRead is true. While the thread runs,
 * stopReading and startReading only toggle that flag; close shuts the socket, which ends the loop.
 */
package obvatia.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class TCPSickPort implements ITCPPort
{
    private Logger logger = Logger.getLogger(getClass());

    Socket connection = null;
    protected InputStream inputStream;
    private BufferedReader brInputStream;
    protected OutputStream outputStream;

    private String ipAddress;
    private int portNumber;

    protected Thread readThread;
    // flag determina existenta unei conexiuni cu Reader
    protected boolean readerAvailable = false;
    /**
     * When false, startReading must be called after openReader to start the read thread.
     */
    private boolean autoStartReadingAfterOpen;

    private AtomicBoolean shouldRead = new AtomicBoolean(false);

    private ArrayList<BarcodeProtocolListener> barcodeListener = new ArrayList<>();

    public TCPSickPort(boolean autoStartReadingAfterOpen)
    {
        this.autoStartReadingAfterOpen = autoStartReadingAfterOpen;
    }

    @Override
    public void addBarcodeListener(BarcodeProtocolListener bpl)
    {
        barcodeListener.add(bpl);
    }

    @Override
    public void removeBarcodeListener(BarcodeProtocolListener bpl)
    {
        barcodeListener.remove(bpl);
    }

    @Override
    public void notifyBarcodeListeners(String strScanned)
    {
        for (BarcodeProtocolListener bpl : barcodeListener)
        {
            bpl.messageReceived(strScanned);
        }
    }

    /**
     * Accepts and ignores any string; no commands are sent to this reader.
     */
    public synchronized void init(String initString) throws ABSSocketException
    {

    }

    public void openReader(String ipAddress, int port) throws ABSSocketException
    {
        try
        {
            this.ipAddress = ipAddress;
            this.portNumber = port;

            connection = new Socket(this.ipAddress, this.portNumber);

            connection.getInetAddress();


            // create input and output stream
            try
            {
                inputStream = connection.getInputStream();
                brInputStream = new BufferedReader(new InputStreamReader(inputStream));

                if (inputStream == null)
                {
                    throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");
                }
                else
                {
                    outputStream = connection.getOutputStream();

                    readerAvailable = true;
                }
            }
            catch (IOException e)
            {
                throw new ABSSocketException("Error reader : " + e.getMessage());
            }
            // A new Thread is created on each open because a Thread can be started only once.
            readThread = new Thread(this);
            if (autoStartReadingAfterOpen)
            {
                startReading();
            }
        }
        catch (Exception unknownHostException)
        {
            // All failures, including those thrown above, reach the caller as one
            // ABSSocketException with an "Unknown Host" prefix.
            throw new ABSSocketException("Unknown Host (" + unknownHostException.getClass().toString() + "): " + unknownHostException.getMessage());
        }
    }

    public void startReading()
    {
        this.shouldRead.set(true);
        // Starts the thread only if it is not running; on a live thread this call just re-enables
        // reading.
        if (readThread != null && !readThread.isAlive())
        {
            readThread.start();
        }
    }

    public void stopReading()
    {
        // Only clears the flag. The thread keeps looping without reading until startReading sets
        // it again or the socket closes, and a readLine already waiting is not cut short.
        if (readThread != null && readThread.isAlive())
        {
            this.shouldRead.set(false);
        }
    }

    public boolean isActiveCommunication()
    {
        return (connection != null && inputStream != null && !connection.isClosed());
    }

    public void close() throws ABSSocketException
    {
        try
        {
            // An interrupt alone does not end a blocking socket readLine; closing the socket below
            // makes that read fail, and run then exits.
            if (readThread != null)
            {
                readThread.interrupt();
            }
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
            if (inputStream != null)
            {
                inputStream.close();
                inputStream = null;
            }

            if (brInputStream != null)
            {
                brInputStream.close();
                brInputStream = null;
            }
            if (outputStream != null)
            {
                outputStream.close();
                outputStream = null;
            }

            readThread = null;
            readerAvailable = false;
        }
        catch (Exception e)
        {
            throw new ABSSocketException("Error when close connection \n " + e.getMessage());
        }
    }

    public String formatBuffer(String strBuffer)
    {
        byte[] buf = strBuffer.getBytes();
        StringBuilder str = new StringBuilder();

        for (int i = 0; i < strBuffer.length(); ++i)
        {
            str.append("(").append(buf[i]).append(")");
        }

        return str.toString();
    }

    // thread's main
    public void run()
    {
        try
        {
            // While shouldRead is false the loop keeps cycling without reading until the socket
            // closes.
            while (isActiveCommunication())
            {
                if (shouldRead.get())
                {
                    getAnswerFromReader();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including end of stream, ends the thread and is logged only at debug
            // level.
            logger.debug(e.getMessage(), e);
        }
    }

    // check if anything from TAG
    public void getAnswerFromReader() throws ABSSocketException
    {
        try
        {
            // Blocks until a full line arrives; null means the remote end closed the stream.
            String strTmp = brInputStream.readLine();
            if (strTmp == null)
            {
                throw new ABSSocketException("Connection closed by remote side");
            }
            // Blank or whitespace-only lines are dropped; other lines are passed on untrimmed.
            if (!"".equals(strTmp.trim()))
            {
                notifyBarcodeListeners(strTmp);
            }
        }
        catch (IOException e)
        {
            throw new ABSSocketException("Error reader : " + e.getMessage());
        }
    }
}
