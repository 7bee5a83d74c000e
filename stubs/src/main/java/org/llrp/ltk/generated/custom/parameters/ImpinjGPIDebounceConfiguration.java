/*
 * Stand-in for the Impinj LTK extension parameter ImpinjGPIDebounceConfiguration (not served): the
 * debounce time of a GPI port.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.types.LLRPType;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class ImpinjGPIDebounceConfiguration extends ImpinjParameter {

	private UnsignedShort gPIPortNum;
	private UnsignedInteger gPIDebounceTimerMSec;

	public ImpinjGPIDebounceConfiguration() {
		super(36);
	}

	@Override
	protected LLRPType[] fields() {
		return new LLRPType[] {gPIPortNum, gPIDebounceTimerMSec};
	}

	public void setGPIPortNum(UnsignedShort gPIPortNum) {
		this.gPIPortNum = gPIPortNum;
	}

	public void setGPIDebounceTimerMSec(UnsignedInteger gPIDebounceTimerMSec) {
		this.gPIDebounceTimerMSec = gPIDebounceTimerMSec;
	}
}
