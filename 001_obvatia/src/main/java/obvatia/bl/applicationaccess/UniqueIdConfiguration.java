package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A range of the IDs on the labels of one type of object (1 = garments, 3 = containers, 5 = residential items, 6 = OR packs, ...):
 * the codes of the length between the minimum and the maximum. New IDs may be generated in the
 * range when it allows it.
 */
public class UniqueIdConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** the business unit the range is for, null for all */
	private BusinessUnit businessUnit;
	private int type;
	private int length;
	private String minimumRange;
	private String maximumRange;
	/** true for the range new IDs are generated in first */
	private boolean primary;
	private boolean generationAllowed;

	public UniqueIdConfiguration(long id, BusinessUnit businessUnit, int type, String minimumRange, String maximumRange) {
		super(id);
		this.businessUnit = businessUnit;
		this.type = type;
		this.length = minimumRange.length();
		this.minimumRange = minimumRange;
		this.maximumRange = maximumRange;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public String getMinimumRange() {
		return minimumRange;
	}

	public String getMaximumRange() {
		return maximumRange;
	}

	/**
	 * @return the type, as the server's criteria name it
	 */
	public int getPackageType() {
		return type;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isGenerationAllowed() {
		return generationAllowed;
	}

	public void setGeneration(boolean primary, boolean generationAllowed) {
		this.primary = primary;
		this.generationAllowed = generationAllowed;
	}

	/**
	 * @return true when the code lies in the range (same length, between minimum and maximum)
	 */
	public boolean isInRange(String code) {
		return code != null && code.length() == length && code.compareTo(minimumRange) >= 0 && code.compareTo(maximumRange) <= 0;
	}
}
