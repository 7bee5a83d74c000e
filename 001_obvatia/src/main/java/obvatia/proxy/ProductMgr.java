package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;

/**
 * The products and what is made of them (sizes, finishing methods, washing processes, ...).
 */
public interface ProductMgr extends GenericMgr {

	/**
	 * @return the product with its group and washing process
	 */
	Product getProductComplete(long productID, boolean withSizes) throws ServerArchipelException;

	/**
	 * @return the washing processes the product may be washed in ({@link obvatia.bl.product.WashingProcess})
	 */
	ArrayList getAllWashingProcesForWeb(long languageID, long productID) throws ServerArchipelException;
}
