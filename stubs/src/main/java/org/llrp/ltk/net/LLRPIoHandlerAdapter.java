/*
 * Stand-in for the LLRP Toolkit's org.llrp.ltk.net.LLRPIoHandlerAdapter (and its default
 * implementation), on MINA 2: the served ltkjava's runs on MINA 1.
 */
package org.llrp.ltk.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.llrp.ltk.generated.messages.ERROR_MESSAGE;
import org.llrp.ltk.generated.messages.KEEPALIVE;
import org.llrp.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.llrp.ltk.generated.parameters.ConnectionAttemptEvent;
import org.llrp.ltk.types.LLRPMessage;

/**
 * Sorts the messages of a connection: the response a transact() waits for goes to the synchronous
 * queue, a ConnectionAttemptEvent to its queue, the rest to the endpoint, in order, on a thread of
 * its own (so that the endpoint may itself call transact()).
 */
public class LLRPIoHandlerAdapter extends IoHandlerAdapter {

	private final LLRPConnection connection;
	private final BlockingQueue<LLRPMessage> synMessageQueue = new LinkedBlockingQueue<>();
	private final BlockingQueue<ConnectionAttemptEvent> connectionAttemptEventQueue = new LinkedBlockingQueue<>();
	private final ExecutorService delivery = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
		Thread t = new Thread(r, "LLRP delivery");
		t.setDaemon(true);
		return t;
	});
	private boolean keepAliveForward;

	public LLRPIoHandlerAdapter(LLRPConnection connection) {
		this.connection = connection;
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		LLRPMessage llrp = (LLRPMessage) message;
		if (llrp instanceof KEEPALIVE && !keepAliveForward) {
			return;
		}
		if (llrp instanceof READER_EVENT_NOTIFICATION) {
			ConnectionAttemptEvent event = ((READER_EVENT_NOTIFICATION) llrp).getReaderEventNotificationData().getConnectionAttemptEvent();
			if (event != null) {
				connectionAttemptEventQueue.add(event);
			}
		}
		if (llrp.getName().equals(session.getAttribute(LLRPConnection.SYNC_MESSAGE_ANSWER)) || llrp instanceof ERROR_MESSAGE) {
			synMessageQueue.add(llrp);
		} else if (connection.getEndpoint() != null) {
			delivery.execute(() -> connection.getEndpoint().messageReceived(llrp));
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		if (connection.getEndpoint() != null) {
			delivery.execute(() -> connection.getEndpoint().errorOccured(cause.toString()));
		}
	}

	public void setKeepAliveForward(boolean keepAliveForward) {
		this.keepAliveForward = keepAliveForward;
	}

	public BlockingQueue<LLRPMessage> getSynMessageQueue() {
		return synMessageQueue;
	}

	public BlockingQueue<ConnectionAttemptEvent> getConnectionAttemptEventQueue() {
		return connectionAttemptEventQueue;
	}
}
