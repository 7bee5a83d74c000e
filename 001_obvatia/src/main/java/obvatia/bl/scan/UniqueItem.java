package obvatia.bl.scan;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A garment known by the ID code on its label: its product, size and finishing method, and the flags
 * put on it.
 */
public class UniqueItem extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String primaryID;
	/** 1 for an item of the pool, 0 for an item of a wearer */
	private int poolItem;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private List<Flag> flags = new ArrayList<Flag>();

	public UniqueItem(long id, String primaryID, Product product, SizeDefinition sizeDefinition, int poolItem) {
		super(id);
		this.primaryID = primaryID;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.poolItem = poolItem;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public int getPoolItem() {
		return poolItem;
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

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public List<Flag> getFlags() {
		return flags;
	}
}
