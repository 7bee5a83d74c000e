/*
 * Copies the client fields needed to choose a client for a count code into a flat serializable
 * object. Every value is read once in the constructor, so later changes to the client's fields do
 * not show here. toString gives the text shown in a selection list.
 */
package obvatia.bl.pwb;

import java.io.Serializable;

import obvatia.bl.garment.Flag;

/**
 * A client offered for a count code: who it is, where it stays, its short count code and flag.
 */
public class DTOSelectClient implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long clientNumber;
	private String clientName;
	private long departmentNo;
	private String departmentDescription;
	private String roomNo;
	private String shortCountCode;
	private Flag flag;
	private boolean clientResidentServicesParticipant;

	public DTOSelectClient(Client client) {
		id = client.getID();
		clientNumber = client.getClientNumber();
		clientName = client.getName();
		// Without a department the number stays 0 and the description null.
		if (client.getDepartment() != null) {
			departmentNo = client.getDepartment().getNumber();
			departmentDescription = client.getDepartment().getDescription();
		}
		roomNo = client.getRoomNo();
		shortCountCode = client.getShortCountCode();
		flag = client.getFlag();
		// True for any client that is not a resident; for a resident it takes the resident's own
		// flag, so only residents washed outside the home's services come out false.
		clientResidentServicesParticipant = !(client instanceof ClientResident) || ((ClientResident) client).isServicesParticipant();
	}

	public long getID() {
		return id;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public String getClientName() {
		return clientName;
	}

	public long getDepartmentNo() {
		return departmentNo;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public String getShortCountCode() {
		return shortCountCode;
	}

	public Flag getFlag() {
		return flag;
	}

	public boolean isClientResidentServicesParticipant() {
		return clientResidentServicesParticipant;
	}

	@Override
	public String toString() {
		// Code "A1", number 42 and name "B" give "A1  42 B"; a null code prints as "null".
		return shortCountCode + "  " + clientNumber + " " + clientName;
	}
}
