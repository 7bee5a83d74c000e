/*
 * Stand-in base of the Impinj LTK extension parameters (not served): an LLRP Custom parameter of
 * the Impinj vendor id whose data are the parameter's fields, in their order on the wire.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.jdom.Content;
import org.jdom.Namespace;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BytesToEnd_HEX;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPType;
import org.llrp.ltk.types.UnsignedInteger;

abstract class ImpinjParameter extends Custom {

	private static final int VENDOR_IMPINJ = 25882;

	ImpinjParameter(int subtype) {
		setVendorIdentifier(new UnsignedInteger(VENDOR_IMPINJ));
		setParameterSubtype(new UnsignedInteger(subtype));
	}

	/** The fields of the parameter, in their order on the wire. */
	protected abstract LLRPType[] fields();

	private void fillData() {
		LLRPBitList bits = new LLRPBitList();
		for (LLRPType field : fields()) {
			bits.append(field.encodeBinary());
		}
		setData(new BytesToEnd_HEX(bits));
	}

	@Override
	public LLRPBitList encodeBinarySpecific() {
		fillData();
		return super.encodeBinarySpecific();
	}

	/** Written as the core schema's Custom element, whatever the parent names it. */
	@Override
	public Content encodeXML(String name, Namespace ns) {
		fillData();
		// The real LTK class writes its own named element in the Impinj namespace instead.
		return super.encodeXML("Custom", ns);
	}
}
