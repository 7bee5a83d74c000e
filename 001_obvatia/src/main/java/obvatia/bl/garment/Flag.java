package obvatia.bl.garment;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.CodedObject;

/**
 * A flag put on an item to tell something about it (damaged, stained, ...), shown in its colour.
 */
public class Flag extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the colour as a hexadecimal RGB value */
	private String color;
	/** the automatic flag the flag is attached to, null for none */
	private Flag attachedAutoFlag;
	/** the kind of items the flag is for (4 = residential items) */
	private short packageType;
	/** the codes of the dialogs the flag may be put in */
	private List<String> selectableInDialogs = new ArrayList<String>();
	/** true when an item with the flag may not be delivered */
	private boolean prohibitDelivery;

	public Flag(long id, String code, String description, String color, short packageType) {
		super(id, code, description);
		this.color = color;
		this.packageType = packageType;
	}

	public String getColor() {
		return color;
	}

	public Flag getAttachedAutoFlag() {
		return attachedAutoFlag;
	}

	public short getPackageType() {
		return packageType;
	}

	public List<String> getSelectableInDialogs() {
		return selectableInDialogs;
	}

	public boolean isProhibitDelivery() {
		return prohibitDelivery;
	}

	public void setProhibitDelivery(boolean prohibitDelivery) {
		this.prohibitDelivery = prohibitDelivery;
	}
}
