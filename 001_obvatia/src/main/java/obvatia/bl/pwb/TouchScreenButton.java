package obvatia.bl.pwb;

import obvatia.bl.CodedObject;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.RepairType;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A product button of a touch-screen page, at its row and column: the product, size and finishing
 * method (or the repair) counted with it, and the count of the screen.
 */
public class TouchScreenButton extends CodedObject {

	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/** the colour of the button as a hexadecimal RGB value */
	private String color;
	private int rowNumber;
	private int columnNumber;
	private boolean active = true;
	/** the product on the list of the customer the buttons are shown for, null when not on it */
	private ProductListPerCustomer productListPerCustomer;
	/** the quantity counted on the screen */
	private int count;
	/** the repair counted with the button (the service charge registration), null for none */
	private RepairType repairType;
	/** true when the repair is of garments the customer owns */
	private boolean customerOwned;

	public TouchScreenButton(long id) {
		super(id);
	}

	public TouchScreenButton(long id, String description, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, String color, int rowNumber, int columnNumber) {
		super(id, null, description);
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
		this.color = color;
		this.rowNumber = rowNumber;
		this.columnNumber = columnNumber;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	/**
	 * Sets the repair counted with the button.
	 * @param customerOwned true for the repairs of garments the customer owns
	 */
	public void setRepairType(RepairType repairType, boolean customerOwned) {
		this.repairType = repairType;
		this.customerOwned = customerOwned;
	}
}
