package obvatia.bl.pwb;

import obvatia.bl.CodedObject;

/**
 * The colour a batch is marked with.
 */
public class BatchColor extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the colour on the screens as a hexadecimal RGB value ("FF0000") */
	private String screenColor;

	public BatchColor(long id, String code, String description, String screenColor) {
		super(id, code, description);
		this.screenColor = screenColor;
	}

	public String getScreenColor() {
		return screenColor;
	}
}
