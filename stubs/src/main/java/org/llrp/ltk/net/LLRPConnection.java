/*
 * Stand-in for the LLRP Toolkit's org.llrp.ltk.net.LLRPConnection, on MINA 2 (the served ltkjava's
 * network layer runs on MINA 1). Messages are encoded and decoded by ltkjava's own message classes.
 */
package org.llrp.ltk.net;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;
import org.llrp.ltk.generated.enumerations.ConnectionAttemptStatusType;
import org.llrp.ltk.generated.parameters.ConnectionAttemptEvent;
import org.llrp.ltk.types.LLRPMessage;

/**
 * An LLRP connection to a reader: asynchronous messages go to the endpoint, a request sent with
 * transact() waits for its response. A session found closed is connected again by reconnect().
 */
public abstract class LLRPConnection {

	/** Session attribute: the name of the response that transact() waits for. */
	public static final String SYNC_MESSAGE_ANSWER = "synchronousMessageAnswer";

	private Logger log = Logger.getLogger(LLRPConnection.class);

	protected LLRPEndpoint endpoint;
	protected LLRPIoHandlerAdapter handler = new LLRPIoHandlerAdapter(this);
	protected IoSession session;

	/** Waits for the reader's ConnectionAttemptEvent; anything but Success fails the connection. */
	protected void checkLLRPConnectionAttemptStatus(long timeout) throws LLRPConnectionAttemptFailedException {
		ConnectionAttemptEvent event;
		try {
			event = handler.getConnectionAttemptEventQueue().poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			event = null;
		}
		if (event == null) {
			throw new LLRPConnectionAttemptFailedException("No connection attempt event from the reader within " + timeout + " ms");
		}
		if (event.getStatus().intValue() != ConnectionAttemptStatusType.Success) {
			throw new LLRPConnectionAttemptFailedException("Connection attempt refused: " + event.getStatus());
		}
	}

	public abstract boolean reconnect();

	private boolean connected() {
		if (session != null && session.isConnected()) {
			return true;
		}
		log.info("LLRP session is not connected, reconnecting");
		return reconnect();
	}

	/** Sends a message without waiting for an answer. */
	public void send(LLRPMessage message) {
		if (connected()) {
			session.write(message);
		}
	}

	/** Sends a request and returns the reader's response (or ERROR_MESSAGE). */
	public LLRPMessage transact(LLRPMessage message, long timeout) throws TimeoutException {
		if (!connected()) {
			throw new TimeoutException("LLRP session is not connected");
		}
		handler.getSynMessageQueue().clear();
		session.setAttribute(SYNC_MESSAGE_ANSWER, message.getResponseType());
		session.write(message);
		LLRPMessage answer = null;
		try {
			answer = handler.getSynMessageQueue().poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (answer == null) {
			throw new TimeoutException("No " + message.getResponseType() + " within " + timeout + " ms");
		}
		return answer;
	}

	public LLRPEndpoint getEndpoint() {
		return endpoint;
	}
}
