/*
 * Drives a reader over a TCP socket with fixed ASCII command frames that end in a carriage return,
 * and turns its replies into scanned IDs for registered listeners. openReader connects and sends
 * START_DETECT, then starts two workers. The first is this instance as the read thread, which
 * every 2 seconds drains the socket, splits the bytes on 0x0D and hands each frame to
 * getReadFromTag. The second is a 30-second Swing timer that writes QUERY_CONTINUOUS and
 * KEEP_ALIVE. Replies to those queries are checked in setCommandsToReader, which may resend
 * commands or reopen the connection. In the default mode IDs are collected in barcodeList, so each
 * one is notified once until clearBarcodeList or close.
 */
package obvatia.comm;

import obvatia.util.DlgError;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.apache.log4j.Logger;

public class TCPPort implements ITCPPort
{
    private Logger logger = Logger.getLogger(getClass());

    Socket connection = null;
    protected InputStream inputStream;
    protected OutputStream outputStream;
    // flag determina existenta unei conexiuni cu Reader
    protected boolean readerAvailable = false;
    protected final static String COMMAND_DETECT = "0010";
    /**
     * Compared with characters 8 to 12 of a 14-character reply in setCommandsToReader to recognise
     * the answer to KEEP_ALIVE; it matches the last four digits of that frame.
     */
    protected final static String COMMAND_KEEPALIVE = "9999";
    // seteaza cititorul in modul continuous
    protected final static String COMMAND_CONTINUOUS = "001401350001\r";
    /**
     * Outgoing frames are written verbatim by sendMessageToReader, and each ends with '\r', the
     * same 0x0D byte that getAnswerFromReader splits incoming data on.
     */
    public final static String START_DETECT = "00090010\r";
    protected final static String KEEP_ALIVE = "00099999\r";
    protected final static String QUERY_CONTINUOUS = "00090136\r";
    /**
     * These are complete 17-character replies to QUERY_CONTINUOUS. setCommandsToReader compares
     * whole frames against them, so a reply of any other length or content is ignored there.
     */
    protected final static String QUERY_RESPCONTINUOUSON = "00180002013600001";
    protected final static String QUERY_RESPCONTINUOUSOFF = "00180002013600000";
    protected final static byte SEP_BYTE = 0x0D;
    /**
     * Compared with characters 4 to 8 of each frame; only frames carrying this code are scanned
     * for tag IDs.
     */
    protected final static String READ_TAG = "0300";
    private static final String TCPIP_NOT_AVAILABLE = "TCP/IP communication not available!";


    protected Thread readThread;
    /**
     * A javax.swing.Timer, so its action runs on the Swing event dispatch thread and not on the
     * read thread; both threads write to the same socket.
     */
    protected Timer keepAliveThread;
    // ID-urile scanate
    protected List<String> barcodeList;
    /**
     * Last continuous-mode state reported by the reader, updated only from the exact 17-character
     * query replies.
     */
    protected boolean isCountinuousON = false;
    // singleScan defineste daca scanarea se face continuu sau nu
    protected boolean singleScan;
    /**
     * Static, so writes from every TCPPort instance in the process are serialized through one
     * lock, not just writes on this socket.
     */
    protected static final Object syncObj = new Object();

    private String ipAddress;
    private int portNumber;

    private ArrayList<BarcodeProtocolListener> barcodeListener = new ArrayList<>();

