/*
 * Stand-in for the Impinj LTK extension enumeration ImpinjFixedFrequencyMode (not served): the Impinj fixed frequency mode (0 disabled, 1 auto select, 2 channel list).
 */
package org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.UnsignedShort;

public class ImpinjFixedFrequencyMode extends UnsignedShort {

	public ImpinjFixedFrequencyMode(int value) {
		super(value);
	}
}
