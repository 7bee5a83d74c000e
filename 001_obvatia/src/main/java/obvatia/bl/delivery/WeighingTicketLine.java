package obvatia.bl.delivery;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.product.WeighingCategory;

/**
 * A line of a weighing ticket: a container of linen weighed, its gross and tare weight. A gross
 * weight below the soil portion makes a credit line.
 */
public class WeighingTicketLine extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private short sequenceNumber;
	private ContainerType containerType;
	private Container container;
	private Department department;
	private WeighingCategory weighingCategory;
	private double grossWeight;
	private double soilPortion;
	private double tareWeight;
	private int weightDecimals;
	/** when the scale weighed, null for a weight typed */
	private Timestamp weighingTimestamp;
	/** the scale's number of the weighing */
	private String weighingSequenceNr;

	/** the ticket of the line, set on a line stored on its own */
	private WeighingTicket weighingTicket;

	/**
	 * A new line, numbered by the server when it is stored.
	 */
	public WeighingTicketLine() {
	}

	public WeighingTicketLine(short sequenceNumber, ContainerType containerType, Department department, WeighingCategory weighingCategory) {
		this.sequenceNumber = sequenceNumber;
		this.containerType = containerType;
		this.department = department;
		this.weighingCategory = weighingCategory;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public Department getDepartment() {
		return department;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public double getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public double getSoilPortion() {
		return soilPortion;
	}

	public void setSoilPortion(double soilPortion) {
		this.soilPortion = soilPortion;
	}

	public double getTareWeight() {
		return tareWeight;
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
	}

	public void setWeightDecimals(int weightDecimals) {
		this.weightDecimals = weightDecimals;
	}

	public void setWeighingTimestamp(Timestamp weighingTimestamp) {
		this.weighingTimestamp = weighingTimestamp;
	}

	public String getWeighingSequenceNr() {
		return weighingSequenceNr;
	}

	public void setWeighingSequenceNr(String weighingSequenceNr) {
		this.weighingSequenceNr = weighingSequenceNr;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public WeighingTicket getWeighingTicket() {
		return weighingTicket;
	}

	public void setWeighingTicket(WeighingTicket weighingTicket) {
		this.weighingTicket = weighingTicket;
	}
}
