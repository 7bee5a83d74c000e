/*
 * Stand-in for the Impinj LTK extension parameter ImpinjFixedFrequencyList (not served): the
 * channels of the fixed frequency table the reader may use.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.custom.enumerations.ImpinjFixedFrequencyMode;
import org.llrp.ltk.types.LLRPType;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

public class ImpinjFixedFrequencyList extends ImpinjParameter {

	private ImpinjFixedFrequencyMode fixedFrequencyMode;
	private UnsignedShortArray channelList;

	public ImpinjFixedFrequencyList() {
		super(26);
	}

	@Override
	protected LLRPType[] fields() {
		return new LLRPType[] {fixedFrequencyMode, new UnsignedShort(0), channelList};
	}

	public void setFixedFrequencyMode(ImpinjFixedFrequencyMode fixedFrequencyMode) {
		this.fixedFrequencyMode = fixedFrequencyMode;
	}

	public void setChannelList(UnsignedShortArray channelList) {
		this.channelList = channelList;
	}
}
