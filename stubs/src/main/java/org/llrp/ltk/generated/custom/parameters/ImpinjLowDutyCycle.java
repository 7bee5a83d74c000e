/*
 * Stand-in for the Impinj LTK extension parameter ImpinjLowDutyCycle (not served): the reader
 * slows its inventory down while no tag is in the field.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.custom.enumerations.ImpinjLowDutyCycleMode;
import org.llrp.ltk.types.LLRPType;
import org.llrp.ltk.types.UnsignedShort;

public class ImpinjLowDutyCycle extends ImpinjParameter {

	private ImpinjLowDutyCycleMode lowDutyCycleMode;
	private UnsignedShort emptyFieldTimeout;
	private UnsignedShort fieldPingInterval;

	public ImpinjLowDutyCycle() {
		super(28);
	}

	@Override
	protected LLRPType[] fields() {
		return new LLRPType[] {lowDutyCycleMode, emptyFieldTimeout, fieldPingInterval};
	}

	public void setLowDutyCycleMode(ImpinjLowDutyCycleMode lowDutyCycleMode) {
		this.lowDutyCycleMode = lowDutyCycleMode;
	}

	public void setEmptyFieldTimeout(UnsignedShort emptyFieldTimeout) {
		this.emptyFieldTimeout = emptyFieldTimeout;
	}

	public void setFieldPingInterval(UnsignedShort fieldPingInterval) {
		this.fieldPingInterval = fieldPingInterval;
	}
}
