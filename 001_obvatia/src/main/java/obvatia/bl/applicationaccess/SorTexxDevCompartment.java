package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A compartment of a SorTexx sorter (rack and compartment number) and the sorting box it stands for.
 */
public class SorTexxDevCompartment extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private int boxNumber;
	private int rackNumber;
	private int compartmentNumber;

	public int getBoxNumber() {
		return boxNumber;
	}

	public void setBoxNumber(int boxNumber) {
		this.boxNumber = boxNumber;
	}

	public int getRackNumber() {
		return rackNumber;
	}

	public void setRackNumber(int rackNumber) {
		this.rackNumber = rackNumber;
	}

	public int getCompartmentNumber() {
		return compartmentNumber;
	}

	public void setCompartmentNumber(int compartmentNumber) {
		this.compartmentNumber = compartmentNumber;
	}
}
