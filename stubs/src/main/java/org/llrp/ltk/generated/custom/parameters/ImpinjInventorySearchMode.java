/*
 * Stand-in for the Impinj LTK extension parameter ImpinjInventorySearchMode (not served): how the
 * reader singulates tags in an inventory.
 */
package org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.custom.enumerations.ImpinjInventorySearchType;
import org.llrp.ltk.types.LLRPType;

public class ImpinjInventorySearchMode extends ImpinjParameter {

	private ImpinjInventorySearchType inventorySearchMode;

	public ImpinjInventorySearchMode() {
		super(23);
	}

	@Override
	protected LLRPType[] fields() {
		return new LLRPType[] {inventorySearchMode};
	}

	public void setInventorySearchMode(ImpinjInventorySearchType inventorySearchMode) {
		this.inventorySearchMode = inventorySearchMode;
	}
}
