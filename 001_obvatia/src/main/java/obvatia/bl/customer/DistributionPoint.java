package obvatia.bl.customer;

import obvatia.bl.CodedObject;

/**
 * A point of a customer where the clean goods are delivered.
 */
public class DistributionPoint extends CodedObject {

	private static final long serialVersionUID = 1L;

	private long distributionPointNumber;

	public DistributionPoint(long id, long distributionPointNumber, String description) {
		super(id, String.valueOf(distributionPointNumber), description);
		this.distributionPointNumber = distributionPointNumber;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}
}
