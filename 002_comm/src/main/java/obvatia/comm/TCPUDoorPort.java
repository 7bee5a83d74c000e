/*
 * Manages a TCP link to a barcode reading device: openReader connects with retries, wraps the
 * socket in line-based reader and writer streams, and creates a reading thread that runs this
 * object's run method. startReading and stopReading send single-letter commands to the device and
 * flip a shared stop flag under waitReadMonitor; run waits on that monitor while stopped,
 * otherwise reads lines. Every received line goes to the registered listeners, and ITEM_READ lines
 * also add their last field to barcodeList. close sets the stop flag, drops the streams and wakes
 * the reading thread so it can leave its loop.
 */
package obvatia.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class TCPUDoorPort implements ITCPPort {
    private Logger logger = Logger.getLogger(getClass());

    public static final int STABLE_TIME = 1000;
    /**
     * Total number of failed connection attempts openReader accepts before leaving its retry loop.
     */
    public static final int NO_OF_RETRIES = 5;

    private static final String START_COMMAND = "s";
    private static final String ABORT_COMMAND = "a";

    public static final String SPLIT_SEPARATOR = ":";

    public static final String COMMAND_ITEM_READ = "ITEM_READ";
    public static final String COMMAND_INFO = "INFO";
    public static final String COMMAND_ERROR = "ERROR";
    public static final String COMMAND_WARNING = "WARNING";

    private Socket connection = null;
    private PrintWriter out;
    private BufferedReader in;

    private ArrayList<BarcodeProtocolListener> barcodeListener;

    private boolean autoStartReadingAfterOpen;

    /**
     * Guards readingMustStop between run and startReading, stopReading and close, and is what run
     * waits on while reading is stopped.
     */
    private Object waitReadMonitor = new Object();
    private boolean readingMustStop;
    /**
     * Codes from ITEM_READ lines; as a set, a code read several times is stored once. It is
     * created per open, emptied by stopReading and set to null by close.
     */
    protected HashSet<String> barcodeList;

    private Thread readThread;

    public TCPUDoorPort(boolean autoStartReadingAfterOpen) {
        barcodeListener = new ArrayList<BarcodeProtocolListener>();

        this.autoStartReadingAfterOpen = autoStartReadingAfterOpen;
    }

    @Override
    public void openReader(String ipAddress, int port) throws ABSSocketException {
        try {
            int retries = 0;
            // Each failed attempt sleeps one second, calls close to reset the streams and stop
            // flag, then counts; after the fifth failure the loop exits.
            while (true) {
                try {
                    connection = new Socket(ipAddress,port);
                    break;
                } catch (Exception ex) {
                    Thread.sleep(1000);

                    try {
                        close();
                    } catch (Exception ex2) {
                        logger.debug("Could not close connection for retry", ex2);
                    }

                    retries++;
                    logger.debug("Retried connection. No of retries: " + retries, ex);
                    if (retries >= NO_OF_RETRIES) {
                        break;
                    }
                }
            }

            try {
                InputStream inputStream = connection.getInputStream();
                if (inputStream == null)
                    throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");

                OutputStream outputStream = connection.getOutputStream();
                if (outputStream == null)
                    throw new ABSSocketException("Connection is not opened.\n Check if ip address is valid!");

                out = new PrintWriter(outputStream, true);
                in = new BufferedReader(new InputStreamReader(inputStream));

                barcodeList = new HashSet<>();
            } catch (IOException ioe) {
                throw new ABSSocketException("Error reader : " + ioe.getMessage());
            }

            // Create the reader thread
            readThread = new Thread(this, "READING THREAD");

            // init must come first so the thread runs and the stop flag is cleared before the
            // start command goes to the device.
            if (autoStartReadingAfterOpen) {
                init(null);
                startReading();
            }
        } catch (Exception e) {
            // Every exception from the block, including the ABSSocketException thrown above, is
            // rethrown wrapped with its class name.
            throw new ABSSocketException("Unknown Host (" + e.getClass().toString() + "): " + e.getMessage());
        }

    }

    @Override
    public void close() throws ABSSocketException {
        try {
            readingMustStop = true;

            if (connection != null) {
                connection.close();
                connection = null;
            }

            if (in != null) {
                in.close();
                in = null;
            }

            if (out != null) {
                out.close();
                out = null;
            }

            // Wakes a reading thread blocked in wait; it then re-checks isActiveCommunication,
            // which is false because connection is now null, and leaves its loop.
            synchronized (waitReadMonitor) {
                waitReadMonitor.notifyAll();
            }

            readThread = null;

            barcodeList = null;
        } catch (Exception e) {
            throw new ABSSocketException("Error when close connection \n " + e.getMessage());
        }
    }

    @Override
    public String formatBuffer(String strBuffer) {
        return null;
    }

    @Override
    public void getAnswerFromReader() {
    }

    @Override
    public void init(String initString) {
        // Start the reader thread
        if (readThread != null && !readThread.isAlive()) {
            readThread.start();
        }

        readingMustStop = false;
    }

    @Override
    public boolean isActiveCommunication() {
        // This is also the condition run uses to keep looping.
        if (connection != null && in != null && !connection.isClosed()) {
            return true;
        }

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

    /**
     * Called from the reading thread for each line, so listener code runs on that thread.
     */
    @Override
    public void notifyBarcodeListeners(String strScanned) {
        for (BarcodeProtocolListener bpl : barcodeListener) {
            bpl.messageReceived(strScanned);
        }
    }

    public void startReading() {
        if (out == null) {
            return;
        }

        // The command is sent and the flag cleared while holding the monitor, so run cannot see
        // the old flag value after being woken.
        synchronized (waitReadMonitor) {
            out.println(START_COMMAND);

            readingMustStop = false;

            waitReadMonitor.notifyAll();
        }
    }

    public void stopReading() {
        if (out == null) {
            return;
        }

        synchronized (waitReadMonitor) {
            out.println(ABORT_COMMAND);

            readingMustStop = true;

            // Codes from the stopped session are dropped so the next session starts empty.
            barcodeList.clear();

            waitReadMonitor.notifyAll();
        }
    }

    public void clearBarcodeList() {
        if (barcodeList != null) {
            barcodeList.clear();
        }
    }

    /**
     * Example: "ITEM_READ: 1234 " splits on ":" into "ITEM_READ" and " 1234 ", returning "1234"; a
     * message without ":" is returned whole, trimmed.
     */
    public String getIDCodeFromMessage(String message) {
        String[] messageParts = message.split(SPLIT_SEPARATOR);
        return messageParts[messageParts.length - 1].trim();
    }

    @Override
    public void run() {
        String message = null;
        String[] messageParts = null;

        try {
            while(isActiveCommunication()) {
                synchronized (waitReadMonitor) {
                    // While stopped, waits on the monitor and then restarts the loop so both
                    // conditions are checked again after a wake-up.
                    if(readingMustStop && isActiveCommunication()) {
                        waitReadMonitor.wait();
                        continue;
                    }
                }

                // Blocks until the device sends a full line.
                message = in.readLine();

                System.err.println("RECEIVED: " + message);

                messageParts = message.split(SPLIT_SEPARATOR);

                // The type is matched ignoring case and surrounding spaces; for "item_read : ABC "
                // the key is "ITEM_READ" and "ABC" goes into barcodeList.
                switch (messageParts[0].toUpperCase().trim()) {
                    case COMMAND_ITEM_READ: {
                        if(messageParts[messageParts.length - 1] != null) {
                            barcodeList.add(messageParts[messageParts.length - 1].trim());
                        }
                    }

                    break;
                    default:
                        break;
                }

                // Every line, whatever its type, is passed to the listeners trimmed.
                notifyBarcodeListeners(message.trim());
            }
        } catch (Exception e) {
            logger.error("Error occured in run() " + e.getMessage());
        }
    }
}
