/*
 * Stand-in for the Impinj LTK extension message IMPINJ_ENABLE_EXTENSIONS_RESPONSE (not served): an
 * LLRP CUSTOM_MESSAGE of the Impinj vendor id whose data are an LLRPStatus parameter.
 */
package org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.generated.messages.CUSTOM_MESSAGE;
import org.llrp.ltk.generated.parameters.LLRPStatus;
import org.llrp.ltk.types.BytesToEnd_HEX;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;

public class IMPINJ_ENABLE_EXTENSIONS_RESPONSE extends CUSTOM_MESSAGE {

	private static final int VENDOR_IMPINJ = 25882;
	private static final int SUBTYPE = 22;

	public IMPINJ_ENABLE_EXTENSIONS_RESPONSE() {
		setVendorIdentifier(new UnsignedInteger(VENDOR_IMPINJ));
		setMessageSubtype(new UnsignedByte(SUBTYPE));
	}

	public IMPINJ_ENABLE_EXTENSIONS_RESPONSE(byte[] bytes) throws InvalidLLRPMessageException {
		super(bytes);
	}

	/** Whether a custom message read from the reader is this response. */
	public static boolean isOne(CUSTOM_MESSAGE message) {
		return message.getVendorIdentifier().intValue() == VENDOR_IMPINJ && message.getMessageSubtype().intValue() == SUBTYPE;
	}

	public LLRPStatus getLLRPStatus() {
		return new LLRPStatus(getData().encodeBinary());
	}

	public void setLLRPStatus(LLRPStatus status) {
		setData(new BytesToEnd_HEX(status.encodeBinary()));
	}

	@Override
	public String getName() {
		return "IMPINJ_ENABLE_EXTENSIONS_RESPONSE";
	}
}
