/*
 * Connects to a barcode reader over TCP, reads newline-terminated barcodes on a background thread
 * and passes each barcode to the registered listeners the first time it is seen. openReader stores
 * the address, can schedule a monitoring task every 200 ms, opens the socket and streams, and may
 * start the reading thread. run then loops over getAnswerFromReader while the socket is open and
 * shouldRead is set. The monitoring task logs the socket state and the reading thread's stage and
 * sends one urgent byte. When that probe fails, the task tears the connection down without
 * stopping itself and raises shouldReconnect, and a caller's reconnect then reopens the socket
 * while keeping the set of barcodes already seen.
 */
package obvatia.comm;

import obvatia.util.ABSSystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class TCPPositekPort implements ITCPPort
{
    private Logger logger = Logger.getLogger(getClass());

    private Socket connection = null;
    protected InputStream inputStream;
    private BufferedReader brInputStream;
    protected OutputStream outputStream;

    private String ipAddress;
    private int portNumber;

    protected Thread readThread;

    /**
     * Barcodes already delivered to listeners. Only an open with startMonitoringThread true
     * creates it, and it is kept through reconnects. stopReading(true) clears it and close(true)
     * drops it, so reading needs an open that created it.
     */
    protected Set<String> barcodeSet;
    private boolean autoStartReadingAfterOpen;

    /**
     * Loop flag for run. startReading sets it; stopReading clears it only when the reading thread
     * is alive.
     */
    private AtomicBoolean shouldRead = new AtomicBoolean(false);
    /**
     * Set by the monitoring task after a failed urgent-data probe and cleared only by a successful
     * reconnect.
     */
    private AtomicBoolean shouldReconnect = new AtomicBoolean(false);

    private List<BarcodeProtocolListener> barcodeListener;

    /**
     * Stages the reading thread passes through, published so the monitoring log shows where a
     * stalled read is waiting.
     */
    private static enum ProcessingState {NO_STATUS, BEFORE_GET_ANSWER_FROM_READER, BEFORE_READLINE, AFTER_READLINE, AFTER_GET_ANSWER_FROM_READER}

    /**
     * Single-threaded, so monitoring runs never overlap. It runs until close(true) shuts it down.
     */
    private ScheduledExecutorService monitoringExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Holds the ordinal of a ProcessingState so the reading thread can publish it and the
     * monitoring thread can read it without locking; getCurrentStateDescription maps it back to
     * text.
     */
    private AtomicInteger currentProcessingState = new AtomicInteger(ProcessingState.NO_STATUS.ordinal());

    public TCPPositekPort(boolean autoStartReadingAfterOpen)
    {
        this.barcodeListener = new ArrayList<>();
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
        // Listeners run synchronously on the calling thread, normally the reading thread, in the
        // order they were added, so a slow listener delays the next read.
        for (BarcodeProtocolListener bpl : barcodeListener)
        {
            bpl.messageReceived(strScanned);
        }
    }

    public synchronized void init(String initString) throws ABSSocketException
    {

    }

    public void openReader(String ipAddress, int portNumber) throws ABSSocketException
    {
        openReader(ipAddress, portNumber, true);
    }

    public void openReader(String ipAddress, int portNumber, boolean startMonitoringThread) throws ABSSocketException
    {
        try
        {
            logger.debug("Opening connection with reader: " + ipAddress + ":" + portNumber);
            logger.debug("autoStartReadingAfterOpen: " + autoStartReadingAfterOpen);

            this.ipAddress = ipAddress;
            this.portNumber = portNumber;

            // Reconnects pass false here so that a second periodic task is not added to the
            // executor.
            if (startMonitoringThread)
            {
                // With a delay of 0, the first check can run before the socket below exists, and
                // it then logs "connection: null".
                this.monitoringExecutorService.scheduleAtFixedRate(this::monitorConnection, 0L, 200L, TimeUnit.MILLISECONDS);
            }

            connection = new Socket(ipAddress, portNumber);

            // create input and output stream
            try
            {
                inputStream = connection.getInputStream();
                brInputStream = new BufferedReader(new InputStreamReader(inputStream));
                if (inputStream == null)
                {
                    throw new ABSSocketException("Connection is not opened.\n Check if IP address is valid!");
                }
                else
                {
                    outputStream = connection.getOutputStream();

                    // la reconectare setul de coduri citite se pastreaza
                    if (startMonitoringThread)
                    {
                        // Only the first open creates the set. A reconnect reuses the existing
                        // one, so barcodes read before the drop are not reported again.
                        barcodeSet = new HashSet<>();
                    }

                }
            }
            catch (IOException e)
            {
                throw new ABSSocketException("Error reader : " + e.getMessage());
            }

            // A fresh Thread is prepared on every open because a thread that has ended cannot be
            // started again.
            readThread = new Thread(this);
            if (autoStartReadingAfterOpen)
            {
                startReading();
            }

            logger.debug("Connection successfully established with the reader " + ipAddress + ":" + portNumber);
        }
        catch (Exception unknownHostException)
        {
            // Every failure, including the ABSSocketException thrown above, ends up here and is
            // rethrown as a new ABSSocketException that carries the original class name and
            // message.
            logger.error("An exception has occurred while trying to open reader " + ipAddress + ":" + portNumber + " - " +
                    unknownHostException.getClass().toString() + "/" + unknownHostException.getMessage());
            throw new ABSSocketException("Unknown Host (" + unknownHostException.getClass().toString() + "): " + unknownHostException.getMessage());
        }
    }

    public void startReading()
    {
        logger.debug("Starting reading thread");
        // Setting the flag before the start keeps the loop in run from exiting at once. The
        // isAlive check means repeated calls, such as an auto-start in openReader followed by
        // reconnect's own call, start only one thread.
        this.shouldRead.set(true);
        if (readThread == null) readThread = new Thread(this);

        if (!readThread.isAlive())
        {
            readThread.start();
            logger.debug("Reading thread successfully started");
        }
    }

    public void stopReading()
    {
        stopReading(true);
    }

    public void stopReading(boolean resetBarcodeSet)
    {
        logger.debug("Stopping reading thread");

        if (barcodeSet != null && resetBarcodeSet) barcodeSet.clear();

        if (readThread != null && readThread.isAlive())
        {
            // The loop in run tests only this flag and the socket state, so clearing the flag is
            // what ends it. Nulling readThread lets the next startReading create a new thread.
            this.shouldRead.set(false);

            readThread.interrupt();
            readThread = null;

            logger.debug("Reading thread successfully stopped");
        }
    }

    public boolean isActiveCommunication()
    {
        return (connection != null && inputStream != null && !connection.isClosed());
    }

    public void close() throws ABSSocketException
    {
        close(true);
    }

    public void close(boolean stopMonitoringThread) throws ABSSocketException
    {
        logger.debug("Closing connection");

        try
        {
            // Resources are closed from the reader down to the socket, and each one is nulled, so
            // a second close skips them and isActiveCommunication returns false.
            if (brInputStream != null)
            {
                brInputStream.close();
                brInputStream = null;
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
            if (connection != null)
            {
                connection.close();
                connection = null;
            }

            // terminateConnection passes false from inside the monitoring task. That keeps the
            // seen set and avoids shutting the executor down from one of its own tasks.
            if (stopMonitoringThread)
            {
                barcodeSet = null;
            }

            if (stopMonitoringThread)
            {
                ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(this.monitoringExecutorService, 5000);
            }
        }
        catch (Exception e)
        {
            throw new ABSSocketException("Error when close connection\n " + e.getMessage());
        }
    }

    public String formatBuffer(String strBuffer)
    {
        // Each byte is written in parentheses; for example, "AB" gives "(65)(66)".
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
            logger.debug("Reading thread main loop started");
            // getAnswerFromReader returns at once when no data is ready, so this loop polls
            // continuously until the flag or the socket state ends it.
            while (isActiveCommunication() && shouldRead.get())
            {
                currentProcessingState.set(ProcessingState.BEFORE_GET_ANSWER_FROM_READER.ordinal());
                getAnswerFromReader();
                currentProcessingState.set(ProcessingState.AFTER_GET_ANSWER_FROM_READER.ordinal());
            }

            logger.debug("Reading thread main loop ended - activeCommunication: " +
                    isActiveCommunication() + " shouldRead: " + shouldRead.get());
        }
        catch (Exception e)
        {
            logger.error("An exception has occurred during communication with Positek: " + e.getClass().getName() + " / " + e.getMessage());
        }
    }

    // check if anything from TAG
    public void getAnswerFromReader() throws ABSSocketException
    {
        try
        {
            // ready() keeps the call from blocking when nothing is buffered, so the loop can see
            // shouldRead go false. This needs brInputStream and barcodeSet to be non-null, which a
            // successful openReader provides.
            if (brInputStream.ready())
            {
                currentProcessingState.set(ProcessingState.BEFORE_READLINE.ordinal());
                String barcode = brInputStream.readLine();
                currentProcessingState.set(ProcessingState.AFTER_READLINE.ordinal());

                // For example, reading "123" twice notifies listeners once. A null from readLine
                // at end of stream is also stored and reported once, since HashSet accepts null.
                if (!barcodeSet.contains(barcode))
                {
                    logger.debug("Adding barcode " + barcode + " to barcode set");

                    barcodeSet.add(barcode);

                    //notify listeners only 1st time the barcode was read
                    notifyBarcodeListeners(barcode);
                }
            }
        }
        catch (IOException e)
        {
            logger.error("An exception has occurred while communicating with the reader " + e.getClass() + " / " + e.getMessage());
            // The reading thread's run catches this, logs it and ends its loop.
            throw new ABSSocketException("Error while communicating with the reader: " + e.getMessage());
        }
    }

    private void monitorConnection()
    {
        try
        {
            // ready() can throw here if the reader was closed between the null check and the call;
            // the catch below only logs it.
            logger.debug("connection: " + (connection != null ?
                    ("isConnected: " + connection.isConnected() + "/ isClosed: " + connection.isClosed() + "/ isBound: " + connection.isBound() +
                            "/ isInputShutdown: " + connection.isInputShutdown() + "/ isOutputShutdown: " + connection.isOutputShutdown())
                    : "null") + " inputStream: " + (brInputStream != null ? ("isReady: " + brInputStream.ready()) : "null") + " currentState: " + getCurrentStateDescription());
        }
        catch (IOException ioe)
        {
            logger.error("An exception has occurred during monitoring: " + ioe.getClass().getName() + "/" + ioe.getMessage());
        }

        try
        {
            // trimitere de un octet de date urgente pentru a detecta pierderea conexiunii
            if (outputStream != null && isActiveCommunication())
            {
                // The probe writes to the socket, so a broken connection shows up here even while
                // nothing is being read.
                connection.sendUrgentData(0);
            }
        }
        catch (IOException ioe)
        {
            logger.error("Connection to PositekConnect was lost: " + ioe.getClass().getName() + "/" + ioe.getMessage());

            // Teardown runs before the flag is raised, so a caller that sees shouldReconnect true
            // finds the old socket already closed.
            terminateConnection();
            this.shouldReconnect.set(true);
        }
    }

    private String getCurrentStateDescription()
    {
        // The stored value always comes from an ordinal set in this class, so the array index
        // stays in range.
        switch (ProcessingState.values()[currentProcessingState.get()])
        {
            case NO_STATUS:
                return "none";
            case BEFORE_GET_ANSWER_FROM_READER:
                return "before get answer from reader";
            case BEFORE_READLINE:
                return "before readline";
            case AFTER_READLINE:
                return "after readline";
            case AFTER_GET_ANSWER_FROM_READER:
                return "after get answer from reader";
        }

        return "none";

    }

    private void terminateConnection()
    {
        try
        {
            //nu resetam lista de coduri citite
            stopReading(false);

            //nu oprim threadul monitor si nu resetam lista deoarece vrem sa reparam
            close(false);
        }
        catch (Exception ex)
        {
            logger.error("Terminating connection with PositekConnection generated an exception: " + ex.getClass().getName() + "/" + ex.getMessage());
        }
    }

    public boolean shouldReconnect()
    {
        return shouldReconnect.get();
    }

    public void reconnect()
    {
        // Does nothing unless the monitoring task has flagged a lost connection.
        if (!shouldReconnect.get()) return;

        logger.info("Attempting to reconnect to " + this.ipAddress + ":" + this.portNumber);

        try
        {
            // Passing false keeps the existing monitoring task and seen set. startReading replaces
            // the reading thread that terminateConnection stopped.
            openReader(this.ipAddress, this.portNumber, false);
            startReading();
            logger.info("Reconnection to PositekConnect was successfully performed!");
            // If opening fails, the flag stays set and the caller can try reconnect again later.
            shouldReconnect.set(false);
        }
        catch (IOException ioe)
        {
            logger.error("Reconnection to PositekConnect was not possible: " + ioe.getClass().getName() + "/" + ioe.getMessage());
        }
    }
}
