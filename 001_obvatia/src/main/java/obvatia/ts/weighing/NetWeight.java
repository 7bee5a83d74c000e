package obvatia.ts.weighing;

/**
 * The net weight of a line of a weighing ticket, negative on a credit line.
 */
public class NetWeight {

	private final boolean credit;
	private final double weight;

	public NetWeight(boolean credit, double weight) {
		this.credit = credit;
		this.weight = weight;
	}

	public boolean isCredit() {
		return credit;
	}

	@Override
	public String toString() {
		return String.format("%." + TSAppWeighingTicket.getNumberOfDecimals() + "f", weight);
	}
}
