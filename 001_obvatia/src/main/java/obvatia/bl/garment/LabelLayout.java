package obvatia.bl.garment;

import obvatia.bl.CodedObject;

/**
 * The layout of a label: its text, where {IDCODE}, {PRODUCT} and {SIZE} stand for those of the item.
 */
public class LabelLayout extends CodedObject {

	private static final long serialVersionUID = 1L;

	private String layout;

	public LabelLayout(long id, String code, String description, String layout) {
		super(id, code, description);
		this.layout = layout;
	}

	public String getLayout() {
		return layout;
	}
}
