package obvatia.bl.plant;

import obvatia.bl.CodedObject;
import obvatia.bl.customer.Language;

/**
 * A plant (laundry site); system settings are kept per plant.
 */
public class Plant extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the language of the plant's texts */
	private Language language;

	public Plant(long id, String code, String description) {
		super(id, code, description);
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * @return the name of the plant (its description)
	 */
	public String getName() {
		return getDescription();
	}
}