    // bytes primiti dupa ultimul separator, pastrati pana la urmatoarea citire
    private final StringBuilder partialMessage = new StringBuilder();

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
        // Listeners run on the calling thread, which is the read thread during polling, so a slow
        // listener delays the next frame and the next poll.
        for(BarcodeProtocolListener bpl : barcodeListener)
        {
            bpl.messageReceived(strScanned);
        }
    }


    // create a connection to a port
    public void openReader(String ipAddress, int port) throws  ABSSocketException
    {
        // Any failure inside, including the ABSSocketException thrown below, is caught by the
        // outer handler and rethrown with an "Unknown Host" prefix, so callers get one exception
        // type whatever went wrong.
        try
        {
            connection = new Socket(ipAddress, port);

            // Stored so that setCommandsToReader can reopen the same endpoint when a keep-alive
            // reply reports a problem.
            this.ipAddress = ipAddress;
            this.portNumber = port;

            // create input and output stream
            try
            {
                inputStream = connection.getInputStream();
                if (inputStream == null)
                {
                    throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");
                }
                else
                {
                    outputStream = connection.getOutputStream();
                    // init itiale a parametrilor reader-ului
                    init(START_DETECT);
                    // Created after START_DETECT is written but before the read thread starts, so
                    // the list exists before the first reply is parsed.
                    barcodeList = new ArrayList<>();
                }
            }
            catch (IOException e)
            {
                throw new ABSSocketException("Error reader : " + e.getMessage());
            }
            // This instance is the Runnable; run polls every 2 seconds until isActiveCommunication
            // turns false.
            readThread = new Thread(this);
            readThread.start();

            // Pornire thread de interogare pt. keepAlive.
            keepAliveThread = new Timer(1000 * 30, e1 -> {

                try
                {
                    //TODO: de ce se cere CONTINUOUS_QUERY din thread-ul de KeepAlive-care ar trebui sa mentina doar conexiunea cu cititorul??
                    sendMessageToReader(QUERY_CONTINUOUS);
                    init(KEEP_ALIVE);
                }
                catch (Exception exception)
                {
                    // Send failures in the timer are only logged; a broken socket is handled by
                    // the read thread's own error path.
                    logger.debug(exception.getMessage(), exception);
                }
            });
            // A Swing Timer repeats by default and waits one full delay before its first tick, so
            // the two writes happen every 30 seconds, starting 30 seconds after open, until close
            // stops it.
            keepAliveThread.start();

        }
        catch (Exception unknownHostException)
        {
            throw new ABSSocketException("Unknown Host (" + unknownHostException.getClass().toString() + "): " + unknownHostException.getMessage());
        }
    }

    public boolean isActiveCommunication()
    {
        // True only while both references are set; close nulls them, and that is what ends the run
        // loop.
        if (connection != null && inputStream != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // functie pentru inchidere conexiune
    public synchronized void close() throws ABSSocketException
    {
        // Resources are released in the order socket, streams, workers, and each field is nulled,
        // so a second close does nothing further and later sends fail with TCPIP_NOT_AVAILABLE.
        try
        {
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
            if (outputStream != null)
            {
                outputStream.close();
                outputStream = null;
            }

            if (readThread != null)
            {
                // When close is reached from the read thread itself, this interrupt makes that
                // thread's next Thread.sleep throw, which ends its run loop.
                readThread.interrupt();
            }

            if (keepAliveThread != null)
            {
                keepAliveThread.stop();
            }

            keepAliveThread = null;
            readThread = null;
            barcodeList = null;
            // Reset so that a reopened connection must again receive data before the read thread's
            // availability check passes.
            readerAvailable = false;
        }
        catch (Exception e)
        {
            throw new ABSSocketException("Error when close connection \n " + e.getMessage());
        }
    }

    /**
     * functie pentru niste parametri de initializare via reader.
     *
     * @param initString String
     * @throws ABSSocketException
     */
    public synchronized void init(String initString) throws ABSSocketException
    {
        // Null or empty commands are skipped silently instead of being written.
        if (initString == null || initString.length() == 0)
            return;
        sendMessageToReader(initString);
    }

    protected void sendMessageToReader(String message) throws ABSSocketException
    {
        // The output stream is fetched again from the socket if only the stream reference was
        // cleared; with neither available the call fails. The String is encoded with the platform
        // default charset, which gives one byte per character for these ASCII frames.
        synchronized (syncObj)
        {
            try
            {
                if (outputStream == null && connection != null)
                {
                    outputStream = connection.getOutputStream();
                }
                if (outputStream == null)
                {
                    throw new ABSSocketException(TCPIP_NOT_AVAILABLE);
                }

                outputStream.write(message.getBytes());
            }
            catch (IOException e)
            {
                throw new ABSSocketException("Error when send message " + message + " to reader \n " + e.getMessage());
            }
        }
    }

    /**
     * Functie pentru tratarea evenimentului dupa citirea unui tag.<br>
     * Momentan nu ne foloseste.<br>
     *
     * @param string String
     */
    public void addEvent(String string)
    {

    }

    /**
     * Functie pentru verificarea starii din canal.<br>
     * Este apelata intr-un thread independent.
     *
     * @throws ABSSocketException
     */
    public void getAnswerFromReader() throws ABSSocketException
    {
        try
        {
            // At most 8000 bytes are read per pass, and the loop repeats while available() reports
            // more, so a larger backlog is drained in several passes within one poll.
            byte p[] = new byte[8000];
            int marker, count, i;

            if (inputStream == null)
            {
                throw new ABSSocketException(TCPIP_NOT_AVAILABLE);
            }

            // available() keeps the poll from blocking: when nothing is buffered the method
            // returns at once and readerAvailable keeps its previous value.
            for (int avail = inputStream.available(); avail > 0; avail = inputStream.available())
            {
                // Any received byte counts as a sign of life; run closes the connection after a
                // poll in which this flag is still false.
                readerAvailable = true;
                count = avail;
                if (count > p.length)
                    count = p.length;

                count = inputStream.read(p, 0, count);

                marker = 0;
                // Frames may straddle reads. For input "AB\rCD" followed by "E\r", the first pass
                // dispatches "AB" and keeps "CD", and the second completes "CDE". The separator
                // byte itself is dropped.
                for (i = 0; i < count; ++i)
                {
                    if (p[i] == 0x0d)
                    {
                        partialMessage.append(new String(p, marker, i - marker));
                        String message = partialMessage.toString();
                        partialMessage.setLength(0);
                        // Parsing runs synchronously on the read thread, so the commands and
                        // listener calls it triggers finish before the next frame is cut.
                        getReadFromTag(message);
                        marker = i + 1;
                    }
                }
                // Bytes after the last separator, or all of them if none was found, are kept for
                // the next pass or the next poll.
                partialMessage.append(new String(p, marker, count - marker));

                if (inputStream == null)
                {
                    throw new ABSSocketException(TCPIP_NOT_AVAILABLE);
                }
            }
        }
        catch (IOException e)
        {
            // A read failure closes everything first, so run sees isActiveCommunication false and
            // stops after reporting the error.
            close();
            throw new ABSSocketException("Error when get message from reader \n " + e.getMessage());
        }
    }

    /**
     * functie pentru tratarea raspunsului primit de la
     * reader, in functie de tipul acestuia.<br>
     *
     *
     * @param str String
     * @throws ABSSocketException
     */
    private void setCommandsToReader(String str) throws ABSSocketException
    {
        // pentru a vedea daca a fost un mesaj de keepAlive
        if (str.length() == 14)
        {
            // A 14-character reply carries the answered command code at characters 8 to 12 and a
            // two-character result at 12 to 14. For the keep-alive code, any result other than
            // "00" tears the connection down and opens a new one to the stored address.
            if (COMMAND_KEEPALIVE.equals(str.substring(8, 12)) && !"00".equals(str.substring(12, 14)))
            {
                close();
                // openReader starts a new read thread and timer; the current thread was
                // interrupted by close and exits at its next sleep.
                openReader(ipAddress, portNumber);
                readerAvailable = true; // the reader answered: this read thread must not close the new connection
            }
            // pentru a vedea daca comunicatia este Pornita
            if (START_DETECT.substring(4, 8).equals(str.substring(8, 12))
                    && !"00".equals(str.substring(12, 14)))
            {
                // For a non-"00" result on the detect code, taken from characters 4 to 8 of
                // START_DETECT, detection is requested again and the frame is reported as an
                // error, which aborts the rest of this poll.
                sendMessageToReader(START_DETECT);
                throw new ABSSocketException("Data code error in response string = " + str);
            }
        }

        // Only the exact on and off replies are acted on. When the reader reports off,
        // COMMAND_CONTINUOUS and START_DETECT are sent, so each 30-second query re-enables the
        // mode if it was lost.
        if (str.length() == 17 && (str.equals(QUERY_RESPCONTINUOUSOFF) || str.equals(QUERY_RESPCONTINUOUSON)))
        {
            isCountinuousON = str.equals(QUERY_RESPCONTINUOUSON);
            if (!isCountinuousON)
            {
                sendMessageToReader(COMMAND_CONTINUOUS);
                sendMessageToReader(START_DETECT);
            }
        }
    }

    /**
     * functie pentru tratarea raspunsului primit de la
     * reader, in functie de tipul acestuia.<br>
     *
     *
     * @param str String
     * @throws ABSSocketException
     */
    public void getReadFromTag(String str) throws ABSSocketException
    {

        if (str == null || str.isEmpty())
        {
            return;
        }

        // Frames shorter than 8 characters cannot hold a command code and are ignored.
        if (str.length() < 8)
        {
            return;
        }

        String strReadTag = str.substring(4, 8);

        // Every frame of at least 8 characters is checked for command replies first, before the
        // tag-code filter below.
        setCommandsToReader(str);

        if (!strReadTag.equals(READ_TAG))
        {
            return;
        }

        boolean allTagID = false;
        // Tag IDs are 16-character slices starting at index 16. For a 48-character frame the
        // slices are 16 to 32 and 32 to 48; at idx 48 the next end, 64, exceeds the length and the
        // loop stops. A trailing piece shorter than 16 characters is ignored.
        int idx = 16;
        while (!allTagID)
        {

            if (str.length() >= idx + 16)
            {
                String strTmp = str.substring(idx, idx + 16);
                if (!strTmp.isEmpty())
                {
                    // In the default mode an ID is added and notified only if it is not already in
                    // the list, so repeated reads of one tag give one notification until the list
                    // is cleared.
                    if (!barcodeList.contains(strTmp) && !singleScan)
                    {
                        barcodeList.add(strTmp);
                        notifyBarcodeListeners(strTmp);
                    }

                    // In singleScan mode an ID is appended whenever it differs from the last
                    // entry, so reads A, A, B, A store A, B, A. Here addEvent is called, but
                    // listeners are not notified.
                    if (singleScan && ((!barcodeList.isEmpty() && !strTmp.equals(barcodeList.get(barcodeList.size() - 1))) || barcodeList.isEmpty()))
                    {
                        barcodeList.add(strTmp);
                        addEvent(strTmp);
                    }

                }
            }
            else
            {
                allTagID = true;
            }
            idx += 16;
        }
    }

    // functie pentru formatarea buffer-ului
    // return String
    public String formatBuffer(String strBuffer)
    {
        // Renders each byte as its decimal value in parentheses, for example "A\r" becomes
        // "(65)(13)". The loop runs over the character count, so the input is expected to encode
        // to one byte per character.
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
            // Each cycle sleeps first, so the first check comes 2 seconds after openReader. If no
            // byte has arrived by then, the connection is closed and the error is reported.
            while (true)
            {
                Thread.sleep(2 * 1000);
                try
                {
                    getAnswerFromReader();
                    if (!readerAvailable)
                    {
                        close();
                        throw new ABSSocketException("Reader is not available at " +
                                "this TCP/IP address, please check !");
                    }
                }
                catch (Exception ex)
                {
                    // An error from any cycle is passed to a new DlgError with no parent frame;
                    // the check below then decides whether the loop continues.
                    new DlgError((Frame) null, ex.getMessage(), "");
                }
                if (!isActiveCommunication())
                {
                    break;
                }
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag after an interrupt from close ended the sleep.
            Thread.currentThread().interrupt();
        }
    }

    public void clearBarcodeList()
    {
        // Does nothing after close, where barcodeList is null; otherwise, IDs seen earlier will be
        // notified again when they next arrive.
        if (barcodeList != null)
            barcodeList.clear();
    }
}
