/*
 * Flattens a TouchScreenButton into the codes, IDs and texts of its product, size and finishing
 * method, so a counting screen can list the button and pass on what it stands for. The button's
 * code serves as the short count code. Everything is copied in the constructor, which calls
 * getProduct, getSizeDefinition and getFinishingMethod with no null checks, so the button must
 * have all three set.
 */
package obvatia.bl.pwb;

import java.io.Serializable;

/**
 * A product with its size and finishing method offered for a count code, with its short count code
 * (the code of its counting button).
 */
public class DTOSelectProductSizeFinMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shortCountCode;
	/**
	 * The button's description has no getter; only toString uses it.
	 */
	private String description;
	private long productID;
	private String productCode;
	private String productDescription;
	private long sizeID;
	private long finishingMethodID;
	private String finishingMethodCode;
	private String finishingMethodDescription;

	public DTOSelectProductSizeFinMethod(TouchScreenButton button) {
		shortCountCode = button.getCode();
		description = button.getDescription();
		productID = button.getProduct().getID();
		productCode = button.getProduct().getCode();
		productDescription = button.getProduct().getDescription();
		// Of the size only the ID is kept, unlike the product and finishing method.
		sizeID = button.getSizeDefinition().getID();
		finishingMethodID = button.getFinishingMethod().getID();
		finishingMethodCode = button.getFinishingMethod().getCode();
		finishingMethodDescription = button.getFinishingMethod().getDescription();
	}

	public String getShortCountCode() {
		return shortCountCode;
	}

	public long getProductID() {
		return productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public long getSizeID() {
		return sizeID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	@Override
	public String toString() {
		// Button code "12" with description "Shirt" shows as "12  Shirt", with two spaces between.
		return shortCountCode + "  " + description;
	}
}
