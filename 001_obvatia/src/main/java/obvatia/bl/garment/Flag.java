package obvatia.bl.garment;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.CodedObject;

/**
 * A flag put on an item to tell something about it (damaged, stained, ...).
 */
public class Flag extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the kind of items the flag is for (3 = uniquely coded items, 4 = residential items) */
	private short packageType;
	/** the codes of the dialogs the flag may be put in */
	private List<String> selectableInDialogs = new ArrayList<String>();

	public Flag(long id, String code, String description, short packageType) {
		super(id, code, description);
		this.packageType = packageType;
	}

	public short getPackageType() {
		return packageType;
	}

	public List<String> getSelectableInDialogs() {
		return selectableInDialogs;
	}
}
