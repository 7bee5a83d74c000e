/*
 * Stand-in for the Impinj LTK extension parameter ImpinjLinkMonitorConfiguration (not served): the
 * reader closes the connection after so many unanswered keepalives.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.custom.enumerations.ImpinjLinkMonitorMode;
import org.llrp.ltk.types.LLRPType;
import org.llrp.ltk.types.UnsignedShort;

public class ImpinjLinkMonitorConfiguration extends ImpinjParameter {

	private ImpinjLinkMonitorMode linkMonitorMode;
	private UnsignedShort linkDownThreshold;

	public ImpinjLinkMonitorConfiguration() {
		super(37);
	}

	@Override
	protected LLRPType[] fields() {
		return new LLRPType[] {linkMonitorMode, linkDownThreshold};
	}

	public void setLinkMonitorMode(ImpinjLinkMonitorMode linkMonitorMode) {
		this.linkMonitorMode = linkMonitorMode;
	}

	public void setLinkDownThreshold(UnsignedShort linkDownThreshold) {
		this.linkDownThreshold = linkDownThreshold;
	}
}
