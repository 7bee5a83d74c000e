package obvatia.bl.product;

import obvatia.bl.CodedObject;

/**
 * A washing process; the soiled goods are sorted by it, shown in its colour.
 */
public class WashingProcess extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the colour as a hexadecimal RGB value ("FF0000") */
	private String color;

	public WashingProcess(long id, String code, String description, String color) {
		super(id, code, description);
		this.color = color;
	}

	public String getColor() {
		return color;
	}
}
