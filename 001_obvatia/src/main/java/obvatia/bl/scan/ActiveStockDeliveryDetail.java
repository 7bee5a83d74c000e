package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A mat of an active stock delivery known beforehand: a mat the customer quit, to take from its
 * place in the active stock.
 */
public class ActiveStockDeliveryDetail extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** the ID code of the mat */
	private String uniqueID;
	private ActiveStockLocation activeStockLocation;
	/** 5 = the mat was scanned out */
	private int detailInfo;

	public ActiveStockDeliveryDetail(long id, String uniqueID, ActiveStockLocation activeStockLocation) {
		super(id);
		this.uniqueID = uniqueID;
		this.activeStockLocation = activeStockLocation;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public ActiveStockLocation getActiveStockLocation() {
		return activeStockLocation;
	}

	public void setDetailInfo(int detailInfo) {
		this.detailInfo = detailInfo;
	}
}
