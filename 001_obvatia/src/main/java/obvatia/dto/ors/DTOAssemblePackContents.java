package obvatia.dto.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A content of an OR pack at its row and position (the ID is the content's): the product, size and
 * finishing method, the amount the pack holds and the amounts assembled in the pack, of the product
 * itself (Pc) and of its alternatives (Pca), uniquely coded or not.
 */
public class DTOAssemblePackContents extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** the product of the pack */
	private long packID;
	private int rowNumber;
	private int positionNumber;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int amount;
	private boolean uniquelyCoded;
	private boolean lotNumberRequired;
	private String remark;
	/** the type of the packs the content is (0 when the content is no pack) */
	private int packType;
	/** true when a pack may fill the content */
	private boolean allowPackContents;
	/** true when the content has alternatives */
	private boolean alternatives;
	private int qtyAssembledUniquePc;
	private int qtyAssembledUniquePca;
	private int qtyAssembledNonUniquePc;
	private int qtyAssembledNonUniquePca;

	public DTOAssemblePackContents(long id, long packID, int rowNumber, int positionNumber, Product product,
			SizeDefinition sizeDefinition, FinishingMethod finishingMethod, int amount, boolean uniquelyCoded) {
		super(id);
		this.packID = packID;
		this.rowNumber = rowNumber;
		this.positionNumber = positionNumber;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
		this.amount = amount;
		this.uniquelyCoded = uniquelyCoded;
	}

	public long getPackID() {
		return packID;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public int getPositionNumber() {
		return positionNumber;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	/**
	 * @return the colour of the finishing method as a hexadecimal RGB value, null for none
	 */
	public String getFinMethodColor() {
		return finishingMethod.getColor();
	}

	public int getAmount() {
		return amount;
	}

	public boolean isUniquelyCoded() {
		return uniquelyCoded;
	}

	public boolean isLotNumberRequired() {
		return lotNumberRequired;
	}

	/**
	 * @param lotNumberRequired true when the lot of the pieces must be given
	 */
	public void setLotNumberRequired(boolean lotNumberRequired) {
		this.lotNumberRequired = lotNumberRequired;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPackType() {
		return packType;
	}

	public boolean getAllowPackContents() {
		return allowPackContents;
	}

	public boolean isAlternatives() {
		return alternatives;
	}

	public void setAlternatives(boolean alternatives) {
		this.alternatives = alternatives;
	}

	public int getQtyAssembledUniquePc() {
		return qtyAssembledUniquePc;
	}

	public void setQtyAssembledUniquePc(int qtyAssembledUniquePc) {
		this.qtyAssembledUniquePc = qtyAssembledUniquePc;
	}

	public int getQtyAssembledUniquePca() {
		return qtyAssembledUniquePca;
	}

	public void setQtyAssembledUniquePca(int qtyAssembledUniquePca) {
		this.qtyAssembledUniquePca = qtyAssembledUniquePca;
	}

	public int getQtyAssembledNonUniquePc() {
		return qtyAssembledNonUniquePc;
	}

	public void setQtyAssembledNonUniquePc(int qtyAssembledNonUniquePc) {
		this.qtyAssembledNonUniquePc = qtyAssembledNonUniquePc;
	}

	public int getQtyAssembledNonUniquePca() {
		return qtyAssembledNonUniquePca;
	}

	public void setQtyAssembledNonUniquePca(int qtyAssembledNonUniquePca) {
		this.qtyAssembledNonUniquePca = qtyAssembledNonUniquePca;
	}

	/**
	 * @return the amount assembled of the product itself
	 */
	public int getQtyAssembledPc() {
		return qtyAssembledUniquePc + qtyAssembledNonUniquePc;
	}

	/**
	 * @return the amount assembled of the alternatives
	 */
	public int getQtyAssembledPca() {
		return qtyAssembledUniquePca + qtyAssembledNonUniquePca;
	}

	/**
	 * @return the amount assembled of the pieces that are not uniquely coded
	 */
	public int getQtyAssembledNonUnique() {
		return qtyAssembledNonUniquePc + qtyAssembledNonUniquePca;
	}

	/**
	 * @return true while the pack holds less than the amount of the content
	 */
	public boolean isNotPackedComplete() {
		return amount > getQtyAssembledPc() + getQtyAssembledPca();
	}
}
