package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;

/**
 * A container that goes back and forth between the laundry and one distribution point of a customer,
 * refilled each cycle to its standard content ({@link ExchangeCartCycle}): what is left in it is counted
 * (read by RFID at the clean return, or counted by hand), and the packing note of the cycle refills it.
 */
public class ExchangeCart extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long containerID;
	private String primaryID;
	private DistributionPoint distributionPoint;
	/** the container that takes the cart's place until they are swapped, -1 for none */
	private long replacementContainerID = -1;
	/** the packing note of the cycle, -1 while it has none */
	private long packingNoteID = -1;
	/** the weight of what came back clean, as weighed at the clean return */
	private double cleanReturnWeight;
	private int weightDecimals;

	public ExchangeCart(long id, Container container, DistributionPoint distributionPoint) {
		super(id);
		this.containerID = container.getID();
		this.primaryID = container.getPrimaryID();
		this.distributionPoint = distributionPoint;
	}

	public long getContainerID() {
		return containerID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public long getReplacementContainerID() {
		return replacementContainerID;
	}

	public void setReplacementContainerID(long replacementContainerID) {
		this.replacementContainerID = replacementContainerID;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public double getCleanReturnWeight() {
		return cleanReturnWeight;
	}

	public int getWeightDecimals() {
		return weightDecimals;
	}

	public void setCleanReturnWeight(double cleanReturnWeight, int weightDecimals) {
		this.cleanReturnWeight = cleanReturnWeight;
		this.weightDecimals = weightDecimals;
	}
}
