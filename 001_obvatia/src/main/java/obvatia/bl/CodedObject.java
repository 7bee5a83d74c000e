package obvatia.bl;

import obvatia.bl.customer.Language;

/**
 * A business object known to the user by a code and a description.
 */
public class CodedObject extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/** the description as it was added, with all its lines; null when only the text is known */
	private DescriptionObject descriptionObject;

	public CodedObject() {
	}

	public CodedObject(long id) {
		super(id);
	}

	public CodedObject(long id, String code, String description) {
		super(id);
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the description in the language (one description is kept, shown in every language),
	 *         null when there is none
	 */
	public DescriptionObject getDescription(Language language) {
		if (descriptionObject != null) {
			return descriptionObject;
		}
		return description == null ? null : new DescriptionObject(description);
	}

	/**
	 * Sets the description (of every language) to the one given.
	 */
	public void addDescription(DescriptionObject descriptionObject) {
		this.descriptionObject = descriptionObject;
		this.description = descriptionObject.getDescription();
	}
}
