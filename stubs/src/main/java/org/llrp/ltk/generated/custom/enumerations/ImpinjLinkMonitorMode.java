/*
 * Stand-in for the Impinj LTK extension enumeration ImpinjLinkMonitorMode (not served): the Impinj link monitor mode (0 disabled, 1 enabled).
 */
package org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.UnsignedShort;

public class ImpinjLinkMonitorMode extends UnsignedShort {

	public ImpinjLinkMonitorMode(int value) {
		super(value);
	}
}
