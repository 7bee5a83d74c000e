package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distribution point of a customer that is delivered as its contract says.
 */
public class StandardDelivery extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private DistributionPoint distributionPoint;

	public StandardDelivery(long id, DistributionPoint distributionPoint) {
		super(id);
		this.distributionPoint = distributionPoint;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}
}
