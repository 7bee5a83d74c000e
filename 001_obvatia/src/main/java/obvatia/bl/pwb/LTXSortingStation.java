/*
 * Holds a sorting station's code and description, the ID of its workstation, and the size of its
 * sort device as counts of rows and positions, all fixed at construction since only getters
 * follow.
 */
package obvatia.bl.pwb;

import obvatia.bl.CodedObject;

/**
 * The sorting station of a workstation: the locations of its sort device, rows 1, 2, ... of positions 1, 2, ...
 */
public class LTXSortingStation extends CodedObject {

	private static final long serialVersionUID = 1L;

	private long workstationID;
	/**
	 * Nothing here checks these counts, so zero or negative values are kept as given.
	 */
	private int numberOfRows;
	private int numberOfPositions;

	public LTXSortingStation(long id, String code, String description, long workstationID, int numberOfRows, int numberOfPositions) {
		super(id, code, description);
		this.workstationID = workstationID;
		this.numberOfRows = numberOfRows;
		this.numberOfPositions = numberOfPositions;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public int getNumberOfPositions() {
		return numberOfPositions;
	}
}
