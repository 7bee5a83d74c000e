/*
 * Opens an outbound LLRP client connection over a MINA NIO socket and wraps request/response
 * exchanges with retries. connect builds a fresh connector with the LLRP codec and the inherited
 * handler, opens a session to host:port and waits for the reader's connection status. Any failure
 * there tears the connection down and rethrows. reconnect reuses the connector and address from
 * the last connect. transact lets only one caller exchange at a time and retries the inherited
 * exchange up to three times with a growing timeout, reporting every failure as a
 * TimeoutException.
 */
package obvatia.comm;

import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.net.LLRPConnection;
import org.llrp.ltk.net.LLRPConnectionAttemptFailedException;
import org.llrp.ltk.net.LLRPEndpoint;
import org.llrp.ltk.net.LLRPIoHandlerAdapter;
import org.llrp.ltk.net.LLRPProtocolCodecFactory;
import org.llrp.ltk.types.LLRPMessage;

/**
 * ABSLLRPConnector.java -- Implements a LLRP connection that initiates the connection
 */
public class ABSLLRPConnector extends LLRPConnection {

    private Logger logger = Logger.getLogger(ABSLLRPConnector.class);
    
    private String host;
    /**
     * Standard LLRP port, used by constructors that take no port.
     */
    private int port = 5084;
    /**
     * Wait in milliseconds for the connection status check in connect(); only the four-argument
     * constructor changes it.
     */
    private int timeoutMilliSeconds = 1000;
    
    private NioSocketConnector connector;
    private InetSocketAddress remoteAddress;
    
    /**
     * Single permit, so at most one thread at a time runs the inherited transact inside the retry
     * loop.
     */
    private Semaphore sem = new Semaphore(1);


    /**
     * Leaves host unset, so setHost must be called before connect.
     */
    public ABSLLRPConnector() {}


    public ABSLLRPConnector(LLRPEndpoint endpoint, String host, int port, int timeoutMilliSeconds) {
        this.endpoint = endpoint;
        this.host = host;
        this.port = port;
        this.timeoutMilliSeconds = timeoutMilliSeconds;
    }


    public ABSLLRPConnector(LLRPEndpoint endpoint, String host) {
        this.endpoint = endpoint;
        this.host = host;
    }


    public ABSLLRPConnector(LLRPEndpoint endpoint, String host, LLRPIoHandlerAdapter handler) {
        this.endpoint = endpoint;
        this.handler = handler;
        this.host = host;
    }


    public ABSLLRPConnector(LLRPEndpoint endpoint, String host, int port, LLRPIoHandlerAdapter handler) {
        this.endpoint = endpoint;
        this.handler = handler;
        this.host = host;
        this.port = port;
    }


    /** Initiates the network connection.
     */
    public void connect() throws LLRPConnectionAttemptFailedException {
        // Delegates with the configured timeout, 1000 ms unless a constructor set another.
        connect(this.timeoutMilliSeconds);
    }


