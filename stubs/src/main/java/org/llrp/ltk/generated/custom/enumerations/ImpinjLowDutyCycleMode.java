/*
 * Stand-in for the Impinj LTK extension enumeration ImpinjLowDutyCycleMode (not served): the Impinj low duty cycle mode (0 disabled, 1 enabled).
 */
package org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.UnsignedShort;

public class ImpinjLowDutyCycleMode extends UnsignedShort {

	public ImpinjLowDutyCycleMode(int value) {
		super(value);
	}
}
