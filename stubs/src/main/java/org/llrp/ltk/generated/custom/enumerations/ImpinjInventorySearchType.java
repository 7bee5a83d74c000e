/*
 * Stand-in for the Impinj LTK extension enumeration ImpinjInventorySearchType (not served): the Impinj inventory search mode (0 reader selected, 1 single target, 2 dual target, 3 single target with suppression).
 */
package org.llrp.ltk.generated.custom.enumerations;

import org.llrp.ltk.types.UnsignedShort;

public class ImpinjInventorySearchType extends UnsignedShort {

	public ImpinjInventorySearchType(int value) {
		super(value);
	}
}
