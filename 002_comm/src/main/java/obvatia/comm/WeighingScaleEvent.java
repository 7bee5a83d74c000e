package obvatia.comm;

/**
 * A message received from a weighing scale, with the weight read from it, or the reason it could not be read.
 */
public class WeighingScaleEvent extends DeviceEvent {

	private static final long serialVersionUID = 1L;

	private double weight;
	private WeightFormatException weightFormatException;
	private String sequenceNumber;

	public WeighingScaleEvent(Object source) {
		super(source);
	}

	/**
	 * @return the weight
	 * @throws WeightFormatException when the weight could not be read from the message
	 */
	public double getWeight() throws WeightFormatException {
		if (weightFormatException != null) {
			throw weightFormatException;
		}
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setWeightFormatException(WeightFormatException weightFormatException) {
		this.weightFormatException = weightFormatException;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
