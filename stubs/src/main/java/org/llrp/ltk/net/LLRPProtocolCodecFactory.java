/*
 * Stand-in for the LLRP Toolkit's org.llrp.ltk.net.LLRPProtocolCodecFactory (with its binary
 * encoder and decoder), on MINA 2: the served ltkjava's runs on MINA 1.
 */
package org.llrp.ltk.net;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.llrp.ltk.generated.LLRPMessageFactory;
import org.llrp.ltk.generated.custom.messages.IMPINJ_ENABLE_EXTENSIONS_RESPONSE;
import org.llrp.ltk.generated.messages.CUSTOM_MESSAGE;
import org.llrp.ltk.types.LLRPMessage;

/**
 * LLRP binary framing: a message is a 10 byte header (version and type, length, message id)
 * followed by its body; the length counts the whole message.
 */
public class LLRPProtocolCodecFactory implements ProtocolCodecFactory {

	private static final int HEADER_LENGTH = 10;

	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			out.write(IoBuffer.wrap(((LLRPMessage) message).encodeBinary()));
		}
	};

	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			if (in.remaining() < HEADER_LENGTH || in.remaining() < in.getInt(in.position() + 2)) {
				return false;
			}
			byte[] bytes = new byte[in.getInt(in.position() + 2)];
			in.get(bytes);
			out.write(decodeMessage(bytes));
			return true;
		}
	};

	public LLRPProtocolCodecFactory(int encoding) {
	}

	/** Decodes one message with ltkjava's factory; the Impinj responses the client awaits get their own class. */
	private static LLRPMessage decodeMessage(byte[] bytes) throws Exception {
		LLRPMessage message = LLRPMessageFactory.createLLRPMessage(bytes);
		if (message instanceof CUSTOM_MESSAGE && IMPINJ_ENABLE_EXTENSIONS_RESPONSE.isOne((CUSTOM_MESSAGE) message)) {
			return new IMPINJ_ENABLE_EXTENSIONS_RESPONSE(bytes);
		}
		return message;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
