package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Sound;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;

/**
 * A rail of a workstation's PLC: the relais (input) number of the rail's button, the destination
 * (a business unit or a depot) whose goods go on the rail, and the sound played when the rail is shown.
 */
public class WorkstationPLCConfig extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long workstationID;
	private int relaisNumber;
	private BusinessUnit businessUnit;
	private Depot depot;
	private Sound sound;

	public WorkstationPLCConfig(long id, long workstationID, int relaisNumber, BusinessUnit businessUnit, Depot depot, Sound sound) {
		super(id);
		this.workstationID = workstationID;
		this.relaisNumber = relaisNumber;
		this.businessUnit = businessUnit;
		this.depot = depot;
		this.sound = sound;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public int getRelaisNumber() {
		return relaisNumber;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public Depot getDepot() {
		return depot;
	}

	public Sound getSound() {
		return sound;
	}
}
