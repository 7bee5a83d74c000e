package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A way the goods are finished (folded, on hanger, ...), shown in its colour where it has one.
 */
public class FinishingMethod extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the colour as a hexadecimal RGB value, null for none */
	private String color;

	public FinishingMethod(long id) {
		super(id);
	}

	public FinishingMethod(long id, String code, String description) {
		super(id, code, description);
	}

	public FinishingMethod(long id, String code, String description, String color) {
		super(id, code, description);
		this.color = color;
	}

	public String getColor() {
		return color;
	}
}