    /** Initiates the network connection.
     */
    public void connect(long timeout) throws LLRPConnectionAttemptFailedException {
        try {
            // A previous connector is disposed, so repeated connect calls do not keep old sockets
            // and I/O threads alive.
            if (this.connector != null)
                this.connector.dispose(true);
            this.connector = new NioSocketConnector();
            // Set on the handler before the handler is attached to the new connector.
            this.handler.setKeepAliveForward(true);
            
            this.connector.setHandler(this.handler);
            // The codec filter turns raw bytes into LLRPMessage objects and back, so the handler
            // sees whole messages.
            this.connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new LLRPProtocolCodecFactory(1)));
            this.remoteAddress = new InetSocketAddress(host, port);
            ConnectFuture future = this.connector.connect(this.remoteAddress);
            // Blocks until the TCP attempt completes or fails; if it failed, getSession throws and
            // the catch below cleans up.
            future.awaitUninterruptibly();
            this.session = future.getSession();
            // Inherited check, given the timeout, that the reader accepted the connection; an
            // exception here goes through clearConnection like any other.
            checkLLRPConnectionAttemptStatus(timeout);
        } catch (Exception ex) {
            // Closes the session and disposes the connector before the exception propagates, so a
            // failed connect leaves nothing open.
            clearConnection();
            throw ex;
        }
    }


    /**
     * Closes the LLRP network connection.
     */
    public void disconnect() {
        // Destroy session
        if (this.session != null && this.session.isConnected()) {
            // Closing with true drops pending writes instead of flushing them; waiting makes
            // disconnect return only once the session is closed.
            CloseFuture future = this.session.close(true);
            future.awaitUninterruptibly();
        }
    }


    @Override
    public boolean reconnect() {
        try {
            // Reuses the connector and address set by connect(), so connect must have run once
            // before.
            ConnectFuture future = this.connector.connect(this.remoteAddress);
            future.awaitUninterruptibly();
            this.session = future.getSession();
            if (logger.isInfoEnabled()) {
                logger.info("ABS.LLRP - New session created:" + this.session);
            }
            // Uses a fixed 10000 ms status wait, unlike connect(); any exception closes the
            // session and yields false instead of throwing.
            checkLLRPConnectionAttemptStatus(10000);
        } catch (Exception e) {
            disconnect();
            return false;
        }
        return true;
    }


    private void clearConnection() {
        try {
            disconnect();
        } finally {
            // Runs even if disconnect throws, so an existing connector is disposed in every case.
            if (this.connector != null)
                this.connector.dispose(true);
        }
    }


    public String getHost() {
        return host;
    }


    public void setHost(String host) {
        this.host = host;
    }


    public int getPort() {
        return port;
    }


    public void setPort(int port) {
        this.port = port;
    }


    public boolean isConnected() {
        // True only while a session exists and MINA still reports it connected.
        return this.session != null && this.session.isConnected();
    }


    /**
     * Synchronized on this connector, so one request per instance is in flight; failures while
     * converting the request to XML for the log never stop the send.
     */
    @Override
    public synchronized LLRPMessage transact(LLRPMessage request, long timeout) throws TimeoutException {
    	try {
    		try {
    			if (logger.isDebugEnabled()) {
    			    logger.debug("ABS.LLRP - SEND:\n" + request.toXMLString());
    			}                
    	    } catch (InvalidLLRPMessageException e) {
    	    	if (logger.isDebugEnabled())
    	            logger.debug("ABS.LLRP - Error converting LLRP request message to XML (type " + request.getClass() + ")");
    	    }

            if (logger.isInfoEnabled()) {
                logger.info("ABS.LLRP.DEBUG - TRANSACT " + Thread.currentThread().getName() + " - " + request.getName());
            }
    	    	    
    	    LLRPMessage response = null;

    	    // Each attempt waits longer: with timeout 1000, the three attempts wait 1000, 2000 and
    	    // 3000 ms, plus two 100 ms pauses between them.
    	    int MAX_RETRIES = 3;
    	    int retries = 0;
    	    boolean connectOk = false;   

    	    // Send the message ======================================================================    
    	    while (!connectOk && retries < MAX_RETRIES) {
    	    	boolean acquired = false;
    	    	try {
    		        sem.acquire();
    		        // Recorded so the finally block releases the permit only when it was taken; an
    		        // interrupt during acquire must not release a permit never obtained.
    		        acquired = true;
    		        response = super.transact(request, (retries + 1) * timeout);
    		        connectOk = true;
    	   	    } catch (TimeoutException e) {
    	    		logger.debug("ABS.LLRP - TimeoutException - (" + retries + ") - LLRP message (type " + request.getClass() + ")");
    	    		connectOk = false;
    	    		retries++;
    	    		// After the third timeout the original exception is rethrown; earlier ones
    	    		// pause 100 ms and retry.
    	    		if (retries == MAX_RETRIES) {
                        logger.debug("ABS.LLRP - TimeoutException - (" + retries + ") - LLRP message (type " + request.getClass() + ")", e);
    	    			throw e;
    	    		}
                    try { Thread.sleep(100); } 
                    catch (InterruptedException f) { Thread.currentThread().interrupt(); }
    	    	} catch (InterruptedException e) {
                    logger.debug("ABS.LLRP - InterruptedException (" + retries + ") - LLRP message (type " + request.getClass() + ")", e);
                    // Restores the interrupt flag and reports the interruption as a timeout, with
                    // no further attempts.
                    Thread.currentThread().interrupt();
                    throw new TimeoutException();
                } catch (Exception e) {
    	    		logger.debug("ABS.LLRP - Exception (" + retries + ") - LLRP message (type " + request.getClass() + ")");
    	    		connectOk = false;
    	    		retries++;
    	    		// Other exceptions are retried the same way, but after the third one a new
    	    		// TimeoutException without a cause replaces them.
    	    		if (retries == MAX_RETRIES) {
                        logger.debug("ABS.LLRP - Exception (" + retries + ") - LLRP message (type " + request.getClass() + ")", e);
    	    			throw new TimeoutException();
    	    		}
                    try { Thread.sleep(100); } 
                    catch (InterruptedException f) { Thread.currentThread().interrupt(); }
    	    	} finally {
                    if (acquired)
                        sem.release();
    	    	}
    	    }
    	    
    	    // Log the response ======================================================================
    	    try {
    		    if (logger.isDebugEnabled()) {
    		        // Logged only at debug level; a conversion failure is swallowed so the
    		        // response is still returned.
    		        logger.debug("ABS.LLRP - RECEIVE:\n" + (response != null ? response.toXMLString() : "NULL"));
    		    }
    	    } catch (InvalidLLRPMessageException e) {
    	    	if (logger.isDebugEnabled()) {
                    logger.debug("ABS.LLRP - Error converting LLRP response message to XML (type " + request.getClass() + ")");
    	    	}
	        } 
    	    
            return response;
    	} catch(Exception exc){
    		// Logs every failure at info level, including the TimeoutExceptions raised above, then
    		// rethrows it unchanged.
    		logger.info("transact() failed: " + exc.toString() + " -> " + exc.getMessage());
    		throw exc;
    	}
    }  
}
