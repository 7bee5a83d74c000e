/*
 * Stand-in for the Impinj LTK extension message IMPINJ_ENABLE_EXTENSIONS (not served): an LLRP
 * CUSTOM_MESSAGE of the Impinj vendor id that turns the reader's Impinj extensions on.
 */
package org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.generated.messages.CUSTOM_MESSAGE;
import org.llrp.ltk.types.BytesToEnd_HEX;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;

public class IMPINJ_ENABLE_EXTENSIONS extends CUSTOM_MESSAGE {

	private static final int VENDOR_IMPINJ = 25882;

	public IMPINJ_ENABLE_EXTENSIONS() {
		setVendorIdentifier(new UnsignedInteger(VENDOR_IMPINJ));
		setMessageSubtype(new UnsignedByte(21));
		setData(new BytesToEnd_HEX(new UnsignedInteger(0).encodeBinary())); // reserved
	}

	@Override
	public String getName() {
		return "IMPINJ_ENABLE_EXTENSIONS";
	}

	@Override
	public String getResponseType() {
		return "IMPINJ_ENABLE_EXTENSIONS_RESPONSE";
	}
}
